// Stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils), which no registry serves:
// a small working replacement on okhttp3. Only the members the app calls.
package com.lzy.okhttputils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.DeleteRequest;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static OkHttpUtils instance;

	private final Handler delivery = new Handler(Looper.getMainLooper());
	private final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();
	private OkHttpClient client = new OkHttpClient();
	private CacheMode cacheMode = CacheMode.NO_CACHE;

	public static void init(Application app) {
		getInstance();
	}

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}

	public static PostRequest post(String url) {
		return new PostRequest(url);
	}

	public static DeleteRequest delete(String url) {
		return new DeleteRequest(url);
	}

	/** Cache mode every new request starts with. */
	public OkHttpUtils setCacheMode(CacheMode cacheMode) {
		this.cacheMode = cacheMode;
		return this;
	}

	public OkHttpUtils setConnectTimeout(long millis) {
		client = client.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS).build();
		return this;
	}

	public OkHttpUtils setReadTimeOut(long millis) {
		client = client.newBuilder().readTimeout(millis, TimeUnit.MILLISECONDS).build();
		return this;
	}

	public OkHttpUtils setWriteTimeOut(long millis) {
		client = client.newBuilder().writeTimeout(millis, TimeUnit.MILLISECONDS).build();
		return this;
	}

	public CacheMode getCacheMode() {
		return cacheMode;
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}

	/** Runs callbacks on the Android main thread. */
	public Handler getDelivery() {
		return delivery;
	}

	/** In-memory cache of parsed responses, keyed by cache key (the URL unless set). */
	public Map<String, Object> getCache() {
		return cache;
	}

	/** Cancels the queued and running requests made with this tag. */
	public void cancelTag(Object tag) {
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
