/*
 * Loads bitmaps into ImageViews off the UI thread, using a memory cache and a disk cache.
 * displayImage runs on the main thread: it tags the view with its url and shows a memory-cache hit
 * at once. Otherwise it pushes a request onto a stack through queueImage. sendRequest hands one
 * request at a time to a HandlerThread, which reads the image, caches it and posts it back. The
 * main-thread handler applies the bitmap only if the view's tag still matches, then dispatches the
 * next request.
 */
package com.selberix.chat.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.selberix.bajx.app.ZBApplication;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class ImageLoadManager {
	private static ZBApplication myapp;
	private static final int MSG_REQUEST = 1;
	private static final int MSG_REPLY = 2;
	private static final int MSG_STOP = 3;
	Handler mImageLoaderHandler;
	private Stack<ImageRef> mImageQueue = new Stack<ImageRef>();
	/**
	 * Requests already sent to the loader thread, matched in order against replies; sendRequest
	 * adds one only while mImageLoaderIdle is true, so only one is in flight at a time.
	 */
	Queue<ImageRef> mRequestQueue = new LinkedList<ImageRef>();
	public LruCache<String, Bitmap> mMemoryCache;
	public DiskLruCache mDiskCache;
	boolean mImageLoaderIdle = true;
	private static ImageLoadManager imageManager;

	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20;
	private static final String DISK_CACHE_SUBDIR = "thumbnails";

	private ImageLoadManager(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is in megabytes and is capped at 32, so the cache gets at most 4 MiB: a
		// device reporting 64 becomes 32, and 1024*1024*32/8 = 4194304 bytes.
		int memClass = am.getMemoryClass();
		if (memClass > 32) {
			memClass = 32;
		}
		int cacheSize = 1024 * 1024 * memClass / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed in bytes, so the LRU limit is a byte budget; a 100x100
				// ARGB_8888 bitmap has 400 row bytes and counts as 40000.
				return value.getRowBytes() * value.getHeight();
			}
		};
		mDiskCache = DiskLruCache.openCache(context,
				DiskLruCache.getDiskCacheDir(context, DISK_CACHE_SUBDIR),
				DISK_CACHE_SIZE);
	}

	/**
	 * Must run on the main thread, because the reply handler is built on the looper of the thread
	 * that creates the instance; the application context is kept rather than the caller's.
	 */
	public static ImageLoadManager from(Context context) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException(
					"Cannot instantiate outside UI thread.");
		}
		if (myapp == null) {
			myapp = (ZBApplication) context.getApplicationContext();
		}
		if (imageManager == null)
			imageManager = new ImageLoadManager(myapp);
		return imageManager;
	}

	/**
	 * Starts the loader thread on first use. Then, if it is idle and requests wait, pops the
	 * newest, sends it as MSG_REQUEST and records it for the reply.
	 */
	final void sendRequest() {
		if (mImageLoaderHandler == null) {
			HandlerThread thread = new HandlerThread("image_loader");
			thread.start();
			mImageLoaderHandler = new ImageLoaderHandler(this, thread.getLooper());
		}
		if (mImageLoaderIdle && mImageQueue.size() > 0) {
			final ImageRef ref = mImageQueue.pop();
			Message msg = mImageLoaderHandler.obtainMessage(MSG_REQUEST, ref);
			mImageLoaderHandler.sendMessage(msg);
			mImageLoaderIdle = false;
			mRequestQueue.add(ref);
		}
	}
	
	/**
	 * Passed as the fade flag to setImageBitmap and cleared after each applied reply; the loader
	 * sets it again after making a thumbnail, so those replies fade in.
	 */
	boolean isFromNet = true;
	Handler mImageManagerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_REPLY:
					// Replies come back in request order, so the head of the queue is the request
					// this bitmap belongs to.
					ImageRef ref = mRequestQueue.remove();
					if (ref != null && ref.imageView != null
							&& ref.imageView.getTag() != null
							&& ref.url != null
							&& msg.obj instanceof Bitmap && msg.obj != null) {
						Bitmap b = (Bitmap) msg.obj;
						if (ref.url.equals((String) ref.imageView.getTag())) {
							setImageBitmap(ref.imageView, b, isFromNet);
							isFromNet = false;
						}
					}
					break;
				}
			}
			
			// Runs for every reply, including a null bitmap, so a failed load still frees the
			// loader for the next request.
			mImageLoaderIdle = true;
			
			if (mImageLoaderHandler != null) {
				sendRequest();
			}
		}

	};

	/**
	 * With atonce true the bitmap cross-fades in over 300 ms from a transparent first layer;
	 * otherwise it is set directly.
	 */
	final void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean atonce) {
		if (atonce) {
			final TransitionDrawable td = new TransitionDrawable(
					new Drawable[] {
							new ColorDrawable(android.R.color.transparent),
							new BitmapDrawable(bitmap) });
			td.setCrossFadeEnabled(true);
			imageView.setImageDrawable(td);
			td.startTransition(300);
		} else {
			imageView.setImageBitmap(bitmap);	
		}
	}

	/**
	 * Returns early if the view's tag already holds this url. A non-negative blankDrawable sets a
	 * placeholder background when the view has none and clears the current image. A null or empty
	 * url sets no tag and starts no load.
	 */
	public void displayImage(ImageView imageView, String url, int blankDrawable) {
		if (imageView != null) {
			if (imageView.getTag() != null) {
				String curUrl = imageView.getTag().toString();
				if (curUrl.equals(url))
					return;
			}
			if (blankDrawable >= 0) {
				if (imageView.getBackground() == null) {
					imageView.setBackgroundResource(blankDrawable);
				}
				imageView.setImageDrawable(null);
			}
			if (url != null && !url.equals("")) {
				imageView.setTag(url);
				Bitmap bitmap = mMemoryCache.get(url);
				if (bitmap != null) {
					setImageBitmap(imageView, bitmap, false);
				} else {
				    String filePath = urlToFilePath(url);
				    if (filePath != null) {
					    ImageRef ref = new ImageRef(this, imageView, url, filePath, blankDrawable); 
					    queueImage(ref);
				    }
				}
			}
		}
	}
	
	/**
	 * Unlike the three-argument form, this does not skip the same url, and it caches under url
	 * plus width plus height: "a.jpg" at 80x60 uses key "a.jpg8060".
	 */
	public void displayImage(ImageView imageView, String url, int blankDrawable, int width, int height) {
		if (imageView != null) {
			if (blankDrawable >= 0) {
				if (imageView.getBackground() == null) {
					imageView.setBackgroundResource(blankDrawable);
				}
				imageView.setImageDrawable(null);
			}
			if (url != null && !url.equals("")) {
				imageView.setTag(url);
				Bitmap bitmap = mMemoryCache.get(url + width + height);
				if (bitmap != null) {
					setImageBitmap(imageView, bitmap, false);
				} else {
				    String filePath = urlToFilePath(url);
				    if (filePath != null) {
					    ImageRef ref = new ImageRef(this, imageView, url, filePath, blankDrawable, width, height); 
					    queueImage(ref);
				    }
				}
			}
		}
	}
	
	/**
	 * Drops any waiting request for the same ImageView, so a reused view loads only its latest
	 * url, then pushes the new one on top and tries to dispatch it.
	 */
	public void queueImage(ImageRef ref) {
		Iterator<ImageRef> iter = mImageQueue.iterator();
		while (iter.hasNext()) {
			ImageRef r = iter.next();
			if (r.imageView == ref.imageView)
				iter.remove();
		}
		mImageQueue.push(ref);
		sendRequest();
	}

	/**
	 * Clears only waiting requests; one already sent still completes and is applied.
	 */
	public void stop() {
		mImageQueue.clear();
	}

	static class ImageRef {
		final ImageLoadManager manager;
		ImageView imageView;
		String filePath;
		String url;
		int resId;
		int width = 0;
		int height = 0;
		ImageRef(ImageLoadManager manager, ImageView imageView, String url,
				String filePath, int blankDrawable, int w, int h) {
			this.manager = manager;
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
			this.resId = blankDrawable;
			this.width = w;
			this.height = h;
		}

		ImageRef(ImageLoadManager manager, ImageView imageView, String url,
				String filePath, int blankDrawable) {
			this.manager = manager;
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
			this.resId = blankDrawable;
		}

	}

	static class ImageLoaderHandler extends Handler {
		final ImageLoadManager manager;

		public ImageLoaderHandler(ImageLoadManager manager, Looper looper) {
			super(looper);
			this.manager = manager;
		}

		/**
		 * Runs on the loader thread. A url that contains "dcim" in any case is decoded from that
		 * path; other urls are read from the disk cache. A non-null result is stored under the key
		 * that displayImage looks up, and the bitmap, even if null, is then sent to the main
		 * thread.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_REQUEST: {
					Bitmap b = null;
					if (msg.obj != null && msg.obj instanceof ImageRef) {
						ImageRef ref = (ImageRef) msg.obj;
						String key = ref.url;
						if (key == null)
							break;
						// Local camera pictures are decoded from file, everything else comes from the disk cache
						if (key.toLowerCase().contains("dcim")) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							// This first pass reads only the dimensions, so the sample size can be
							// found before pixels are allocated.
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(key, options);
							// The sample size grows with pixel count: 2000x1500 gives
							// 3000000*4/2000000 = 6, while 500x400 gives 0, which BitmapFactory
							// treats as 1.
							options.inSampleSize = (int) (options.outHeight * options.outWidth * 4 / 2000000);
							options.inJustDecodeBounds = false;
							b = BitmapFactory.decodeFile(key, options);
							if (!(ref.width == 0 || ref.height == 0)) {
								// For a requested size, the image is scaled and cropped to exactly
								// width x height, recycling the larger decode.
								b = ThumbnailUtils.extractThumbnail(b, ref.width, ref.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
								manager.isFromNet = true;
							}
						} else {
							b = manager.mDiskCache.get(key);
						}
						if (b != null) {
							if (ref.width == 0 || ref.height == 0) {
								if (manager.mMemoryCache.get(key) == null) {
									manager.mMemoryCache.put(key, b);
								}
							} else {
								if (manager.mMemoryCache.get(key + ref.width + ref.height) == null) {
									manager.mMemoryCache.put(key + ref.width + ref.height, b);
								}
							}
						}
					}
					
					if (manager.mImageManagerHandler != null) {
						Message reply = manager.mImageManagerHandler
								.obtainMessage(MSG_REPLY, b);
						manager.mImageManagerHandler.sendMessage(reply);
					}
				}
					break;
				case MSG_STOP: {
					Looper.myLooper().quit();
				}
					break;
				}
			}
		}
	};

	/**
	 * Joins the cache directory, '/', MD5.Md5 of the url, and the url's last segment with its
	 * leading '/'; a url ending in "/p.png" yields a path ending in "/p.png". A url with no '/'
	 * makes lastIndexOf return -1, and substring then throws.
	 */
	public String urlToFilePath(String url) {
		StringBuilder filePath = new StringBuilder();
		filePath.append(myapp.getCacheDir().toString()).append('/');
		filePath.append(MD5.Md5(url)).append(url.substring(url.lastIndexOf("/")));
		return filePath.toString();
	}
}
