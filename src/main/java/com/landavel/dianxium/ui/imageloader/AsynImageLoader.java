/*
 * Shows network images in ImageViews without blocking the UI thread. Each call first shows a
 * placeholder, then uses a cached bitmap or downloads one on a new thread. The result is posted
 * back to the main looper. The view's tag holds the URL it last asked for, so a late download for
 * an older URL is dropped instead of shown.
 */
package com.landavel.dianxium.ui.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片，按URL缓存
 */
public class AsynImageLoader {

	/**
	 * Soft references let the GC reclaim bitmaps under memory pressure; a cleared entry reads as a
	 * miss and is downloaded again. The map is shared with download threads, so every access locks
	 * on it.
	 */
	private Map<String, SoftReference<Bitmap>> caches = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Bound to the main looper, so results are applied on the UI thread whichever thread calls
	 * showImageAsyn.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 先显示占位图，再在线程中下载图片，下载完成后若该view仍需要此URL则显示
	 */
	public void showImageAsyn(final ImageView imageView, final String url, int resId) {
		// The tag is set before anything else so any earlier download for this view sees a
		// different URL and skips it.
		imageView.setTag(url);
		imageView.setImageResource(resId);
		// A null or empty URL leaves the placeholder showing and starts nothing.
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = getCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream is = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					conn.disconnect();
					// A stream that does not decode returns null; nothing is cached and the
					// placeholder stays.
					if (bitmap == null) {
						return;
					}
					synchronized (caches) {
						caches.put(url, new SoftReference<Bitmap>(bitmap));
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The tag is checked on the main thread just before use. In a recycled
							// list row, a slow image for an old URL therefore never overwrites the
							// current one.
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					Log.i("TAG", "load image failed: " + url);
					e.printStackTrace();
				}
			}
		}).start();
	}

	private Bitmap getCache(String url) {
		synchronized (caches) {
			SoftReference<Bitmap> ref = caches.get(url);
			return ref == null ? null : ref.get();
		}
	}
}
