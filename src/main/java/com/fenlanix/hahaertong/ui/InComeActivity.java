/*
 * Shows the signed-in user's income as a total and two lists, rebates on goods and rewards for
 * invited friends, switched by a radio group. If the user is not authenticated, the activity
 * records itself for return and opens ShouJiUI instead of loading anything. Otherwise loadData
 * posts the user's token parameters, parses the JSON into two model lists and fills the shared
 * Datas list behind ComeAdapter with the goods list. After that, showDate wires the radio group,
 * which swaps the contents of Datas between the two lists and shows or hides the empty-state view.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.modle.InComeModle;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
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

public class InComeActivity extends Activity {
    ListView list;
    ArrayList<InComeModle> fanxianDatas;
    ArrayList<InComeModle> haoyouDatas;
    /**
     * The one list backing the adapter; its contents are replaced, never the list itself, so the
     * adapter keeps the same reference across tab changes.
     */
    ArrayList<InComeModle> Datas;
    TextView txt_income_qian;
    ComeAdapter mAdapter;
    ScrollView scrollview;
    Activity context;
    TextView txt_kong;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.incomel_activity);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        context = this;

        // When not signed in, none of the views below are looked up and no request is made; the
        // intent is saved with setLoginBack before switching to ShouJiUI.
        if (!AuthenticationContext.isAuthenticated()) {
            HistoryActivityStack.setLoginBack(InComeActivity.class, getIntent());
            GOTO.execute(context, ShouJiUI.class, new Intent(), true);
        } else {
            scrollview = (ScrollView) findViewById(R.id.scrollview);
            list = (ListView) findViewById(R.id.list);
            Datas = new ArrayList<InComeModle>();
            txt_kong = (TextView) findViewById(R.id.txt_kong);
            // 标题监听
            CommonUtil.back(context);
            // Runs last because its callback uses scrollview, list, Datas and txt_kong, all set
            // just above.
            loadData();
        }
    }

    public void loadData() {
        // The form body starts from the user's token parameters, so this call depends on the
        // authentication check in onCreate having passed.
        FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
        String url = "https://www.shop.example/mobile/index.php?app=mmy_income&act=get_json";
        final CustomProgressDialog markdialog = new CustomProgressDialog(this);
        // Shown before the request and dismissed in both onError and onSuccess.
        markdialog.show();
        ((PostRequest) OkHttpUtils.post(url).tag(this).requestBody(body.build())).execute(new BeanCallBack<String>() {

            @Override
            public void onError(Call call, Response response, Exception e) {
                markdialog.dismiss();
                // On failure the lists stay unset and showDate is not called, so the radio group
                // gets no listener.
                ToastUtil.show(context, "网络中断，请稍后再试", 1);

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Resets the scroll position to the top before the new data is shown.
                scrollview.scrollTo(0, 0);
                scrollview.smoothScrollTo(0, 0);
                markdialog.dismiss();
                try {
                    JSONObject shu = new JSONObject(s);

                    txt_income_qian = (TextView) findViewById(R.id.txt_income_qian);
                    txt_income_qian.setText("¥" + CommonUtil.getProString(shu, "income_count"));

                    fanxianDatas = new ArrayList<InComeModle>();
                    // Goods entries fill goods_name, while friend entries below fill user_name and
                    // nick_name; ComeAdapter picks each row's title from whichever of these is
                    // set.
                    JSONArray myfanxianArray = new JSONArray(shu.get("income_goods").toString());
                    for (int i = 0; i < myfanxianArray.length(); i++) {
                        JSONObject fanxianJSON = myfanxianArray.getJSONObject(i);
                        InComeModle bean = new InComeModle();
                        bean.setAdd_time(CommonUtil.getProString(fanxianJSON, "add_time"));
                        bean.setGoods_name(CommonUtil.getProString(fanxianJSON, "goods_name"));
                        bean.setFanxian(CommonUtil.getProString(fanxianJSON, "fanxian"));
                        fanxianDatas.add(bean);
                    }

                    haoyouDatas = new ArrayList<InComeModle>();
                    JSONArray myhaoyouArray = new JSONArray(shu.get("income_friends").toString());
                    for (int i = 0; i < myhaoyouArray.length(); i++) {
                        JSONObject haoyouJSON = myhaoyouArray.getJSONObject(i);
                        InComeModle bean = new InComeModle();
                        bean.setAdd_time(CommonUtil.getProString(haoyouJSON, "add_time"));
                        bean.setUser_name(CommonUtil.getProString(haoyouJSON, "user_name"));
                        bean.setFanxian(CommonUtil.getProString(haoyouJSON, "fanxian"));
                        bean.setNick_name(CommonUtil.getProString(haoyouJSON, "nick_name"));
                        haoyouDatas.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (fanxianDatas == null) {
                        fanxianDatas = new ArrayList<InComeModle>();
                    }
                    if (haoyouDatas == null) {
                        haoyouDatas = new ArrayList<InComeModle>();
                    }
                }
                // The goods list is shown first, matching the button that showDate checks.
                Datas.addAll(fanxianDatas);
                // rel_kong is the empty-state view, shown only when the current list has no rows.
                if (Datas.size() == 0) {
                    findViewById(R.id.rel_kong).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.rel_kong).setVisibility(View.GONE);

                }
                // The adapter is built once per load around Datas, so later tab switches only need
                // notifyDataSetChanged.
                mAdapter = new ComeAdapter(context, Datas, R.layout.income_activity_itme);
                list.setAdapter(mAdapter);
                showDate();
            }
        });
    }

    public void showDate() {
        RadioButton radioButton = (RadioButton) findViewById(R.id.fanxian);
        // Checked before the listener is attached, so this first check does not swap lists; the
        // goods list already placed in Datas matches it.
        radioButton.setChecked(true);
        radioButton.setTextColor(getResources().getColor(R.color.zhuse2));
        // 切换返现与好友列表
        RadioGroup group = (RadioGroup) findViewById(R.id.group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clears the shared list, then refills it from the chosen source; an id other than
                // the two buttons leaves it empty.
                Datas.clear();
                if (checkedId == R.id.fanxian) {
                    Datas.addAll(fanxianDatas);
                    mAdapter.notifyDataSetChanged();
                    // The empty-state message is changed to fit the chosen tab, while the first
                    // view shows the layout's own text.
                    txt_kong.setText("你还没有活动返现哦");
                } else if (checkedId == R.id.haoyou) {
                    Datas.addAll(haoyouDatas);
                    mAdapter.notifyDataSetChanged();
                    txt_kong.setText("你还没有邀请好友哦");
                }

                if (Datas.size() == 0) {
                    findViewById(R.id.rel_kong).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.rel_kong).setVisibility(View.GONE);
                }

                ((RadioButton) findViewById(R.id.fanxian))
                        .setTextColor(Color.parseColor("#666666"));
                ((RadioButton) findViewById(R.id.haoyou))
                        .setTextColor(Color.parseColor("#666666"));
                // Both buttons were just reset to grey, so only the checked one ends up with the
                // highlight colour.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                radioButton.setTextColor(getResources().getColor(R.color.zhuse2));
            }
        });
        // An optional int extra "tab" holds a button id; checking that button fires the listener
        // above and switches the list. The id must belong to a view in this layout, or
        // findViewById returns null.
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
     * Binds one income row; the title text depends on which name fields the model carries.
     */
    public class ComeAdapter extends MyLBaseAdapter<InComeModle> {
        TextView txt_title, txt_tit1, txt_price;
        ImageView defaultImage;

        public ComeAdapter(Context context, List<InComeModle> list, int layoutRes) {
            super(context, list, layoutRes);
        }

        @Override
        public void convert(ViewHolder holder, final InComeModle person, int position) {
            txt_title = (TextView) holder.findViewById(R.id.txt_title);
            // Later setText calls win, so goods_name beats nick_name, which beats user_name, and
            // an empty nick_name is skipped; e.g. a friend row with user_name u1 and nick_name ""
            // shows 成功邀请好友 u1. If none is set, the title text is left as it was.
            if (person.getUser_name() != null) {
                txt_title.setText("成功邀请好友   " + person.getUser_name());
            }
            if (person.getNick_name() != null && !person.getNick_name().equals("")) {
                txt_title.setText("成功邀请好友   " + person.getNick_name());
            }
            if (person.getGoods_name() != null) {
                txt_title.setText(person.getGoods_name());
            }
            txt_tit1 = (TextView) holder.findViewById(R.id.txt_tit1);
            txt_tit1.setText(person.getAdd_time());

            txt_price = (TextView) holder.findViewById(R.id.txt_price);
            // The amount is shown exactly as the server sent it, with only the 收入：¥ prefix added.
            txt_price.setText("收入：¥" + person.getFanxian());

        }
    }
}
