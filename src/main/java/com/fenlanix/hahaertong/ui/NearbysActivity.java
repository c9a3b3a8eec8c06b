/*
 * Shows a list of nearby institutions with three dropdown filters (category, region and sort
 * order), a keyword search and a header grid of featured stores. onCreate wires the views, then
 * makes three requests: the featured stores, the category tree and, once categories arrive, the
 * cached region list that builds both dropdown panels. Every filter choice edits the shared params
 * map inherited from PageLoaderActivity and calls reload(). The page loader's completion callback
 * then updates the list, the empty or error view and the offline banner. nearbymoRen() resets the
 * header styling whenever a dropdown opens or closes.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.hahaertong.adapter.ListCourseAdapter;
import com.fenlanix.hahaertong.adapter.NearbyFeiLeiAdapter;
import com.fenlanix.hahaertong.adapter.NearbyGridviewAdapter;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.NearbyBean;
import com.fenlanix.hahaertong.bean.ShopBean;
import com.fenlanix.hahaertong.modle.NearbyModel;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.Constants;
import com.fenlanix.hahaertong.utils.DataCache;
import com.fenlanix.hahaertong.utils.ListPageLoader;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.view.PopupWindow7;
import com.fenlanix.hahaertong.widget.FilterDialog;
import com.fenlanix.hahaertong.widget.SearchDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近机构
 */
public class NearbysActivity extends PageLoaderActivity {
    TextView cateName, regionName, sortText;
    /**
     * Featured stores behind the header grid, at most four; null until the featured-store response
     * arrives.
     */
    ArrayList<NearbyModel> nearbyModels;
    View cate, region;
    ImageView img1, img2, img3;
    /**
     * Adapter for the child column of the region panel, despite its name; its backing list is
     * arddessleftlistdata.
     */
    RightAdapter addrssleftadapter;
    /**
     * Adapter for the top-level column of the region panel; its backing list is
     * addrssleftlistdata.
     */
    RightAdapter arddessrightadapter;
    /**
     * Top-level region groups, filled once by DataCache.getRegionData in loadingdata().
     */
    List<ItemBean> addrssleftlistdata = new ArrayList<>();
    /**
     * Children of the selected region group; the same list object is cleared and refilled so
     * addrssleftadapter keeps working on it.
     */
    List<ItemBean> arddessleftlistdata;
    private List<ItemBean> sorts;
    private List<ItemBean> ageRanges;
    View line;
    GridView gridView;
    ListView listView;
    ImageView top;
    ListView list_left_diqu, list_right_diqu;
    View nearby_list_diqu, nearby_list_fenlei;
    ListView fenlei_list_right, fenlei_list_moddle, fenlei_list_left;
    NearbyFeiLeiAdapter feileirightadapter, feileimoddleadapter, feileileftadapter;
    /**
     * Category tree by column: right is the top level, moddle the children of the selected top
     * entry, left the third level under the selected middle entry.
     */
    ArrayList<NearbyBean> nearbyrightBeans, nearbymoddleBeans, nearbyleftBeans;
    NearbyGridviewAdapter gridviewAdapter;
    /**
     * Category and region popups; each is created anew on every header tap but reuses the same
     * inflated panel view.
     */
    PopupWindow7 window, windowregion;
    SwipeRefreshLayout swiprefresh;
    /**
     * Offline banner shown when a page load fails; tapping it retries.
     */
    RelativeLayout rel_duanwang;
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nearbys_activity);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        context = this;
        // The sort dropdown's options come from this constant list; their ids become the "zh"
        // parameter.
        ageRanges = Constants.DIQU_PAIXUN;
        CommonUtil.back(context);
        listView = (ListView) findViewById(R.id.list);
        line = findViewById(R.id.line);
        swiprefresh = (SwipeRefreshLayout) findViewById(R.id.swiprefresh);
        rel_duanwang=(RelativeLayout)findViewById(R.id.rel_duanwang);

        // The header holds the featured-store grid and scrolls away with the list rows.
        View headerView = LayoutInflater.from(context).inflate(R.layout.nearby_activity_recycler, null);
        listView.addHeaderView(headerView);
        top = (ImageView) findViewById(R.id.top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the scroll-to-top button and jumps back to the header, position 0.
                getTopview().setVisibility(View.GONE);
                listView.setSelection(0);
            }
        });
        gridView = (GridView) headerView.findViewById(R.id.recy_jigou);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Grid positions map one-to-one onto nearbyModels, because the grid gets its
                // adapter only after that list is filled.
                intent.putExtra("id", nearbyModels.get(position).getStore_id());
                GOTO.execute(context, NearbysIntroduceActivity.class, intent);
            }
        });


        // initData() must run before the loader is configured, because it fills params (location,
        // sort key) and calls init().
        initData();
        pageLoader.setComplete(new ListPageLoader.LoaderComplete() {

            @Override
            public void execute(JSONObject result) {
                // Success path: hide the offline banner, drop any error or empty view, stop the
                // spinners, then show nodataView only when the loaded list is empty.
                is_duanwang(false);
                removeCurrentView();
                cpdialog.dismiss();
                if (swiprefresh != null) {
                    swiprefresh.setRefreshing(false);
                }
                adapter.notifyDataSetChanged();

                if (list.size() == 0) {
                    setCurrentView(nodataView);
                }
            }

            @Override
            public void onError(Context context) {
                // Failure path: show the retry banner and the error view, and stop both spinners
                // so the user can try again.
                is_duanwang(true);
                cpdialog.dismiss();
                Toast.makeText(context, "网络中断，请稍后再试", Toast.LENGTH_LONG).show();
                if (swiprefresh != null)
                    swiprefresh.setRefreshing(false);
                setCurrentView(errorView);
            }
        });
        Http.get(context, "http://www.nearby-app.example/index.php?app=store_api&act=vip_store", new JsonDataInvoker() {
            @Override
            public void invoke(JSONObject result) throws JSONException {
                nearbyModels = new ArrayList<>();
                JSONArray jsonArray = (JSONArray) result.get("vipList");
                // Caps the grid at four stores: with 10 entries the loop stops at i == 4, and with
                // 2 it stops at 2.
                for (int i = 0; i < jsonArray.length() && i < 4; i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    NearbyModel model = new NearbyModel();
                    model.parseJson(json);
                    nearbyModels.add(model);
                }
                gridviewAdapter = new NearbyGridviewAdapter(context, nearbyModels);
                gridView.setAdapter(gridviewAdapter);
            }
        });

        // IF_NONE_CACHE_REQUEST serves the cached "getCate" response when one exists and hits the
        // network only otherwise, so both callbacks feed loadingdata().
        GetRequest request = (GetRequest) OkHttpUtils.get("http://www.nearby-app.example/index.php?app=store_api&act=get_cate").tag(this).cacheKey("getCate").cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        request.execute(new BeanCallBack<String>() {

            @Override
            public void onCacheSuccess(final String s, Call call) {
                loadingdata(s);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                loadingdata(s);
            }
        });
    }
    /**
     * Toggles the retry banner and binds a listener that shows the progress dialog and calls
     * refresh(); the listener is bound on every call, success or failure.
     */
    private void is_duanwang(boolean is_no){
        if(is_no)
            rel_duanwang.setVisibility(View.VISIBLE);
        else
            rel_duanwang.setVisibility(View.GONE);
        rel_duanwang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cpdialog.show();
                refresh();
            }
        });
    }
    /**
     * Builds the category tree from the raw JSON array, then asks for the region data and builds
     * both dropdown panels in the region callback. A parse error is only logged, so the tree may
     * hold just the synthetic first entry.
     */
    private void loadingdata(String germ) {
        nearbyrightBeans = new ArrayList<>();
        // The synthetic first entry "全部分类" has a null cate_id and one child that also has a null
        // cate_id. Picking it sends a null category, so results are not narrowed by category.
        NearbyBean frist = new NearbyBean();
        frist.setCate_id(null);
        frist.setCate_name("全部分类");
        ArrayList<NearbyBean> frists = new ArrayList<>();
        NearbyBean childfrist = new NearbyBean();
        childfrist.setCate_id(null);
        childfrist.setCate_name("全部分类");
        frists.add(childfrist);
        frist.setChild2(frists);
        nearbyrightBeans.add(frist);
        try {
            JSONArray jsonArray = new JSONArray(germ);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                NearbyBean model = new NearbyBean();
                model.parseJson(json);
                nearbyrightBeans.add(model);
            }
        } catch (JSONException jsonE) {
            jsonE.printStackTrace();
        }
        // Both panels are built only after region data arrives, because setupRegionView() and
        // fenlei() index position 0 of their lists.
        DataCache.getRegionData(context, new DataCache.DataCacheInvoker() {
            @Override
            public void invoke(List<ItemBean> list) {
                addrssleftlistdata.addAll(list);
                setupRegionView();
                fenlei();
            }
        });
    }

    /**
     * 初始化筛选参数
     */
    public void initData() {
        ImageView sousuo = (ImageView) findViewById(R.id.sousuo);
        cateName = (TextView) this.findViewById(R.id.cateName);
        img1 = (ImageView) this.findViewById(R.id.img1);
        cate = this.findViewById(R.id.cate);
        regionName = (TextView) this.findViewById(R.id.regionName);
        img2 = (ImageView) this.findViewById(R.id.img2);
        region = this.findViewById(R.id.region);

        sortText = (TextView) this.findViewById(R.id.sortText);
        img3 = (ImageView) this.findViewById(R.id.img3);
        View ageRange = this.findViewById(R.id.sort);

        // With a known location, results are sorted by distance from start ("zh" = "zh"), and the
        // region header shows the street, or "地区" when the street is unknown.
        BDLocation location = DataCache.getLocation();
        if (location != null) {
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lng", String.valueOf(location.getLongitude()));
            String street = location.getStreet();
            if (street == null) {
                street = "地区";
            }
            regionName.setText(street);
            params.put("zh", "zh");
        }


        // Inherited setup; called after params has the location so the first load can use it.
        init();
        ageRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the sort dialog resets all headers, then highlights the sort header
                // only.
                nearbymoRen();
                sortText.setTextColor(Color.parseColor("#4fc3f7"));
                img3.setImageResource(R.drawable.home_icon_select2);
                showFilter1(ageRanges, new FilterDialog.OnFilterItemClickListener() {
                    @Override
                    public void onClick(ItemBean age) {
                        // Each sort choice clears any search keyword. The "hp" id drops the
                        // coordinates, while every other id adds them back when a location is
                        // known, so switching away from "hp" restores the distance parameters.
                        params.remove("keyword");
                        BDLocation location = DataCache.location;
                        nearbymoRen();
                        // The location is read again at tap time, so a fix that arrives after
                        // initData() is still used here.
                        if(age.getId().equals("hp")){
                            params.remove("lat");
                            params.remove("lng");
                            params.put("zh", age.getId());
                        }else{
                            if (location != null) {
                                params.put("lat", String.valueOf(location.getLatitude()));
                                params.put("lng", String.valueOf(location.getLongitude()));
                            }
                            params.put("zh", age.getId());
                        }

                        sortText.setText(age.getName());
                        reload();
                    }

                    @Override
                    public int getIcon() {
                        return R.id.left;
                    }
                });
            }
        });
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchDialog dialog = new SearchDialog(context, new SearchDialog.OnSearchListener() {
                    @Override
                    public String getType() {
                        return "course";
                    }

                    @Override
                    public void onSearch(String keyword) {
                        // Searching drops the sort key but keeps the category, region and distance
                        // parameters.
                        params.remove("zh");
                        params.put("keyword", keyword);
                        reload();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Builds the two-column region panel. Tapping a group on one side refills the child list on
     * the other, and tapping a child applies it as a filter.
     */
    private void setupRegionView() {
        nearby_list_diqu = LayoutInflater.from(context).inflate(R.layout.nearby_list, null);
        list_right_diqu = (ListView) nearby_list_diqu.findViewById(R.id.list_right);
        arddessrightadapter = new RightAdapter(context, addrssleftlistdata, 0);
        list_right_diqu.setAdapter(arddessrightadapter);
        // Highlights the first group to match the children loaded from index 0 just below.
        arddessrightadapter.setSelectedPosition(0);
        list_left_diqu = (ListView) nearby_list_diqu.findViewById(R.id.list_left);
        arddessleftlistdata = new ArrayList<>();
        arddessleftlistdata.addAll(addrssleftlistdata.get(0).getChilds());
        addrssleftadapter = new RightAdapter(context, arddessleftlistdata, 1);
        list_left_diqu.setAdapter(addrssleftadapter);
        list_right_diqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The child highlight is cleared because the child list is about to be replaced
                // with the new group's entries.
                addrssleftadapter.setSelectedPosition(-1);
                arddessrightadapter.setSelectedPosition(position);
                arddessrightadapter.notifyDataSetChanged();
                arddessleftlistdata.clear();
                arddessleftlistdata.addAll(addrssleftlistdata.get(position).getChilds());
                addrssleftadapter.notifyDataSetChanged();
            }
        });
        list_left_diqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addrssleftadapter.setSelectedPosition(position);
                addrssleftadapter.notifyDataSetChanged();
                params.remove("keyword");
                // Children are of two kinds. A "region_id" child filters by administrative region
                // and drops any distance filter. Any other child is a radius: its id goes into
                // "distance", the region filter is dropped and the header reads "我附近" plus the
                // name.
                if (arddessleftlistdata.get(position).getType().equals("region_id")) {
                    params.remove("zh");
                    params.remove("distance");
                    params.put("region_id", arddessleftlistdata.get(position).getId());
                    regionName.setText(arddessleftlistdata.get(position).getName());
                } else {
                    params.remove("zh");
                    params.remove("region_id");
                    params.put("distance", arddessleftlistdata.get(position).getId());
                    regionName.setText("我附近" + arddessleftlistdata.get(position).getName());
                }
                reload();
                windowregion.dismiss();
            }
        });
        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The region filter is removed as soon as the dropdown opens, so dismissing it
                // without a choice leaves the next reload unfiltered by region.
                params.remove("region_id");
                nearbymoRen();
                regionName.setTextColor(Color.parseColor("#4fc3f7"));
                img2.setImageResource(R.drawable.home_icon_select2);
                windowregion = new PopupWindow7(nearby_list_diqu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                windowregion.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissing by any route (outside tap, backdrop tap or a selection)
                        // resets the header styling.
                        nearbymoRen();
                    }
                });
                // Focusable plus outside-touchable with a background drawable lets taps outside
                // the popup close it; the drawable is fully transparent, so nothing visible
                // changes.
                windowregion.setFocusable(true);
                windowregion.setOutsideTouchable(true);
                // 设置弹出窗体的背景
                ColorDrawable cd = new ColorDrawable(0x00000000);
                windowregion.setBackgroundDrawable(cd);
                // Drops down beneath the divider under the filter headers.
                windowregion.showAsDropDown(line);
                arddessrightadapter.notifyDataSetChanged();
                // The panel's R.id.view area also closes the popup when tapped.
                nearby_list_diqu.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        windowregion.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds the three-column category panel from nearbyrightBeans. Each column click refills the
     * next column's list in place and notifies its adapter, and a final pick writes cate_id,
     * updates the header, reloads and closes the popup.
     */
    private void fenlei() {
        nearby_list_fenlei = LayoutInflater.from(context).inflate(R.layout.nearby_list_fenlei, null);
        fenlei_list_right = (ListView) nearby_list_fenlei.findViewById(R.id.list_right);
        fenlei_list_moddle = (ListView) nearby_list_fenlei.findViewById(R.id.list_moddle);
        fenlei_list_left = (ListView) nearby_list_fenlei.findViewById(R.id.list_left);
        feileirightadapter = new NearbyFeiLeiAdapter(context, nearbyrightBeans, 0);
        fenlei_list_right.setAdapter(feileirightadapter);
        // Starts with the first top-level entry selected and its children shown in the middle
        // column.
        feileirightadapter.setSelectedPosition(0);
        nearbymoddleBeans = new ArrayList<>();
        nearbymoddleBeans.addAll(nearbyrightBeans.get(0).getChild2());
        feileimoddleadapter = new NearbyFeiLeiAdapter(context, nearbymoddleBeans, 1);
        fenlei_list_moddle.setAdapter(feileimoddleadapter);
        if (nearbymoddleBeans != null) {
            nearbyleftBeans = new ArrayList<>();
            nearbyleftBeans.addAll(nearbymoddleBeans.get(0).getChild3());
            feileileftadapter = new NearbyFeiLeiAdapter(context, nearbyleftBeans, 1);
            fenlei_list_left.setAdapter(feileileftadapter);
        }
        fenlei_list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing the top-level entry clears the middle highlight, since the middle list
                // is replaced.
                feileimoddleadapter.setSelectedPosition(-1);
                feileirightadapter.setSelectedPosition(position);
                feileirightadapter.notifyDataSetChanged();

                nearbymoddleBeans.clear();
                nearbymoddleBeans.addAll(nearbyrightBeans.get(position).getChild2());
                feileimoddleadapter.notifyDataSetChanged();
            }
        });
        fenlei_list_moddle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                feileimoddleadapter.setSelectedPosition(position);
                feileimoddleadapter.notifyDataSetChanged();
                // The third column is refilled even when the tapped entry has no children, which
                // simply empties it.
                nearbyleftBeans.clear();
                nearbyleftBeans.addAll(nearbymoddleBeans.get(position).getChild3());
                feileileftadapter.notifyDataSetChanged();
                // Selecting from the middle column runs the query straight away when the tapped
                // entry has no third-level children, or when the first entry is tapped.
                if (nearbymoddleBeans.get(position).getChild3().size() == 0 || position == 0) {
                    params.remove("zh");
                    params.remove("keyword");
                    params.put("cate_id", nearbymoddleBeans.get(position).getCate_id());
                    cateName.setText(nearbymoddleBeans.get(position).getCate_name());
                    reload();
                    window.dismiss();
                }
                // Once a middle entry has children, the panel shifts one column over: the
                // top-level column is hidden, the third column is shown and the middle column
                // takes the panel's grey background. A childless pick restores the top-level
                // column. Tapping position 0 with children both runs the query and shifts the
                // columns.
                if (nearbymoddleBeans.get(position).getChild3().size() > 0) {
                    feileimoddleadapter.istype = 0;
                    fenlei_list_moddle.setDivider(null);
                    fenlei_list_moddle.setDividerHeight(1);
                    fenlei_list_moddle.setBackgroundColor(Color.parseColor("#f3f5f7"));
                    fenlei_list_left.setVisibility(View.VISIBLE);
                    fenlei_list_right.setVisibility(View.GONE);
                } else {
                    fenlei_list_moddle.setDivider(new ColorDrawable(Color.parseColor("#d7d7d7")));
                    fenlei_list_moddle.setDividerHeight(1);
                    feileimoddleadapter.istype = 1;
                    fenlei_list_moddle.setBackgroundColor(Color.parseColor("#ffffff"));
                    fenlei_list_left.setVisibility(View.GONE);
                    fenlei_list_right.setVisibility(View.VISIBLE);
                }
            }
        });
        // A third-level pick always applies the category, clears the sort key and keyword, and
        // closes the popup.
        fenlei_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                feileileftadapter.setSelectedPosition(position);
                feileileftadapter.notifyDataSetChanged();
                params.remove("zh");
                params.remove("keyword");
                params.put("cate_id", nearbyleftBeans.get(position).getCate_id());
                cateName.setText(nearbyleftBeans.get(position).getCate_name());
                reload();
                window.dismiss();
            }
        });
        cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the category dropdown clears any search keyword straight away, before a
                // category is picked.
                params.remove("keyword");
                nearbymoRen();
                cateName.setTextColor(Color.parseColor("#4fc3f7"));
                img1.setImageResource(R.drawable.home_icon_select2);

                window = new PopupWindow7(nearby_list_fenlei, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        nearbymoRen();
                    }
                });
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                // 设置弹出窗体的背景
                ColorDrawable cd = new ColorDrawable(0x00000000);
                window.setBackgroundDrawable(cd);
                window.showAsDropDown(line);
                nearby_list_fenlei.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Resets all three filter headers to grey text with a down arrow, on the views stored by
     * initData().
     */
    public void nearbymoRen() {
        cateName.setTextColor(Color.parseColor("#666666"));
        regionName.setTextColor(Color.parseColor("#666666"));
        sortText.setTextColor(Color.parseColor("#666666"));
        img1.setImageResource(R.drawable.piaowu_icon_xia);
        img2.setImageResource(R.drawable.piaowu_icon_xia);
        img3.setImageResource(R.drawable.piaowu_icon_xia);
    }


    /**
     * Opens the shared filter dialog over the given options with the filter_3_dialog layout; the
     * click listener receives the chosen ItemBean.
     */
    public void showFilter1(List<ItemBean> datas, FilterDialog.OnFilterItemClickListener itemClick) {
        FilterDialog dialog = new FilterDialog(context, R.layout.filter_3_dialog, datas, itemClick, false, null, 2);
        dialog.show();
    }

    /**
     * Returned to the inherited page loader as the bean type for this list's rows.
     */
    @Override
    public JsonParser getInstanceBean() {
        return new ShopBean();
    }

    @Override
    public BaseAdapter getAdapter() {
        // Row adapter for the inherited list; it is bound to the same list the completion callback
        // checks for emptiness.
        return new ListCourseAdapter(context, list);
    }

    @Override
    public String getUrl() {
        return SiteUrl.LIST_COURSE;
    }

    @Override
    public View getTopview() {
        return top;
    }

    @Override
    public SwipeRefreshLayout getRefreshView() {
        return swiprefresh;
    }

    @Override
    public ListView getListView() {
        // Looks the view up again rather than returning the field; both refer to R.id.list.
        return (ListView) findViewById(R.id.list);
    }


    /**
     * Single-column adapter for the region panel. The selected row gets blue text on white, the
     * others grey text on light grey, and with istype 1 every background is transparent while the
     * text colour still shows the selection.
     */
    class RightAdapter extends BaseAdapter {
        Context context;
        List<ItemBean> list_data;
        /**
         * -1 means nothing is highlighted.
         */
        private int selectedPosition = -1;
        int istype = 0;

        public RightAdapter(Context context, List<ItemBean> list_data, int istype) {
            this.context = context;
            this.list_data = list_data;
            this.istype = istype;
        }

        @Override
        public int getCount() {
            return list_data.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the ItemBean; callers here read list_data directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            viewHolder hodler = null;
            // Rows are recycled, and the holder caches the TextView so findViewById runs only when
            // a row is first inflated.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.nearby_list_item, null);
                hodler = new viewHolder();
                hodler.textView = (TextView) view.findViewById(R.id.textview);
                view.setTag(hodler);
            } else {
                hodler = (viewHolder) view.getTag();
            }
            if (selectedPosition == i) {
                hodler.textView.setTextColor(Color.parseColor("#4fc3f7"));
                hodler.textView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                hodler.textView.setTextColor(Color.parseColor("#666666"));
                hodler.textView.setBackgroundColor(Color.parseColor("#f3f5f7"));
            }
            // Applied after the selection colours, so for the child column the background is
            // always transparent.
            if (istype == 1) {
                hodler.textView.setBackgroundColor(Color.parseColor("#00000000"));
            }
            hodler.textView.setText(list_data.get(i).getName());
            return view;
        }

        /**
         * Does not refresh the list on its own; callers follow it with notifyDataSetChanged() once
         * the adapter is attached.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public class viewHolder {
            public TextView textView;
        }

    }
}
