/*
 * Drives a paged, pull-to-refresh JSON list for subclasses. init() takes the list, the refresh
 * view and the error banner from the subclass's abstract getters, wires them to a ListPageLoader
 * and attaches the shared list and adapter. Loading starts from the error footer, a banner tap, a
 * pull refresh or scrolling near the end, and every request sends the shared params map. Loader
 * callbacks switch a single list footer between the loading, error and no-data views. Subclasses
 * must call setContentView before init(), because the getters look their views up in the layout,
 * and must fill params before any load that needs them.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.ListPageLoader;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面加载
 */
public abstract class BabyPageLoaderActivity extends Activity {

	/**
	 * 参数
	 */
	public Map<String, String> params = new HashMap<String, String>();
	/**
	 * listview
	 */
	protected ListView listView;
	/**
	 * 加载页面
	 */
	protected View loadingView;
	/**
	 * 异常页面
	 */
	protected View errorView;
	/**
	 * 当前页面
	 */
	private View currentFooterView;
	/**
	 * list 数据
	 */
	protected List<JsonParser> list;
	/**
	 * adapter
	 */
	public BaseAdapter adapter;
	/**
	 * 无数据
	 */
	protected View nodataView;
	
	/**
	 * Created in init(); stays null if building it throws, which the scroll listener checks before
	 * loading.
	 */
	ListPageLoader<JsonParser> pageLoader;
    /**
     * Never assigned in this class; removeCurrentView detaches it as a footer whenever it is set.
     */
    View clearView;
	RelativeLayout duanView;
	SwipeRefreshLayout swiprefresh;
	/**
	 * Shown only when the banner is tapped, but dismissed by both loader callbacks and by the init
	 * failure path.
	 */
	CustomProgressDialog cpdialog;
	private GoogleApiClient client;

	/**
	 * Pull refresh swaps in a before-callback that does nothing, so unlike the scroll path it adds
	 * no loading footer and the swipe spinner alone shows progress.
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pageLoader.setBefor(new ListPageLoader.LoaderBefor() {
				
				@Override
				public void execute() {
				}
			});
			refresh();
		}
	};


	public void init() {
		init(false);
	}

	public void init(boolean usePullDownRefresh) {
		// Created first because the banner click and every loader callback show or dismiss it.
		cpdialog=new CustomProgressDialog(this, "加载中...", R.anim.hei_loading);
		nodataView = LayoutInflater.from(this).inflate(R.layout.no_data, null);
		((TextView) nodataView.findViewById(R.id.message)).setText(getNoMessage());

		listView = getListView();
		duanView=getDuanView();
		// These views are inflated without a parent since they are only ever attached as list
		// footers through setCurrentView.
		loadingView = LayoutInflater.from(this).inflate(R.layout.list_loading,null);
		errorView = LayoutInflater.from(this).inflate(R.layout.connect_error,null);
		// Tapping the error footer calls refresh(), which resets the loader before loading,
		// without showing the progress dialog.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						refresh();
			}
		});

		if(duanView!=null)duanView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cpdialog.show();
						refresh();
			}
		});


		swiprefresh=getRefreshView();
		if(swiprefresh!=null){
			swiprefresh.setColorSchemeColors(Color.parseColor("#ff6634"),Color.parseColor("#ff6634"));
			swiprefresh.setOnRefreshListener(refreshListener);		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// 滚动到最后有4条数据以上进行加载
				if (view.getLastVisiblePosition() >= totalItemCount - 4) {
					// Reached when the last visible row is within four of the total, e.g. with 20
					// items a last visible position of 16 triggers a load; the before-callback is
					// set back to adding the loading footer, replacing a no-op left by a pull
					// refresh.
					if (pageLoader != null) {
						pageLoader.setBefor(new ListPageLoader.LoaderBefor() {
							
							@Override
							public void execute() {
								setCurrentView(loadingView);
							}
						});
						if(swiprefresh!=null)swiprefresh.setRefreshing(false);
						pageLoader.loadData(params);
					}
				}

			}
		});

		// Must exist before getAdapter(), since subclasses hand this same list to their adapter,
		// and the loader is given the same instance.
		list = new ArrayList<JsonParser>();
		// Turns each JSON object into a fresh bean from getInstanceBean(); a JSONException from
		// parseJson propagates to the loader.
		ListPageLoader.DataWrapper<JsonParser> dataWrapper = new ListPageLoader.DataWrapper<JsonParser>() {
			@Override
			public JsonParser wrapper(JSONObject json) throws JSONException {
				JsonParser bean = getInstanceBean();
				bean.parseJson(json);
				return bean;
			}
		};
		adapter = getAdapter();
		listView.setAdapter(adapter);
		// getUrl() runs inside this block, so a failure in it or in the loader constructor lands
		// in the catch, leaving pageLoader null with only a toast shown.
		try {
			pageLoader = new ListPageLoader<JsonParser>(BabyPageLoaderActivity.this, getUrl(), list, dataWrapper);
			pageLoader.setBefor(new ListPageLoader.LoaderBefor() {
				@Override
				public void execute() {
					setCurrentView(loadingView);
				}
			});
			// On success the banner and footer are cleared before notifying; if the list is then
			// empty, the no-data footer with getNoMessage() text is added.
			pageLoader.setComplete(new ListPageLoader.LoaderComplete() {
				@Override
				public void execute(JSONObject json) {
					if (duanView != null)duanView.setVisibility(View.GONE);
					removeCurrentView();
					cpdialog.dismiss();
					if(swiprefresh!=null)swiprefresh.setRefreshing(false);
					adapter.notifyDataSetChanged();
					if(list.size()==0)setCurrentView(nodataView);
				}

				@Override
				public void onError(Context context) {
					// On failure the banner is shown and the error footer replaces whatever footer
					// was present.
					cpdialog.dismiss();
					Toast.makeText(context, "网络中断，请稍后再试", Toast.LENGTH_LONG).show();
					if (duanView != null)duanView.setVisibility(View.VISIBLE);
					if(swiprefresh!=null)swiprefresh.setRefreshing(false);

					setCurrentView(errorView);
				}
			});
		} catch (Exception e) {
			if(swiprefresh!=null)swiprefresh.setRefreshing(false);

			cpdialog.dismiss();
			ToastUtil.show(BabyPageLoaderActivity.this, "网络中断，请稍后再试", Toast.LENGTH_LONG);
		}
	
	}

	/**
	 * 设置当前页面
	 * 
	 * @param view
	 *            The View currently
	 */
	public void setCurrentView(View view) {
		// Only one footer is tracked at a time; the previous one is removed first so footers do
		// not stack.
		removeCurrentView();
		currentFooterView = view;
		listView.addFooterView(currentFooterView);
	}

	/**
	 * 删除当前页面
	 */
	public void removeCurrentView() {
		if (currentFooterView != null)
			listView.removeFooterView(currentFooterView);
		if(clearView!=null){
			listView.removeFooterView(clearView);
		}
	}

	/**
	 * Reuses the same params map, so values a subclass put there after init() are sent too.
	 */
	protected void refresh() {
		pageLoader.reset();
		pageLoader.loadData(params);
	}

	protected void reload() {
		// Clearing and notifying first empties the visible list at once instead of waiting for the
		// response.
		list.clear();
		adapter.notifyDataSetChanged();
		refresh();
	}

	/**
	 * 加载完毕后无数据信息
	 * 
	 * @return
	 */
	public String getNoMessage() {
		return "已经没有数据了";
	}

	/**
	 * 获得请求的url地址
	 * 
	 * @return
	 */
	public abstract String getUrl();

	/**
	 * 获得bean
	 * 
	 * @return
	 */
	public abstract JsonParser getInstanceBean();

	/**
	 * 获得adapter
	 * 
	 * @return
	 */
	public abstract BaseAdapter getAdapter();
	/**
	 * 获得RefreshView
	 * @return
	 */
	public abstract SwipeRefreshLayout getRefreshView();
	/**
	 * 获得网络错误View
	 * @return
	 */
  public abstract  RelativeLayout getDuanView();
  /**
   * 获取listView
   * @return
   */
	public abstract ListView getListView();

	
}
