/*
 * Loads a paged JSON list into a list owned by the caller, one page per loadData call. loadData
 * builds the request URL and refuses while a request is in flight or after an empty page has
 * arrived. On success, it wraps each element of the response's "data" array with the DataWrapper
 * and adds it to the list. The page, loading, finished and refresh fields carry state between
 * calls. reset() goes back to page 1 and makes the next successful response clear the list before
 * adding to it. befor runs before the request; on success the per-call LoaderCallback, complete
 * and onComplete run in that order.
 */
package com.fenlanix.hahaertong.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页加载帮助工具
 */
public class ListPageLoader<T> {
	private String url;
	private List<T> list;
	private int page = 1;
	DataWrapper<T> wrapper;
	LoaderComplete complete;
	OnLoaderComplete onComplete;
	LoaderBefor befor;
	private Activity context;
	private boolean loading = false;
	private boolean finished;
	private boolean refresh;

	/**
	 * @param url
	 *            起始地址
	 * @param list
	 *            存放数据的集合
	 * @param wrapper
	 *            数据包装帮助工具
	 */
	public ListPageLoader(Activity context, String url, List<T> list,
			DataWrapper<T> wrapper) {
		this.url = url;
		this.wrapper = wrapper;
		this.context = context;
		loading = false;
		finished = false;
		this.list = list;
		refresh = false;
	}

	public int getPage() {
		return page;
	}

	public void reset() {
		page = 1;
		loading = false;
		finished = false;
		refresh = true;
	}

	public void setBefor(LoaderBefor befor) {
		this.befor = befor;
	}

	public void setComplete(LoaderComplete complete) {
		this.complete = complete;
	}

	public void setOnComplete(OnLoaderComplete complete) {
		this.onComplete = complete;
	}

	public boolean loadData() {
		return loadData(null, null);
	}

	public boolean loadData(Map<String, String> urlParams) {
		return loadData(urlParams, null);
	}

	/**
	 * @param urlParams
	 *            url参数
	 * @param call
	 *            加载后回调
	 * @return 是否发起了加载（正在加载或已加载完成时为false）
	 */
	public boolean loadData(Map<String, String> urlParams,
			final LoaderCallback call) {
		boolean ret = false;
		StringBuilder urlStrb = new StringBuilder(url);
		// Parameters are joined with "&", so url is expected to already carry a "?" query part.
		// The first call adds "&page=1".
		if (page >= 1) {
			urlStrb.append("&page=").append(page);
		}

		if (!(loading || finished)) {
			if (urlParams != null && urlParams.size() > 0) {
				for (Iterator<Map.Entry<String, String>> iter = urlParams
						.entrySet().iterator(); iter.hasNext();) {
					Map.Entry<String, String> entry = iter.next();
					// Entries with null values are skipped. Values are URL-encoded, keys are not.
					if (entry.getValue() != null) {
						urlStrb.append("&").append(entry.getKey()).append("=")
								.append(Uri.encode(entry.getValue()));
					}
				}
			}
			// The page number advances when the request is sent, not when it succeeds. Inside the
			// callback, page already holds the next number, for example 2 after the first request.
			page++;
			loading = true;
			if(befor!=null){
				befor.execute();
			}
			OkHttpUtils.get(urlStrb.toString()).execute(
					new BeanCallBack<String>() {
						@Override
						public void onSuccess(String s, Call okcall,
								Response response) {
							try {
								JSONObject result = new JSONObject(s);
								if (!result.has("data")) {
									Toast.makeText(context, "登录未授权，请重新登录！",
											Toast.LENGTH_LONG).show();
								} else {
									// The first response with data consumes refresh, so
									// list.clear() runs once per reset().
									if (refresh) {
										refresh = false;
										list.clear();
									}
									JSONArray data = result
											.getJSONArray("data");
									int count = data.length();
									// An empty array marks the end. After that, loadData returns
									// false until reset() is called.
									finished = count > 0 ? false : true;
									for (int i = 0; i < count; i++) {
										JSONObject item = data
												.getJSONObject(i);
										// When page is 1, the wrapper's result is taken as a
										// collection and all of its elements are added; otherwise
										// the single result is added.
										if (page == 1) {
											list.addAll((Collection<? extends T>)
													wrapper.wrapper(item));
										} else {
											list.add(wrapper.wrapper(item));
										}
									}
									// loading is cleared only here. After a missing "data" key, a
									// JSON error or a network error, it stays true, and loadData
									// refuses until reset() is called.
									loading = false;
									if (call != null) {
										call.execute();
									}
									complete.execute(result);
									if (onComplete != null) {
										onComplete.execute(result);
									}
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
								complete.onError(context);
								if (onComplete != null) {
									onComplete.onError(context);
								}
							}
						}

						@Override
						public void onError(Call call, Response response,
								Exception e) {
							complete.onError(context);
							if (onComplete != null) {
								onComplete.onError(context);
							}
						}
					});
			ret = true;
		}
		return ret;
	}

	public List<T> getList() {
		return this.list;
	}

	public interface DataWrapper<T> {
		public T wrapper(JSONObject json) throws JSONException;
	}

	public interface LoaderCallback {
		public void execute();
	}

	public interface LoaderComplete {
		public void execute(JSONObject result);

		public void onError(Context context);
	}

	public interface OnLoaderComplete {
		public void execute(JSONObject result);

		public void onError(Context context);
	}

	public interface LoaderBefor {
		public void execute();
	}
}
