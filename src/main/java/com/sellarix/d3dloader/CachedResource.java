/*
 * Delivers a Bitmap for an image name through a callback, using a disk cache when it can and a
 * download when it must. getImage turns a null or empty name into the bundled shadow drawable.
 * Otherwise it looks for a file named by the MD5 of the name in a cache folder on external
 * storage, and on a miss starts an AsyncImageTask. That task fetches Global's picURL plus the
 * name, writes the body to the same file and decodes it. Each result, null included, goes to
 * Global.addbitmap and then to fuback with the caller's id. The drawable and cache-hit results
 * arrive before getImage returns, but download results arrive later on the UI thread.
 */
package com.sellarix.d3dloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.http.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CachedResource {
	static final String kCachePath = "cache";
		
	/**
	 * Set once by the constructor; if it is null, every delivery throws NullPointerException.
	 */
	MyCallInterface callback = null;

	public interface MyCallInterface {
		/**
		 * The id is passed back unchanged, so one callback can tell which request a bitmap
		 * answers.
		 */
		void fuback(Bitmap bitmap,int i);
	}		
		
	public CachedResource(MyCallInterface par)
	{
		callback = par;
	}

	
	   public void getImage(String name,int id)
	    {
		   	// Testing for null first keeps equals from being called on a null name.
		   	if(name == null||name.equals(""))
		   	{
		   		
		   		Bitmap bitmap1 = BitmapFactory.decodeResource(
		   				Global.getInstance().getResources(), R.drawable.shadow);
		   		
		   		
		   		Global.getInstance().addbitmap(bitmap1);
		   		
		   		callback.fuback(bitmap1, id);	
		   		
		   		return;
		   	}
		   	
		   	// The folder is created on first use; if that fails, the cache file is never found and
		   	// the download's file write throws, which ends in a null bitmap.
		   	File homeDir = new File(Environment.getExternalStorageDirectory(), kCachePath);
		   	
	       	if(!homeDir.exists())
					homeDir.mkdirs();
			
			
	       	Log.i("=====name===", name+"xxxx");
	       	
			
			// The key is the MD5 of the bare name, not the full URL. getImageURI builds the same
			// file name, so a finished download becomes a cache hit here next time.
			String filePath = homeDir.toString()+"/"+MD5.getMD5(name);
			//初始化文件对象
			File file = new File(filePath);
			
			if(file.exists())//如果存在文件
			{
				
				
				Bitmap bitmap = null;
				// An I/O error leaves bitmap null, and a file that exists but cannot be decoded
				// makes decodeStream return null; either way null is still registered and
				// delivered.
				try 
				{
					Log.d("download", "image path = " + filePath);
					FileInputStream fa = new FileInputStream(filePath);
					bitmap = BitmapFactory.decodeStream(fa);
					fa.close();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				Global.getInstance().addbitmap(bitmap);
				
				
				callback.fuback(bitmap,id);
				
	
			}else//如果不存在文件,去网络获取
			{
				try {
					System.out.println("图片不存在，去网络获取");
				// Each cache miss starts its own task, and the id travels with it to
				// onPostExecute.
				AsyncImageTask task = new AsyncImageTask(homeDir.toString(),id);
				//启动线程加载网络图片
				task.execute(name);
				
				} catch (Exception e) {
					e.printStackTrace();
				}			
				
			}
			
	}    
		/**
		 * Passes a bitmap straight to the callback without registering it in Global or touching
		 * the cache.
		 */
		public void  forwardImage(Bitmap img,int dowt)
		{
			 callback.fuback(img, dowt);
		}

	    
	    	
	    
	    //加载网络图片线程类
		private final class AsyncImageTask extends AsyncTask<String, Integer, Bitmap>
		{
			private int myid;
			private String cachepath;
			
			public AsyncImageTask(String path,int id) 
			{
				System.out.println("初始化加载网络图片线程"+path);
				cachepath = path;
				myid = id;
			}

			/**
			 * Makes one request; on 200 it copies the body to the cache file in 1 KB chunks and
			 * decodes the file, so the returned bitmap comes from the same bytes later cache hits
			 * will read.
			 */
			public Bitmap getImageURI(String path,String cachePath) throws Exception
	        {                
	                Bitmap bmp = null;  
	                File file=new File(cachePath,MD5.getMD5(path));
	             
	           	String fullpath = Global.getInstance().picURL+path;
	            
	          	URL url =  new URL(fullpath);
	                System.out.println("正在下载图片："+fullpath);
	                HttpURLConnection conn =
	                                (HttpURLConnection) url.openConnection();
	                // The 5-second limit covers only connecting; no read timeout is set, so a
	                // stalled body read holds this worker thread.
	                conn.setConnectTimeout(5*1000);
	                conn.setRequestMethod("GET");
	                conn.setDoInput(true);
				    // This call sends the request; the getResponseCode call below reuses the
				    // stored status of the same connection.
				    Log.d("cached", "conn.getResponseCode() = " + conn.getResponseCode());

	                if(conn.getResponseCode()==200)
	                {
						InputStream is = conn.getInputStream();                        
	                    FileOutputStream fos = new FileOutputStream(file.toString());
	                    byte[] buffer = new byte[1024];
	                    int len = 0;
	                    while((len = is.read(buffer)) != -1)
	                    {
	                            fos.write(buffer, 0, len);
	                    }
	                                        
	                    is.close();
	                    fos.close();
	                    
						FileInputStream fa = new FileInputStream(file.toString());
					    bmp = BitmapFactory.decodeStream(fa);                        
					    fa.close();
	                    return bmp;
	                }
	                   else 
	                   {
	                                                                
				        	   	//最多重试8次
				        	   	int i = 0;
				        	   	// i++<8 lets i run from 0 to 7, so there are up to eight retries
				        	   	// (nine attempts counting the first), each on a fresh connection
				        	   	// with no pause between them.
				        	   	while(i++<8)
				        	   	{                        
				                    conn =
				                                    (HttpURLConnection) url.openConnection();
				                    conn.setConnectTimeout(5*1000);
				                    conn.setRequestMethod("GET");
				                    conn.setDoInput(true);
	
				                    if(conn.getResponseCode()==200)
				                    {
											InputStream is = conn.getInputStream();                        
				                       FileOutputStream fos = new FileOutputStream(file);

				                       byte[] buffer = new byte[1024];
				                       int len = 0;
				                       while((len = is.read(buffer)) != -1)
				                       {
				                               fos.write(buffer, 0, len);
				                       }
				                       
				                       is.close();
				                       fos.close();
				                        
									FileInputStream fa = new FileInputStream(file.toString());
				                       bmp = BitmapFactory.decodeStream(fa);                        
				                       fa.close();
				                       return bmp;
									   
				                    }
									   
				        	   	}
	
	                   
	                        // Reached only when every attempt answered with a status other than
	                        // 200; no cache file was opened for writing in that case. Exceptions
	                        // skip this return and go to doInBackground.
	                        return null;             
	                   }                  
	        }
			 
	    	/**
	    	 * Any failure yields null, which onPostExecute still delivers, and removes the cache file.
	    	 */
	    	@Override
	    	protected Bitmap doInBackground(String... params)
	    	{
	    		
	    		Bitmap bitmap =null;
	    		
	    		try {
			    		System.out.println("加载线程完成图片中。。。"+params[0]);
			    		// params[0] is the name given to execute; this runs on a background
			    		// thread, off the UI thread.
			    		bitmap  = getImageURI(params[0],cachepath);
			    		
			    		
			    		
			    		
					} catch (Exception e) {
							e.printStackTrace();
							// A download cut off part way must not stay as a cache hit.
							new File(cachepath, MD5.getMD5(params[0])).delete();
					}
			    		
	    		return bitmap;
	    		
			}
			    		

			 //后台任务执行完之后被调用，在ui线程执行
			    @Override
			    protected void onPostExecute(Bitmap imgdata)
			    {
			    	// A null result is only logged here; it still goes to addbitmap and fuback
			    	// below, so the callback must handle null.
			    	if(imgdata==null)
			    	{
			    		System.out.println("加载空图片了000000000000000000000000000000000000000000000");
			    	}
			    	
			    	super.onPostExecute(imgdata);
			    	//登记图片
			    	Global.getInstance().addbitmap(imgdata);
			    	
			    	callback.fuback(imgdata,myid);	
			    	
			    }
		}


}
