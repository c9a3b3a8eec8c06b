/*
 * Song and story catalogue screen. It fills two category grids from SiteUrl.STORY_CATE, shows a
 * short list of listen courses from SiteUrl.LIST_LISTEN, and wires buttons to favourites, local
 * listens and sharing. Intent extras decide which section is visible. A grid tap opens
 * ListListenStoryUI with the tapped ItemBean, and a list tap opens ListenUI with that item's
 * course id.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.GridItemAdapter;
import com.fenlanix.hahaertong.adapter.ListListenAdapter;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.widget.LoadingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryUI extends Activity
{

    List<ItemBean> list;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story);
        final Bundle data = this.getIntent().getExtras();
        // A "song" key hides the story section; otherwise a "story" key hides the song section.
        // With neither key, or no extras at all, both sections stay visible, and if both keys are
        // present only the story section is hidden.
        if (data != null)
        {
            if (data.containsKey("song"))
            {
                findViewById(R.id.story_label).setVisibility(View.GONE);
                findViewById(R.id.story).setVisibility(View.GONE);
            }
            else if (data.containsKey("story"))
            {
                findViewById(R.id.song_label).setVisibility(View.GONE);
                findViewById(R.id.song).setVisibility(View.GONE);
            }
        }
        // Both grids are filled even when one is hidden; the response must hold both "song" and
        // "story" arrays, or getJSONArray throws before either grid is set.
        DataContext.getJson(this, SiteUrl.STORY_CATE, 86400L, new JsonDataInvoker()
        {

            @Override
            public void invoke(JSONObject result) throws JSONException
            {
                JSONArray song = result.getJSONArray("song");
                JSONArray story = result.getJSONArray("story");
                setList((GridView) findViewById(R.id.song), ItemBean.parseListJson(song));
                setList((GridView) findViewById(R.id.story), ItemBean.parseListJson(story));
            }
        });
        final ListView listView = (ListView) this.findViewById(R.id.list);
        final LoadingListView loadingListView = new LoadingListView(this, listView);
        // The callback fills this local list and the item click listener reads it, not the field
        // of the same name. The list stays empty until the response arrives, and the adapter is
        // only attached then, so there are no rows to tap before that.
        final List<ListenBean> list = new ArrayList<ListenBean>();

        String listenListUrl = SiteUrl.url();
        // Asks for pages of five items with view=story added to SiteUrl.LIST_LISTEN; this value
        // replaces the one assigned on the line above.
        listenListUrl = SiteUrl.LIST_LISTEN + "&page_size=5&view=story";
        DataContext.getJson(StoryUI.this, listenListUrl, 900L, new JsonDataInvoker()
        {

            @Override
            public void invoke(JSONObject result) throws JSONException
            {
                JSONArray data = result.getJSONArray("data");
                int count = data.length();
                // A bad item stops the loop at that point: entries parsed before it are kept and
                // shown, and later ones are dropped; e.g. if item 2 of 5 fails, the list shows
                // items 0 and 1.
                for (int i = 0; i < count; i++)
                {
                    try
                    {
                        JSONObject item = data.getJSONObject(i);
                        ListenBean record = new ListenBean();
                        record.parseJson(item);
                        list.add(record);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        break;
                    }
                }
                listView.setAdapter(new ListListenAdapter(StoryUI.this, list));
                loadingListView.complete();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                intent.putExtra("id", list.get(position).getCourseId());
                GOTO.execute(StoryUI.this, ListenUI.class, intent);
            }
        });

        findViewById(R.id.myfavor).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GOTO.execute(StoryUI.this, MyFavorListenUI.class);
            }
        });

        CommonUtil.share(this);

        findViewById(R.id.localListen).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GOTO.execute(StoryUI.this, MyListenUI.class);
            }
        });
        CommonUtil.back(this);
    }

    /**
     * Builds a GridItemAdapter over the given items; a tap sends the whole ItemBean as "cate" and
     * its name as "title" to ListListenStoryUI.
     */
    public void setList(GridView view, List<ItemBean> list)
    {
        GridItemAdapter adapter = new GridItemAdapter(this, list, new GridItemAdapter.OnGridItemClick()
        {
            @Override
            public void click(ItemBean item)
            {
                Intent intent = new Intent();
                intent.putExtra("cate", item);
                intent.putExtra("title", item.getName());
                GOTO.execute(StoryUI.this, ListListenStoryUI.class, intent);
            }
        });
        view.setAdapter(adapter);
    }
}
