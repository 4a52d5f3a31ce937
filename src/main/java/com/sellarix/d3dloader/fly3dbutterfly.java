/*
 * Renders a single butterfly model in an OpenGL ES 1.x view that acts as its own renderer.
 * setonebutterfly builds the model on the calling thread; onDrawFrame, on the render thread,
 * places a camera chosen by screen height, then updates and draws the model each frame. flyin and
 * flyaway switch the model into a flapping landing or flight mode. Through a Timer thread they
 * post a message 900 ms later to the handler, which restores the default pose and reports 1 or 2
 * to the registered callback.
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

import com.sellarix.application.Global;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class fly3dbutterfly extends GLSurfaceView implements GLSurfaceView.Renderer {
	
	/**
	 * Called when a flyin or flyaway finishes; bk is 1 after flyin and 2 after flyaway.
	 */
	public interface normalmodeCallInterface {
	    public void backnormalmode(int bk);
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
	
	/**
	 * Creates the camera and copies each light array into a direct, native-order float buffer,
	 * rewound to position 0 so reading starts at the first component.
	 */
	public fly3dbutterfly(Context context) {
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
		// The colour set here applies to the next frame's glClear; it matches the one set in
		// onSurfaceCreated.
		gl.glClearColor(0f, 0f, 0f, 0f);
		
		/* Replace the current matrix with the identity matrix */
		gl.glLoadIdentity();

		// The cast throws ClassCastException if the context does not implement GL11, which the
		// camera and model calls need.
		GL11 gl11 = ((GL11)gl);
		
		// Fixed rectangle with left 0, top 480, right 800, bottom 0, handed to the camera every
		// frame whatever the real surface size.
		Rect rc = new Rect(0, 480, 800, 0);

		// Camera height depends on the screen height
		if(Global.getInstance().getGlobalScreenHeight()>=1024)
			camera.position = new Vector3D(0.0f,0.3f,-4.0f);
		else if(Global.getInstance().getGlobalScreenHeight()<=480)
			camera.position = new Vector3D(0.0f,0.0f,-4.0f);
		else if(Global.getInstance().getGlobalScreenHeight()<=728)
			camera.position = new Vector3D(0.0f,-0.1f,-4.0f);
		else 
			camera.position = new Vector3D(0.0f,-0.1f,-4.0f);
		
		// The branches above rebuild the position every frame from the global screen height: 1024
		// or more gives y 0.3, 480 or less gives y 0, and anything between, such as 800, gets y
		// -0.1 from either of the last two branches.
		camera.rotation = new Vector3D(0.0f, 0.0f, 0.0f);
		camera.fieldOfView = 40.0f;
		camera.setCamera(gl11, rc);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glEnable(GL10.GL_DEPTH_TEST);

		// Until setonebutterfly has run, frames show only the cleared background.
		if(butterfly !=null)
		{
			butterfly.update(gl11);
			butterfly.obj.draw(gl11);
		}
		
		gl.glLoadIdentity();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The projection uses a fixed aspect ratio of 1.0, whatever the viewport's width and
		// height.
		GLU.gluPerspective(gl, 45.0f, 1.0f, 0.1f, 1000.0f);
		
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
	 * Replaces any previous model on the caller's thread. The new one sits at the origin, rotated
	 * -90 about x and -180 about z, with act and move types both stopped so it rests until flyin
	 * or flyaway.
	 */
	public void setonebutterfly(ButterflyData bdata)
	{
		if(butterfly!= null)
			butterfly = null;
		
		butterfly = new ButterflyObject(bdata, false);
		butterfly.showShadow(true);
		butterfly.obj.rotation = new Vector3D(-90.0f,0.0f,-180.0f);
		butterfly.obj.position = new Vector3D(0.0f,0.0f,0.0f);
		butterfly.actType = ButterflyObject.ButterflyActType.ButterflyActTypeStop;
		butterfly.moveType = ButterflyObject.ButterflyMoveType.ButterflyMoveTypeStop;
	}

	public ButterflyObject getbutterfly(){
		return butterfly;
	}
	
	public Camera getcamera(){
		return camera;
	}
	
	private int kMaxOperation = 10;
	ThreadFactory threadFactory;
	ThreadPoolExecutor executor;
	
	/**
	 * Needs a model from setonebutterfly first, because both this method and the handler
	 * dereference the field with no null check. Each call starts a new Timer whose thread posts
	 * message 1 after 900 ms.
	 */
	public void flyin()
	{
		butterfly.actType = ButterflyObject.ButterflyActType.ButterflyActTypeSmallFlap;
		butterfly.moveType = ButterflyObject.ButterflyMoveType.ButterflyMoveTypeLanding;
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
	/**
	 * Works like flyin, but with flight movement, and posts message 2 so the callback can tell the
	 * two apart.
	 */
	public void flyaway()
	{
		
		butterfly.actType = ButterflyObject.ButterflyActType.ButterflyActTypeSmallFlap;
		butterfly.moveType = ButterflyObject.ButterflyMoveType.ButterflyMoveTypeFlight;
		Timer timer = new Timer();  
		TimerTask timertask = new TimerTask() {  
		    public void run() {  
		    	
				Message msg = new Message(); 
				msg.what = 2;
				handler.sendMessage(msg); 
		    }  
		};  
		timer.schedule(timertask, 900); 

	}
	
	
	/**
	 * Created with no Looper argument, so it handles messages on the thread that constructed the
	 * view; the timer tasks use it to get off the Timer thread.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message bundle) {
			switch(bundle.what)
			{
			case 1:
				butterfly.backDefault();
				if(pr != null)
					pr.backnormalmode(1);
				break;
			case 2:
				butterfly.backDefault();
				if(pr != null)
					pr.backnormalmode(2);
				break;	
			}
            super.handleMessage(bundle);
        }
    };
	
	/**
	 * Returning true while a model is set keeps the gesture's later events coming; returning false
	 * drops them for that gesture.
	 */
	public boolean onTouchEvent(MotionEvent event) {


		if(butterfly == null)
		{
			return false;
		}
		
		return true;

	}
}
