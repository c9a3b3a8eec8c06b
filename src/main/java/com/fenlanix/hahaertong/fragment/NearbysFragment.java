/*
 * Shows a nearby-stores screen: a header grid of up to four VIP stores sits above a store list,
 * and this class supplies that list's adapter, row parser and URL to its base class. Startup is
 * chained: the category request builds a three-level category tree, then region data is loaded
 * from DataCache, and only then does initData wire the header filters, build both popups and call
 * super.init(). Each filter (category, region or distance, sort, search) writes into the shared
 * params map, first removing some of the other filters' keys, and then calls reload(). The
 * category and region popups each reuse one inflated content view but create a new PopupWindow per
 * opening, and closing one resets the header highlighting through nearbymoRen.
 */
package com.fenlanix.hahaertong.fragment;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lzy.okhttputils.OkHttpUtils;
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
import com.fenlanix.hahaertong.ui.NearbysIntroduceActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.Constants;
import com.fenlanix.hahaertong.utils.DataCache;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.widget.FilterDialog;
import com.fenlanix.hahaertong.widget.RefreshListView;
import com.fenlanix.hahaertong.widget.SearchDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近
 *
 */
public class NearbysFragment extends PageLoaderFragment {

    /**
     * Host activity, captured in onActivityCreated; every adapter, dialog and request here is
     * built with it.
     */
    private Activity context;
    RefreshListView listview;
    /**
     * VIP stores for the header grid, at most four. Grid positions index straight into it. It
     * stays null until the VIP response arrives, and until then the grid has no adapter and so no
     * items to tap.
     */
    ArrayList<NearbyModel> nearbyModels;
    GridView gridView;
    NearbyGridviewAdapter gridviewAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates; every view lookup happens later through getView(), once the fragment's
        // view exists.
        View view = inflater.inflate(R.layout.nearbys_activity, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set first, because the header, the grid click handler and both request callbacks
        // below use it.
        context = getActivity();
        // The sort dialog's options come from a fixed constant list rather than from the server.
        ageRanges = Constants.DIQU_PAIXUN;
        ListView listView = (ListView) getView().findViewById(R.id.list);
        View headerView = LayoutInflater.from(context).inflate(R.layout.nearby_activity_recycler, null);
        // The VIP grid is a list header, so it scrolls away with the store rows.
        listView.addHeaderView(headerView);
        gridView = (GridView) headerView.findViewById(R.id.recy_jigou);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The grid adapter is built from nearbyModels, so grid position i is also the
                // index into that list.
                intent.putExtra("id", nearbyModels.get(i).getStore_id());
                GOTO.execute(context, NearbysIntroduceActivity.class, intent);
            }
        });
        top = (ImageView) getView().findViewById(R.id.top);
        listview = (RefreshListView) getView().findViewById(R.id.list);
        // Start of the chain that ends in initData. The category tree is built here, then regions
        // are requested, and initData runs inside that second callback. If the JSON fails to
        // parse, the exception is only printed and initData never runs.
        OkHttpUtils.get("http://www.kids-app.example/index.php?app=store_api&act=get_cate"
        ).tag(this).execute(new BeanCallBack<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Index 0 is always a synthetic all-categories entry with a null cate_id, whose
                // only child is a second such entry. fenlei() relies on index 0 and its first
                // child existing.
                nearbyrightBeans = new ArrayList<>();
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
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NearbyBean model = new NearbyBean();
                        model.parseJson(jsonArray.getJSONObject(i));
                        nearbyrightBeans.add(model);
                    }
                    // Regions are appended to addrssleftlistdata, the top-level list that ard()
                    // shows; ard() reads its first element, so at least one region is required.
                    DataCache.getRegionData(context, new DataCache.DataCacheInvoker() {
                        public void invoke(List<ItemBean> data) {
                            addrssleftlistdata.addAll(data);
                            initData();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Independent of the category chain, so the grid may fill before or after the filters are
        // wired.
        Http.get(context, "http://www.kids-app.example/index.php?app=store_api&act=vip_store", new JsonDataInvoker() {
            @Override
            public void invoke(JSONObject data) throws JSONException {
                nearbyModels = new ArrayList<>();
                JSONArray jsonArray = (JSONArray) data.get("vipList");
                // Takes at most the first four VIP stores. A shorter vipList shows all of them.
                for (int i = 0; i < Math.min(4, jsonArray.length()); i++) {
                    NearbyModel model = new NearbyModel();
                    model.parseJson(jsonArray.getJSONObject(i));
                    nearbyModels.add(model);
                }
                gridviewAdapter = new NearbyGridviewAdapter(context, nearbyModels);
                gridView.setAdapter(gridviewAdapter);

            }
        });
    }

    ;

    private List<ItemBean> ageRanges;

    private List<ItemBean> sorts;

    /**
     * Called only from the region-data callback, once both the category tree and the region list
     * exist, because ard() and fenlei() build their popups from them.
     */
    public void initData() {
        ImageView sousuo = (ImageView) getView().findViewById(R.id.sousuo);
        cateName = (TextView) getView().findViewById(R.id.cateName);
        img1 = (ImageView) getView().findViewById(R.id.img1);
        cate = getView().findViewById(R.id.cate);
        regionName = (TextView) getView().findViewById(R.id.regionName);
        img2 = (ImageView) getView().findViewById(R.id.img2);
        region = getView().findViewById(R.id.region);
        sortText = (TextView) getView().findViewById(R.id.sortText);
        img3 = (ImageView) getView().findViewById(R.id.img3);
        // The view with id sort is the sort header; it opens the dialog fed by ageRanges.
        View ageRange = getView().findViewById(R.id.sort);
        // With a cached location, the first query is sent with coordinates and the region label
        // shows the street, or the fixed fallback text when the street is null. Without one, no
        // lat/lng is sent and the label keeps its layout text.
        BDLocation location = DataCache.location;
        if (location != null) {
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lng", String.valueOf(location.getLongitude()));
            String street = location.getStreet();
            if (street == null) {
                street = "我的位置";
            }
            regionName.setText(street);
        }
        // zh starts out as its own key name. The sort dialog replaces it with the chosen item's
        // id, and the search, region and category filters remove it.
        params.put("zh", "zh");
        ageRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets all three headers before highlighting this one, so only the open filter
                // looks selected.
                nearbymoRen();
                sortText.setTextColor(Color.parseColor("#4fc3f7"));
                img3.setImageResource(R.drawable.home_icon_select2);
                showFilter1(ageRanges,
                        new FilterDialog.OnFilterItemClickListener() {
                            @Override
                            public int getIcon() {
                                return R.id.left;
                            }

                            @Override
                            public void onClick(ItemBean itemBean) {
                                params.remove("keyword");
                                BDLocation location = DataCache.location;
                                nearbymoRen();

                                // The hp option drops the coordinates. Every other option puts
                                // lat/lng back from the cached location when there is one, since
                                // an earlier hp choice may have removed them. Example: choosing hp
                                // and then another option sends zh set to that option's id
                                // together with lat/lng again.
                                if (itemBean.getId().equals("hp")) {
                                    params.remove("lat");
                                    params.remove("lng");
                                    params.put("zh", itemBean.getId());
                                } else {
                                    if (location != null) {
                                        params.put("lat", String.valueOf(location.getLatitude()));
                                        params.put("lng", String.valueOf(location.getLongitude()));
                                    }
                                    params.put("zh", itemBean.getId());
                                }
                                sortText.setText(itemBean.getName());
                                reload();
                            }
                        }
                );
            }
        });
        // Both builders read index 0 of data filled by the callbacks above, so they cannot run
        // earlier.
        ard();
        fenlei();
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchDialog dialog = new SearchDialog(context, new SearchDialog.OnSearchListener() {
                    @Override
                    public String getType() {
                        return "course";
                    }
                    @Override
                    public void onSearch(String name) {
                        // A search swaps the sort key for keyword but leaves any category, region
                        // or distance keys in params.
                        params.remove("zh");
                        params.put("keyword", name);
                        reload();
                    }
                });
                dialog.show();
            }
        });
        // Called last, after params hold the location and zh keys and every header listener is
        // set.
        super.init();
    }


    //地区
    ListView list_left_diqu, list_right_diqu;
    View nearby_list_diqu;
    PopupWindow windowregion;
    /**
     * addrssleftlistdata holds the top-level regions shown in list_right. arddessleftlistdata
     * holds the children of the selected region shown in list_left, and it is refilled in place so
     * its adapter sees each change.
     */
    List<ItemBean> arddessleftlistdata, addrssleftlistdata = new ArrayList<>();
    RightAdapter arddessrightadapter, addrssleftadapter;
    int distance = 0;

    private void ard() {
        //地区
        nearby_list_diqu = LayoutInflater.from(context).inflate(R.layout.nearby_list,
                null);
        list_right_diqu = (ListView) nearby_list_diqu.findViewById(R.id.list_right);
        arddessrightadapter = new RightAdapter(context,
                addrssleftlistdata, 0);
        list_right_diqu.setAdapter(arddessrightadapter);
        arddessrightadapter.setSelectedPosition(0);
        list_left_diqu = (ListView) nearby_list_diqu.findViewById(R.id.list_left);
        arddessleftlistdata = new ArrayList<ItemBean>();
        // Before any tap, the child column shows the first region's children.
        arddessleftlistdata.addAll(addrssleftlistdata.get(0).getChilds());
        addrssleftadapter = new RightAdapter(context,
                arddessleftlistdata, 1);
        list_left_diqu.setAdapter(addrssleftadapter);
        list_right_diqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Choosing a parent only swaps the child column and clears its highlight; nothing
                // is requested until a child is tapped.
                addrssleftadapter.setSelectedPosition(-1);
                arddessrightadapter.setSelectedPosition(position);
                arddessrightadapter.notifyDataSetChanged();
                arddessleftlistdata.clear();
                arddessleftlistdata.addAll(
                        addrssleftlistdata.get(position).getChilds());
                addrssleftadapter.notifyDataSetChanged();

            }

        });
        list_left_diqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                addrssleftadapter.setSelectedPosition(position);
                addrssleftadapter.notifyDataSetChanged();
                params.remove("keyword");
                // A child is either a region (type region_id) or a distance option. The two keys
                // exclude each other, so setting one removes the other, and zh is dropped in both
                // cases. Example: picking a distance item with id X after a region sends
                // distance=X with no region_id, and the label becomes the fixed prefix followed by
                // the item name.
                if (arddessleftlistdata.get(position).getType().equals("region_id")) {
                    params.remove("zh");
                    params.remove("distance");
                    params.put("region_id", arddessleftlistdata.get(position).getId());
                    regionName.setText(
                            arddessleftlistdata.get(position).getName());
                } else {
                    params.remove("zh");
                    params.remove("region_id");
                    params.put("distance", arddessleftlistdata.get(position).getId());
                    regionName.setText("我附近" + arddessleftlistdata.get(position).getName());
                }
                reload();
                // windowregion is non-null here, because this list is only visible inside that
                // popup.
                windowregion.dismiss();
            }

        });
        region.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Opening the popup already removes region_id from params, though the list is not
                // reloaded until a child is picked.
                params.remove("region_id");
                nearbymoRen();
                regionName.setTextColor(Color.parseColor("#4fc3f7"));
                img2.setImageResource(R.drawable.home_icon_select2);
                // A new PopupWindow is built on every opening around the same content view, so
                // adapters and selections carry over between openings. Dismissing it resets the
                // header colors.
                windowregion = new PopupWindow(
                        nearby_list_diqu, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                windowregion.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        nearbymoRen();
                    }
                });
                windowregion.setFocusable(true);
                windowregion.setOutsideTouchable(true);
                // 0x000000 has zero alpha, so this background is fully transparent.
                ColorDrawable cd = new ColorDrawable(0x000000);
                windowregion.setBackgroundDrawable(cd);
                // Anchored below the region header, 2 pixels lower.
                windowregion.showAsDropDown(region, 0, 2);
                arddessrightadapter.notifyDataSetChanged();
                // Tapping the view with id view inside the content also closes the popup, as
                // touching outside does.
                nearby_list_diqu.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        windowregion.dismiss();
                    }
                });
            }
        });


    }

    //分类
    View nearby_list_fenlei;
    ListView fenlei_list_right, fenlei_list_moddle, fenlei_list_left;
    NearbyFeiLeiAdapter feileirightadapter, feileileftadapter, feileimoddleadapter;
    /**
     * nearbyrightBeans is the top category level built in the category callback. nearbymoddleBeans
     * and nearbyleftBeans hold the second and third levels of the current choice, and both are
     * refilled in place.
     */
    ArrayList<NearbyBean> nearbyrightBeans, nearbyleftBeans, nearbymoddleBeans;
    PopupWindow window;

    private void fenlei() {

        nearby_list_fenlei = LayoutInflater.from(context).inflate(
                R.layout.nearby_list_fenlei, null);
        fenlei_list_right = (ListView) nearby_list_fenlei
                .findViewById(R.id.list_right);
        fenlei_list_moddle = (ListView) nearby_list_fenlei
                .findViewById(R.id.list_moddle);
        fenlei_list_left = (ListView) nearby_list_fenlei
                .findViewById(R.id.list_left);
        //默认显示


        feileirightadapter = new NearbyFeiLeiAdapter(context,
                nearbyrightBeans, 0);
        fenlei_list_right.setAdapter(feileirightadapter);
        feileirightadapter.setSelectedPosition(0);
        nearbymoddleBeans = new ArrayList<>();
        // The second column starts with the children of the synthetic all-categories entry, that
        // is, its single all-categories child.
        nearbymoddleBeans.addAll(nearbyrightBeans.get(0).getChild2());
        feileimoddleadapter =
                new NearbyFeiLeiAdapter(context, nearbymoddleBeans, 1);
        fenlei_list_moddle.setAdapter(feileimoddleadapter);

        // nearbymoddleBeans was created just above, so this branch always runs; the third column
        // starts with that first child's third-level list.
        if (nearbymoddleBeans != null) {
            nearbyleftBeans = new ArrayList<>();
            nearbyleftBeans.addAll(nearbymoddleBeans.get(0).getChild3());
            feileileftadapter =
                    new NearbyFeiLeiAdapter(context,
                            nearbyleftBeans, 1);
            fenlei_list_left.setAdapter(feileileftadapter);
        }

        fenlei_list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // As with regions, choosing a top-level item only swaps the second column and
                // clears its highlight.
                feileimoddleadapter.setSelectedPosition(-1);
                feileirightadapter.setSelectedPosition(position);
                feileirightadapter.notifyDataSetChanged();
                nearbymoddleBeans.clear();
                nearbymoddleBeans.addAll(
                        nearbyrightBeans.get(position).getChild2());
                feileimoddleadapter.notifyDataSetChanged();

            }

        });
        fenlei_list_moddle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                feileimoddleadapter.setSelectedPosition(position);
                feileimoddleadapter.notifyDataSetChanged();
                nearbyleftBeans.clear();
                nearbyleftBeans.addAll(
                        nearbymoddleBeans.get(position).getChild3());
                feileileftadapter.notifyDataSetChanged();
                //请求数据
                if (nearbymoddleBeans.get(position).getChild3().size() == 0 || position == 0) {
                    params.remove("zh");
                    params.remove("keyword");
                    params.put("cate_id", nearbymoddleBeans.get(position).getCate_id());
                    cateName.setText(nearbymoddleBeans.get(position).getCate_name());
                    reload();
                    window.dismiss();
                }
                // This layout switch runs even after the popup was dismissed above, and because
                // the content view is reused it persists into the next opening. Rows with children
                // show the third column and hide the first; rows without them bring the first
                // column back.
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
        fenlei_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                feileileftadapter.setSelectedPosition(position);
                feileileftadapter.notifyDataSetChanged();
                //请求数据
                params.remove("zh");
                params.remove("keyword");
                params.put("cate_id", nearbyleftBeans.get(position).getCate_id());
                cateName.setText(nearbyleftBeans.get(position).getCate_name());
                reload();
                window.dismiss();
            }

        });
        cate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Only keyword is cleared on opening; the current cate_id stays until a new
                // category is chosen.
                params.remove("keyword");
                nearbymoRen();
                cateName.setTextColor(Color.parseColor("#4fc3f7"));
                img1.setImageResource(R.drawable.home_icon_select2);
                window = new PopupWindow(
                        nearby_list_fenlei, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        nearbymoRen();
                    }
                });
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                ColorDrawable cd = new ColorDrawable(0x000000);
                window.setBackgroundDrawable(cd);
                window.showAsDropDown(cate, 0, 2);
                nearby_list_fenlei.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                    }
                });
            }
        });

    }

    TextView cateName, regionName, sortText;
    ImageView img1, img2, img3;

    /**
     * Restores the idle look of all three headers, with gray text and the default icon. It is
     * called before any header is highlighted and whenever a popup closes.
     */
    public void nearbymoRen() {
        cateName.setTextColor(Color.parseColor("#666666"));
        regionName.setTextColor(Color.parseColor("#666666"));
        sortText.setTextColor(Color.parseColor("#666666"));
        img1.setImageResource(R.drawable.piaowu_icon_xia);
        img2.setImageResource(R.drawable.piaowu_icon_xia);
        img3.setImageResource(R.drawable.piaowu_icon_xia);
    }

    View cate, region;
    ImageView top;

    /**
     * The two show helpers differ only in the dialog layout and the final int passed to
     * FilterDialog.
     */
    public void showFilter1(List<ItemBean> items,
                            FilterDialog.OnFilterItemClickListener itemClick) {
        FilterDialog dialog = new FilterDialog(context, R.layout.filter_3_dialog, items, itemClick, false, null,2);
        dialog.show();
    }

    public void showFilter(List<ItemBean> items,
                           FilterDialog.OnFilterItemClickListener itemClick) {
        FilterDialog dialog = new FilterDialog(context, R.layout.filter_dialog, items, itemClick, false, null,0);
        dialog.show();
    }

    @Override
    public JsonParser getInstanceBean() {
        // Each row of the list response is parsed into a new ShopBean.
        return new ShopBean();
    }

    @Override
    public BaseAdapter getAdapter() {
        // list belongs to the base class; it is wrapped in a course-list adapter.
        return new ListCourseAdapter(context, list);
    }

    @Override
    public String getUrl() {
        return SiteUrl.LIST_COURSE;
    }

    @Override
    public ListView getListView() {
        // This is the same list that received the VIP header in onActivityCreated.
        return (ListView) getView().findViewById(R.id.list);
    }

    @Override
    public SwipeRefreshLayout getRefreshView() {
        // No swipe-refresh view, progress dialog or XingNeng view is supplied; these three getters
        // return null.
        return null;
    }

    @Override
    public CustomProgressDialog getDialog() {
        return null;
    }

    @Override
    public RelativeLayout getXingNengView() {
        return null;
    }

    @Override
    public View getTopview() {
        // top is assigned in onActivityCreated, so this is null if called before then.
        return top;
    }

    /**
     * Adapter for both region columns. With istype 0 (top level), the selected row gets highlight
     * text on white and the other rows get gray text on light gray. With istype 1 (children), the
     * text colors are kept but every background is transparent.
     */
    class RightAdapter extends BaseAdapter {
        Context context;
        int istype = 0;
        List<ItemBean> list_data;
        /**
         * -1 means no row is highlighted; the region click handler resets the child column to it
         * when the parent changes.
         */
        private int selectedPosition = -1;// 选中的位置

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
        public Object getItem(int position) {
            // Returns the position, not the ItemBean; the click handlers read the backing lists
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is created once per inflated row and reused through the view tag when
            // Android recycles the row.
            viewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.nearby_list_item, null);

                viewHolder = new viewHolder();
                viewHolder.textView = (TextView) convertView
                        .findViewById(R.id.textview);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (viewHolder) convertView.getTag();
            }

            if (selectedPosition == position) {
                viewHolder.textView.setTextColor(Color.parseColor("#4fc3f7"));
                viewHolder.textView.setBackgroundColor(Color.parseColor("#ffffff"));

            } else {

                viewHolder.textView.setTextColor(Color.parseColor("#666666"));
                viewHolder.textView.setBackgroundColor(Color.parseColor("#f3f5f7"));
            }
            // Applied after the selection colors, so type 1 overrides only the background and
            // keeps the highlighted text color.
            if (istype == 1) {
                viewHolder.textView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            viewHolder.textView.setText(list_data.get(position).getName());

            return convertView;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public class viewHolder {
            public TextView textView;
        }
    }

}
