/*
 * Shows one butterfly model in an OpenGL ES 1.x view that renders itself. setonebutterfly clears
 * the current model at once and builds the new one on a pool thread through fetch3dobj. Until the
 * result lands in the shared butterfly field, the render thread draws nothing and touches are
 * ignored. Releasing a touch starts a small flap; 900 ms later, by way of a Timer thread and the
 * handler, the pose resets and the butterfly's id goes to the callback. The camera is fixed close
 * to the model, and the viewport is squared to the longer side.
 */
package com.sellarix.d3dloader;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class small3dbutterfly extends GLSurfaceView implements GLSurfaceView.Renderer {
	
	/**
	 * Receives the id from the tapped butterfly's data once its flap has been reset.
	 */
	public interface normalmodeCallInterface {
	    public void backnormalmode(String butterfly_id);
	}
	
	float currentx;
	float currentsc;
	
	normalmodeCallInterface pr;
	
	ButterflyObject butterfly;
	Camera camera;
	
	private float[] lightAmbient = { 1.0f, 1.0f, 1.0f, 1.0f };
	private FloatBuffer lightAmbientBuffer;
	private float[] lightDiffuse = { 1.0f, 1.0f, 1.0f, 1.0f };
	private FloatBuffer lightDiffuseBuffer;
	private float[] lightPosition = { 0.0f, -3.0f, 2.0f, 1.0f };
	private FloatBuffer lightPositionBuffer;
	
	Context context1;
	int headingdir = 30;
	int zdnm = 0;
	
	Vibrator vibrator;
	
	boolean collect = false;
	
	public small3dbutterfly(Context context) {
		super(context);
		context1 = context;
		camera = new Camera();
		
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(lightAmbient.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		lightAmbientBuffer = byteBuf.asFloatBuffer();	
		lightAmbientBuffer.put(lightAmbient);
		lightAmbientBuffer.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(lightDiffuse.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		lightDiffuseBuffer = byteBuf.asFloatBuffer();	
		lightDiffuseBuffer.put(lightDiffuse);
		lightDiffuseBuffer.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(lightPosition.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		lightPositionBuffer = byteBuf.asFloatBuffer();	
		lightPositionBuffer.put(lightPosition);
		lightPositionBuffer.position(0);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glClearColor(0f, 0f, 0f, 0f);
		
		/* Replace the current matrix with the identity matrix */
		gl.glLoadIdentity();

		GL11 gl11 = ((GL11)gl);
		
		// Fixed rectangle with top 480 and right 800, passed to the camera every frame regardless
		// of the real surface size.
		Rect rc = new Rect(0, 480, 800, 0);
		
		// Camera distance and height are the same for every screen size.
		camera.position = new Vector3D(0.0f,0.1f,-2.8f);
		camera.rotation = new Vector3D(0.0f, 0.0f, 0.0f);
		camera.fieldOfView = 40.0f;
		camera.setCamera(gl11, rc);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glEnable(GL10.GL_DEPTH_TEST);

		if(butterfly !=null)
		{
			butterfly.update(gl11);
			butterfly.obj.draw(gl11);
		}
		
		gl.glLoadIdentity();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Square viewport using the larger side
		if(width>height)
			height = width;
		
		if(width<height)
			width = height;
		
		// Example: 720 by 1280 becomes 1280 by 1280. Anchored at the lower-left corner, the
		// viewport then reaches past the surface's right edge.
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// After squaring, width equals height, so the aspect ratio is always 1.0.
		GLU.gluPerspective(gl, 45.0f, (float) width/height, 0.1f, 1000.0f);
		
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0,0,0,0);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
        /* Really nice perspective calculations */
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	}

	
	public void setcallback(normalmodeCallInterface pcallback)
	{
		pr = pcallback;
	}
	
	public void collthisbutterfly()
	{
		currentx = -0.4f;
		currentsc = 60.0f;
		collect = true;
	}
	
	/**
	 * The field stays null until fetch3dobj finishes on the pool thread, and stays null if
	 * construction throws. Meanwhile frames draw no model, onTouchEvent returns false, and a
	 * pending tap message finds nothing to reset.
	 */
	public void setonebutterfly(ButterflyData bdata)
	{
		if(butterfly!= null)
			butterfly = null;
		// Build the butterfly model off the calling thread
        int threadPoolSize = kMaxOperation;  
        // Each call creates its own pool; it is shut down once its one task is handed over, so its
        // thread ends with that task.
        executor =(ThreadPoolExecutor)Executors.newFixedThreadPool(threadPoolSize);  
        threadFactory = Executors.defaultThreadFactory();  
        Thread thread;
		try {
			// The Thread made by the factory is never started itself; the pool calls its run
			// method, which runs fetch3dobj on a pool thread.
			thread = threadFactory.newThread(new fetch3dobj(bdata));
			executor.execute(thread);  
			executor.shutdown();
		} catch (Exception e) {
			// A failure to hand over the task is only printed, and the field stays null.
			e.printStackTrace();
		}
		
    
	}

	
	
	public ButterflyObject getbutterfly(){
		return butterfly;
	}
	
	public Camera getcamera(){
		return camera;
	}
	
	/**
	 * Sets the size of each pool that setonebutterfly creates.
	 */
	private int kMaxOperation = 10;
	ThreadFactory threadFactory;
	ThreadPoolExecutor executor;
	
	

	
	/**
	 * Carries the data for one model build so that run can assign the outer butterfly field from a
	 * pool thread.
	 */
	protected class fetch3dobj implements Runnable{   
		ButterflyData bdata = null;
	 	public fetch3dobj(ButterflyData data)
	 	{
	 		this.bdata = data;
	 	}
		
        /**
         * The field is assigned before it is configured, so the render thread can briefly see a
         * butterfly in its default pose. Any exception is printed and leaves butterfly null.
         */
        public void run() {     
        	try
        	{
        		
	        	butterfly = new ButterflyObject(bdata, false);
	    		butterfly.showShadow(true);
	    		butterfly.obj.rotation = new Vector3D(-90.0f,0.0f,-180.0f);
	    		butterfly.obj.position = new Vector3D(0.0f,0.0f,0.0f);
	    		butterfly.actType = ButterflyObject.ButterflyActType.ButterflyActTypeStop;
	    		butterfly.moveType = ButterflyObject.ButterflyMoveType.ButterflyMoveTypeStop;
        	}
            catch (Exception e) {
            	e.printStackTrace();
        	}
       }
    }
	
	/**
	 * Bound to the Looper of the thread that built the view; only message 1, from the tap timer,
	 * is handled.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message bundle) {
			switch(bundle.what)
			{
			case 1:
				// Runs 900 ms after a tap and resets the pose. The callback receives the id from
				// the butterfly's data. A butterfly set since the tap leaves the field null until
				// its model is built; the message then has no butterfly to reset or report.
				if(butterfly == null)
					break;
				butterfly.backDefault();
				if(pr != null)
					pr.backnormalmode(butterfly.getdata().butterfly_id);
				
				break;
			}
            super.handleMessage(bundle);
        }
    };

    


	/**
	 * Returning true while a model exists keeps the gesture's later events coming, so ACTION_UP is
	 * delivered after ACTION_DOWN.
	 */
	public boolean onTouchEvent(MotionEvent event) {


		if(butterfly == null)
		{
			return false;
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			// Only the act type changes; the move type stays stopped, as setonebutterfly left it.
			// Each release schedules its own timer, so two quick taps cause two resets and two
			// callbacks.
			butterfly.actType = ButterflyObject.ButterflyActType.ButterflyActTypeSmallFlap;
			
			Timer timer = new Timer();  
  			TimerTask timertask = new TimerTask() {  
  			    public void run() {  
  			    	
  					Message msg = new Message(); 
  					msg.what = 1;
  					handler.sendMessage(msg); 
  			    }  
  			};  
  			timer.schedule(timertask, 900); 
   		}
		
		return true;

	}
	

}
