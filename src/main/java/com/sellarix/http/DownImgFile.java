/*
 * Downloads queued files one at a time and hands each decoded Bitmap back to the CachedResource
 * that asked for it. addDownImg appends a DownItem and calls startDown, which launches an
 * AsyncImageTask for the head item only when no task is running. The task downloads the item's
 * name as a key from the global base URL, saves it under the item's url used as a directory, and
 * decodes it. onPostExecute forwards the result with the item's type, drops the head and starts
 * the next item, chaining the queue.
 */
package com.sellarix.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.sellarix.application.Global;
import com.sellarix.d3dloader.CachedResource;
import com.sellarix.data.DownItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownImgFile {

	static final  String kCachePath = "cache";

	/**
	 * FIFO queue; the head is the item being downloaded, and it is removed only in onPostExecute.
	 */
	private ArrayList<DownItem> butterflyobjList = new ArrayList<DownItem>();

	/**
	 * True while a task is in flight, which keeps downloads to one at a time.
	 */
	private boolean isnowDown=false;

	public interface MyCallInterface{
		public void fuback(Bitmap Draw,int id);
	}

	/**
	 * _url becomes the directory the file is saved in, _name is both the download key and the file
	 * name, and _type is passed back as the id in forwardImage.
	 */
	public void addDownImg(CachedResource butterflyobj,String _url,String _name,int _type){
		DownItem downItem = new DownItem();
		downItem.setCached(butterflyobj);
		downItem.setUrl(_url);
		downItem.setName(_name);
		downItem.setType(_type);

		butterflyobjList.add(downItem);

		startDown();
	}

	private void startDown(){
		System.out.println("butterflyobjList.size():"+butterflyobjList.size());
		// If a task is already running, the new item waits until onPostExecute calls startDown
		// again.
		if (butterflyobjList.size()>0&&isnowDown==false) {
			isnowDown=true;

			DownItem downItem = butterflyobjList.get(0);
			// The item's url is passed as the cache directory.
			AsyncImageTask	mAsyncImageTask = new AsyncImageTask(downItem.getUrl(), downItem.getType());

			mAsyncImageTask.execute(new String[]{downItem.getName()});
		}
	}

	private Handler myHandler = new Handler(){  
		@Override  
		public void handleMessage(Message msg) {  
			switch(msg.what){  
			case 2:  
				System.out.println("蝴蝶图片下载成功===");
				Bitmap srs = (Bitmap) msg.obj;
				DownItem downItem = butterflyobjList.get(0);
				break;  
			}  
		}  
	}; 

	private final class AsyncImageTask extends AsyncTask<String, Integer, Bitmap> {

		public AsyncImageTask(String cache,int id) {
			System.out.println("初始化加载网络图片线程"+cache);
			cachepath=cache;
			myid=id;
		}
		private String cachepath;
		private int myid;

		/**
		 * Returns null when the response is not 200; otherwise it streams the body to disk in 1 KB
		 * chunks and decodes the saved file.
		 */
		public Bitmap getImageURI(String path,String cache) throws Exception{  
			File file = new File(cache,path);
			// Names that resolve outside the cache directory, such as "../x", throw IOException
			// before any network access.
			if (!isInsideDir(new File(cache, "."), file)) {
				throw new IOException("Invalid file name: " + path);
			}
			String fullpath = Global.getInstance().getkBaseURL()+"file?key="+path;
			URL url = new URL(fullpath);  
			System.out.println("正在下载图片："+path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
			// Only the connect time is limited; reading the body has no timeout set here.
			conn.setConnectTimeout(6000);//设置超时时间为6秒  
			conn.setRequestMethod("GET");//设置请求方式为GET  
			conn.setDoInput(true);
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){  
				InputStream is = conn.getInputStream();  
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];  
				int len = 0;  
				try {
					while((len = is.read(buffer)) != -1){  
						fos.write(buffer, 0, len);  
					}  
				} finally {
					is.close();  
					fos.close();
				}
				
				FileInputStream fa = new  FileInputStream(file.toString());
								
				try {
					// decodeStream returns null if the saved bytes are not a decodable image.
					return BitmapFactory.decodeStream(fa);
				} finally {
					fa.close();
				}
			}  
			return null;  
		}  

		/**
		 * Compares canonical paths with a trailing separator, so /data/cache2/x is not taken as
		 * inside /data/cache.
		 */
		private boolean isInsideDir(File dir, File file) throws IOException {
			String dirPath = dir.getCanonicalPath();
			if (!dirPath.endsWith(File.separator)) {
				dirPath += File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		}

		/**
		 * Exceptions are printed and null is returned, so onPostExecute still runs and the queue
		 * advances.
		 */
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;  
			try {  
				System.out.println("加载线程完成图片zhong。。。"+params[0]);
				bitmap = this.getImageURI(params[0],cachepath);
			} catch (Exception e) {  
				e.printStackTrace();  
			}  
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			System.out.println("加载线程完成图片加载，返回图片了====");
			super.onPostExecute(result);
			// result can be null after a failed download, and it is still passed on here and to
			// forwardImage.
			Global.getInstance().addbitmap(result);
			DownItem downItem = butterflyobjList.get(0);
			CachedResource butterflyobj = downItem.getCached();

			butterflyobj.forwardImage(result,myid);

			// The head is removed only after its result is forwarded; the flag is then cleared and
			// startDown launches the next item.
			butterflyobjList.remove(0);
			isnowDown=false;
			startDown();
		}

	}

}
