/*
 * Shows the signed-in user's points screen: a points summary, a daily sign-in button with a result
 * popup, and two lists of items that can be bought with points, one of activities and one of
 * coupons. onCreate sends users who are not signed in to the login screen. Otherwise it binds
 * views, then starts three loads: the points summary, the tab setup and the list data. The text of
 * txt_user_marks, filled by loadData, is shared state. Both adapters parse it as the user's
 * balance before allowing an exchange, and sign-in and coupon purchases call loadData again to
 * refresh it.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.modle.CouponsModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ImageConfig;
import com.fenlanix.hahaertong.widget.XuanzZeDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;
import com.fenlanix.lgc.view.MyLBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralActivity extends Activity {
    /**
     * Holds this activity once onCreate runs, and is used as the Context for navigation, dialogs
     * and toasts in every listener and callback.
     */
    Activity context;
    /**
     * Full-screen sign-in result popup, built once in loadPopupWindow and shown again after each
     * sign-in that returns a status other than "-1" or "1".
     */
    PopupWindow integralQiandaoWindow;
    ScrollView scrollview;
    /**
     * Points summary fields filled by loadData. txt_user_marks also serves as the current balance
     * that both adapters compare against an item's cost.
     */
    TextView txt_qiandao_num, txt_goumai_num, txt_pinjia_num, txt_ziliao_num, txt_haoyou_num, txt_fankui_num, txt_user_marks;
    /**
     * Inflated popup content, kept so the sign-in callback can look up and fill its day and points
     * text views.
     */
    View qiandaoview;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题模式
        setContentView(R.layout.integral_activity);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.daohanglan_e),0);
        context = this;
        // When not signed in, the activity class and its intent are passed to
        // HistoryActivityStack.setLoginBack before opening the login screen, and none of the views
        // below are bound.
        if (!AuthenticationContext.isAuthenticated()) { // 如果没有登录用户，登录
            HistoryActivityStack.setLoginBack(IntegralActivity.class, getIntent());
            GOTO.execute(context, ShouJiUI.class, new Intent(), true);
        } else {
            // scrollview must be assigned before showDate and couponLoading, because their
            // listener and callback scroll it.
            scrollview = (ScrollView) findViewById(R.id.scrollview);
            CommonUtil.back(context);
            // Views are bound first because loadData's success callback writes straight into the
            // text view fields.
            initVeiw();

            loadData();
            showDate();
            couponLoading();
        }
    }

    /**
     * Finds the summary text views, builds the sign-in popup and wires the click handlers for the
     * screen's static entries, each of which opens another screen.
     */
    private void initVeiw() {
        txt_user_marks = (TextView) findViewById(R.id.txt_user_marks);
        txt_qiandao_num = (TextView) findViewById(R.id.txt_qiandao_num);
        txt_goumai_num = (TextView) findViewById(R.id.txt_goumai_num);
        txt_pinjia_num = (TextView) findViewById(R.id.txt_pinjia_num);
        txt_ziliao_num = (TextView) findViewById(R.id.txt_ziliao_num);
        txt_haoyou_num = (TextView) findViewById(R.id.txt_haoyou_num);
        txt_fankui_num = (TextView) findViewById(R.id.txt_fankui_num);
        // window弹出框加载
        loadPopupWindow();

        // 积分说明
        findViewById(R.id.rel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The explanation page is opened in the generic WebActivity with the URL
                        // and title passed as extras.
                        intent.putExtra("url",
                                "http://www.mall-host.example/mobile/templates/marks_word.html");
                        intent.putExtra("title", "积分说明");
                        GOTO.execute(context, WebActivity.class, intent);
                    }
                });
        // 购买
        findViewById(R.id.lin_goumai).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GOTO.execute(context, HomeActivityActivity.class, new Intent());
                    }
                });
        // 明细
        findViewById(R.id.txt_detail).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GOTO.execute(context, IntegralDetailActivity.class, new Intent());
                    }
                });
        // 问题
        findViewById(R.id.lin_question).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GOTO.execute(context, SuggestUI.class);
                    }
                });
        // 邀请好友
        findViewById(R.id.lin_haoyou).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Forwards the "sharecode" extra this activity was started with. If the
                        // starting intent had none, the extra is passed on as null.
                        intent.putExtra("sharecode", getIntent().getStringExtra("sharecode"));
                        GOTO.execute(context, YaoQingActivity.class, intent);
                    }
                });
        // 头像
        findViewById(R.id.lin_user).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sign-in status is checked again at click time, so a session lost after
                        // onCreate leads to the login screen instead.
                        if (AuthenticationContext.isAuthenticated()) {
                            GOTO.execute(context, UserUI.class);
                        } else {
                            GOTO.execute(context, ShouJiUI.class, new Intent());
                        }
                    }
                });
        // 待评价
        findViewById(R.id.lin_daipingjia).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The pending-review list endpoint is passed as a URL extra, with type=3
                        // in its query string, for PaymentDaiPingJiaUI to load.
                        String url = "https://www.mall-host.example/"
                                + "index.php?app=reservation_api&act=mmy_list&client_type=APP&type=3";
                        intent.putExtra("url", url);
                        intent.putExtra("title", "待评价订单");
                        GOTO.execute(context, PaymentDaiPingJiaUI.class, intent);
                    }
                });
    }

    /**
     * Reloads the points summary whenever the user comes back to this screen, so balances changed
     * on other screens, such as detail, purchase or exchange, show up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadData();
    }

    /**
     * 加载popupwindow
     */
    private void loadPopupWindow() {
        // The popup layout is inflated without a parent so it can become the PopupWindow's own
        // content at full width and height.
        qiandaoview = LayoutInflater.from(context).inflate(R.layout.integral_qiandao, null);
        integralQiandaoWindow = new PopupWindow(qiandaoview, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // Focusable and outside-touchable let the popup take input and react to touches outside
        // it. Its background is set to a fully transparent ColorDrawable.
        integralQiandaoWindow.setFocusable(true);
        integralQiandaoWindow.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        integralQiandaoWindow.setBackgroundDrawable(cd);
        // The content fills the screen, so any tap on it dismisses the popup.
        qiandaoview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {// 点击屏幕其他位置，window消失
                integralQiandaoWindow.dismiss();
            }
        });
        // Daily sign-in posts the user's token parameters and shows a progress dialog, which is
        // dismissed on both the error path and the success path.
        findViewById(R.id.day_qiandao).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String qiandao_url = "https://www.mall-host.example/"
                        + "index.php?app=marks_sign&act=sign&client_type=APP";
                FormBody.Builder body = AuthenticationContext.getUserAuthentication()
                        .getTokenBodyParams();
                final CustomProgressDialog jfdialog = new CustomProgressDialog(context);
                jfdialog.show();
                Http.post(context, qiandao_url, body, new JsonDataInvoker() {
                    @Override
                    public void onError(Context context) {
                        jfdialog.dismiss();
                        ToastUtil.show(context, "网络中断，请稍后再试", 1);
                    }

                    @Override
                    public void invoke(JSONObject result) throws JSONException {
                        jfdialog.dismiss();

                        // A status of "-1" shows only the server's error text. A status of "1"
                        // skips the popup and shows only the content toast. Any other status opens
                        // the popup with the streak details.
                        if (CommonUtil.getProString(result,"status").equals("-1")) {
                            ToastUtil.show(context, CommonUtil.getProString(result,"error"), 1);
                        } else {
                            if (!CommonUtil.getProString(result,"status").equals("1")) {
                                integralQiandaoWindow.showAtLocation(qiandaoview, Gravity.CENTER, 0, 0);
                                String continue_times = CommonUtil.getProString(result,"continue_times");
                                String marks = CommonUtil.getProString(result,"marks");
                                String marks_next = CommonUtil.getProString(result,"marks_next");
                                // On a six-day streak, tomorrow's reward shown in the popup is
                                // replaced with a fixed range. For example, continue_times "6"
                                // with marks_next "50" displays "+200～500" instead of "+50".
                                if (continue_times != null && continue_times.equals("6")) {
                                    marks_next = "200～500";
                                }
                                // The summary is refreshed because a successful sign-in changes
                                // the balance that the adapters later read from txt_user_marks.
                                loadData();
                                TextView txt_qiandao_day = (TextView) qiandaoview.findViewById(R.id.txt_qiandao_day);
                                txt_qiandao_day.setText("" + continue_times);// 签到天数
                                TextView txt_qiandao_new = (TextView) qiandaoview.findViewById(R.id.txt_qiandao_new);
                                txt_qiandao_new.setText("+" + marks);// 获得积分
                                TextView txt_qiandao_mingri = (TextView) qiandaoview.findViewById(R.id.txt_qiandao_mingri);
                                txt_qiandao_mingri.setText("+" + marks_next);// 明日可获得
                            }
                            // This toast runs for every status except "-1", including status "1",
                            // where no popup is shown.
                            ToastUtil.show(context, CommonUtil.getProString(result,"content"), 1);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only requests tagged with this activity, which here means loadData's OkHttpUtils
        // calls. The Http helper calls are not tagged in this code.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 积分信息
     */
    public void loadData() {
        // Posts the token parameters to the user_marks endpoint and tags the request with this
        // activity so onDestroy can cancel it.
        FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
        String url = "https://www.mall-host.example/"
                + "index.php?app=marks_sign&act=user_marks&client_type=APP";
        OkHttpUtils.post(url).tag(this).requestBody(body.build()).execute(new BeanCallBack<String>() {

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A cancelled call, such as one cancelled by onDestroy, ends quietly without the
                // network-error toast.
                if (call.isCanceled()) {
                    return;
                }
                ToastUtil.show(context, "网络中断，请稍后再试", 1);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Each summary view gets the matching JSON field. The purchase count view
                    // reads the "fenxaing" key. If parsing fails, the stack trace is printed and
                    // every view keeps its previous text.
                    JSONObject shu = new JSONObject(s);
                    txt_user_marks.setText(CommonUtil.getProString(shu,"user_marks"));
                    txt_qiandao_num.setText(CommonUtil.getProString(shu,"qiandao"));
                    txt_goumai_num.setText(CommonUtil.getProString(shu,"fenxaing"));
                    txt_pinjia_num.setText(CommonUtil.getProString(shu,"pingjia"));
                    txt_ziliao_num.setText(CommonUtil.getProString(shu,"ziliao"));
                    txt_haoyou_num.setText(CommonUtil.getProString(shu,"haoyou"));
                    txt_fankui_num.setText(CommonUtil.getProString(shu,"fankui"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*****************************************************************************************
     * 分割线
     * 展示优惠券和活动列表及事件
     ******************************/
    public void showDate() {
        RadioButton radioButton = ((RadioButton) findViewById(R.id.youhuiquan));
        radioButton.setChecked(true);
        radioButton.setTextColor(getResources().getColor(R.color.zhuse2));
        RadioGroup group = (RadioGroup) findViewById(R.id.group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Either tab jumps the scroll view to y=400 and shows only its own list, hiding
                // the other.
                if (checkedId == R.id.youhuiquan) {
                    scrollview.scrollTo(0, 400);
                    scrollview.smoothScrollTo(0, 400);
                    findViewById(R.id.listhuodong).setVisibility(View.GONE);
                    findViewById(R.id.listyouhuaquan).setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.huodong) {
                    scrollview.scrollTo(0, 400);
                    scrollview.smoothScrollTo(0, 400);
                    findViewById(R.id.listhuodong).setVisibility(View.VISIBLE);
                    findViewById(R.id.listyouhuaquan).setVisibility(View.GONE);
                }
                ((RadioButton) findViewById(R.id.youhuiquan))
                        .setTextColor(Color.parseColor("#666666"));
                ((RadioButton) findViewById(R.id.huodong))
                        .setTextColor(Color.parseColor("#666666"));
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                radioButton.setTextColor(getResources().getColor(R.color.zhuse2));
            }
        });

        // 选中tab
        Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.containsKey("tab")) {
                int byid = data.getInt("tab");
                RadioButton initRadion = (RadioButton) findViewById(byid);
                initRadion.setChecked(true);
            }
        }
    }

    /**
     * 积分兑换活动
     *
     */
    public class ActAdapter extends MyLBaseAdapter<ActivityBean> {
        TextView title, jifen;
        ImageView defaultImage;

        public ActAdapter(Context context, List<ActivityBean> list, int layout) {
            super(context, list, layout);
        }

        @Override
        public void convert(MyLBaseAdapter.ViewHolder holder, final ActivityBean person, int position) {
            title = (TextView) holder.findViewById(R.id.title);
            title.setText(person.getGoodsName());

            jifen = (TextView) holder.findViewById(R.id.jifen);
            // The market price here holds the activity's min_marks value set in couponLoading, so
            // the row shows the required points.
            jifen.setText(person.getMarketPrice() + "积分");

            defaultImage = (ImageView) holder.findViewById(R.id.defaultImage);
            ImageLoader mImageLoader = ImageLoader.getInstance();
            // The goods image is loaded asynchronously through the shared ImageLoader, using the
            // app's first-display listener.
            mImageLoader.displayImage(person.getDefaultImage(), defaultImage,
                    ImageConfig.animateFirstListener);

            RelativeLayout rlt_act = (RelativeLayout) holder.findViewById(R.id.act);
            rlt_act.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        // The cost and the balance shown in txt_user_marks are both parsed as
                        // ints. For example, a cost of "300" with a balance of "250" gives the
                        // insufficient-points toast, and a balance of "300" opens the activity. A
                        // non-numeric value on either side lands in the catch block.
                        int xiaohao = Integer.parseInt(person.getMarketPrice());
                        int yongyou = Integer.parseInt(txt_user_marks.getText().toString());
                        if (yongyou >= xiaohao) {
                            Intent intent = new Intent();
                            intent.putExtra("id", person.getGoodsId());
                            // The "jifencome" extra marks that ActivityActivity was opened from
                            // the points exchange, and "id" carries the goods id.
                            intent.putExtra("jifencome", "积分");
                            GOTO.execute(context, ActivityActivity.class, intent);
                        } else {
                            ToastUtil.show(context, "当前积分不足，无法兑换", 0);
                        }
                    } catch (Exception e) {
                        ToastUtil.show(context, "数据异常", 0);
                    }
                }
            });

        }
    }

    /**
     * 积分兑换优惠券
     *
     */
    public class CouponAdapter extends MyLBaseAdapter<CouponsModel> {
        TextView youhuiquanqian, jf_duihuan, txt_youxiaoqi;

        public CouponAdapter(Context context, List<CouponsModel> list, int layout) {
            super(context, list, layout);
        }

        @Override
        public void convert(MyLBaseAdapter.ViewHolder holder, final CouponsModel person, int position) {
            youhuiquanqian = (TextView) holder.findViewById(R.id.youhuiquanqian);
            youhuiquanqian.setText(person.getAmount());

            jf_duihuan = (TextView) holder.findViewById(R.id.jf_duihuan);
            jf_duihuan.setText(person.getRemark() + "积分兑换");

            txt_youxiaoqi = (TextView) holder.findViewById(R.id.txt_youxiaoqi);
            // use_time is already formatted in couponLoading as a validity period in days, so it
            // is shown as is.
            txt_youxiaoqi.setText(person.getUse_time());
            RelativeLayout rlt_bj = (RelativeLayout) holder.findViewById(R.id.join);
            rlt_bj.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int xiaohao, yongyou;
                    try {
                        // If either value fails to parse, the error toast is shown and the method
                        // returns before any dialog opens.
                        xiaohao = Integer.parseInt(person.getRemark());
                        yongyou = Integer.parseInt(txt_user_marks.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtil.show(context, "数据异常", 0);
                        return;
                    }
                    // For example, a coupon needing "500" with a balance of "800" reaches the
                    // confirmation dialog. With a balance of "400", only the insufficient-points
                    // toast appears.
                    if (yongyou < xiaohao) {
                        ToastUtil.show(context, "当前积分不足，无法兑换", 1);
                    } else {
                        XuanzZeDialog.Builder builder = new XuanzZeDialog.Builder(context);
                        // The confirmation message repeats the cost, so the user sees the exact
                        // number of points before anything is sent.
                        builder.setMessage("本次兑换将消耗" + person.getRemark() + "积分，是否确认");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The coupon id goes in the query string, while the token
                                // parameters go in the form body.
                                String jf_url = "https://www.mall-host.example/"
                                        + "index.php?app=marks_sign&act=marks_buy&client_type=APP&coupon_id="
                                        + person.getCoupon_id();
                                FormBody.Builder body = AuthenticationContext
                                        .getUserAuthentication().getTokenBodyParams();
                                final CustomProgressDialog jfdialog = new CustomProgressDialog(
                                        context, "提交中", R.anim.hei_loading);
                                jfdialog.show();
                                Http.post(context, jf_url, body, new JsonDataInvoker() {
                                    @Override
                                    public void onError(Context context) {
                                        jfdialog.dismiss();
                                        ToastUtil.show(context, "网络中断，请稍后再试", 1);
                                    }

                                    @Override
                                    public void invoke(JSONObject result) throws JSONException {
                                        jfdialog.dismiss();
                                        // The balance is reloaded only when the response's "error"
                                        // field equals "1". The server's content text is shown as
                                        // a toast whatever the result.
                                        if (CommonUtil.getProString(result,"error").equals("1")) {
                                            loadData();
                                        }
                                        ToastUtil.show(context, CommonUtil.getProString(result,"content"), 1);
                                    }
                                });
                            }
                        });
                        // Cancel only closes the dialog and sends no request.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }

                }

            });

        }
    }

    /**
     * Fetches both exchange lists in one GET request, building each adapter from its own array in
     * the response. A missing key leaves that list's existing adapter in place.
     */
    private void couponLoading() {
        final CustomProgressDialog markdialog = new CustomProgressDialog(this);
        markdialog.show();
        String url = "http://www.mall-host.example/" + "index.php?app=marks_sign&act=get_marks_act";
        Http.get(context, url, new JsonDataInvoker() {
            @Override
            public void onError(Context context) {
                markdialog.dismiss();
                ToastUtil.show(context, "网络中断，请稍后再试", 1);
            }

            @Override
            public void invoke(JSONObject result) throws JSONException {
                markdialog.dismiss();
                // 取值(活动)
                ListView listAct = (ListView) findViewById(R.id.listhuodong);
                ArrayList<ActivityBean> mListAcy = new ArrayList<ActivityBean>();
                if (result.has("marks_act")) {
                    // The value is turned into a string and parsed again as an array. The texts
                    // "[null]" and "[]" are treated as empty, which still sets an adapter with an
                    // empty list.
                    JSONArray act_josn = new JSONArray(result.get("marks_act").toString());
                    if (!act_josn.toString().equals("[null]")
                            && !act_josn.toString().equals("[]")) {
                        int count = act_josn.length();
                        JSONObject act_item;
                        ActivityBean actBean;
                        for (int i = 0; i < count; i++) {
                            act_item = act_josn.getJSONObject(i);

                            actBean = new ActivityBean();
                            actBean.setGoodsId(CommonUtil.getProString(act_item, "goods_id"));
                            actBean.setGoodsName(CommonUtil.getProString(act_item, "goods_name"));
                            actBean.setDefaultImage(CommonUtil.getProString(act_item, "default_image"));
                            // The activity's min_marks is stored as the bean's market price, and
                            // ActAdapter uses it as the cost in points.
                            actBean.setMarketPrice(CommonUtil.getProString(act_item, "min_marks"));
                            mListAcy.add(actBean);
                        }
                    }
                    ActAdapter mAdapter = new ActAdapter(context, mListAcy,
                            R.layout.intgral_item_a);
                    listAct.setAdapter(mAdapter);
                }

                // 取值(优惠券)
                ListView listCoupon = (ListView) findViewById(R.id.listyouhuaquan);
                ArrayList<CouponsModel> mListCoupon = new ArrayList<CouponsModel>();
                if (result.has("coupon")) {
                    JSONArray coupons_josn = new JSONArray(result.get("coupon").toString());
                    if (!coupons_josn.toString().equals("[null]")
                            && !coupons_josn.toString().equals("[]")) {
                        int count = coupons_josn.length();
                        JSONObject coupon_item;
                        CouponsModel couponBean;
                        for (int i = 0; i < count; i++) {
                            coupon_item = coupons_josn.getJSONObject(i);

                            couponBean = new CouponsModel();
                            couponBean.setCoupon_id(CommonUtil.getProString(coupon_item, "coupon_id"));
                            couponBean.setName(CommonUtil.getProString(coupon_item, "name"));
                            couponBean.setAmount(CommonUtil.getProString(coupon_item, "amount"));
                            // start_time is stored as the model's add_time. Days are wrapped into
                            // display text, so a "day" value of 30 becomes "有效期30天".
                            couponBean.setAdd_time(CommonUtil.getProString(coupon_item, "start_time"));
                            couponBean.setEnd_time(CommonUtil.getProString(coupon_item, "end_time"));
                            couponBean.setUse_time("有效期" + CommonUtil.getProString(coupon_item, "day") + "天");
                            // need_marks is stored as the remark, which CouponAdapter displays and
                            // parses as the points cost.
                            couponBean.setRemark(CommonUtil.getProString(coupon_item, "need_marks"));
                            mListCoupon.add(couponBean);
                        }
                    }
                    CouponAdapter mAdapter = new CouponAdapter(context, mListCoupon,
                            R.layout.intgral_item_q);
                    listCoupon.setAdapter(mAdapter);
                }
                // After both lists are filled, the view returns to the top. This also overrides
                // the y=400 jump if a tab was selected earlier from the intent extra.
                scrollview.scrollTo(0, 0);
                scrollview.smoothScrollTo(0, 0);

            }
        });
    }


}
