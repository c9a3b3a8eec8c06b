/*
 * Runs a keyword search for listening courses: the keyword from the intent is URL-encoded into a
 * search request, and each object in the response's "coursekeywords" array is parsed into a
 * ListenBean. Each bean is appended to the list the adapter already holds, and then the adapter is
 * notified. A progress dialog covers the request and is dismissed on both the error path and the
 * success path.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.adapter.ListListenAdapter;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.modle.QinZiHuoDongModle;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListListenSearchUI extends Activity {
	private Activity context;
	String keyword;
	TextView txt_title;
	ListListenAdapter mAdapter;
	ArrayList<ListenBean> arrayList;
	static int height;
	QinZiHuoDongModle modle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);
		context =this;
		
		CommonUtil.back(context);
		keyword= getIntent().getStringExtra("keyword");
		ListView suolist = (ListView) findViewById(R.id.suolist);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("搜索“"+keyword+"”的结果");
		 arrayList = new ArrayList<ListenBean>();
		 mAdapter = new ListListenAdapter(context, arrayList);
		 suolist.setAdapter(mAdapter);
		 suolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Intent intent = new Intent();
					// arrayList is the same list mAdapter displays, so the position indexes it
					// directly with no offset.
					intent.putExtra("id", arrayList.get(position).getCourseId());
					GOTO.execute(context, ListenStudyUI.class, intent);
				}
			});
		 
			final CustomProgressDialog dialog = new CustomProgressDialog(context,
					"加载中", R.anim.hei_loading);
			dialog.show();
			// Uri.encode escapes the keyword so that spaces or non-ASCII text cannot break the
			// query string.
			String url = "http://search.example/index.php?app=searchsuggest&APP&keyword="+Uri.encode(keyword);
			Http.get(context, url, new JsonDataInvoker() {
				@Override
				public void onError(Context context) {
					ToastUtil.show(context, "网络中断，请稍后再试", 1);
					dialog.dismiss();
				};

				@Override
				public void invoke(JSONObject result) throws JSONException {
					dialog.dismiss();
					JSONArray specsJson = result.getJSONArray("coursekeywords");
					int size = specsJson.length();
					// A zero-length array shows the no-results toast; the adapter is still
					// notified below, which leaves the list empty.
					if (size != 0) {
						for (int i = 0; i < size; i++) {
							try {
								JSONObject json = specsJson.getJSONObject(i);
								ListenBean o = new ListenBean();
								o.parseJson(json);
								arrayList.add(o);
							} catch (JSONException e) {
								e.printStackTrace();
								// The first entry that fails to parse ends the loop; entries
								// already added stay in the list and are shown.
								break;
							}
						}
					}else {
						ToastUtil.show(ListListenSearchUI.this.context, "没有搜索到任何相关数据！",0);
					}
					mAdapter.notifyDataSetChanged();
				}
			});
		
			
	}

}
