/*
 * Shows the listening home screen: grids of grades for one or more textbook versions, buttons to
 * the local and favourite listening screens, and a course list fetched as JSON. Tapping a grade
 * opens ListListenStoryUI with that grade and version, and tapping a course opens ListenUI with
 * its course id. initData must fill the grade list before any addVersion call, because each grid
 * adapter is built on that list.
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

public class ListenHomeUI extends Activity {
	
	/**
	 * Nine grade items built by initData and shared by every version grid's adapter.
	 */
	List<ItemBean> list;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_home);
		initData();
		String keyword="";
		Bundle params=getIntent().getExtras();
		// With extras, only the grid whose view id comes under "version" is shown, and the course
		// list is filtered by that version name.
		if(params!=null){
			int id=params.getInt("version");
			 String versionname=params.getString("versionName");
			 addVersion(findViewById(id), versionname);
			 // For version name "人教版" the request gains "&keyword=人教版"; without extras the keyword
			 // stays empty and all courses are requested.
			 keyword="&keyword="+versionname;
		}else{
			addVersion(findViewById(R.id.hujiao), "沪教版");
			addVersion(findViewById(R.id.renjiao), "人教版");
			addVersion(findViewById(R.id.sujiao), "苏教版");
			addVersion(findViewById(R.id.xinshiji), "新世纪版");
			addVersion(findViewById(R.id.beishida), "北师大版");
		}

		CommonUtil.share(this);
		findViewById(R.id.localListen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GOTO.execute(ListenHomeUI.this, MyListenUI.class);
			}
		});
		
		findViewById(R.id.myfavor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GOTO.execute(ListenHomeUI.this, MyFavorListenUI.class);
			}
		});
		
		final ListView listView=(ListView)findViewById(R.id.list);
		final LoadingListView loadingListView=new LoadingListView(this, listView);
		// Shadows the field of the same name; the JSON callback fills it and the item click
		// listener reads it by position.
		final List<ListenBean> list=new ArrayList<ListenBean>();
		SiteUrl.url();
		// Requests five courses per page in the listen view, with the version keyword appended
		// when one was given.
		DataContext.getJson(this, SiteUrl.LIST_LISTEN+"&page_size=5&view=listen"+keyword, 900,
				new JsonDataInvoker() {
						@Override
						public void invoke(JSONObject json) throws JSONException {
							JSONArray objs=json.getJSONArray("data");
							int length=objs.length();
							for (int i = 0; i < length; i++) {
								try {
									JSONObject obj=objs.getJSONObject(i);
									
									ListenBean bean=new ListenBean();
									bean.parseJson(obj);
									list.add(bean);
								} catch (JSONException e) {
									e.printStackTrace();
									break;
								}
							}
							listView.setAdapter(new ListListenAdapter(
									ListenHomeUI.this, list));
							loadingListView.complete();
						}

				}
		);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				// The clicked position indexes the local course list filled by the callback, and
				// only its course id is passed on.
				intent.putExtra("id", list.get(position).getCourseId());
				GOTO.execute(ListenHomeUI.this, ListenUI.class, intent);
			}
		});
		CommonUtil.back(this);
	}
	
	/**
	 * Makes the version's block visible and binds its grid to the shared grade list; a tapped
	 * grade carries the version name to the next screen.
	 */
	public void addVersion(View root , final String keyword){
		root.setVisibility(View.VISIBLE);		
		GridItemAdapter adapter=new GridItemAdapter(this, list, new GridItemAdapter.OnGridItemClick(){

			@Override
			public void click(ItemBean bean) {
				Intent intent=new Intent();
				intent.putExtra("grade", bean);
				intent.putExtra("keyword", keyword);
				// Grade "一年级" under version "沪教版" gives the title "一年级沪教版".
				intent.putExtra("title", bean.getName()+keyword);
				GOTO.execute(ListenHomeUI.this,ListListenStoryUI.class, intent);
			}
		});
		GridView grid=(GridView)root.findViewById(R.id.dataGrid);
		grid.setAdapter(adapter);
	}
	
	/**
	 * Grade codes run from "10" to "90" in steps of ten, one per grade from first to ninth.
	 */
	public void initData(){
		list=new ArrayList<ItemBean>();
		list.add(new ItemBean("10","一年级"));
		list.add(new ItemBean("20","二年级"));
		list.add(new ItemBean("30","三年级"));
		list.add(new ItemBean("40","四年级"));
		list.add(new ItemBean("50","五年级"));
		list.add(new ItemBean("60","六年级"));
		list.add(new ItemBean("70","七年级"));
		list.add(new ItemBean("80","八年级"));
		list.add(new ItemBean("90","九年级"));
	}
}
