/*
 * Shows fetched butterflies in an OpenGL view and picks the one nearest the screen centre as the
 * cursor target. The constructor starts a data fetch whose callback, DataSucceeded, fills or
 * reuses the shared butterfly list and then clears inloading. Until then onDrawFrame only clears
 * the screen and sets up the camera. Each loaded frame updates and draws the visible butterflies
 * and hands the chosen one's projected screen point to the CursorView. Touch drags and D-pad keys
 * only change the view fields z, xrot and yrot.
 */
package com.sellarix.d3dloader;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sellarix.application.Global;
import com.sellarix.data.AccountManager;
import com.sellarix.data.SqliteData;
import com.sellarix.http.ButterfiyDataFetch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.json.JSONException;
import org.json.JSONObject;

public class CatchViewController extends GLSurfaceView  implements GLSurfaceView.Renderer, ButterfiyDataFetch.DataAccessCallInterface{
	private float z = 10.0f;
	/**
	 * Placement radius: the first butterfly sits 4 units from the origin along the heading, and
	 * random spots fall in a square whose diagonal is 2 × 4 = 8.
	 */
	private static float INI_DIST=4.0f;
	private final float TOUCH_SCALE = 0.4f;
	private float 				xrot;		
	private float 				yrot;		
	private float 				xspeed;			
	private float 				yspeed;
	private float oldX;
	private float oldY;
	/**
	 * Copied in the constructor into direct, native-order float buffers, the form GL10 buffer
	 * arguments take.
	 */
	private float[] lightAmbient   = {1.0f, 1.0f, 1.0f, 1.0f};
	private float[] lightDiffuse  = {1.0f, 1.0f, 1.0f, 1.0f}; 
	private float[] lightPosition = {0.0f, -3.0f, 2.0f, 1.0f}; 	
	private FloatBuffer lightAmbientBuffer;
	private FloatBuffer lightDiffuseBuffer;
	private FloatBuffer lightPositionBuffer;
	/**
	 * false means the next butterfly placed goes straight along headingdir; that placement sets it
	 * back to true, so each load gives one such butterfly.
	 */
	boolean firstflg = true;
	
	/**
	 * Null until the first DataSucceeded creates it, which is why onDrawFrame and reloadurl test
	 * for null.
	 */
	List<ButterflyObject> butterflies;
	private int kMaxOperation = 10;
	ButterflyObject targetButterfly;
	ThreadFactory threadFactory;
	Camera camera;
	ThreadPoolExecutor executor;
	ButterflyObject butterfly ;
	/**
	 * Heading in degrees for the first placement: at 30, px = 4 × sin 30° = 2.0 and py = -4 × cos
	 * 30° ≈ -3.46, and the butterfly is turned -30° about Y.
	 */
	int headingdir = 30;
	Context context;
	int counter =0;
	CursorView myCurser;
	/**
	 * Volatile because the GL thread reads it while code outside that thread writes it; true keeps
	 * onDrawFrame away from the list.
	 */
	volatile boolean inloading = true;
	/**
	 * Registers itself as the fetch's callback so DataSucceeded runs when the data for _url
	 * arrives; focus is requested so onKeyUp receives D-pad events.
	 */
	public CatchViewController(Context context,String 	_url) {
		super(context);
		this.context = context;
		camera = new Camera();
		ButterfiyDataFetch buf = new ButterfiyDataFetch();
		buf.setmypar(this);
		buf.butterflyData(_url);
		//initialize keyboard focus
		requestFocus(); 
		setFocusableInTouchMode(true);	
		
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
	/**
	 * inloading is raised before the list is emptied so the renderer stops iterating it first; the
	 * new fetch refills from slot 0 and lowers the flag.
	 */
	public void reloadurl(String url)
	{
		inloading = true;
		if(butterflies != null)
		butterflies.clear();
		ButterfiyDataFetch buf = new ButterfiyDataFetch();
		buf.setmypar(this);
		buf.butterflyData(url);
	}
	/**
	 * Only stops drawing; the list itself is left as it is until the next DataSucceeded.
	 */
	public void clearbutterfly()
	{
		inloading = true;
	}
	/**
	 * Written by each loaded frame; null when no visible, front-facing butterfly was found.
	 */
	public ButterflyObject gettargetButterfly() 
	{ 
		return targetButterfly; 
	}
	public void setmyCurser(CursorView _myCurser) 
	{
		myCurser = _myCurser;
	}
	public Camera getcamera(){return camera;}
	@Override
	public void onDrawFrame(GL10 gl) 
	{	
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glLoadIdentity();
		GL11 	gl11 = (GL11) gl;
	    // Built from the global screen size on every frame and passed to the camera together with
	    // a position reset to the origin.
	    Rect vp = new Rect(0, Global.getInstance().getGlobalScreenWidth(), Global.getInstance().getGlobalScreenHeight(), 0);
		camera.position = new Vector3D(0, 0, 0);
		camera.setCamera(gl11, vp);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glEnable(GL10.GL_DEPTH_TEST);		
		
		if(++counter>1000)
			counter =0;
		boolean flg = false;
		int i =counter%70;
		if(butterflies!=null&&inloading ==false)
		{
			try
			{
				// First pass: visibility is read from obj3d when it exists, else from obj. Any
				// exception ends the frame before the target search, so targetButterfly keeps its
				// previous value.
				for(ButterflyObject _bobj : butterflies)
				{
					Object3D _obj;
					if(_bobj.obj3d!=null)
						_obj = _bobj.obj3d;
					else
						_obj = _bobj.obj;
		    		if(_obj.visible)
		    		{
		    			_bobj.update(gl11);
		    			if(flg==false)flg = true;
		    		}

				}
			}
			catch(Exception e){return;}
			// Only butterflies within 10000 pixels of the centre can win; clearing targetButterfly
			// lets a frame with no candidate report none.
			float mindistance=10000;
			float centerx=Global.getInstance().getGlobalScreenWidth()/2;
			float centery=Global.getInstance().getGlobalScreenHeight()/2;
			float t ;
			targetButterfly = null;
			
			try
			{
				for(ButterflyObject _bobj : butterflies)
				{
		    		// This pass draws and tests obj even when obj3d exists; backside objects are
		    		// drawn but never become the target.
		    		Object3D _obj = _bobj.obj;
		    		if(_obj.visible)
		    		{
						_obj.draw(gl11);
			    		if(_obj.isBackside==false)
			    		{
			    			float positionx = _obj.displayPos.x;
			    			float positiony = _obj.displayPos.y;
			    			// For a 1080×1920 screen, a point at (840, 560) lies sqrt(300² + 400²)
			    			// = 500 from the centre (540, 960).
			    			t = (float) Math.sqrt(Math.pow((positionx - Global.getInstance().getGlobalScreenWidth() / 2), 2) + Math.pow(positiony - Global.getInstance().getGlobalScreenHeight() / 2, 2));
			    			// Strict less-than keeps the earlier butterfly on a tie.
			    			if(t<mindistance)
			    			{
			    				mindistance = t;
			    				targetButterfly = _bobj;
			    			}
			    		}

				    }
				}
				
				if(targetButterfly!=null)
				{
					// The cursor follows obj3d's projected point when there is one, although the
					// choice was made on obj's.
					Point pp =targetButterfly.obj.displayPos;  
	    			if(targetButterfly.obj3d!=null)
	    			{
	    				pp =targetButterfly.obj3d.displayPos;  
	    			}	    		
	    			// myCurser has to be set through setmyCurser before loading ends; with a null
	    			// cursor this throws and the catch below drops the rest of the step.
	    			myCurser.setTargetPos(pp);	
				}
				else
	    			myCurser.setTargetPos(new Point(1000,1000));
				
			}
			catch(Exception e){}
			
			 gl.glLoadIdentity();
		}
	    
	}
	
	@Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
    	gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// 45° vertical field of view, aspect width / height (1080 / 1920 = 0.5625), clipping
		// between 0.1 and 1000 units.
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f, 1000.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
    }	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// LEQUAL lets a fragment at exactly the stored depth still pass.
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		float x = event.getX();
		float y = event.getY();
		 
		if (event.getAction() == MotionEvent.ACTION_MOVE) 
		{
			float dx = x - oldX;
			float dy = y - oldY;
		    // A drag in the top tenth of the view moves z at half the scale: 50 pixels right
		    // lowers z by 50 × 0.4 / 2 = 10. Elsewhere vertical motion turns xrot and horizontal
		    // motion turns yrot by 0.4 per pixel.
		    int h = getHeight()/10;
		    if(y<h){
		        z -= dx * TOUCH_SCALE / 2;
		    } else {
		        xrot += dy * TOUCH_SCALE;
		        yrot += dx * TOUCH_SCALE;
		    }
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			
		}
		// Stored for every action, including ACTION_DOWN, so the first move is measured from the
		// touch-down point.
		oldX = x;
		oldY = y;
		 
		// Returning true claims the gesture, so the MOVE events that follow keep arriving here.
		return true;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) 
	{
	    // Left and right do nothing; up moves z by -3 and down by +3. Every key-up is reported as
	    // handled.
	    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { }
	    else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { }
	    else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
	        z -= 3.0f;
	    }
	    else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
	        z += 3.0f;
	    }
	    return true;
	}
	/**
	 * Builds one butterfly from a ButterflyData and appends it to butterflies, which must already
	 * exist. Unlike DataSucceeded, it maps moveType 1, 2 and 3 to Floating, Zig and Buzz, with
	 * anything else Random. It also makes obj share obj3d's rotation and position vectors, so
	 * moving one moves both. Any exception drops that butterfly silently.
	 */
	protected  class fetch3dobj implements Runnable
	{
		ButterflyData bdata = null;
		public fetch3dobj(ButterflyData _data)
		{
			bdata = _data;
		}
		public void run()
		{
			try
			{	
				ButterflyObject obj = new ButterflyObject(bdata);

                 
				 obj.actType = ButterflyObject.ButterflyActType.ButterflyActTypeFlap;
				 switch(bdata.moveType)
				 {
				 case 1:
					 obj.moveType = ButterflyObject.ButterflyMoveType.ButterflyMoveTypeFloating;
					 break;
				 case 2:
					 obj.moveType = ButterflyObject.ButterflyMoveType.ButterflyMoveTypeZig;
					 break;
				 case 3:
					 obj.moveType = ButterflyObject.ButterflyMoveType.ButterflyMoveTypeBuzz;
					 break;
				 default:
					 obj.moveType = ButterflyObject.ButterflyMoveType.ButterflyMoveTypeRandom;
					 break;
				 }		
				float rad,px,py;		 
				if(firstflg)
				{
					// random spot inside a square around the viewer
					float side = (float)(INI_DIST*2/Math.sqrt(2));
					float half = side/2;
					px =half-(int)(Math.random() * 530)%((int)side);
					py =half-(int)(Math.random() * 530)%((int)side);
					obj.obj3d.rotation =new Vector3D (0,(int)(Math.random() * 530)%360,0);
					obj.obj.rotation =obj.obj3d.rotation;
				}
				else
				{
					// first butterfly appears straight along the heading
					rad = (float) Math.toRadians(headingdir);
					px = (float) (INI_DIST * Math.sin(rad));
					py = (float) (-INI_DIST*Math.cos(rad));
					firstflg = true;		
					obj.obj3d.rotation =new Vector3D (0,-headingdir,0);
					obj.obj.rotation =obj.obj3d.rotation;
				}
				// Height here is 2 to 5, while DataSucceeded uses 2 minus 0 to 3, that is -1 to 2.
				float pyy = (int)(Math.random() * 100)%4+2;
				obj.obj3d.position =new Vector3D (px,pyy, py);
				obj.obj.position =obj.obj3d.position;
				
				butterflies.add(obj);
				System.out.println("增加了一只蝴蝶");
			}
			catch(Exception e)
			{}
		}
	}
	
	/**
	 * tnum counts only accepted entries, so the k-th accepted entry reuses list slot k when it
	 * exists and is appended otherwise. Slots past the last accepted entry keep their old objects.
	 * inloading is cleared only after every position is set.
	 */
	public void DataSucceeded(List<ButterflyData> bdata) 
	{
		firstflg = false;
		int dnum =bdata.size();
		int tnum = 0;
	    // The GL thread iterates the list while this UI-thread callback and reloadurl change it; a
	    // copy-on-write list lets each pass keep the list it started with.
	    if(butterflies==null)
	    	butterflies = new CopyOnWriteArrayList<ButterflyObject>();
		for(ButterflyData dt :bdata )
		{
			// && binds tighter than ||, so it skips a tag-1 entry the account has not scanned, and
			// separately a limited entry already counted at least once in SQLite.
			if(dt.gettag() == 1 && !AccountManager.getInstance(this.context).hasScaned(dt.getbutterfly_id()) || (dt.getIslimit() == 1 &&SqliteData.getOneButterflynum(context, dt.getbutterfly_id()) > 0))
			{
				continue;
			}
			 // A coords_frontid above 0 hides the entry until that butterfly's SQLite count is
			 // nonzero. Invalid JSON leaves coords_frontid at 0, so the entry is still shown.
			 if(dt.getjump_label() != null && !dt.getjump_label().equals(""))
			 {
				 int coords_frontid =0;
				 try {
					JSONObject jo = new JSONObject(dt.getjump_label());
					if(!jo.isNull("coords_frontid"))
						coords_frontid = jo.getInt("coords_frontid");
					if(!jo.isNull("coords_nextid"))
						jo.getInt("coords_nextid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(coords_frontid>0)
				{
					if(SqliteData.getOneButterflynum(context, String.valueOf(coords_frontid))==0)
						continue;
				}
			 }
			 
             if(butterflies.size()<=tnum)
             {
            	 //newdata
            	 ButterflyObject obj = new ButterflyObject(dt,false);
            	 float rad,px,py;	
                 obj.actType = ButterflyObject.ButterflyActType.ButterflyActTypeFlap;
         	    obj.moveType = ButterflyObject.ButterflyMoveType.ButterflyMoveTypeRandom;
					// Because firstflg was cleared at the top, only the first accepted entry of
					// this load takes the heading branch.
					if(firstflg)
					{
						float side = (float)(INI_DIST*2/Math.sqrt(2));
						float half = side/2;
						px =half-(int)(Math.random() * 530)%((int)side);
						py =half-(int)(Math.random() * 530)%((int)side);
						obj.obj.rotation =new Vector3D (0,(int)(Math.random() * 530)%360,0);
					}
					else
					{
						 rad = (float) Math.toRadians(headingdir);
						 px = (float) (INI_DIST * Math.sin(rad));
						 py = (float) (-INI_DIST*Math.cos(rad));
						firstflg = true;		
						obj.obj.rotation =new Vector3D (0,-headingdir,0);
					}
					// (0..529) % 4 gives 0 to 3, so the height is 2, 1, 0 or -1.
					float pyy =  2-(int)(Math.random() * 530)%4;
					obj.obj.position =new Vector3D (px,pyy, py);
            	 butterflies.add(obj);
                 System.out.println("又增加了一只蝴蝶");
             }
             else
             {
            	// A reused object is given the new data and then repositioned and set to random
            	// movement exactly like a new one.
            	ButterflyObject oldobj = butterflies.get(tnum);
            	 oldobj.setpagenewdata(dt);
            	 float rad,px,py;	
                oldobj.actType = ButterflyObject.ButterflyActType.ButterflyActTypeFlap;
                oldobj.moveType = ButterflyObject.ButterflyMoveType.ButterflyMoveTypeRandom;
					if(firstflg)
					{
						float side = (float)(INI_DIST*2/Math.sqrt(2));
						float half = side/2;
						px =half-(int)(Math.random() * 530)%((int)side);
						py =half-(int)(Math.random() * 530)%((int)side);
						oldobj.obj.rotation =new Vector3D (0,(int)(Math.random() * 530)%360,0);
					}
					else
					{
						 rad = (float) Math.toRadians(headingdir);
						 px = (float) (INI_DIST * Math.sin(rad));
						 py = (float) (-INI_DIST*Math.cos(rad));
						firstflg = true;		
					    oldobj.obj.rotation =new Vector3D (0,-headingdir,0);
					}
					float pyy =  2-(int)(Math.random() * 530)%4;
					oldobj.obj.position =new Vector3D (px,pyy, py);
            }
			tnum++;
		}
		inloading = false;
	}
}
