/*
 * Loads images for ImageViews from URLs, keeping decoded drawables in the shared DataContainer and
 * fetching missing ones through MyHttpHandler. Each setDrawable method shows a cached,
 * non-recycled bitmap at once. Otherwise it records the URL in mHt_ImgWaiting, so a URL already in
 * flight is not requested twice, and starts an ImageTask. When a response decodes, the task stores
 * the drawable, clears its bookkeeping through removeItem, and posts the view update to
 * mImageHandler. recycle() cancels pending tasks and empties both tables.
 */
package com.ellaza.meldeza.news.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 本地图片缓存管理
 */
public class ImageCache {
	/**
	 * Pending tasks keyed by image URL, so recycle() can cancel them and removeItem() can clean
	 * them up.
	 */
	private Hashtable<String, ImageTask> mHt_ImgTask;
	/**
	 * URLs with a request in flight; only the key's presence is checked, the stored 0 is never
	 * read.
	 */
	private Hashtable<String, Integer> mHt_ImgWaiting;
	private Context mContext;
	private boolean clearBackground;
	/**
	 * Bound to the looper of the thread that constructs the cache, so the ImageView update runs on
	 * that thread rather than inside the response callback.
	 */
	private Handler mImageHandler = new Handler();
	/**
	 * Notified after a view gets its image, but only by tasks started with mIsAddListener set.
	 */
	private OnMyListViewTefeshListener onMyListViewTefeshListener;

	public ImageCache(Context context) {
		mHt_ImgTask = new Hashtable<String, ImageCache.ImageTask>();
		mHt_ImgWaiting = new Hashtable<String, Integer>();
		mContext = context;
		this.clearBackground = false;
	}
	public ImageCache(Context context,OnMyListViewTefeshListener onMyListViewTefeshListener) {
		mHt_ImgTask = new Hashtable<String, ImageCache.ImageTask>();
		mHt_ImgWaiting = new Hashtable<String, Integer>();
		mContext = context;
		this.clearBackground = false;
		this.onMyListViewTefeshListener = onMyListViewTefeshListener;
	}
	
	public ImageCache(Context context, boolean clearBackground) {
		mHt_ImgTask = new Hashtable<String, ImageCache.ImageTask>();
		mHt_ImgWaiting = new Hashtable<String, Integer>();
		mContext = context;
		this.clearBackground = clearBackground;
	}

	/**
	 * If the URL is cached but its bitmap is null or recycled, nothing is set and no request
	 * starts, because the else branch is skipped.
	 */
	public void setDrawableCache(String imgUrl, ImageView imgView) {
		if (DataContainer.containsKey(imgUrl)) {
			BitmapDrawable bd = (BitmapDrawable) DataContainer.get(imgUrl);
			if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
				if (clearBackground) {
					imgView.setBackgroundDrawable(null);
				}
				imgView.setImageDrawable(bd);
				imgView.postInvalidate();
			}
		} else {
			// A second call for the same URL while it is loading starts no task, so that second
			// ImageView is not filled by this request.
			boolean iContainsKey = mHt_ImgWaiting.containsKey(imgUrl);
			if (!iContainsKey) {
				mHt_ImgWaiting.put(imgUrl, 0);
				ImageTask task = new ImageTask(imgView, false);
				mHt_ImgTask.put(imgUrl, task);
				task.execute(imgUrl);
			}
		}
	}

	/**
	 * Same flow, but the server is asked for a resized image; the cache key stays the plain
	 * imgUrl, so a later call without sizes reuses the resized drawable.
	 */
	public void setDrawableCache(String imgUrl, ImageView imgView, int width, int height) {
		if (DataContainer.containsKey(imgUrl)) {
			BitmapDrawable bd = (BitmapDrawable) DataContainer.get(imgUrl);
			if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
				if (clearBackground) {
					imgView.setBackgroundDrawable(null);
				}
				imgView.setImageDrawable(bd);
				imgView.postInvalidate();
			}
		} else {
			boolean iContainsKey = mHt_ImgWaiting.containsKey(imgUrl);
			if (!iContainsKey) {
				mHt_ImgWaiting.put(imgUrl, 0);
				ImageTask task = new ImageTask(imgView, false);
				mHt_ImgTask.put(imgUrl, task);
				task.execute(imgUrl, width, height);
			}
		}
	}

	/**
	 * Same as the first variant, except the task can trigger onMyListViewTefeshListener once the
	 * image is set.
	 */
	public void setAddListenerDrawableCache(String imgUrl, ImageView imgView, boolean mIsAddListener) {
		if (DataContainer.containsKey(imgUrl)) {
			BitmapDrawable bd = (BitmapDrawable) DataContainer.get(imgUrl);
			if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
				if (clearBackground) {
					imgView.setBackgroundDrawable(null);
				}
				imgView.setImageDrawable(bd);
				imgView.postInvalidate();
			}
		} else {
			boolean iContainsKey = mHt_ImgWaiting.containsKey(imgUrl);
			if (!iContainsKey) {
				mHt_ImgWaiting.put(imgUrl, 0);
				ImageTask task = new ImageTask(imgView, false,mIsAddListener);
				mHt_ImgTask.put(imgUrl, task);
				task.execute(imgUrl);
			}
		}
	}

	/**
	 * Uses DataContainer's separate absolute store and ignores clearBackground on the cached path,
	 * though the loaded path still applies it.
	 */
	public void setDrawableAbsCache(String imgUrl, ImageView imgView) {
		if (DataContainer.containsAbsKey(imgUrl)) {
			BitmapDrawable bd = (BitmapDrawable) DataContainer.getAbsDrawable(imgUrl);
			if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
				imgView.setImageDrawable(bd);
				imgView.postInvalidate();
			}
		} else {
			boolean iContainsKey = mHt_ImgWaiting.containsKey(imgUrl);
			if (!iContainsKey) {
				mHt_ImgWaiting.put(imgUrl, 0);
				ImageTask task = new ImageTask(imgView, true);
				mHt_ImgTask.put(imgUrl, task);
				task.execute(imgUrl);
			}
		}
	}

	/**
	 * Cancels each pending request and forgets all waiting URLs, so later calls for those URLs
	 * start fresh requests.
	 */
	public void recycle() {
		Enumeration<String> enu = mHt_ImgTask.keys();
		while (enu.hasMoreElements()) {
			String imgUrl = enu.nextElement();
			ImageTask task = mHt_ImgTask.get(imgUrl);
			if (task == null) {
				continue;
			}
			task.cancel(true);
			task.clean();
			mHt_ImgTask.remove(imgUrl);
		}
		mHt_ImgTask.clear();
		mHt_ImgWaiting.clear();
		
		System.gc();
	}

	/**
	 * Called once a response is handled, whether or not it succeeded, so the URL can be requested
	 * again; cleaning nulls the task's imgUrl and handler.
	 */
	private void removeItem(String imgUrl) {
		ImageTask task = mHt_ImgTask.get(imgUrl);
		if (task != null) {
			task.clean();
		}
		mHt_ImgTask.remove(imgUrl);
		mHt_ImgWaiting.remove(imgUrl);
	}

	public void setClearBackground(boolean clearBackground) {
		this.clearBackground = clearBackground;
	}

	/**
	 * One download per URL; isAbsolute chooses which DataContainer store receives the result.
	 */
	private class ImageTask {
		private boolean isAbsolute = false;

		private boolean mIsAddListener = false;
		private String imgUrl;
		private ImageView imgView;
		private HttpHandler httpHandler;

		public ImageTask(ImageView imgView, boolean isAbsolute) {
			this.imgView = imgView;
			this.isAbsolute = isAbsolute;
		}

		public ImageTask(ImageView imgView, boolean isAbsolute,boolean mIsAddListener) {
			this.imgView = imgView;
			this.isAbsolute = isAbsolute;
			this.mIsAddListener = mIsAddListener;
		}

		/**
		 * 异步下载图片
		 */
		public void execute(String imgUrl) {
			this.imgUrl = imgUrl;
			httpHandler = new MyHttpHandler(mContext);
			// The decoded result is kept in DataContainer rather than in the HTTP layer's cache.
			httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
			httpHandler.setRequest(imgUrl, HttpHandler.HttpRequestType.GET);
			httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				
				@Override
				public void onResponse(int statusCode, String contentType, byte[] response) {
					if (response != null) {
						try {
							byte[] tempByte = response;
							BitmapDrawable bd = null;
							try {
								// A sample size of 1 decodes at full resolution; a failed decode
								// leaves bd null and falls through to removeItem.
								bd = (BitmapDrawable) byteToDrawable(tempByte, 1);
							} catch (Exception e) {
							}
							if (bd != null) {
								if (isAbsolute) {
									DataContainer.putAbsDrawable(ImageTask.this.imgUrl, bd);
								} else {
									DataContainer.put(ImageTask.this.imgUrl, bd);
								}

								// Bookkeeping is cleared before the UI post, so the URL is already
								// free for new requests when the view updates.
								removeItem(ImageTask.this.imgUrl);
								if (imgView != null) {
									final BitmapDrawable bdTemp = bd;
									mImageHandler.post(new Runnable() {
										public void run() {
											// The bitmap is checked again here because the posted
											// run happens later than the decode.
											if (bdTemp != null && bdTemp.getBitmap() != null && !bdTemp.getBitmap().isRecycled()) {
												if (imgView instanceof MyImageView) {
													((MyImageView) imgView).setFinishGet(true);
												}
												if (clearBackground) {
													imgView.setBackgroundDrawable(null);
												}
												imgView.setImageDrawable(bdTemp);
												imgView.refreshDrawableState();
												imgView.postInvalidate();
												
												// Lets the list owner refresh, only when a listener
												// exists and this task was asked to notify.
												if(onMyListViewTefeshListener!=null && mIsAddListener){
													onMyListViewTefeshListener.onRefeshListView(true);
												}
											}
										}
									});
								}
							} else {
								removeItem(ImageTask.this.imgUrl);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (ImageTask.this.imgUrl != null) {
						removeItem(ImageTask.this.imgUrl);
					}
				}
			});
			httpHandler.execute();
		}

		public void execute(String imgUrl, int width, int height) {
			this.imgUrl = imgUrl;
			String requestUrl;
			// Example: "a.jpg" with 100 by 80 becomes "a.jpg?width=100&height=80&position=top",
			// while "a?id=3" gets the same parameters appended after "&".
			if (imgUrl.contains("?")) {
				requestUrl = imgUrl + "&width=" + width + "&height=" + height + "&position=top";
			} else {
				requestUrl = imgUrl + "?width=" + width + "&height=" + height + "&position=top";
			}

			httpHandler = new MyHttpHandler(mContext);
			// Resized responses use a one-day HTTP cache, unlike the plain request.
			httpHandler.setCache(HttpHandler.CacheType.ONE_DAY);
			httpHandler.setRequest(requestUrl, HttpHandler.HttpRequestType.GET);
			httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				
				@Override
				public void onResponse(int statusCode, String contentType, byte[] response) {
					if (response != null) {
						try {
							byte[] tempByte = response;
							BitmapDrawable bd = null;
							try {
								bd = (BitmapDrawable) byteToDrawable(tempByte, 1);
							} catch (Exception e) {
							}
							if (bd != null) {
								if (isAbsolute) {
									DataContainer.putAbsDrawable(ImageTask.this.imgUrl, bd);
								} else {
									DataContainer.put(ImageTask.this.imgUrl, bd);
								}

								removeItem(ImageTask.this.imgUrl);
								if (imgView != null) {
									final BitmapDrawable bdTemp = bd;
									mImageHandler.post(new Runnable() {
										public void run() {
											if (bdTemp != null && bdTemp.getBitmap() != null && !bdTemp.getBitmap().isRecycled()) {
												if (imgView instanceof MyImageView) {
													((MyImageView) imgView).setFinishGet(true);
												}
												if (clearBackground) {
													imgView.setBackgroundDrawable(null);
												}
												imgView.setImageDrawable(bdTemp);
												imgView.refreshDrawableState();
												imgView.postInvalidate();
												
												if(onMyListViewTefeshListener!=null && mIsAddListener){
													onMyListViewTefeshListener.onRefeshListView(true);
												}
											}
										}
									});
								}
							} else {
								removeItem(ImageTask.this.imgUrl);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (ImageTask.this.imgUrl != null) {
						removeItem(ImageTask.this.imgUrl);
					}
				}
			});
			httpHandler.execute();
		}
		/**
		 * Does nothing if execute was never called or clean() already ran.
		 */
		public void cancel(boolean mayInterruptIfRunning) {
			if (httpHandler != null) {
				httpHandler.cancel(mayInterruptIfRunning);
			}
		}

		/**
		 * 清理
		 */
		public void clean() {
			// Drops the URL and handler references once the task is finished or cancelled.
			imgUrl = null;
			httpHandler = null;
		}

	}

	/**
	 * 将byte数组转化为Drawable对象
	 * @param data   二进制图片
	 * @param sampleSize 压缩比例,值越大图片压缩比例越大
	 */
	public final static Drawable byteToDrawable(byte[] data, int sampleSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;

			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap == null) {
				return null;
			}

			try {
				// setDensity is found by reflection and set to 0, marking the bitmap as having no
				// density so it is not scaled for the screen; any failure is ignored and the
				// bitmap is used as decoded.
				Method method = bitmap.getClass().getMethod("setDensity", int.class);

				if (method != null) {
					method.invoke(bitmap, 0);
				}
			} catch (Exception e) {
			}

			return new BitmapDrawable(bitmap);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}

		return null;
	}

	/**
	 * Implemented by the list owner; called with true after a listener-enabled task has set its
	 * image.
	 */
	public static interface OnMyListViewTefeshListener {
		void onRefeshListView(boolean isLoading);
	}
}
