/*
 * Shows a list of activities fetched as JSON from a fixed URL, with pull-to-refresh and a tappable
 * overlay that appears when the first load fails. onActivityCreated binds the views, creates the
 * shared list and adapter, and starts the first load through loadingDate. Later, the refresh
 * listener and the overlay's click handler request the same url field again. Both load paths parse
 * the body with Gson into QinZiHuoDongModle, add its data to the list the adapter wraps, and call
 * notifyDataSetChanged so the ListView redraws. The refresh listener relies on url, list,
 * huodongapter and swiprefresh having been set in onActivityCreated before any pull happens.
 */
package com.fenlanix.hahaertong.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.QinZiHuoDongBaseadapter;
import com.fenlanix.hahaertong.modle.QinZiHuoDongModle;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;
import com.fenlanix.lgc.view.ToolUitl;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class NianKaFragment extends Fragment {
    ListView mListView;
    /**
     * Backing list owned by the fragment and shared by reference with huodongapter, so rows change
     * by mutating this list and then notifying the adapter.
     */
    ArrayList<QinZiHuoDongModle.Data> list = null;
    QinZiHuoDongBaseadapter huodongapter = null;
    String url;
    Context context;
    RelativeLayout lrl_top, rel_duanwang;
    ImageView topview;
    SwipeRefreshLayout swiprefresh;
    /**
     * Built when the fragment is constructed but registered only in onActivityCreated; it reads
     * url, list, huodongapter and swiprefresh at call time, not at creation.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new
            SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    OkHttpUtils.get(url).execute(new BeanCallBack<String>() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            swiprefresh.setRefreshing(false);
                            ToastUtil.show(getActivity(), "网络中断，请稍后再试", Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onSuccess(String o, Call call, Response response) {
                            // Clearing before adding makes a refresh replace the rows rather than
                            // append a second copy of the same page.
                            list.clear();
                            Gson gson = new Gson();
                            QinZiHuoDongModle modle = gson.fromJson(o, QinZiHuoDongModle.class);
                            list.addAll(modle.getData());
                            huodongapter.notifyDataSetChanged();
                            // A successful refresh also hides the retry overlay in case an earlier
                            // failed load had shown it.
                            is_duanwang(false);
                            swiprefresh.setRefreshing(false);
                        }
                    });

                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.frgment_niankal, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        lrl_top = (RelativeLayout) getView().findViewById(R.id.lrl_top);
        mListView = (ListView) getView().findViewById(R.id.list);
        rel_duanwang = (RelativeLayout) getView().findViewById(R.id.rel_duanwang);
        list = new ArrayList<QinZiHuoDongModle.Data>();
        huodongapter = new QinZiHuoDongBaseadapter(list, context);
        mListView.setAdapter(huodongapter);
        url = "http://www.kids-events.example/mobile/index.php?app=listactivity&act=get_json&use_coupon=1";

        loadingDate();

        swiprefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swiprefresh);
        swiprefresh.setColorSchemeColors(Color.parseColor("#ff6634"), Color.parseColor("#ff6634"));
        swiprefresh.setOnRefreshListener(refreshListener);

        topview = (ImageView) getView().findViewById(R.id.top);
        ToolUitl.setTopView(topview, mListView, 4);
    }

    /**
     * Shows the overlay when is_no is true and hides it otherwise; the click listener is set again
     * on every call, replacing the previous one, and a tap starts loadingDate again.
     */
    private void is_duanwang(boolean is_no) {
        if (is_no) {
            rel_duanwang.setVisibility(View.VISIBLE);
        } else {
            rel_duanwang.setVisibility(View.GONE);
        }
        rel_duanwang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDate();
            }
        });
    }

    private void loadingDate() {
        // The progress dialog stays up for the whole request and is dismissed in both the error
        // and the success callback.
        final CustomProgressDialog dialog = new CustomProgressDialog(context, "提交中", R.anim.hei_loading);
        dialog.show();
        OkHttpUtils.get(url).execute(new BeanCallBack<String>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                dialog.dismiss();
                is_duanwang(true);
                ToastUtil.show(getActivity(), "网络中断，请稍后再试", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(String o, Call call, Response response) {
                is_duanwang(false);
                dialog.dismiss();
                Gson gson = new Gson();
                QinZiHuoDongModle modle = gson.fromJson(o, QinZiHuoDongModle.class);
                // Adds to whatever the list already holds; the refresh listener is the path that
                // clears the list first.
                list.addAll(modle.getData());
                huodongapter.notifyDataSetChanged();
            }
        });


    }
}
