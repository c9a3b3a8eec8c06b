/*
 * Home screen with a tabbed pager of ShouYeFragment_All pages, one per category title, plus a
 * drop-down grid for picking a tab, a city list popup and a search dialog. onActivityCreated fills
 * title, then initview builds the city popup and label, and init builds the pager, indicator, tab
 * grid popup and listeners. initview must run first because init uses gridView, grid, listView and
 * adress, which it sets. Picking a city writes the static region_id, returns to the first tab and
 * calls init again. Selecting a page rebuilds the grid adapter around that position and shows the
 * city label only on the "全部" tab.
 */
package com.fenlanix.hahaertong.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.adapter.TitleGridAdapter;
import com.fenlanix.hahaertong.modle.AdressModel;
import com.fenlanix.hahaertong.ui.ListActivityUI;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CityContext;
import com.fenlanix.hahaertong.viewpagerindicator.TabPageIndicator;
import com.fenlanix.hahaertong.widget.SearchDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ShouYeFragment extends Fragment {
    ViewPager mViewPager;
    ArrayList<String> title;
    GridView gridView;
    PopupWindow window, popupWindow;
    View grid;
    ImageView img_zhankai;
    TextView adress;
    ListView listView;
    ArrayList<AdressModel> chenshi;
    /**
     * Public and static, so the chosen value outlives this fragment and is visible to other
     * classes; it starts as an empty string.
     */
    public static String region_id = "";
    RelativeLayout lrl_top;
    TabPageIndicator indicator;
    /**
     * Indexed in step with title: position 0 passes null and each later tab passes one entry. Both
     * arrays hold 11 entries, and getItem throws ArrayIndexOutOfBoundsException if title grows
     * longer than key.
     */
    final String[] key = new String[]{null, "399", "400", "397", "402", "392", "252", "390", "401", "396", "393"};
    /**
     * Initial highlighted position handed to the first grid adapter; nothing here changes it from
     * 0.
     */
    int num = 0;
    SearchDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.activity_shouye, null);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This order sets the tab order and must line up with key by index.
        String ss[] = {"全部", "户外", "亲子游", "试听", "场馆", "DIY", "冬夏令营", "科普", "课堂", "赛事", "其它"};
        title = new ArrayList();
        for (int i = 0; i < ss.length; i++) {
            title.add(ss[i]);
        }
        initview();
        init();

        // The view_al area inside the tab grid closes that popup.
        grid.findViewById(R.id.view_al).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        getView().findViewById(R.id.sousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each tap. The entered word goes to ListActivityUI as the
                // "keyword" extra, the search type reported is "activity", and the dialog closes
                // after launching.
                dialog = new SearchDialog(getActivity(), false, new SearchDialog.OnSearchListener() {
                    @Override
                    public void onSearch(String searchword) {
                        Intent intent = new Intent();
                        intent.putExtra("keyword", searchword);
                        GOTO.execute(getActivity(), ListActivityUI.class, intent);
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
        img_zhankai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tab grid popup anchored below the top bar.
                window.showAsDropDown(lrl_top);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Sets the support Fragment's private mChildFragmentManager field to null by reflection. If
     * the field is missing or cannot be written in the support library in use, detaching fails
     * with a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 初始化控件
     */
    public void initview() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_shouye_chengshilist, null);
        View dimss = view.findViewById(R.id.dimss);
        adress = (TextView) getView().findViewById(R.id.adress);
        // Falls back to a fixed city label when CityContext has no current city name, whether null
        // or empty.
        if (CityContext.getCurrentCityName() != null && !CityContext.getCurrentCityName().equals("")) {
            adress.setText(CityContext.getCurrentCityName());
        } else {
            adress.setText("上海");
        }

        grid = LayoutInflater.from(getActivity()).inflate(R.layout.activity_shouye_title, null);
        gridView = (GridView) grid.findViewById(R.id.grid);
        lrl_top = (RelativeLayout) getView().findViewById(R.id.lrl_top);
        img_zhankai = (ImageView) getView().findViewById(R.id.img_zhankai);
        listView = (ListView) view.findViewById(R.id.chengshilist);
        // Full-screen popup holding the city list. It is focusable and asks for the input method,
        // resizing when the soft keyboard shows; tapping dimss closes it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        dimss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Can run more than once, since a city pick calls it again. Each call creates a new grid
     * adapter, popup window, pager adapter and set of listeners.
     */
    public void init() {
        mViewPager = (ViewPager) getView().findViewById(R.id.pager);
        TitleGridAdapter gridadapter = new TitleGridAdapter(getActivity(), title, num);
        gridView.setAdapter(gridadapter);
        ImageView img_select = (ImageView) grid.findViewById(R.id.img_select);

        window = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        window.setFocusable(true);

        window.setOutsideTouchable(true);

        // 0x000000 has zero alpha, so the tab grid popup's background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);
        window.setBackgroundDrawable(cd);

        // Uses the child fragment manager so the tab pages belong to this fragment rather than to
        // its activity.
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        indicator = (TabPageIndicator) getView().findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Stores the chosen city's region id and name, jumps to the first tab, and
                // rebuilds the pager and popups through init.
                region_id = chenshi.get(position).getRegion_id();
                adress.setText(chenshi.get(position).getRegion_name());
                indicator.setCurrentItem(0);
                init();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map directly to tab indexes because both are built from title.
                indicator.setCurrentItem(position);
                window.dismiss();
            }
        });
        img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The city label is visible only on the "全部" tab, matched by its title text.
                if (title.get(position).equals("全部")) {
                    adress.setVisibility(View.VISIBLE);
                } else {
                    adress.setVisibility(View.GONE);
                }
                // A new adapter is created so the grid's marked position follows the selected
                // page.
                TitleGridAdapter gridadapter = new TitleGridAdapter(getActivity(), title, position);
                gridView.setAdapter(gridadapter);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * getItem creates a new ShouYeFragment_All for a position, with the tab title under "arg" and
     * the matching key entry under "key". FragmentPagerAdapter calls it only when it has no
     * fragment for that position yet. The page count is the size of title.
     */
    public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ShouYeFragment_All();
            Bundle args = new Bundle();
            args.putString("arg", title.get(position));
            args.putString("key", key[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }

        @Override
        public int getCount() {
            return title.size();
        }
    }
}
