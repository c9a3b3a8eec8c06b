// Stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils), which no registry serves:
// a small working replacement on okhttp3. Only the members the app calls.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Callbacks of one request. parseNetworkResponse runs on a background thread, the others on the main thread. */
public abstract class AbsCallback<T> {

	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onSuccess(T t, Call call, Response response);

	public void onCacheSuccess(T t, Call call) {
	}

	public void onError(Call call, Response response, Exception e) {
	}

	/** Called last, after the network result or error (t is null on error). */
	public void onAfter(T t, Exception e) {
	}
}
