/*
 * A GL view that is also its own renderer shows one butterfly model and can run a "collect" zoom
 * before handing control back. setonebutterfly creates or refreshes the ButterflyObject, and
 * onDrawFrame then places the camera each frame and updates and draws it. The camera is fixed, or
 * rises and widens while collect is set. Touch drags and flyaway schedule TimerTasks on the shared
 * timer that post codes to handler, which resets the pose (1) or calls the callback (2, 3). Code 3
 * also records the butterfly's id and series in Global and switches a tab, so setcallback must
 * come before any code 2 or 3.
 */
package com.sellarix.d3dloader;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sellarix.application.Global;
import com.sellarix.d3dloader.ButterflyObject.ButterflyActType;
import com.sellarix.d3dloader.ButterflyObject.ButterflyMoveType;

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

public class OnePageButterfly  extends GLSurfaceView implements
GLSurfaceView.Renderer{
	
	ThreadFactory threadFactory;
	ThreadPoolExecutor executor;
	
	public OnePageButterfly(Context context)
	{
		
		super(context);
		
		// Kept for the vibrator lookups in onDrawFrame and onTouchEvent.
		context1 = context;
		
		camera = new Camera();
		
		// Field initializers run after super(context) and before this line, so the light arrays
		// declared below are already filled; each float takes 4 bytes of a direct, native-order
		// buffer as GL expects.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(lightAmbient.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		lightAmbientBuffer = byteBuf.asFloatBuffer();
		lightAmbientBuffer.put(lightAmbient);
		// Rewinds after put so a reader starts at the first value.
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
	
	private FloatBuffer lightAmbientBuffer;
	private FloatBuffer lightDiffuseBuffer;
	private FloatBuffer lightPositionBuffer;
	private float[] lightAmbient = { 1.0f, 1.0f, 1.0f, 1.0f };
	private float[] lightDiffuse = { 1.0f, 1.0f, 1.0f, 1.0f };
	/**
	 * A w of 1 makes this a positional light at (0, -3, 2).
	 */
	private float[] lightPosition = { 0.0f, -3.0f, 2.0f, 1.0f };
	
	private float xrot;
	private float yrot;
	private float xspeed;
	private float yspeed;

	private float z = 10.0f;

	private float oldX;
	private float oldY;
	/**
	 * Converts drag pixels to rotation units: a 50-pixel drag adds 20 to the angle.
	 */
	private final float TOUCH_SCALE = 0.4f;
	ButterflyObject butterfly;
	Camera camera;
	Context context1;
	Vibrator vibrator;
	int headingdir = 30;
	/**
	 * Counts drawn frames; when it passes 120, onDrawFrame vibrates and resets it, so vibration
	 * repeats every 121 frames.
	 */
	int zdnm=0;
	// one timer thread for the view's delayed messages, however many are scheduled
	Timer timer = new Timer();
	
	/**
	 * Camera y and field of view for the collect zoom; they start at the idle camera's values so
	 * the zoom begins without a jump.
	 */
	float currentx;
	float currentsc;
	boolean collect=false;

	public interface normalmodeCallInterface {
		void backnormalmode();
	}

	normalmodeCallInterface pr;

	public void setcallback(normalmodeCallInterface pr) {
		this.pr = pr;
	}

	/**
	 * Each frame while collect is set adds 0.2 to y and 3 to the field of view, so y passes 2.5
	 * after about 15 frames (-0.4 + 15 × 0.2 = 2.6), with the view at 105.
	 */
	public void collthisbutterfly()
	{
		currentx=-0.4f;
		currentsc=60.0f;
		collect=true;
	}
	
	/**
	 * Both branches leave the butterfly shadowed, facing (-90, 0, -180), at the origin and
	 * stopped; an existing object is reused through setpagenewdata.
	 */
	public void setonebutterfly(ButterflyData data) {

		if(butterfly!=null)
		{
			butterfly.setpagenewdata(data);
			butterfly.showShadow(true);
			butterfly.obj.rotation = new Vector3D(-90.0f, 0.0f, -180.0f);

			butterfly.obj.position = new Vector3D(0.0f, 0.0f, 0.0f);

			butterfly.actType = ButterflyActType.ButterflyActTypeStop;

			butterfly.moveType = ButterflyMoveType.ButterflyMoveTypeStop;
		}
		else
		{
			butterfly = new ButterflyObject(data,false);
			
			butterfly.showShadow(true);

			butterfly.obj.rotation = new Vector3D(-90.0f, 0.0f, -180.0f);

			butterfly.obj.position = new Vector3D(0.0f, 0.0f, 0.0f);

			butterfly.actType = ButterflyActType.ButterflyActTypeStop;

			butterfly.moveType = ButterflyMoveType.ButterflyMoveTypeStop;
		}
		
	}

	public ButterflyObject getbutterfly()
	{
		return butterfly;
	}
	
	public Camera getcamera() {

		return camera;

	}

	/**
	 * Needs a butterfly from setonebutterfly, as it dereferences it; after 2500 ms message 2
	 * returns the view to normal mode through the callback.
	 */
	public void flyaway() {
	

		butterfly.obj.rotation = new Vector3D(-90.0f, 0.0f, -180.0f);

		butterfly.obj.position = new Vector3D(0.0f, 0.0f, 0.0f);

		butterfly.actType = ButterflyActType.ButterflyActTypeSmallFlap;

		butterfly.moveType =  ButterflyMoveType.ButterflyMoveTypeFlight;

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
		
		    // Posted from the timer's thread; handler delivers it on its own looper's thread.
		    Message message = new Message();
	            message.what = 2;
	            handler.sendMessage(message);//发送消息
			}
		};
		
		timer.schedule(task, 2500);
		
	}

	/**
	 * Builds the same start state as setonebutterfly's new-object branch; an exception is
	 * swallowed, leaving butterfly as last assigned.
	 */
	protected class fetch3dobj implements Runnable {
		ButterflyData bdata = null;

		public fetch3dobj(ButterflyData bd) {
			this.bdata = bd;
		}

		public void run() {
			try {
				butterfly = new ButterflyObject(bdata,false);

				butterfly.showShadow(true);

				butterfly.obj.rotation = new Vector3D(-90.0f, 0.0f, -180.0f);

				butterfly.obj.position = new Vector3D(0.0f, 0.0f, 0.0f);

				butterfly.actType = ButterflyActType.ButterflyActTypeStop;

				butterfly.moveType =  ButterflyMoveType.ButterflyMoveTypeStop;

			} catch (Exception e) {

			}

		}

	}

	public void onDrawFrame(GL10 gl) {

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Takes effect at the next frame's clear; the value matches onSurfaceCreated's black.
		gl.glClearColor(0f, 0f, 0f, 0f);
		gl.glLoadIdentity(); // Reset The ModelView Matrix

		// The camera and butterfly calls take GL11, so a context without it fails here with
		// ClassCastException.
		GL11 gl11 = (GL11) gl;

		
		Rect viewport = new Rect(0, Global.getInstance().getGlobalScreenWidth(),Global.getInstance().getGlobalScreenHeight(), 0);

		if(collect)
		{
			
			currentx+=0.2;
			
			currentsc+=3;
			
			camera.position = new Vector3D(0.0f, currentx, -2.8f);
			camera.rotation = new Vector3D(0.0f, 0.0f, 0.0f);
			camera.fieldOfView =currentsc;
			
			// The zoom ends past 2.5: collect is cleared so code 3 is posted once, and the return
			// skips setCamera and drawing for this frame.
			if(currentx>2.5)
			{
				   Message message = new Message();
		           message.what = 3;
		           handler.sendMessage(message);//发送消息
		           collect=false;
		    	   return;
				
			}

		}
		else
		{
		

		camera.position = new Vector3D(0.0f, -0.4f, -2.8f);

		camera.rotation = new Vector3D(0.0f, 0.0f, 0.0f);

		camera.fieldOfView = 60.0f;
		}

		camera.setCamera(gl11, viewport);
		gl.glMatrixMode(GL10.GL_MODELVIEW);	
		gl.glEnable(GL10.GL_DEPTH_TEST);
		
		// Stays null until setonebutterfly or fetch3dobj runs.
		if (butterfly != null) {
			
			zdnm++;
			
			if(zdnm>120)
			{
			zdnm=0;
			vibrator = (Vibrator)context1.getSystemService(Context.VIBRATOR_SERVICE);
			// Waits 20 ms, vibrates 800, pauses 80, vibrates 500; repeat index -1 plays it once.
			long vb[] = {20, 800, 80, 500};
		    vibrator.vibrate(vb,-1);
			}
			
			// Update runs before draw so the drawn pose includes this frame's animation step.
			butterfly.update(gl11);

			butterfly.obj.draw(gl11);

		}

		gl.glLoadIdentity(); // Reset The ModelView Matrix
		xrot += xspeed;
		yrot += yspeed;
		
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f,
				1000.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// Depth clears to 1, the far plane, and LEQUAL lets a fragment at equal depth pass.
		gl.glClearColor(0f, 0f, 0f, 0);
		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glClearDepthf(1.0f);

		gl.glEnable(GL10.GL_DEPTH_TEST);

		gl.glDepthFunc(GL10.GL_LEQUAL);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
				GL10.GL_NICEST);

	}

	private int kMaxOperation = 10;
	/**
	 * The no-argument Handler binds to the looper of the thread constructing the view, so messages
	 * run there and not on the timer or GL threads.
	 */
	Handler handler = new Handler(){

        public void handleMessage(Message msg) {//处理消息
 
            switch(msg.what){
                case 1:
                	if(butterfly!=null)
                        butterfly.backDefault();
                    break;
                case 2:
                    collect = false;
                    pr.backnormalmode();
                    break;
                // Posted by onDrawFrame when the collect zoom ends; reads the butterfly's data.
                case 3:
                    collect = false;
                    pr.backnormalmode();
                    Global.getInstance().setpbutterflyid(butterfly.getdata().getbutterfly_id());
                    Global.getInstance().catchButtflySeriesId=butterfly.getdata().getseries_id();
                    Global.getInstance().getmytabactivity().setradiobutton3();
                    break;

                }
            
      
             super.handleMessage(msg);

        }         
     }; 
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// Returning false leaves the touch unconsumed until a butterfly exists; otherwise every
		// event returns true.
		if(butterfly==null)
			return false;
		
		float x = event.getX();
		float y = event.getY();

		// Each move event vibrates and schedules a task on the view's timer, so fast drags queue
		// several message 1 events, and each one puts the butterfly back to rest.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = x - oldX;
			float dy = y - oldY;

			// A view 800 pixels tall gives an 80-pixel strip; a 20-pixel drag there lowers z by 4.
			int heightP = getHeight() / 10;

			// dragging in the top tenth of the view moves along z, elsewhere it rotates
			if(y<heightP)
			{
				z -= dx * TOUCH_SCALE / 2;
			}
			else
			{
				xrot += dy * TOUCH_SCALE;
				yrot += dx * TOUCH_SCALE;				
			
			}
			
			
			System.out.println(xrot+","+yrot);

			// Flapping lasts until message 1, 900 ms later, calls backDefault.
			butterfly.actType = ButterflyActType.ButterflyActTypeSmallFlap;

			vibrator = (Vibrator)context1.getSystemService(Context.VIBRATOR_SERVICE);
			long vb[] = {20, 800, 80, 500};
		    vibrator.vibrate(vb,-1);
		    
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
			 
				        Message message = new Message();
			            message.what = 1;
			            handler.sendMessage(message);//发送消息
				}
			};
			
			timer.schedule(task, 900);			 		
			
		}
		else
		{
			
			event.getAction();
		

		}

		// Updated on every action, including ACTION_DOWN, so the first move measures from the
		// touch-down point.
		oldX = x;
		oldY = y;

		return result;
	}

	/**
	 * D-pad up lowers z by 3 and down raises it; every key-up returns true and counts as handled.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			z -= 3;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			z += 3;
		}

		return result;
	}

}
