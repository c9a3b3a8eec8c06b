/*
 * Shows activity categories as tabs: a ViewPager holds one ShouYeFragment_All per title, a
 * TabPageIndicator drives it, and a full-screen popup grid of the same titles lets the user jump
 * straight to a tab. onCreate builds the seven titles and then calls initview and init. initview
 * must come first because init uses the popup layout and header views it sets. The listeners added
 * after init use the popup that init creates. A search button opens a dialog that forwards the
 * keyword to ListActivityUI.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tencent.stat.StatService;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.TitleGridAdapter;
import com.fenlanix.hahaertong.fragment.ShouYeFragment_All;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.viewpagerindicator.TabPageIndicator;
import com.fenlanix.hahaertong.widget.SearchDialog;

import java.util.ArrayList;

/**
 * 活动大厅
 */
public class HomeActivityActivity extends FragmentActivity {
    TabPageIndicator indicator;
    View grid;
    GridView gridView;
    RelativeLayout lrl_top;
    ImageView img_zhankai;
    Activity context;
    SearchDialog dialog;
    /**
     * Category keys passed to each fragment, matched to title by index, with position 0 carrying
     * null; getItem reads key[position] for every position below title.size(), so both must stay
     * the same length.
     */
    final String[] key = {null, "400", "397", "402", "392", "252", "390"};
    ArrayList<String> title;
    ViewPager mViewPager;
    PopupWindow window;
    /**
     * Index given to the first grid adapter, so the popup is first built for tab 0.
     */
    int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shouye);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        context = this;
        CommonUtil.back(context);
        // Tab titles in page order; their count of seven sets the pager's page count.
        String[] ss = {"全部","亲子游","试听","场馆","DIY","冬夏令营","科普"};
        title = new ArrayList<String>();
        for (int i = 0; i < ss.length; i++) {
            title.add(ss[i]);
        }

        initview();
        init();
        // Tapping the popup's view_al area closes it; this uses window, so it can only be wired
        // after init has created the popup.
        grid.findViewById(R.id.view_al).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        window.dismiss();
                    }
                });

        // 搜索
        findViewById(R.id.sousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new dialog is built on each tap and kept in the field so onSearch can dismiss
                // it after opening the result list with type "activity".
                dialog = new SearchDialog(context, false,new SearchDialog.OnSearchListener() {
                    @Override
                    public void onSearch(String keyword) {
                        Intent intent = new Intent();
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("type", "activity");
                        GOTO.execute(context, ListActivityUI.class, intent);
                        dialog.dismiss();
                    }

                    @Override
                    public String getType() {
                        return "activity";
                    }
                });
                dialog.show();
            }
        });
        // 展开
        img_zhankai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the title grid popup anchored under the top bar lrl_top.
                window.showAsDropDown(lrl_top);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initview() {
        // Inflated with no parent because it becomes the popup's content view, not part of the
        // activity layout.
        grid = LayoutInflater.from(context).inflate(
                R.layout.activity_shouye_title, null);
        gridView = (GridView) grid.findViewById(R.id.grid);
        lrl_top = (RelativeLayout) findViewById(R.id.lrl_top);
        img_zhankai = (ImageView) findViewById(R.id.img_zhankai);
    }

    public void init() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The grid reads the same title list as the pager, built here with index num and rebuilt
        // with the new index on every page change.
        TitleGridAdapter gridadapter = new TitleGridAdapter(context, title, num);
        gridView.setAdapter(gridadapter);
        ImageView img_select = (ImageView) grid.findViewById(R.id.img_select);
        window = new PopupWindow(grid, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        // 设置允许在外点击消失
        window.setOutsideTouchable(true);
        // 这个是为了点击"返回Back"也能使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        ColorDrawable cd = new ColorDrawable(0x0000000);
        window.setBackgroundDrawable(cd);

        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
                getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // Binding the indicator to the pager lets it take tab labels from getPageTitle and follow
        // page swipes.
        indicator.setViewPager(mViewPager);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Grid position equals tab position because both read the same title list, so
                // tapping the third cell selects page 2 and closes the popup.
                indicator.setCurrentItem(arg2);
                window.dismiss();
            }
        });

        img_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                window.dismiss();
            }
        });
        // Registered on the indicator, which is bound to the pager; each selection builds a fresh
        // TitleGridAdapter with that index, e.g. swiping to page 3 rebuilds the grid with 3.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                TitleGridAdapter gridadapter = new TitleGridAdapter(context, title,
                        arg0);
                gridView.setAdapter(gridadapter);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Creates a new fragment for a position, with that index's title and key in its arguments, and
     * records a custom StatService event chosen by the position.
     */
    public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every tab uses the same fragment class and only the "arg" and "key" arguments
            // differ, e.g. position 2 gets 试听 and "397".
            Fragment fragment = new ShouYeFragment_All();
            Bundle args = new Bundle();
            args.putString("arg", title.get(position));
            args.putString("key", key[position]);
            // FragmentPagerAdapter calls getItem only when it first creates the fragment for a
            // position, so each event here is logged at that creation rather than on every visit
            // to the tab.
            switch (position) {
                case 0:
                    StatService.trackCustomEvent(context, "AllID", "全部");
                    break;
                case 1:
                    StatService.trackCustomEvent(context, "aID", "户外");
                    break;
                case 2:
                    StatService.trackCustomEvent(context, "bID", "亲子游");
                    break;
                case 3:
                    StatService.trackCustomEvent(context, "iID", "试听");
                    break;
                case 4:
                    StatService.trackCustomEvent(context, "dID", "场馆");
                    break;
                case 5:
                    StatService.trackCustomEvent(context, "cID", "DIY");
                    break;
                case 6:
                    StatService.trackCustomEvent(context, "eID", "冬夏令营");
                    break;
                case 7:
                    StatService.trackCustomEvent(context, "kID", "科普");
                    break;
                case 8:
                    StatService.trackCustomEvent(context, "fID", "课堂");
                    break;
                case 9:
                    StatService.trackCustomEvent(context, "jID", "赛事");
                    break;
                case 10:
                    StatService.trackCustomEvent(context, "mID", "其它");
                    break;
                default:
                    break;
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }

        @Override
        public int getCount() {
            // Seven, from the titles built in onCreate; this bounds position in getItem and
            // getPageTitle.
            return title.size();
        }
    }

    /**
     * Static, so a single value is shared by every instance and lasts beyond any one activity.
     */
    public static String region_id = "";

}
