/*
 * Shows a ticket detail screen: it reads an id extra, fetches that ticket's JSON, and fills the
 * page from a TicketsBean stored in the bean field. The response callback drives the rest in
 * order. It sets the date and price text and builds the lists the date and price pickers show. It
 * then wires the map row to a geocoding request, calls showDate to build a two-page pager of web
 * fragments, and calls init to load the image, buy button, favorite and share actions. The bean
 * and the timestring and datesss lists are shared between that callback and later click handlers,
 * which rely on the response having been handled first.
 */
package com.fenlanix.hahaertong.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.inner.GeoPoint;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.TicketsBean;
import com.fenlanix.hahaertong.bean.TicketsSpecBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.Favor;
import com.fenlanix.hahaertong.utils.ShareUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.view.CustomViewpager;
import com.fenlanix.hahaertong.widget.FilterDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketsUI extends TicketsBaseUI implements Favor {
    /**
     * Favorite state, seeded from the bean in init and read or replaced through the Favor methods
     * at the end of the class.
     */
    boolean isFavor;
    CustomViewpager pagerView;
    /**
     * Fragments backing the pager; the adapter reads this list, so showDate fills it before
     * setting the adapter.
     */
    ArrayList<Fragment> views;

    /**
     * Rows for the price picker: name holds the spec name, id holds its price and context holds
     * its content.
     */
    List<ItemBean> datesss = new ArrayList<ItemBean>();
    /**
     * One row per key of the order-date JSON object, shown by the date picker.
     */
    List<ItemBean> timestring = new ArrayList<ItemBean>();

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before loadData, whose dialogs, requests and callbacks all use it.
        context = this;
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tickets);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        StatService.trackCustomEvent(context, "detailedID", "进入详情页");
        CommonUtil.back(context);
        findViewById(R.id.call).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        CommonUtil.callTel("000-00000000", context);
                    }
                });
        loadData();
    }

    /**
     * Builds the request URL from the id extra and login state, then does nearly all page setup
     * inside the response callback, because those views depend on the parsed bean.
     */
    public void loadData() {
        ImageView top = (ImageView) findViewById(R.id.top);
        top.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                findViewById(R.id.scroll).scrollTo(0, 0);
            }
        });
        String id = "";
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        final CustomProgressDialog dialog = new CustomProgressDialog(context,
                "加载中", R.anim.hei_loading);
        dialog.show();
        SiteUrl.url();
        String url = "http://www.ticketsite.example/mobile/"
                + "index.php?app=tickets&act=get_json&id=" + URLEncoder.encode(id == null ? "" : id);
        // Only logged-in users add a userid parameter; anonymous requests leave it off.
        if (AuthenticationContext.isAuthenticated()) {
            UserAuthentication ua = AuthenticationContext
                    .getUserAuthentication();
            url += "&userid=" + ua.getUserId();
        }
        Log.e(">>>url>>>>>>", url);
        // Http.get reports through exactly one of the two callbacks below: onError on failure,
        // invoke with the parsed JSON on success.
        Http.get(context, url, new JsonDataInvoker() {

            @Override
            public void onError(Context context) {
                ToastUtil.show(context, "网络中断，请稍后再试", 1);
                // Both paths dismiss the loading dialog, so it closes whether or not the request
                // succeeds.
                dialog.dismiss();
            }

            @Override
            public void invoke(JSONObject json) throws JSONException {
                Log.e(">>>票务>>>>>>", json.toString());
                // Dismissed before parsing, so a JSONException thrown below still leaves the
                // dialog closed.
                dialog.dismiss();
                bean = new TicketsBean();
                bean.parseJson(json);
                bean.toView(context);
                String am = bean.getOrder_date();
                final TextView date = (TextView) findViewById(R.id.date);
                // A missing or empty order date means the ticket can no longer be ordered. The
                // post button is greyed and relabelled, and the date line shows the begin and end
                // times, reformatted to yyyy.MM.dd and joined by a dash.
                if (am == null || am.equals("")) {
                    Button post_btn = (Button) findViewById(R.id.post);
                    post_btn.setBackgroundResource(R.color.slave_text);
                    post_btn.setText("已过期");
                    String begin_time = bean.getBegin_time();
                    String end_time = bean.getEnd_time();
                    begin_time = CommonUtil.timeZuanHuan("yyyy.MM.dd", begin_time);
                    end_time = CommonUtil.timeZuanHuan("yyyy.MM.dd", end_time);
                    date.setText(begin_time + "—" + end_time);
                } else {
                    // Otherwise order_date is itself a JSON object, and only its keys are used.
                    // Each key becomes a date picker row and an entry in the comma-joined date
                    // text. For keys "a" and "b" the loop builds "a,b," and the trim below leaves
                    // "a,b".
                    JSONObject joData = new JSONObject(am);
                    Iterator<String> it = joData.keys();
                    String shijian = "";
                    while (it.hasNext()) {
                        String key = (it.next() + "");
                        ItemBean itemBean = new ItemBean();
                        itemBean.setName(key);
                        timestring.add(itemBean);
                        shijian = shijian + key + ",";
                    }
                    // drop the trailing comma
                    if (shijian.length() > 0) {
                        shijian = shijian.substring(0, shijian.length() - 1);
                    }
                    // With an object that has no keys, the length check skips the trim and the
                    // date text is set to an empty string.
                    date.setText(shijian);
                }

                // The date row opens the picker only when at least one date key was collected; its
                // item listener ignores the tapped row.
                findViewById(R.id.lin_date).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                if (timestring.size() > 0) {
                                    showFilter(timestring, new FilterDialog.OnFilterItemClickListener() {

                                        @Override
                                        public void onClick(ItemBean bean) {
                                        }

                                        @Override
                                        public int paddingTop() {
                                            return 0;
                                        }

                                        @Override
                                        public int getIcon() {
                                            return R.id.center;
                                        }
                                    });

                                }
                            }
                        });
                // Each spec is cast to TicketsSpecBean and copied into a price picker row; a null
                // spec list leaves datesss empty, so the price row then does nothing.
                if (bean.getSpecs() != null) {
                    for (int i = 0; i < bean.getSpecs().size(); i++) {
                        ItemBean itemBean = new ItemBean();
                        itemBean.setName(((TicketsSpecBean) bean.getSpecs().get(i)).getSpecName());
                        itemBean.setId(((TicketsSpecBean) bean.getSpecs().get(i)).getPrice());
                        itemBean.setContext(((TicketsSpecBean) bean.getSpecs().get(i)).getContent());
                        datesss.add(itemBean);
                    }
                }

                // Same pattern as the date row, but it opens the titled dialog through
                // showFilter1.
                findViewById(R.id.lin_price).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                if (datesss.size() > 0) {
                                    showFilter1(datesss, new FilterDialog.OnFilterItemClickListener() {

                                        @Override
                                        public void onClick(ItemBean bean) {
                                        }

                                        @Override
                                        public int paddingTop() {
                                            return 0;
                                        }

                                        @Override
                                        public int getIcon() {
                                            return R.id.center;
                                        }
                                    });

                                }
                            }
                        });


                TextView textView = (TextView) findViewById(R.id.price);
                // A min price shows alone when it equals the max, otherwise as a range. For
                // example, min "30" with max "50" gives "30-50", while both "30" gives "30".
                // Without a min price, the single price field is shown.
                if (bean.getMinprice() != null) {
                    if (bean.getMinprice().equals(bean.getMaxprice())) {
                        textView.setText(bean.getMinprice());
                    } else {
                        textView.setText(bean.getMinprice() + "-" + bean.getMaxprice());
                    }
                } else {
                    textView.setText(bean.getPrice());
                }
                //地图
                findViewById(R.id.lin_map).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                final CustomProgressDialog dialog = new CustomProgressDialog(context,
                                        "加载中", R.anim.hei_loading);
                                dialog.show();
                                // Each tap on the map row shows its own loading dialog and
                                // geocodes the shop address again; the result is not cached.
                                String shopaddress = bean.getShopAddress();
                                String ss = SiteUrl.BAIDU_GEOCODER + URLEncoder.encode(shopaddress);
                                Http.get(context, ss, new JsonDataInvoker() {
                                    @Override
                                    public void onError(Context context) {
                                        ToastUtil.show(context, "网络中断，请稍后再试", 1);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void invoke(JSONObject json) throws JSONException {
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        // Only status "0" counts as success. Then result.location
                                        // supplies lat and lng, which are parsed to doubles and
                                        // passed with the address as extras to PositionMapUI. Any
                                        // other status shows a toast and stays on this screen.
                                        if (json.get("status").toString().equals("0")) {
                                            JSONObject jsonObject = (JSONObject) json.get("result");
                                            JSONObject lonlat = (JSONObject) jsonObject.get("location");

                                            intent.putExtra("lat", Double.parseDouble(lonlat.get("lat").toString()));
                                            intent.putExtra("lng", Double.parseDouble(lonlat.get("lng").toString()));
                                            intent.putExtra("address", bean.getShopAddress());
                                            GOTO.execute(context, PositionMapUI.class, intent);
                                        } else {
                                            ToastUtil.show(context, "此地址无法查询！", 1);
                                        }
                                    }
                                });
                            }
                        });

                // showDate and init both read bean, so they are called here, after parsing, and
                // not from onCreate.
                showDate();
                init();
            }
        });
    }

    /**
     * 根据地址字符串获取坐标
     */
    public GeoPoint getGeoPointBystr(String city) {
        // Returns null when city is null, when no Geocoder backend is present, when the lookup
        // finds nothing, or when it throws IOException; otherwise it uses the first match.
        GeoPoint gp = null;
        if (city != null) {
            Geocoder gc = new Geocoder(context, Locale.CHINA);
            boolean falg = Geocoder.isPresent();
            if (falg == false) {
                return gp;
            }
            List<Address> addressList = null;
            try {
                addressList = gc.getFromLocationName(city, 1);
                if (addressList != null && !addressList.isEmpty()) {
                    Address address_temp = addressList.get(0);
                    // GeoPoint takes integer microdegrees, so each value is scaled by 1E06 and
                    // truncated by the int casts: a latitude of 31.2345678 becomes 31234567.
                    double Latitude = address_temp.getLatitude() * 1E06;
                    double Longitude = address_temp.getLongitude() * 1E06;
                    gp = new GeoPoint((int) Latitude, (int) Longitude);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return gp;
    }

    /**
     * Opens the price picker with the same layout as showFilter, but passes a title string where
     * showFilter passes null.
     */
    public void showFilter1(List<ItemBean> list, FilterDialog.OnFilterItemClickListener itemClick) {
        FilterDialog dialogtime = new FilterDialog(this, R.layout.tickets_list_date, list,
                itemClick, true, "价格说明", 0);
        dialogtime.show();
    }

    public void showFilter(List<ItemBean> list, FilterDialog.OnFilterItemClickListener itemClick) {
        FilterDialog dialogdate = new FilterDialog(this, R.layout.tickets_list_date, list,
                itemClick, true, null, 0);
        dialogdate.show();
    }

    public void showDate() {
        // Builds the pager with the details page at index 0 and the notice page at index 1, both
        // loading web content for the bean's team id. It keeps the radio tabs and the pager
        // pointing at the same page.
        pagerView = (CustomViewpager) findViewById(R.id.page);
        views = new ArrayList<Fragment>();
        WebTicketXiangQingUI1 ui = new WebTicketXiangQingUI1(pagerView,"http://www.ticketsite.example/mobile/index.php?app=tickets&act=minfo_desc&id=" + bean.getTeamId());
        views.add(ui);
        WebTicketXiangQingUI2 ui2 = new WebTicketXiangQingUI2(pagerView,"http://www.ticketsite.example/mobile/index.php?app=tickets&act=minfo_notice&id=" + bean.getTeamId());
        views.add(ui2);
        MyFrageStatePagerAdapter mPagerAdapter = new MyFrageStatePagerAdapter(
                getSupportFragmentManager());
        pagerView.setAdapter(mPagerAdapter);
        // Page 0 starts selected, so its tab is checked and highlighted to match.
        pagerView.setCurrentItem(0);
        RadioButton radioButton = (RadioButton) findViewById(R.id.xiangqing);
        radioButton.setChecked(true);
        radioButton.setTextColor(Color.parseColor("#4fc3f7"));
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // resetHeight receives the selected index on each page change, and index 0 once
                // during setup below.
                pagerView.resetHeight(i);
                // Only indexes 0 and 1 are mapped, matching the two fragments added above.
                if (i == 0) {
                    RadioButton rb = (RadioButton) findViewById(R.id.xiangqing);
                    rb.setChecked(true);
                } else if (i == 1) {
                    RadioButton rb = (RadioButton) findViewById(R.id.goumai);
                    rb.setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        pagerView.resetHeight(0);
        RadioGroup group = (RadioGroup) findViewById(R.id.group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Checking a tab moves the pager, and the page listener above checks the matching tab
            // back, so either control can drive the other. Both tabs are reset to grey, then the
            // checked one is highlighted.
            public void onCheckedChanged(RadioGroup group, int id) {
                if (id == R.id.xiangqing) {
                    pagerView.setCurrentItem(0);
                } else if (id == R.id.goumai) {
                    pagerView.setCurrentItem(1);
                }
                RadioButton Xiangqing = (RadioButton) findViewById(R.id.xiangqing);
                Xiangqing.setTextColor(Color.parseColor("#666666"));
                RadioButton Goumai = (RadioButton) findViewById(R.id.goumai);
                Goumai.setTextColor(Color.parseColor("#666666"));
                RadioButton nowTab = (RadioButton) findViewById(id);
                nowTab.setTextColor(Color.parseColor("#4fc3f7"));
            }
        });
        // An optional int extra "tab" holds the view id of a tab to open. Checking it fires the
        // group listener, which moves the pager, so this has to run after that listener is
        // attached.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("tab")) {
            int id = b.getInt("tab");
            RadioButton btn = (RadioButton) findViewById(id);
            btn.setChecked(true);
        }
    }

    public void init() {
        ImageView img = (ImageView) findViewById(R.id.rlt_zhong);
        // Loads the first entry of getImagesUrl into the top image through the Universal Image
        // Loader singleton.
        ImageLoader.getInstance().displayImage(
                bean.getImagesUrl().get(0).toString(),
                img);
        // The post button, including any expired styling set earlier in the callback, is handed to
        // initBuy together with the bean.
        initBuy(((Button) findViewById(R.id.post)), bean);
        isFavor = bean.isFavor();
        // The favorite icon reflects the flag from the response before any tap.
        CommonUtil.favorIcon(context, isFavor);
        findViewById(R.id.favor).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the type "team" and the team id to CommonUtil.doFavor on each tap.
                CommonUtil.doFavor(context, "team", bean.getTeamId());
            }
        });
        findViewById(R.id.share).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The share image is the first entry of getImages, or the default image
                        // when there are none.
                        String shareImage = bean.getImages() != null && !bean.getImages().isEmpty()
                                ? bean.getImages().get(0).getImageUrl() : bean.getDefaultImage();
                        ShareUtil.share(
                                context,
                                "这个地方很好玩，你也看看：" + bean.getTitle(),
                                bean.getSummary(),
                                "http://www.ticketsite.example/tuan/" + bean.getTeamId(),
                                shareImage,
                                null);
                    }
                });
    }

    /**
     * Serves fragments directly from views. FragmentPagerAdapter keeps the fragments it creates in
     * the manager, so getItem is only asked for positions not already made.
     */
    class MyFrageStatePagerAdapter extends FragmentPagerAdapter {
        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }
    }

    /**
     * Favor accessors over the isFavor field, which init seeds from the bean.
     */
    @Override
    public boolean isFavor() {
        return isFavor;
    }

    @Override
    public void setFavor(boolean isFavor) {
        this.isFavor = isFavor;
    }
}
