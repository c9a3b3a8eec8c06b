package com.fenlanix.android.core.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.fenlanix.android.cache.CacheServer;
import com.fenlanix.android.cache.remote.FileCacheServer;
import com.fenlanix.android.core.data.ImageCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads images on a worker thread and hands them to the callback on the thread that asked (which
 * needs a Looper).
 */
public class AsyncImageLoader {
	private static final String TAG = AsyncImageLoader.class.getSimpleName();

	private CacheServer cacheServer;

	public AsyncImageLoader(CacheServer cacheServer) {
		this.cacheServer = cacheServer;
	}

	/**
	 * With an expire other than 0 the image is stored in the cache for expire seconds, where the
	 * cache keeps images (the file cache; the database cache keeps text only).
	 */
	public void loadBitmap(final String imageUrl, final long expire, final ImageCallBack call) {
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					URL url = new URL(imageUrl);
					if (expire != 0 && cacheServer instanceof FileCacheServer) {
						cacheServer.set(imageUrl, url, expire);
						bitmap = (Bitmap) cacheServer.get(imageUrl, "image");
					}
					if (bitmap == null) {
						InputStream in = url.openStream();
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					}
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						call.imageLoaded(result, imageUrl);
					}
				});
			}
		}.start();
	}
}
