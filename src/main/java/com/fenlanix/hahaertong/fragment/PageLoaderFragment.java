/*
 * Base class for fragments that show a paged list. A subclass supplies the URL, list view,
 * adapter, item bean, dialog and optional refresh, back-to-top and first-use views through the
 * abstract getters, then calls init. init wires a ListPageLoader to the shared list, turning each
 * JSON item into a bean from getInstanceBean. It asks the loader for data whenever the last
 * visible row comes within three of the end. The loader's before hook puts a loading footer under
 * the list, and its complete or error hook swaps that footer, stops the dialog and spinner, and
 * may show the first-use overlay once per app version. params is passed on every load request.
 */
package com.fenlanix.hahaertong.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ListPageLoader;
import com.fenlanix.hahaertong.widget.RefreshListView;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PageLoaderFragment extends Fragment {
    protected RefreshListView listView;
    /**
     * Created anew in init and handed to ListPageLoader, which fills it; the adapter from
     * getAdapter shows new rows on notifyDataSetChanged only if it reads this same list.
     */
    public List<JsonParser> list;
    protected BaseAdapter adapter;
    CustomProgressDialog dialog;
    private View currentFooterView;
    protected View loadingView, errorView;
    SwipeRefreshLayout swiprefresh;
    View clearView;
    /**
     * Passed to loadData on every request, whether it comes from scrolling, refresh or reload.
     */
    public Map<String, String> params = new HashMap<String, String>();
    ListPageLoader<JsonParser> pageLoader;
    private final static String SHAREDPREFERENCES_NAME = "first_pref";
    int isFirstIn;
    public abstract String getUrl();
    public abstract ListView getListView();
    public abstract RelativeLayout getXingNengView();
    public abstract BaseAdapter getAdapter();
    public abstract JsonParser getInstanceBean();
    public abstract View getTopview();
    public abstract SwipeRefreshLayout getRefreshView();
    /**
     * Returning null makes init build its own progress dialog.
     */
    public abstract CustomProgressDialog getDialog();
    
    public void init() {
        init(false);
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new
            SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            };

    /**
     * With delay true the dialog is created but not shown. No request is made here directly; loads
     * come from the scroll listener, the error footer, pull-to-refresh, refresh and reload.
     */
    public void init(boolean delay) {
        if (getDialog() != null) {
            dialog = getDialog();
        } else {
            dialog = new CustomProgressDialog(getActivity(), "加载中...", R.anim.hei_loading);
        }
        if (!delay) {
            dialog.show();
        }
        // The cast requires getListView to return a RefreshListView; any other ListView throws
        // ClassCastException here.
        listView = (RefreshListView) getListView();
        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.list_loading, null);
        errorView = LayoutInflater.from(getActivity()).inflate(R.layout.connect_error, null);
        // Tapping the error footer runs refresh, which resets the loader and requests again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        swiprefresh = getRefreshView();
        if (swiprefresh != null) {
            swiprefresh.setColorSchemeColors(Color.parseColor("#ff6634"), Color.parseColor("#ff6634"));
            swiprefresh.setOnRefreshListener(refreshListener);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Records whether the list was last seen scrolled to its third row or beyond, so the
            // back-to-top view reappears only in that case when scrolling stops.
            boolean isState = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (getTopview() != null) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            if (isState) {
                                getTopview().setVisibility(View.VISIBLE);
                            } else {
                                getTopview().setVisibility(View.GONE);
                            }
                            break;
                        // While the list is moving, by fling or by finger, the back-to-top view
                        // stays hidden.
                        case SCROLL_STATE_FLING:
                            getTopview().setVisibility(View.GONE);
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            getTopview().setVisibility(View.GONE);
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 20 items a load is requested once position 17 is the last visible
                // one, and again on each later scroll callback while that holds. For an empty
                // list, -1 >= -3 is true, so a load is requested. The null check covers callbacks
                // that arrive before pageLoader is created further down.
                if (view.getLastVisiblePosition() >= (totalItemCount - 3)) {
                    if (pageLoader != null) {
                        pageLoader.loadData(params);
                    }
                }
                if (getTopview() != null) {
                    // A last visible position of 2 or more means at least three rows have been
                    // reached.
                    if (view.getLastVisiblePosition() >= 2) {
                        isState = true;
                    } else {
                        isState = false;
                    }
                }

            }
        });


        list = new ArrayList<JsonParser>();
        try {
            // Each JSON item becomes a fresh bean from getInstanceBean, filled by its own
            // parseJson.
            ListPageLoader.DataWrapper<JsonParser> dataWrapper = new ListPageLoader.DataWrapper<JsonParser>() {
                @SuppressWarnings("unchecked")
                @Override
                public JsonParser wrapper(JSONObject item) throws JSONException {
                    JsonParser bean = getInstanceBean();
                    bean.parseJson(item);
                    return bean;
                }
            };

            adapter = getAdapter();
            listView.setAdapter(adapter);
            pageLoader = new ListPageLoader<JsonParser>(
                    getActivity(), getUrl(), list, dataWrapper);
            // Before each request starts, the loading footer is attached under the list.
            pageLoader.setBefor(new ListPageLoader.LoaderBefor() {
                @Override
                public void execute() {
                    setCurrentView(loadingView);
                }
            });
        } catch (Exception e) {
            ToastUtil.show(getActivity(), "网络中断，请稍后再试", Toast.LENGTH_LONG);
        }
        // Both outcomes dismiss the dialog and stop the pull spinner. Success removes the footer
        // and redraws the rows, while failure leaves the error footer in place so a tap can retry.
        pageLoader.setComplete(new ListPageLoader.LoaderComplete() {
            @Override
            public void execute(JSONObject result) {
                dialog.dismiss();
                if (swiprefresh != null) {
                    swiprefresh.setRefreshing(false);
                }
                removeCurrentView();
                adapter.notifyDataSetChanged();
                if (getXingNengView() != null) {
                    setGuided();
                }
            }

            @Override
            public void onError(Context e) {
                dialog.dismiss();
                Toast.makeText(e, "网络中断，请稍后再试", Toast.LENGTH_LONG).show();
                if (swiprefresh != null) {
                    swiprefresh.setRefreshing(false);
                }
                setCurrentView(errorView);
                if (getXingNengView() != null) {
                    setGuided();
                }
            }
        });
    }

    //页脚View状态改变
    public void setCurrentView(View view) {
        // Removing first keeps only one status footer attached at a time.
        removeCurrentView();
        currentFooterView = view;
        listView.addFooterView(view);
    }

    //移除页脚
    public void removeCurrentView() {
        if (currentFooterView != null) {
            listView.removeFooterView(currentFooterView);
        }
        if (clearView != null) {
            listView.removeFooterView(clearView);
        }
    }

    //刷新
    protected void refresh() {
        // reset runs before loadData, so the request is made from the loader's reset state and not
        // as a continuation of the current page.
        pageLoader.reset();
        pageLoader.loadData(params);
    }

    //重新加载
    protected void reload() {
        // Unlike refresh, the old rows are cleared and redrawn away before the new request
        // returns.
        list.clear();
        adapter.notifyDataSetChanged();
        refresh();
    }


    /**
     * Compares the value stored under "isFirst" (0 if never stored) with the current version code,
     * and on a mismatch shows the overlay, which hides itself when tapped. The current code is
     * written either way. For example, with 0 stored and version 12, the overlay shows and 12 is
     * saved, so later calls under version 12 skip it.
     */
    private void setGuided() {
        SharedPreferences preferences = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        int versionCode = CommonUtil.getVersionCode(getActivity());
        isFirstIn = preferences.getInt("isFirst", 0);
        if (isFirstIn != versionCode) {
            final RelativeLayout xinongneng = getXingNengView();
            xinongneng.setVisibility(View.VISIBLE);
            xinongneng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xinongneng.setVisibility(View.GONE);
                }
            });
        }
        editor.putInt("isFirst", versionCode);
        editor.commit();
    }
    
    public String getNoMessage(){
    	return "此条件下没有数据哦，换个查询条件试试吧";
    }
}
