/*
 * Lists tickets on top of PageLoaderFragment. This class supplies the URL, the bean type, the
 * adapter, the list view and the scroll-to-top button, and keeps the query filters in the
 * inherited params map. onActivityCreated gathers the sort options from constants, the categories
 * from DataCache and the regions from a JSON string in preferences. It then calls init, which
 * binds views, applies any keyword, category or discount from the starting intent, wires the
 * filter and search dialogs, and finally calls super.init(). Choosing a region, category or sort
 * drops the keyword and calls reload. A search drops all three filters and calls reload. The city
 * and discount params survive both.
 */
package com.fenlanix.hahaertong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.adapter.ListTicketsAdapter;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.TicketsBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.TicketsUI;
import com.fenlanix.hahaertong.utils.CityContext;
import com.fenlanix.hahaertong.utils.Constants;
import com.fenlanix.hahaertong.utils.DataCache;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.hahaertong.widget.FilterDialog;
import com.fenlanix.hahaertong.widget.SearchDialog;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTicketsFragment extends PageLoaderFragment {


    /**
     * Option lists for the three filter dialogs. A chosen ItemBean's id is sent as the param
     * value, and a null id removes that param.
     */
    private List<ItemBean> regions, cates, sorts;

    private Activity context;

    /**
     * Top padding passed to every filter dialog. Nothing here changes it, so it stays 0.
     */
    int dalogPaddingTop = 0;
    TextView cateName,regionName,sortText;
    ImageView top;
    ListView listView;
    ImageView img1,img2,img3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_tickets, null);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        sorts = Constants.Tickets_SORTS;
        cates = DataCache.getTicketsCate();
        regions = new ArrayList<ItemBean>();
        // The default "diqu" is not a JSON array, so when nothing is stored, the parse below
        // throws and regions keeps only the "all" entry.
        String reg = PreferencesUtil.getString(context, "regions", "diqu");
        // Kept first with a null id, so choosing it removes region_id instead of sending a value.
        ItemBean all = new ItemBean();
        all.setId(null);
        all.setName("全部地区");
        regions.add(all);
        // If a later element fails to parse, the regions added before it are kept.
        try {
            JSONArray array = new JSONArray(reg);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject itemJson = array.getJSONObject(i);
                ItemBean bean = new ItemBean();
                bean.parseJson(itemJson);
                regions.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        init();
    }

    @Override
    public void init() {

        View search = getView().findViewById(R.id.search);

        top = (ImageView) getView().findViewById(R.id.top);
        final TextView keywordTextView = (TextView) getView().findViewById(R.id.keyword);
        listView = (ListView) getView().findViewById(R.id.list);
        View sort = getView().findViewById(R.id.sort);
        img3 = (ImageView) getView().findViewById(R.id.img3);
        sortText = (TextView) getView().findViewById(R.id.sortText);
        cateName = (TextView) getView().findViewById(R.id.cateName);
        img1 = (ImageView) getView().findViewById(R.id.img1);
        View cate = getView().findViewById(R.id.cate);
        regionName = (TextView) getView().findViewById(R.id.regionName);
        img2 = (ImageView) getView().findViewById(R.id.img2);
        View region = getView().findViewById(R.id.region);

        // Hides itself and scrolls the list back to its first row.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                top.setVisibility(View.GONE);
                listView.smoothScrollToPosition(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list is the inherited data list. Taps are ignored while it is empty.
                if (list.size() == 0)
                    return;
                // Positions are shifted by one: tapping position 3 opens list.get(2), so position
                // 0 is not treated as a ticket.
                TicketsBean bean = (TicketsBean) list.get(position-1);
                Intent intent = new Intent();
                intent.putExtra("id", bean.getTeamId());
                GOTO.execute(context, TicketsUI.class, intent);
            }
        });

        Bundle data = context.getIntent().getExtras();
        // The current city is always sent, and neither the search nor the filters remove it.
        params.put("city", CityContext.getCurrentCity());


        if (data != null && data.size() > 0) {
            if (data.containsKey("keyword")) {
                params.put("keyword", data.getString("keyword"));
                String keyword=data.getString("keyword");
                // Only the label is shortened; the full keyword goes into params. For example,
                // "abcdefgh" (8 chars) is shown as "abcdef...".
                if(keyword.length()>6){
                    keyword=keyword.substring(0,6)+"...";
                }
                keywordTextView.setText(keyword);

            }

            if (data.containsKey("cate")) {
                // The "cate" extra is cast to ItemBean. Its id and name preselect the category.
                ItemBean bean = (ItemBean) data.get("cate");
                params.put("cate_id", bean.getId());
                cateName.setText(bean.getName());
            }


            // The discount flag can only come from the starting intent; no control on this screen
            // removes it.
            if (data.containsKey("discount"))
                params.put("discount", "1");
        }


        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three arrows are reset and then only the region arrow is marked. A choice
                // resets them again.
                ticketsmoRen();
                img2.setImageResource(R.drawable.home_icon_select2);
                showFilter(regions, new FilterDialog.OnFilterItemClickListener() {

                    @Override
                    public void onClick(ItemBean bean) {
                        ticketsmoRen();


                        // Choosing a region, sort or category removes the keyword, so filters and
                        // keyword search are not combined.
                        params.remove("keyword");

                        if (bean.getId() == null)
                            params.remove("region_id");
                        else
                            params.put("region_id", bean.getId());

                        regionName.setText(bean.getName());

                        reload();
                    }

                    @Override
                    public int getIcon() {
                        return R.id.center;
                    }

                    @Override
                    public int paddingTop() {
                        return dalogPaddingTop;
                    }


                });
            }
        });

        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ticketsmoRen();
                img3.setImageResource(R.drawable.home_icon_select2);
                showFilter(sorts, new FilterDialog.OnFilterItemClickListener() {
                    @Override
                    public void onClick(ItemBean bean) {
                        ticketsmoRen();
                        params.remove("keyword");
                        if (bean.getId() == null)
                            params.remove("st");
                        else
                            params.put("st", bean.getId());
                        sortText.setText(bean.getName());
                        reload();
                    }

                    @Override
                    public int getIcon() {
                        return R.id.center;
                    }

                    @Override
                    public int paddingTop() {
                        return dalogPaddingTop;
                    }
                });
            }
        });

        cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ticketsmoRen();
                img1.setImageResource(R.drawable.home_icon_select2);
                showFilter(cates, new FilterDialog.OnFilterItemClickListener() {
                    @Override
                    public void onClick(ItemBean bean) {
                        ticketsmoRen();
                        params.remove("keyword");
                        if (bean.getId() == null)
                            params.remove("cate_id");
                        else
                            params.put("cate_id", bean.getId());
                        cateName.setText(bean.getName());
                        reload();
                    }

                    @Override
                    public int getIcon() {
                        return R.id.center;
                    }

                    @Override
                    public int paddingTop() {
                        return dalogPaddingTop;
                    }
                });
            }
        });

        // The search dialog's type is "tickets". A submitted keyword clears region_id, cate_id and
        // st, so it runs on its own with only city and discount kept.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialog dialog = new SearchDialog(context, new SearchDialog.OnSearchListener() {

                    @Override
                    public void onSearch(String keyword) {
                        params.remove("region_id");
                        params.remove("cate_id");
                        params.remove("st");
                        keywordTextView.setText(keyword);
                        params.put("keyword", keyword);
                        reload();
                    }

                    @Override
                    public String getType() {
                        return "tickets";
                    }
                });
                dialog.show();
            }
        });

        // Runs last, after params have been filled from the intent extras and every listener is
        // attached.
        super.init();
    }
    /**
     * Sets all three filter arrows back to their default icon.
     */
    public void ticketsmoRen(){
        img1.setImageResource(R.drawable.piaowu_icon_xia);
        img2.setImageResource(R.drawable.piaowu_icon_xia);
        img3.setImageResource(R.drawable.piaowu_icon_xia);
    }

    public void showFilter(List<ItemBean> list, FilterDialog.OnFilterItemClickListener itemClick) {
        // All three filters share the same dialog layout and differ only in the option list and
        // the click handling.
        FilterDialog dialog = new FilterDialog(context, R.layout.filter_3_dialog, list, itemClick, false, null, 1);
        dialog.show();
    }


    @Override
    public JsonParser getInstanceBean() {
        // Each row of the response is parsed into a fresh TicketsBean.
        return new TicketsBean();
    }

    @Override
    public BaseAdapter getAdapter() {
        // The adapter wraps the inherited list object itself.
        return new ListTicketsAdapter(context, list);
    }

    @Override
    public String getUrl() {
        return SiteUrl.LIST_TICKETS;
    }

    @Override
    public ListView getListView() {
        // Looks the view up again instead of returning the field, so it works even before init has
        // assigned listView.
        return (ListView)getView().findViewById(R.id.list);
    }

    /**
     * No pull-to-refresh view, progress dialog or XingNeng view is supplied; each of these three
     * getters returns null.
     */
    @Override
    public SwipeRefreshLayout getRefreshView() {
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
        // Returns the button bound in init, which is null before init runs.
        return top;
    }

}
