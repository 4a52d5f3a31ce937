/*
 * A GLSurfaceView subclass that only forwards its Context to the parent constructor.
 */
package com.sellarix.d3dloader;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class ARView extends GLSurfaceView
{
	
    public ARView(Context context)
    {
        super(context);
    }
    
    

}
