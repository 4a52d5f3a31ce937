/*
 * Reads the default display's pixel height and width. get_with casts its Context to Activity, so
 * passing any other kind of Context throws ClassCastException.
 */
package com.garteno.tools;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class Tools {
	//获取设备屏幕大小
	public static void get_with(Context c){
		WindowManager wm = ((Activity) c).getWindowManager(); 

		Display display = wm.getDefaultDisplay(); 
		int Height = display.getHeight(); 
		int Width = display.getWidth(); 
	}

}
