/*
 * Loads images for list positions on background threads and hands them to a listener on the thread
 * that built the loader. Each loadImage call starts one thread. That thread may block on the
 * shared lock object while lock() has paused loading, until unlock() notifies it, and then tests
 * firstLoad and the start/stop position range before fetching. A fetch first tries the in-memory
 * soft-reference cache, then loadImageFromUrl, which keeps a file copy on external storage when it
 * is mounted. The flags and limits are plain fields read by all these threads.
 */
package com.sellarix.http;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class SyncImageLoader {
	/**
	 * Monitor that paused loader threads wait on and that unlock() notifies; it is separate from
	 * the lock() method.
	 */
	private Object lock = new Object();
	private boolean mAllowLoad = true;
	/**
	 * True until lock() is first called; while true, a request loads whatever its position,
	 * ignoring the range limits.
	 */
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	/**
	 * Built with no Looper argument, so it is bound to the thread that constructs the loader;
	 * every listener callback is posted through it, so the loader must be created on the thread
	 * allowed to touch the ImageView.
	 */
	final Handler handler = new Handler();
    // Each load runs on its own thread, so the cache is a concurrent map.
    private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache;
    
	public SyncImageLoader(){
		imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	}
	
    /**
     * A reversed range is ignored and the previous limits are kept, e.g. setLoadLimit(8, 3)
     * changes nothing. Both bounds are inclusive, so with the initial 0 and 0 only position 0
     * passes the range test once firstLoad is false.
     */
    public void setLoadLimit(int startLoadLimit, int stopLoadLimit){
        if(startLoadLimit > stopLoadLimit){
                return;
        }
        mStartLoadLimit = startLoadLimit;
        mStopLoadLimit = stopLoadLimit;
    }

    /**
     * Sets both flags back to their initial state without notifying, so threads already waiting
     * stay blocked until unlock().
     */
    public void restore(){
            mAllowLoad = true;
            firstLoad = true;
    }

    /**
     * Clearing firstLoad here means that from now on only positions inside the load limits are
     * fetched.
     */
    public void lock(){
            mAllowLoad = false;
            firstLoad = false;
    }

    /**
     * firstLoad stays false, so the requests it wakes are filtered by the range set through
     * setLoadLimit.
     */
    public void unlock(){
            mAllowLoad = true;
            synchronized (lock) {
                    lock.notifyAll();
            }
    }	
	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Drawable drawable, ImageView _imgView);
		public void onError(Integer t);
	}
    
    /**
     * Returns at once; t is the list position, used both for the range test and as the tag passed
     * back to the listener with the ImageView.
     */
    public void loadImage(final Integer t, final String imageUrl,
            final OnImageLoadListener listener, final ImageView _imgView) {

            new Thread(new Runnable() {
                    @Override
                    public void run() {
                            // wait until unlock() is called if loading is paused
                            if (!mAllowLoad) {
                                    DebugUtil.debug("prepare to load");
                                    synchronized (lock) {
                                            try {
                                                    // This wait is not in a loop. An interrupt or any
                                                    // notifyAll ends it, and mAllowLoad is checked again
                                                    // only after it returns. The flag is read again under
                                                    // the lock, so an unlock() that came first is not missed.
                                                    if (!mAllowLoad) {
                                                            lock.wait();
                                                    }
                                            } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                            }
                                    }
                            }
                    if (mAllowLoad && firstLoad) {
                                    loadImage(imageUrl, t, listener, _imgView);
                            }

                            // Inclusive range test: with limits 3 and 8, t = 5 loads and t = 9 is
                            // skipped.
                            if (mAllowLoad && t <= mStopLoadLimit && t >= mStartLoadLimit) {
                                    loadImage(imageUrl, t, listener, _imgView);
                            }
                    }
            }).start();
    }

    private void loadImage(final String mImageUrl, final Integer mt,
            final OnImageLoadListener mListener, final ImageView _imgView) {
    	
        // A key absent from the map or a cleared soft reference falls through to a fresh load,
        // which replaces the entry.
        if (imageCache.containsKey(mImageUrl)) {
            SoftReference<Drawable> softReference = imageCache
                    .get(mImageUrl);
            final Drawable d = softReference.get();
            if (d != null) {
                    handler.post(new Runnable() {
                            public void run() {
                                    // Rechecked on the handler thread, so a lock() between the
                                    // fetch and the post drops the result.
                                    if (mAllowLoad) {
                                            mListener.onImageLoad(mt, d, _imgView);
                                    }
                            }
                    });
                    return;
            }
        }
        try {
                final Drawable d = loadImageFromUrl(mImageUrl);
                if (d != null) {
                        // A null drawable is not cached but is still passed to the listener.
                        imageCache.put(mImageUrl, new SoftReference<Drawable>(d));
                }
                handler.post(new Runnable() {
                        @Override
                        public void run() {
                                if (mAllowLoad) {
                                        mListener.onImageLoad(mt, d, _imgView);
                                }
                        }
                });
        } catch (IOException e) {
                // Errors are posted to the listener even while loading is paused.
                handler.post(new Runnable() {

                        @Override
                        public void run() {
                                mListener.onError(mt);
                        }
                });
                e.printStackTrace();
        }
    }    

	/**
	 * Does blocking network and disk I/O, so it must run off the main thread; here it runs on the
	 * thread started by loadImage.
	 */
	public static Drawable loadImageFromUrl(String url) throws IOException {
		Drawable drawable;
		DebugUtil.debug(url);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// cache the downloaded image on external storage, keyed by the MD5 of its URL
			String filename = MD5.getMD5(url);
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/iButterfly/" + filename);
			// A file found here is reused without any check against the server.
			if (!f.exists()) {
				URL m = new URL(url);
				InputStream i = (InputStream) m.getContent();
				DataInputStream in = new DataInputStream(i);
				// The download goes to a side file that takes the cache name only once it is
				// whole, so a download cut off midway is fetched again by the next load.
				File part = new File(f.getPath() + ".part");
				FileOutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[1024];
				int byteread;
				try {
					while ((byteread = in.read(buffer)) != -1) {

						out.write(buffer, 0, byteread);
					}
				} finally {
					in.close();
					out.close();
				}
				// A load of the same url on another thread may have stored the file first.
				if (!part.renameTo(f) && !f.exists()) {
					throw new IOException("cannot store " + f);
				}

				Drawable.createFromStream(i, "src");
				// The second call finds the cache file now present and takes the decode branch, so
				// the result is read from the stored file.
				return loadImageFromUrl(url);
			} else {
				FileInputStream fin = new FileInputStream(f);
				try {
					drawable = Drawable.createFromStream(fin, "src");
				} finally {
					fin.close();
				}
			}

		} else {
			// Without mounted storage there is no file cache, and each call downloads again; only
			// the in-memory cache of the loader saves a fetch.
			URL m = new URL(url);
			drawable = Drawable.createFromStream((InputStream) m.getContent(),
					"src");
		}
		return drawable;
	}

}
