/*
 * Shows a list of recommended listening courses for a given id and opens the course the user taps.
 * The constructor inflates the layout and binds an initially empty list to the adapter. It then
 * requests JSON through DataContext.getJson, and the callback parses each element of the "data"
 * array into a ListenBean and refreshes the adapter. A click listener later reads the same list by
 * position to pass the course id on to ListenUI.
 */
package com.fenlanix.hahaertong.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.hahaertong.adapter.ListListenAdapter;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.ui.ListenUI;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.DataContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenRecommondView extends BaseView {

	public ListenRecommondView(final Activity context, String id) {
		super(context);
		setContentView(R.layout.listen_page_recommend);
		// One list instance is shared by the adapter, the JSON callback and the click handler, so
		// items added in the callback become both visible and clickable by position.
		final List<ListenBean> listens = new ArrayList<ListenBean>();
		final ListListenAdapter listListenAdapter = new ListListenAdapter(
				context, listens);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(listListenAdapter);
		DataContext
				.getJson(context,
						"http://course-host.example/index.php?app=course&act=recommend&id="
								+ id,0L,new JsonDataInvoker() {

							@Override
							public void invoke(JSONObject json)
									throws JSONException {
								JSONArray array = json.getJSONArray("data");
								int count = array.length();
								for (int i = 0; i < count; i++) {
									try {
										JSONObject object = array
												.getJSONObject(i);
										ListenBean listenBean = new ListenBean();
										listenBean.parseJson(object);
										listens.add(listenBean);
									} catch (JSONException e) {
										// A bad element ends the loop: items parsed before it are
										// kept and later ones are dropped. With five elements and
										// a failure at index 2, only items 0 and 1 appear.
										e.printStackTrace();
										break;
									}
								}
								listListenAdapter.notifyDataSetChanged();
							}
						});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				Intent intent=new Intent();
				intent.putExtra("id", listens.get(position).getCourseId());
				GOTO.execute(context, ListenUI.class, intent, true);
			}
		});
	}

}
