/*
 * Fetches JSON and images through a cache whose backing CacheServer the constructor picks: files
 * under a directory, or a database. The same store is shared with the AsyncImageLoader. A zero
 * expiry skips the cache; otherwise a cached entry is used when present, and a fresh network
 * result is stored for expire seconds. Results reach the caller through callbacks, and the
 * optional FinallyInvoker runs after the cached path ends.
 */
package com.fenlanix.android.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenlanix.android.cache.remote.DBCacheServer;
import com.fenlanix.android.cache.remote.FileCacheServer;
import com.fenlanix.android.core.data.FinallyInvoker;
import com.fenlanix.android.core.data.ImageCallBack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.AsyncImageLoader;
import com.fenlanix.android.core.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DataProvider {
	public DataProvider(String cacheDir, Context context) {
		cacheServer = new FileCacheServer(cacheDir, context);
		asyncImageLoader = new AsyncImageLoader(cacheServer);
	}

	public DataProvider(Context context) {
		cacheServer = new DBCacheServer(context);
		asyncImageLoader = new AsyncImageLoader(cacheServer);
	}

	protected CacheServer cacheServer;
	protected AsyncImageLoader asyncImageLoader;

	public void getJson(Activity context, String url, long expire,
			JsonDataInvoker call) {
		getJson(context, url, expire, call, null);
	}

	public void getJson(final Activity context, final String url,
			final long expire, final JsonDataInvoker call,
			final FinallyInvoker finallyInvoker) {
		// An expire of 0 bypasses the cache for both reading and writing.
		if (expire == 0) {
			Http.get(context, url, call, finallyInvoker);
		} else {
			final Object cached = cacheServer.get(url, "txt");
			if (cached != null) {
				// The Handler binds to the calling thread's Looper, so the callback runs there
				// while parsing happens on the background thread below; the caller must be on a
				// Looper thread such as an Activity's main thread.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// A null obj means the cached text did not parse, so the callback is
						// skipped and only the finally hook runs.
						if (msg.obj == null) {
							if (finallyInvoker != null)
								finallyInvoker.invoke();
							return;
						}
						try {
							JSONObject ob = (JSONObject) msg.obj;
							call.invoke(ob);
						} catch (JSONException e) {
							ToastUtil.show(context, "对不起，数据异常",
									Toast.LENGTH_LONG);
						} finally {
							if (finallyInvoker != null)
								finallyInvoker.invoke();
						}
					}
				};
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							JSONObject ob = new JSONObject((String) cached);
							msg.obj = ob;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							// The empty message is still sent so the finally hook runs even when
							// the cached text is not valid JSON.
							handler.sendMessage(msg);
						}
					}
				}.start();
			} else {
				JsonDataInvoker cacheCall = new JsonDataInvoker() {
					@Override
					public void invoke(JSONObject result) {
						// The result is stored before the caller's callback runs, so a
						// JSONException thrown by the callback does not stop caching.
						cacheServer.set(url, result.toString(), expire);
						try {
							call.invoke(result);
						} catch (JSONException e) {
							ToastUtil.show(context, "对不起，数据异常",
									Toast.LENGTH_LONG);
							e.printStackTrace();
						}
					}
				};
				Http.get(context, url, cacheCall, finallyInvoker);
			}
		}
	}

	/**
	 * Returns the cached bitmap at once on a hit and null otherwise; on a miss or a zero expiry
	 * the bitmap arrives later through call.
	 */
	public Bitmap getImage(final String url, long expire, ImageCallBack call) {
		Bitmap result = null;
		if (expire == 0) {
			asyncImageLoader.loadBitmap(url, expire, call);
		} else {
			Object cached = cacheServer.get(url, "image");
			if (cached == null) {
				asyncImageLoader.loadBitmap(url, expire, call);
			} else
				result = (Bitmap) cached;
		}
		return result;
	}

	public void clearExpire() {
		cacheServer.clearExpire();
	}

	public void clear() {
		cacheServer.clear();
	}
}
