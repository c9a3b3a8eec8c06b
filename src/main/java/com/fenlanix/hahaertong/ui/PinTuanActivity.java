/*
 * Shows a group-buy activity from the ActivityBean extra: the header details, a list of open
 * groups with live countdowns, and a rules page in a WebView. onCreate derives the coupon flag and
 * isusr from the bean, then initView fills the header, wires the join button and starts both
 * initloaddate and a one-second handler loop. Each tick re-notifies the adapter, so convert
 * recomputes every row's remaining time; a row whose time has run out triggers another
 * initloaddate. Every join path opens a PinTuanDialog stored in the shared pin_dialog field, and
 * onDestroy removes the pending tick messages to end the loop.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.bean.PinTuanUserBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.widget.PinTuanDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.MyLBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinTuanActivity extends Activity {
    Activity context;

    ScrollView custScrollView;
    ListView pintuan_list;

    ActivityBean bean;

    /**
     * True only when the bean's store id equals one specific id; passed to every PinTuanDialog
     * created here.
     */
    boolean isusr;

    PinTuanDialog pin_dialog;

    /**
     * Keeps "0" unless the bean supplies a non-null use_coupon value.
     */
    String isyouhuiquan = "0";// 是否参与优惠券

    ArrayList<PinTuanUserBean> mtuanList;
    TuanTimeAdapter mAdapter;
    CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pintuan_activity);
        context = this;
        CommonUtil.back(context);
        StatusBarUtil.setColor(context, getResources().getColor(R.color.daohanglan_e), 0);
        bean = (ActivityBean) getIntent().getSerializableExtra("bean");
        if (bean.getUse_coupon() != null) {
            isyouhuiquan = bean.getUse_coupon();

        }

        // An exception here, such as a null store id, shows a toast and leaves isusr false, and
        // setup continues.
        try {
            if (bean.getStore_id().equals("31813")) {
                isusr = true;
            }
        } catch (Exception e) {
            ToastUtil.show(context,"程序异常，建议重新打开",Toast.LENGTH_LONG);
        }

        initView();
        initweb();
    }

    public void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(bean.getGoodsName());
        TextView price = (TextView) findViewById(R.id.price);
        price.setText(bean.getPrice() + "起");
        TextView orders = (TextView) findViewById(R.id.orders);
        orders.setText(bean.getReservations() + "组报名");
        ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
        ImageLoader.getInstance().displayImage(bean.getDefaultImage(), defaultImage);

        custScrollView = (ScrollView) findViewById(R.id.pintuanScrollView);
        // Both calls target the top, so the scroll view starts at the header rather than at the
        // list or the web content.
        custScrollView.scrollTo(0, 0);
        custScrollView.smoothScrollTo(0, 0);
        pintuan_list = (ListView) findViewById(R.id.pintuan_list);

        findViewById(R.id.pintuan_post).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header button passes null for the person, so no existing group is chosen;
                // the row buttons pass their own entry.
                pin_dialog = new PinTuanDialog(context, bean, isusr, isyouhuiquan, null);
                pin_dialog.getWindow().setGravity(Gravity.BOTTOM);
                pin_dialog.show();
            }
        });

        mtuanList = new ArrayList<PinTuanUserBean>();

        mAdapter = new TuanTimeAdapter(context, mtuanList, R.layout.pintuan_activity_item);
        pintuan_list.setAdapter(mAdapter);

        // Shown once; initloaddate dismisses it on every call, including later reloads, when it is
        // no longer showing.
        dialog = new CustomProgressDialog(context, "加载中", R.anim.hei_loading);
        dialog.show();
        initloaddate();

        // Starts the tick loop; handler_timeCurrent keeps rescheduling itself until onDestroy.
        handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);

    }

    class TuanTimeAdapter extends MyLBaseAdapter<PinTuanUserBean> {

        /**
         * These view fields are overwritten by each convert call, so they only ever refer to the
         * row most recently bound.
         */
        private TextView txt_pingtuantime, txt_name, txt_num;
        private ImageView headerIcon;

        public TuanTimeAdapter(Context mContext, List<PinTuanUserBean> mList, int mItemLayoutId) {
            super(mContext, mList, mItemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, final PinTuanUserBean person, int position) {

            // The timestamp is in seconds; appending "000" turns it into milliseconds. For
            // example, "100" becomes 100000, and the current time is subtracted from that.
            long timecha = (Long.parseLong(person.getBtw_timestamp() + "000")) - System.currentTimeMillis();

            txt_pingtuantime = (TextView) holder.findViewById(R.id.txt_pingtuantime);

            // An expired entry is not filled in and a fresh list is fetched instead; because
            // convert runs on every tick, this repeats each second while the fetched list still
            // holds an expired entry.
            if (timecha < 0) {// 时间到重新拉取
                initloaddate();

            } else {

                txt_pingtuantime.setText(formatTime(timecha));

                headerIcon = (ImageView) holder.findViewById(R.id.headerIcon);

                // The avatar URL is derived from the user id with the "big" size.
                String icon = CommonUtil.get_face(person.getUser_id(), "big");

                // The same placeholder covers an empty URL, a failed load and loading, and images
                // are cached in memory and on disk.
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.touxiangmoren)
                        .showImageOnFail(R.drawable.touxiangmoren)
                        .showImageOnLoading(R.drawable.touxiangmoren).cacheInMemory(true)
                        .cacheOnDisk(true).build();

                ImageLoader.getInstance().displayImage(icon, headerIcon, defaultOptions);

                txt_name = (TextView) holder.findViewById(R.id.txt_name);
                txt_name.setText(person.getUser_name());

                txt_num = (TextView) holder.findViewById(R.id.txt_num);
                txt_num.setText("还差" + person.getCha() + "份,每份省" + person.getTui_price());

                holder.findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Each click replaces pin_dialog with a new dialog for this row's entry.
                        pin_dialog = new PinTuanDialog(context, bean, isusr, isyouhuiquan, person);
                        pin_dialog.getWindow().setGravity(Gravity.BOTTOM);
                        pin_dialog.show();
                    }
                });

            }
        }
    }

    /**
     * 初始加载数据
     */
    private void initloaddate() {
        // Fetches by goods id with a plain GET; no token is sent.
        String url_data = "http://www.portal.example/mobile/index.php?app=activity_tuan&act=get_json&id=" + bean.getGoodsId();

        Http.get(context, url_data, new JsonDataInvoker() {
            @Override
            public void onError(Context context) {
                dialog.dismiss();
                Toast.makeText(context, "网络中断，请稍后再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void invoke(JSONObject result) throws JSONException {
                dialog.dismiss();
                // The list is cleared before any check, so a reply without "othertuaninfo" empties
                // it; in that case the adapter is not notified here, and the next tick refreshes
                // it.
                mtuanList.clear();
                if(result.has("othertuaninfo")){
                    // Rebuilding from toString accepts either a real JSON array or a string
                    // holding array text.
                    JSONArray tuan_rulsjosn = new JSONArray(result.get("othertuaninfo").toString());
                    // "[null]" and "[]" both count as no open groups.
                    if (!(tuan_rulsjosn.toString().equals("[null]") || tuan_rulsjosn.toString().equals("[]"))) {

                        int count = tuan_rulsjosn.length();

                        for (int i = 0; i < count; i++) {
                            JSONObject item = tuan_rulsjosn.getJSONObject(i);
                            PinTuanUserBean bean = new PinTuanUserBean();
                            bean.parseJson(item);
                            mtuanList.add(bean);
                        }
                        mAdapter.notifyDataSetChanged();

                    }
                }


                // An empty result hides the in-progress heading views; nothing in this class makes
                // them visible again.
                if (mtuanList.size() == 0) {
                    PinTuanActivity.this.findViewById(R.id.view_pintuaning).setVisibility(View.GONE);
                    PinTuanActivity.this.findViewById(R.id.txt_pintuaning).setVisibility(View.GONE);

                }
            }
        });

    }

    /**
     * Each message refreshes the rows and posts the next one a second later, so exactly one tick
     * stays pending at a time.
     */
    private Handler handler_timeCurrent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAdapter.notifyDataSetChanged();
            handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
        }

    };

    private void initweb() {
        WebView webview = (WebView) findViewById(R.id.webView);
        WebSettings settings = webview.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 排版适应屏幕
        settings.setUseWideViewPort(true);// 使用宽视口
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);// 设置webView保存表单数据
        settings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        settings.setGeolocationEnabled(true);// 启用地理定位
        settings.setDomStorageEnabled(true);
        webview.requestFocus();
        // Returning true after loadUrl keeps every link navigation inside this WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webview.loadUrl("http://www.portal.example/mobile/templates/pintuan_use.html");

    }

    /*
     * 毫秒转化为天时分秒
     */
    public String formatTime(Long ms) {

        // Splits a millisecond count into day, hour, minute and second units; for example,
        // 90061000 gives day 1, hour 1, minute 1 and second 1, which formats as "1天1小时1分1秒".
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;


        StringBuffer sb = new StringBuffer();
        // The day part appears only when it is positive; hour, minute and second are appended for
        // any non-negative input, so 0 gives "0小时0分0秒".
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour >= 0) {
            sb.append(hour + "小时");
        }
        if (minute >= 0) {
            sb.append(minute + "分");
        }
        if (second >= 0) {
            sb.append(second + "秒");
        }
        return sb.toString();

    }

    @Override
    protected void onDestroy() {
        // Without this, the self-rescheduling tick would keep posting after the activity is gone.
        handler_timeCurrent.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
