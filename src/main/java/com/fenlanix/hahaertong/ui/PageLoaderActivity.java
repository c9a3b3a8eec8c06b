/*
 * Base activity for a paged list loaded from JSON. Subclasses supply the URL, the item bean, the
 * adapter, the list view, an optional top view and an optional swipe-refresh layout, then call
 * init. init builds a ListPageLoader that turns each JSON object into a fresh bean and adds it to
 * the shared list that the adapter shows. Scrolling to the last row asks the loader for the next
 * page with params. Pull-to-refresh and taps on the error footer reset the loader and load again.
 * Loading, empty and error states each appear as the one list footer that setCurrentView swaps in.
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
import android.widget.TextView;
import android.widget.Toast;

import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.ListPageLoader;
import com.fenlanix.hahaertong.widget.RefreshListView;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PageLoaderActivity extends Activity {

	protected BaseAdapter adapter;
	protected View loadingView;
	protected View nodataView;
	protected RefreshListView listView;
	protected View errorView;

	protected List<JsonParser> list;
	/**
	 * Passed to every loadData call and read at call time, so a subclass can replace the map
	 * before init, and later edits apply to the next request.
	 */
	public Map<String, String> params = new HashMap<String, String>();

	/**
	 * Stays null if its constructor throws in init; the scroll listener checks for null before
	 * paging.
	 */
	ListPageLoader<JsonParser> pageLoader;
	/**
	 * removeCurrentView also detaches this view whenever a caller has set it.
	 */
	View clearView;

	SwipeRefreshLayout swiprefresh;
	CustomProgressDialog cpdialog;

	/**
	 * The single state footer now attached (loading, empty or error); null until the first
	 * setCurrentView.
	 */
	private View currentFooterView;

	public abstract String getUrl();

	public abstract JsonParser getInstanceBean();

	public abstract BaseAdapter getAdapter();

	public abstract ListView getListView();

	public abstract View getTopview();

	public abstract SwipeRefreshLayout getRefreshView();

	public void init() {

		init(false);

	}

	/**
	 * With delay true the blocking dialog is not shown, so the first load shows loadingView as a
	 * footer instead, because the before-hook only adds it when cpdialog is not showing.
	 */
	public void init(boolean delay) {
		cpdialog = new CustomProgressDialog(this, "加载中...", R.anim.hei_loading);
		if (!delay) {
			cpdialog.show();
		}
		nodataView = LayoutInflater.from(this).inflate(R.layout.no_data, null);

		TextView noDataText = (TextView) nodataView.findViewById(R.id.message);
		noDataText.setText(getNoMessage());

		listView = (RefreshListView) getListView();

		loadingView = LayoutInflater.from(this).inflate(R.layout.list_loading,
				null);

		errorView = LayoutInflater.from(this).inflate(R.layout.connect_error,
				null);

		errorView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refresh();
			}
		});

		swiprefresh = getRefreshView();
		if (swiprefresh != null) {
			swiprefresh.setColorSchemeColors(Color.parseColor("#ff6634"),
					Color.parseColor("#ff6634"));
			swiprefresh.setOnRefreshListener(refreshListener);
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// True only while the list is idle; the top view can reappear only in that state.
			boolean isState = true;

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					if (getTopview() != null)
						getTopview().setVisibility(View.VISIBLE);
					isState = true;
					break;
				case SCROLL_STATE_FLING:
					if (getTopview() != null)
						getTopview().setVisibility(View.GONE);
					isState = false;
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					if (getTopview() != null)
						getTopview().setVisibility(View.GONE);
					isState = false;
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This runs on every scroll event, so loadData can be called many times while the
				// last row stays in view, including a short list that fits on screen, for example
				// 3 rows with the last visible position 2 and a total of 3.
				if (view.getLastVisiblePosition() >= (totalItemCount - 1)) {
					if (pageLoader != null) {
						if (swiprefresh != null)
							swiprefresh.setRefreshing(false);
						pageLoader.loadData(params);
					}
				}
				if (getTopview() != null && isState) {
					// For example, when idle with last visible position 6 the top view shows; at 5
					// or below it is hidden.
					if (view.getLastVisiblePosition() > 5)
						getTopview().setVisibility(View.VISIBLE);
					else
						getTopview().setVisibility(View.GONE);
				} else {
					if (getTopview() != null)
						getTopview().setVisibility(View.GONE);
				}
			}
		});

		// Created before getAdapter so a subclass can bind its adapter to this same list, which
		// the loader then fills.
		list = new ArrayList<JsonParser>();

		ListPageLoader.DataWrapper<JsonParser> dataWrapper = new ListPageLoader.DataWrapper<JsonParser>() {
			@Override
			public JsonParser wrapper(JSONObject object) throws JSONException {
				// A new bean for each JSON object, so rows never share one instance.
				JsonParser discuss = getInstanceBean();
				discuss.parseJson(object);
				return discuss;
			}
		};

		adapter = getAdapter();
		listView.setAdapter(adapter);

		try {
			pageLoader = new ListPageLoader<JsonParser>(this, getUrl(), list,
					dataWrapper);

			pageLoader.setBefor(new ListPageLoader.LoaderBefor() {
				@Override
				public void execute() {
					// While the blocking dialog is up, skip the footer so two loading indicators
					// never show at once.
					if (!cpdialog.isShowing()) {
						setCurrentView(loadingView);
					}
				}

			});

			pageLoader.setComplete(new ListPageLoader.LoaderComplete() {

				@Override
				public void execute(JSONObject data) {

					// The old footer goes first; if the list is still empty after the load, the
					// no-data footer replaces it.
					removeCurrentView();
					cpdialog.dismiss();
					if (swiprefresh != null)
						swiprefresh.setRefreshing(false);
					adapter.notifyDataSetChanged();

					if (list.size() == 0) {
						setCurrentView(nodataView);
					}
				}

				@Override
				public void onError(Context context) {
					cpdialog.dismiss();
					Toast.makeText(context, "网络中断，请稍后再试",
							Toast.LENGTH_LONG).show();
					if (swiprefresh != null)
						swiprefresh.setRefreshing(false);
					setCurrentView(errorView);
				}

			});

		} catch (Exception e) {
			// When the loader cannot be built, pageLoader stays null and the user gets the network
			// toast, with no error footer.
			if (swiprefresh != null)
				swiprefresh.setRefreshing(false);
			cpdialog.dismiss();
			ToastUtil.show(this, "网络中断，请稍后再试", Toast.LENGTH_LONG);
		}

	}

	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refresh();
		}

	};

	/**
	 * 设置在加载数据时候出现在列表底部的显示view，
	 * 如列表为空时显示nodataView，加载失败时显示errorView，
	 * 点击errorView可重新加载数据
	 */
	public void setCurrentView(View view) {
		// Removing first keeps at most one state footer attached to the list.
		removeCurrentView();
		currentFooterView = view;
		listView.addFooterView(currentFooterView);
	}

	public void removeCurrentView() {
		if (currentFooterView != null) {
			listView.removeFooterView(currentFooterView);
		}
		if (clearView != null) {
			listView.removeFooterView(clearView);
		}
	}

	/**
	 * Shared by the swipe gesture and the error footer; reset comes before loadData so the request
	 * starts over.
	 */
	protected void refresh() {

		pageLoader.reset();
		pageLoader.loadData(params);

	}

	/**
	 * Empties the list and redraws before refreshing, so old rows vanish at once instead of
	 * staying until the response.
	 */
	protected void reload() {
		list.clear();
		adapter.notifyDataSetChanged();
		refresh();
	}

	/**
	 * Subclasses may override this; init writes it into nodataView once.
	 */
	public String getNoMessage() {
		return "此条件下没有数据哦，换个查询条件试试吧";
	}
}
