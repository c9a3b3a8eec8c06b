/*
 * Lists listen items from SiteUrl.LIST_LISTEN as ListenBean rows, with a category grid found in
 * the activity layout instead of being added as a list header. init() copies the cateId extra into
 * the inherited params and fetches the category JSON; its callback passes the "song" or "story"
 * array to setHeaherView. That method selects the first category and wires grid taps to update
 * cate_id and call reload(), and a row tap opens ListenUI with the row's course id.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.fenlanix.hahaertong.R;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.hahaertong.adapter.GridItemAdapter;
import com.fenlanix.hahaertong.adapter.ListListenAdapter;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.SiteUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListListenUI extends PageLoaderActivity {

	private Activity context;

	private String cateId;
	 GridItemAdapter adapter;
	 ItemBean currentCate;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_listen);
		context = this;
		init();

	}
	
	/**
	 * cateList needs at least one entry, because the first one is read without a check and becomes
	 * the starting selection.
	 */
	public void setHeaherView( List<ItemBean> cateList){
		 
		cateList.get(0).setSelected(true);
		currentCate=cateList.get(0);
		 adapter = new GridItemAdapter(this, cateList, new GridItemAdapter.OnGridItemClick() {
			 
			@Override
			public void click(ItemBean item) {
				
				// The previously selected category is cleared before the tapped one is marked, so
				// one item stays selected; notifyDataSetChanged then redraws the grid.
				if (currentCate != null)
					currentCate.setSelected(false);
				
				currentCate = item;
				currentCate.setSelected(true);
				// Replaces the cate_id taken from the intent before reload() is called.
				params.put("cate_id", item.getId());
				reload();
				
				adapter.notifyDataSetChanged();
			}
		}, R.layout.gridview_text_border_item, false, 0);

		// The grid comes from the activity's own layout, so nothing is added to the ListView here.
		GridView gridView = (GridView)findViewById(R.id.cateGrid);
		gridView.setAdapter(adapter);
		 
		 
		}

	@Override
	public void init() {
		Bundle extras = getIntent().getExtras();
		// Without extras no category request is made and the grid never gets an adapter.
		if (extras != null&&extras.size()>0) {
			if (extras != null && extras.containsKey("cateId")) {

				cateId = extras.getString("cateId");
				params.put("cate_id", cateId);
			}
			
			DataContext.getJson(this, SiteUrl.STORY_CATE, 24 * 3600L, new JsonDataInvoker() {
				@Override
				public void invoke(JSONObject json) throws JSONException {
					 
					// A null cateId matches neither literal. For example, "52" reads the "song"
					// array, "53" reads "story", and any other id leaves the grid unset.
					if ("52".equals(cateId)){
						
						JSONArray songJson = json.getJSONArray("song");
						setHeaherView(ItemBean.parseListJson(songJson));
					}else if ("53".equals(cateId)){
						
						JSONArray storyJson = json.getJSONArray("story");
						setHeaherView(ItemBean.parseListJson(storyJson));
					}
					 
				}
			});
		 
		}
		
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				if (list.size() != 0) {
					Intent intent = new Intent();
					intent.putExtra("id", ((ListenBean) list.get(position-1)).getCourseId());
					GOTO.execute(context, ListenUI.class, intent);
				}
			}
		});

		// super.init() runs only after params and the row click listener are set.
		super.init();
	}
	@Override
	public JsonParser getInstanceBean() {
		return new ListenBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		return new ListListenAdapter(this, list);
	}

	@Override
	public String getUrl() {
		return SiteUrl.LIST_LISTEN;
	}

	@Override
	public ListView getListView() {
		return (ListView) findViewById(R.id.list);
	}

	@Override
	public View getTopview() {
		return null;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		return null;
	}
}
