/*
 * Shows two swipeable pages, each an embedded CardActChangGuanItemActivity started through the
 * ActivityGroup's LocalActivityManager with a different list URL. Each page's decor view is handed
 * to a ViewPager. A radio group stays in step with the pager: swiping checks the matching button,
 * and checking a button moves the pager and bolds that button. The launching intent must carry
 * extras: "type" picks the first page, an optional "tab" holding a radio button view id then
 * overrides it, and "id" fills the static txt_back that both this screen and the embedded pages
 * read to decide what back does.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenlanix.hahaertong.adapter.MyPagerAdapter;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.view.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CardActChangGuanActivity extends ActivityGroup {

    /**
     * Static so CardActChangGuanItemActivity.onKeyDown can read it. It is overwritten on every
     * onCreate. A non-empty value makes back finish; null or empty makes back open
     * HaHaErTongActivity with numpage 1.
     */
    public static String txt_back;
    Activity context;

    ViewPager pagerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.card_act_changguan_group);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tongzhilan), 0);
        context = this;
        // Assumes the launching intent has extras; a missing "id" key leaves txt_back null, which
        // selects the HaHaErTongActivity branch.
        txt_back = getIntent().getExtras().getString("id");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != txt_back && !txt_back.equals("")) {
                    finish();
                } else {
                    Intent intent = new Intent(context, HaHaErTongActivity.class);
                    intent.putExtra("numpage", 1);
                    startActivity(intent);
                }
            }
        });

        initpage();


    }

    protected void initpage() {
        // Clears the stored "localRefresh" preference before the embedded pages are started.
        PreferencesUtil.saveClear(context, "localRefresh");
        pagerView = (ViewPager) findViewById(R.id.page);
        List<View> views = new ArrayList<>();

        Intent intent = new Intent();
        intent.setClass(this, CardActChangGuanItemActivity.class);
        intent.putExtra("url", "http://www.kids-app.example/index.php?app=nums&client_type=APP&act=getact");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The string passed to startActivity is the embedded activity's id inside the
        // LocalActivityManager; its window's decor view becomes page 0.
        views.add(getLocalActivityManager().startActivity("act", intent).getDecorView());
        Intent houseintent = new Intent();
        houseintent.putExtra("url", "http://www.kids-app.example/index.php?app=nums&client_type=APP&act=gethouse");
        houseintent.setClass(this, CardActChangGuanItemActivity.class);
        houseintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        views.add(getLocalActivityManager().startActivity("changguan", houseintent).getDecorView());

        // Page order matters: index 0 is the "act" page and index 1 the "changguan" page, matching
        // the radio ids used in both listeners below.
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views);
        pagerView.setAdapter(mPagerAdapter);
        RadioButton inith = null;
        // "type" must be present in the extras; "act" selects page 0, and any other value selects
        // page 1.
        if (context.getIntent().getExtras().getString("type").equals("act")) {
            pagerView.setCurrentItem(0);
            inith = (RadioButton) findViewById(R.id.act);
        } else {
            pagerView.setCurrentItem(1);
            inith = (RadioButton) findViewById(R.id.changguan);
        }

        // The button is checked before the group listener is registered, so no listener fires
        // here; that is why the bold text is set by hand on this line.
        inith.setChecked(true);
        inith.getPaint().setFakeBoldText(true);
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Checking a button here fires the group listener. That listener calls
                // setCurrentItem for the page already shown, which changes nothing, and then moves
                // the bold to the checked button.
                if (arg0 == 0) {
                    RadioButton rb_coupons = (RadioButton) findViewById(R.id.act);
                    rb_coupons.setChecked(true);
                } else if (arg0 == 1) {

                    RadioButton rb_invesement = (RadioButton) findViewById(R.id.changguan);
                    rb_invesement.setChecked(true);
                }

            }
        });
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.act) {
                    pagerView.setCurrentItem(0);
                } else if (checkedId == R.id.changguan) {
                    pagerView.setCurrentItem(1);
                }
                // Clears bold on both buttons and then bolds only the one with checkedId, so
                // exactly one label is bold after each change.
                RadioButton aa = null;
                aa = (RadioButton) findViewById(R.id.act);
                aa.getPaint().setFakeBoldText(false);
                aa = (RadioButton) findViewById(R.id.changguan);
                aa.getPaint().setFakeBoldText(false);

                RadioButton inith = null;

                inith = (RadioButton) findViewById(checkedId);
                inith.getPaint().setFakeBoldText(true);


            }
        });

        // "tab" holds a view id that must resolve to a RadioButton. Checking it now fires the
        // group listener, which moves the pager and updates the bold, overriding the page chosen
        // from "type".
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && bundle.containsKey("tab")) {
            int idd = bundle.getInt("tab");
            RadioButton initrb = null;
            initrb = (RadioButton) findViewById(idd);
            initrb.setChecked(true);

        }
    }

}
