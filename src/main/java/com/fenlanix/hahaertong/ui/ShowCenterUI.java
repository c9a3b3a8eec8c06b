/*
 * Home screen for recordings. It shows the signed-in user's avatar, links to the activity and
 * record pages, two grids of records sorted by add time and by kudos, and a list of voice
 * activities. Each block is filled by its own DataContext.getJson call, whose invoker parses the
 * "data" array through CommonUtil.parseJsonList with a JsonParserCreator choosing the bean type.
 * The invoker then builds an adapter and an item click listener over the parsed list. Both grids
 * share setGridViewData, while the activity list is built inline. Item taps pass the bean or the
 * record id to the next screen through GOTO.execute.
 */
package com.fenlanix.hahaertong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.ListVoiceActivityAdapter;
import com.fenlanix.hahaertong.adapter.RecordListAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.VoiceActivityBean;
import com.fenlanix.hahaertong.modle.BabyDataBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.JsonParserCreator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowCenterUI extends ChangeFaceUI
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Assigned before any listener or request is set up, since every handler below reads
        // context when it builds adapters or starts screens.
        context = this;
        setContentView(R.layout.show_center);
        CommonUtil.back(context);
        // The avatar and its tap-to-change handler are only set up for an authenticated user;
        // otherwise headerIcon is not looked up here and the layout's icon gets no click handler.
        if (AuthenticationContext.isAuthenticated())
        {
            headerIcon = (ImageView) findViewById(R.id.headerIcon);
            String faceurl = CommonUtil.get_face("big");

            ImageLoader.getInstance().displayImage(faceurl, headerIcon);
            headerIcon.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    showSetHeaherWay();
                }
            });
        }

        // 最新活动
        findViewById(R.id.activity).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GOTO.execute(context, ListVoiceActivityUI.class);
            }
        });

        findViewById(R.id.record).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GOTO.execute(context, RecordUI.class);
            }
        });

        // Both "more" buttons open ListRecordUI and differ only in the "order" extra, "kudos" or
        // "add_time", which matches the order query of the grid they belong to.
        findViewById(R.id.byKudosMore).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent itt = new Intent();
                itt.putExtra("order", "kudos");
                GOTO.execute(context, ListRecordUI.class, itt);
            }
        });
        findViewById(R.id.byAddtimeMore).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent itt = new Intent();
                itt.putExtra("order", "add_time");
                GOTO.execute(context, ListRecordUI.class, itt);
            }
        });

        GridView byAddtime = (GridView) findViewById(R.id.byAddtime);
        setGridViewData(byAddtime, "http://learn.kidsapp.example/index.php?app=record&act=query&order=add_time");

        GridView byKudos = (GridView) findViewById(R.id.byKudos);
        setGridViewData(byKudos, "http://learn.kidsapp.example/index.php?app=record&act=query&order=kudos");

        DataContext.getJson(this, "http://learn.kidsapp.example/index.php?app=record&act=list_activity", 86400L, new JsonDataInvoker()
        {

            @Override
            public void invoke(JSONObject result) throws JSONException
            {
                // Final so the item click listener can read it; positions map directly onto it
                // because the ListView adapter is built from this same list.
                final List<JsonParser> list = CommonUtil.parseJsonList(result.getJSONArray("data"), new JsonParserCreator()
                {
                    @Override
                    public JsonParser create()
                    {
                        return new VoiceActivityBean();
                    }
                });
                ListVoiceActivityAdapter adapter = new ListVoiceActivityAdapter(context, list);
                ListView gridView = (ListView) findViewById(R.id.activityList);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // The cast holds because the creator above only makes VoiceActivityBean
                        // instances.
                        VoiceActivityBean voiceActivityBean = (VoiceActivityBean) list.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("bean", voiceActivityBean);
                        GOTO.execute(context, VoiceActivityUI.class, intent);
                    }
                });
            }
        });

    }

    /**
     * Fetches records from url, parses them as BabyDataBean and shows at most four in view; e.g.
     * 10 records give subList(0, 4), 2 records give subList(0, 2), and an empty array gives an
     * empty grid.
     */
    public void setGridViewData(final GridView view, String url)
    {
        DataContext.getJson(this, url, 86400L, new JsonDataInvoker()
        {

            @Override
            public void invoke(JSONObject result) throws JSONException
            {
                final List<JsonParser> list = CommonUtil.parseJsonList(result.getJSONArray("data"), new JsonParserCreator()
                {
                    @Override
                    public JsonParser create()
                    {
                        return new BabyDataBean();
                    }
                });
                // Show at most the first four records
                RecordListAdapter adapter = new RecordListAdapter(context, list.subList(0, Math.min(4, list.size())), R.layout.record_icon_item);
                view.setAdapter(adapter);
                view.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Looks up the full list rather than the sublist; because the sublist
                        // starts at index 0, grid positions 0 to 3 reach the same beans.
                        if (list.size() != 0)
                        {
                            BabyDataBean recordDataBean = (BabyDataBean) list.get(position);
                            Intent intent = new Intent();
                            // Only the record id is passed, so RecordPlayUI gets nothing else from
                            // this bean.
                            intent.putExtra("id", recordDataBean.getRecordId());
                            GOTO.execute(context, RecordPlayUI.class, intent);
                        }
                    }
                });
            }
        });
    }

}
