/*
 * Shows the signed-in user's coupons in three swipeable pages: unused, used and expired. If no
 * user is authenticated, it registers this screen and its intent with HistoryActivityStack and
 * opens ShouJiUI instead. Otherwise it posts the token parameters and parses the JSON array. It
 * sorts each coupon by comparing its end date with the time captured just before the request, then
 * builds the pages in viewpagefun. A radio group and the ViewPager mirror each other, and the
 * checked button is drawn in the highlight color while the rest return to the default color.
 */
package com.fenlanix.hahaertong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.CouponsAdapter;
import com.fenlanix.hahaertong.adapter.MyPagerAdapter;
import com.fenlanix.hahaertong.modle.CouponsModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

@SuppressLint("InlinedApi")
public class CouponsUI extends Activity {

    Activity context;

    /**
     * Captured once, just before the request, and used as "now" for every expiry comparison in
     * that response.
     */
    Date date;
    /**
     * Filled only in onSuccess and read by viewpagefun, which must therefore run after sorting.
     */
    ArrayList<CouponsModel> no_use;
    ArrayList<CouponsModel> use;
    ArrayList<CouponsModel> past;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        context = this;
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        CommonUtil.back(context);

        if(!AuthenticationContext.isAuthenticated()) {
            // Records CouponsUI and its current intent with HistoryActivityStack before the login
            // screen opens; no coupon request is made on this path.
            HistoryActivityStack.setLoginBack(CouponsUI.class,getIntent());

            GOTO.execute(context, ShouJiUI.class, new Intent(), true);
        }else
        {
            final FormBody.Builder builder = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
            String URL = "https://www.kids-app.example/index.php?app=balance&act=get_coupon&client_type=APP";
            date=new Date();
            final CustomProgressDialog dialog = new CustomProgressDialog(this, "提交中", R.anim.hei_loading);
            dialog.show();
            OkHttpUtils.post(URL).tag(this)
                    .requestBody(builder.build())
                    .execute(new BeanCallBack<String>() {

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            ToastUtil.show(context,
                                    "网络中断，请稍后再试", Toast.LENGTH_LONG);
                            dialog.dismiss();

                        }

                        @Override
                        public void onSuccess(final String s, Call call, Response response) {
                            // The three lists are created fresh for each response, so a repeated
                            // success callback does not append duplicates.
                            no_use = new ArrayList<>();
                            use = new ArrayList<>();
                            past = new ArrayList<>();


                            Gson gson = new Gson();
                            ArrayList<CouponsModel> couponsModels =  gson.fromJson(s,new TypeToken<List<CouponsModel>>(){}.getType());

                            // With no coupons, the "tishi" view is made visible, but the three
                            // pages are still built over empty lists.
                            if(couponsModels.size()==0)
                            {
                                findViewById(R.id.tishi).setVisibility(View.VISIBLE);
                            }

                            for(int i=0;i<couponsModels.size();i++)
                            {
                                try {
                                    // Despite its name, begin_time holds the parsed end_time. A
                                    // coupon whose end_time is today parses to today at 00:00,
                                    // which is earlier than date. Such a coupon is therefore
                                    // already placed in past.
                                    Date begin_time = ConverToDate(couponsModels.get(i).getEnd_time());
                                    if(begin_time.getTime()<date.getTime())
                                    {
                                        past.add(couponsModels.get(i));
                                    }else
                                    {
                                        // The expiry check comes first, so an expired coupon goes
                                        // to past whatever its is_use value is. Among unexpired
                                        // coupons, only is_use "0" counts as unused, and any other
                                        // value counts as used.
                                        if(couponsModels.get(i).getIs_use().equals("0"))
                                        {
                                            no_use.add(couponsModels.get(i));

                                        }else
                                        {
                                            use.add(couponsModels.get(i));

                                        }
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            dialog.dismiss();

                            // The progress dialog is dismissed before the pages are built, so the
                            // lists are already complete when the adapters receive them.
                            viewpagefun();
                        }
                    });
        }
    }

    /**
     * Page indices are fixed: 0 is no_use with adapter mode 0, 1 is use with mode 1, and 2 is past
     * with mode 2. Both listeners rely on this mapping.
     */
    public void viewpagefun() {
        final ViewPager pagerView = (ViewPager) findViewById(R.id.page);
        List<View> views = new ArrayList<>();
        View view1 = LayoutInflater.from(this).inflate(R.layout.coupons_page_item, null);
        ListView coupons_no_use = (ListView) view1.findViewById(R.id.coupons_list);
        CouponsAdapter couponsAdapter_no_use = new CouponsAdapter(context,no_use,0);
        coupons_no_use.setAdapter(couponsAdapter_no_use);
        views.add(view1);

        View view2 = LayoutInflater.from(this).inflate(R.layout.coupons_page_item, null);
        ListView coupons_use = (ListView) view2.findViewById(R.id.coupons_list);
        CouponsAdapter couponsAdapter_use = new CouponsAdapter(context,use,1);
        coupons_use.setAdapter(couponsAdapter_use);
        views.add(view2);

        View view3 = LayoutInflater.from(this).inflate(R.layout.coupons_page_item, null);
        ListView coupons_past = (ListView) view3.findViewById(R.id.coupons_list);
        CouponsAdapter couponsAdapter_past = new CouponsAdapter(context,past,2);
        coupons_past.setAdapter(couponsAdapter_past);
        views.add(view3);

        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views);
        pagerView.setAdapter(mPagerAdapter);
        RadioButton inith = null;

        // no_use is checked before the group listener is registered, so the listener does not
        // fire; the highlight color is applied here by hand.
        inith = (RadioButton)findViewById(R.id.no_use);
        inith.setChecked(true);
        inith.setTextColor(Color.parseColor("#4fc3f7"));
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Checking a button fires the group listener below, which calls setCurrentItem for
                // the page already shown and then recolors the labels.
                if (arg0 == 0) {
                    RadioButton rb_coupons = (RadioButton) findViewById(R.id.no_use);
                    rb_coupons.setChecked(true);
                } else if(arg0 == 1){
                    RadioButton rb_invesement = (RadioButton) findViewById(R.id.use);
                    rb_invesement.setChecked(true);
                }
                else if(arg0 == 2){
                    RadioButton rb_invesement = (RadioButton) findViewById(R.id.past);
                    rb_invesement.setChecked(true);
                }

            }
        });
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton inith = null;
                if (checkedId == R.id.no_use) {
                    pagerView.setCurrentItem(0);
                } else if (checkedId == R.id.use) {
                    pagerView.setCurrentItem(1);
                } else if (checkedId == R.id.past) {
                    pagerView.setCurrentItem(2);
                }
                // All three labels are reset to the default color first, so only the button
                // matching checkedId keeps the highlight afterwards.
                inith = (RadioButton) findViewById(R.id.no_use);
                inith.setTextColor(Color.parseColor("#333333"));
                inith = (RadioButton) findViewById(R.id.use);
                inith.setTextColor(Color.parseColor("#333333"));
                inith = (RadioButton) findViewById(R.id.past);
                inith.setTextColor(Color.parseColor("#333333"));

                inith = (RadioButton) findViewById(checkedId);
                inith.setTextColor(Color.parseColor("#4fc3f7"));
            }
        });

    }

    /**
     * Parses a date in the format year-month-day using the default time zone, giving midnight at
     * the start of that day. DateFormat.parse ignores any text after the date part, such as a
     * time. A string that does not start with a date in that form throws ParseException, which the
     * caller catches.
     */
    public Date ConverToDate(String strDate) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.parse(strDate);


    }

}
