/*
 * An ActivityGroup that runs four child activities (hot, new, local and activity lists) through
 * its LocalActivityManager and uses their decor views as the pages of a ViewPager. A RadioGroup of
 * tabs and the pager keep each other in step: swiping checks the matching tab, and checking a tab
 * moves the pager and recolours the tab texts. onResume rebuilds every page and jumps to the local
 * page when the "localRefresh" preference reads "yes". An optional "tab" extra selects the
 * starting tab by its view id.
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

import com.tencent.stat.StatService;
import com.fenlanix.hahaertong.adapter.MyPagerAdapter;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.view.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class BabyActivity extends ActivityGroup {
    ViewPager pagerView;
    Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//请求没有标题，此语句一定要放在setContentView语句的上面
        setContentView(R.layout.baobeixiu_activity);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tongzhilan), 0);
        this.context = this;
        CommonUtil.back(context);
        initpage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pages are rebuilt only when the stored value equals "yes"; any other value leaves
        // the existing pages in place.
        if (PreferencesUtil.getString(context,"localRefresh","localRefresh").equals("yes")){
            // Destroys the current child activities, so the startActivity calls in initpage, which
            // reuse the same ids, create fresh ones.
            this.getLocalActivityManager().removeAllActivities();
            initpage();
            // Index 2 is the local page, the third view added in initpage.
            pagerView.setCurrentItem(2);
        }
    }

    /**
     * Also runs from onResume, so it rebuilds the adapter and attaches another page listener and
     * group listener each time.
     */
    protected void initpage() {
        // Every build, including the first, passes the localRefresh key to
        // PreferencesUtil.saveClear before any page is created.
        PreferencesUtil.saveClear(context,"localRefresh");
        pagerView = (ViewPager) findViewById(R.id.page);
        List<View> views = new ArrayList<View>();

        //创建子页面
        Intent intent = new Intent();
        intent.setClass(this, Baby_HotActivity.class);
        intent.putExtra("url", "http://learn.kidsapp.example/index.php?app=record&act=query&order=kudos");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The order in which views are added sets the pager index: hot 0, new 1, local 2, activity
        // 3. The tab handlers below rely on this order.
        views.add(this.getLocalActivityManager().startActivity("hot_baby", intent).getDecorView());   //  添加子页面内容

        Intent intent4 = new Intent();
        intent4.putExtra("url", "http://learn.kidsapp.example/index.php?app=record&act=query&order=add_time");
        intent4.setClass(this, Baby_NewActivity.class);
        intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        views.add(this.getLocalActivityManager().startActivity("new_baby", intent4).getDecorView());   //  添加子页面内容

        Intent intent8 = new Intent();
        intent8.setClass(this, Baby_LocalActivity.class);
        intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        views.add(this.getLocalActivityManager().startActivity("local_baby", intent8).getDecorView());   //  添加子页面内容

        Intent intent11 = new Intent();
        intent11.putExtra("url", "http://learn.kidsapp.example/index.php?app=chinese");
        intent11.setClass(this, Baby_ActActivity.class);
        intent11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        views.add(this.getLocalActivityManager().startActivity("activity_baby", intent11).getDecorView());   //  添加子页面内容

        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views);

        pagerView.setAdapter(mPagerAdapter);

        // 设置默认tab选项卡的选中状态和字体颜色
        RadioButton button_news = (RadioButton) findViewById(R.id.hot_baby);
        // This happens before the group listener is set at the end of initpage, so it fires no
        // recolouring, which is why the text colour is set here by hand.
        button_news.setChecked(true);
        button_news.setTextColor(getResources().getColor(R.color.zhuse2));

        // Checking a radio button here fires the group listener, which calls setCurrentItem on the
        // page already shown and recolours the tabs. Each page also logs its own StatService
        // event.
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                if (index == 0) {
                    StatService
                            .trackCustomEvent(context, "babyHotID", "录音宝贝秀热门");
                    RadioButton hot_baby = (RadioButton) findViewById(R.id.hot_baby);
                    hot_baby.setChecked(true);
                } else if (index == 1) {
                    StatService
                            .trackCustomEvent(context, "babyNewtID", "录音宝贝秀最新");
                    RadioButton new_baby = (RadioButton) findViewById(R.id.new_baby);
                    new_baby.setChecked(true);
                } else if (index == 2) {
                    StatService
                            .trackCustomEvent(context, "babyLocaltID", "录音宝贝秀本地");
                    RadioButton local_baby = (RadioButton) findViewById(R.id.local_baby);
                    local_baby.setChecked(true);
                } else if (index == 3) {
                    StatService
                            .trackCustomEvent(context, "babyActID", "录音宝贝秀活动");
                    RadioButton activity_baby = (RadioButton) findViewById(R.id.activity_baby);
                    activity_baby.setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        RadioGroup group = (RadioGroup) this.findViewById(R.id.group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                // 得到当前的选项卡ID
                if (id == R.id.hot_baby) {
                    pagerView.setCurrentItem(0);// 选择第一个选项卡
                } else if (id == R.id.new_baby) {
                    pagerView.setCurrentItem(1); // 选择第二个选项卡
                } else if (id == R.id.local_baby) {
                    pagerView.setCurrentItem(2); // 选择第三个选项卡
                } else if (id == R.id.activity_baby) {
                    pagerView.setCurrentItem(3); // 选择第四个选项卡
                }
                // Resets all four tabs to slave_text, then gives only the checked id the highlight
                // colour.
                RadioButton button_love = (RadioButton) findViewById(
                        R.id.hot_baby);
                button_love.setTextColor(getResources().getColor(
                        R.color.slave_text));
                button_love = (RadioButton) findViewById(R.id.new_baby);
                button_love.setTextColor(getResources().getColor(
                        R.color.slave_text));
                button_love = (RadioButton) findViewById(R.id.local_baby);
                button_love.setTextColor(getResources().getColor(
                        R.color.slave_text));
                button_love = (RadioButton) findViewById(R.id.activity_baby);
                button_love.setTextColor(getResources().getColor(
                        R.color.slave_text));
                button_love = (RadioButton) findViewById(id);
                button_love
                        .setTextColor(getResources().getColor(R.color.zhuse2));
            }
        });
        // The "tab" extra must be the view id of a radio button in this layout. Because the group
        // listener is already set, checking it also moves the pager; for example, R.id.new_baby
        // opens page 1.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("tab")) {
                int value = extras.getInt("tab");
                RadioButton initRadion = (RadioButton) findViewById(value);
                initRadion.setChecked(true);
            }
        }
    }
}
