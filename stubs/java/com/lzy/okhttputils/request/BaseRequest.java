// Stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils), which no registry serves:
// a small working replacement on okhttp3. Only the members the app calls.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

	protected String url;
	protected Object tag;
	protected String cacheKey;
	protected CacheMode cacheMode = OkHttpUtils.getInstance().getCacheMode();

	public BaseRequest(String url) {
		this.url = url;
	}

	@SuppressWarnings("unchecked")
	public R tag(Object tag) {
		this.tag = tag;
		return (R) this;
	}

	@SuppressWarnings("unchecked")
	public R cacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
		return (R) this;
	}

	@SuppressWarnings("unchecked")
	public R cacheMode(CacheMode cacheMode) {
		this.cacheMode = cacheMode;
		return (R) this;
	}

	/** Sets the method and body of the request. */
	protected abstract Request.Builder method(Request.Builder builder);

	/** Runs the request asynchronously; the callbacks are delivered on the main thread. */
	@SuppressWarnings("unchecked")
	public <T> void execute(final AbsCallback<T> callback) {
		final OkHttpUtils utils = OkHttpUtils.getInstance();
		// This stub keeps cached results as parsed objects in a map in memory, so they are lost
		// when the process ends, unlike okhttputils, which stores its cache in a database.
		final Map<String, Object> cache = utils.getCache();
		final String key = cacheKey != null ? cacheKey : url;
		final CacheMode mode = cacheMode;
		final T cached = mode == CacheMode.NO_CACHE ? null : (T) cache.get(key);
		final Call call = utils.getOkHttpClient().newCall(method(new Request.Builder().url(url).tag(tag)).build());

		if (cached != null && (mode == CacheMode.FIRST_CACHE_THEN_REQUEST || mode == CacheMode.IF_NONE_CACHE_REQUEST)) {
			utils.getDelivery().post(new Runnable() {
				public void run() {
					callback.onCacheSuccess(cached, call);
					if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
						callback.onAfter(cached, null);
					}
				}
			});
			if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
				return;
			}
		}

		call.enqueue(new Callback() {
			public void onFailure(Call c, IOException e) {
				fail(e, null);
			}

			public void onResponse(Call c, final Response response) {
				final T data;
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code() + " " + url);
					}
					data = callback.parseNetworkResponse(response);
				} catch (Exception e) {
					response.close();
					fail(e, response);
					return;
				}
				if (mode != CacheMode.NO_CACHE && data != null) {
					cache.put(key, data);
				}
				utils.getDelivery().post(new Runnable() {
					public void run() {
						callback.onSuccess(data, call, response);
						callback.onAfter(data, null);
					}
				});
			}

			private void fail(final Exception e, final Response response) {
				final T stored = mode == CacheMode.REQUEST_FAILED_READ_CACHE ? (T) cache.get(key) : null;
				utils.getDelivery().post(new Runnable() {
					public void run() {
						callback.onError(call, response, e);
						if (stored != null) {
							callback.onCacheSuccess(stored, call);
						}
						callback.onAfter(null, e);
					}
				});
			}
		});
	}
}
