/*
 * Shows the user's favourited audio in one screen from a single POST to the get_collect endpoint
 * with the token form body. The course_item array becomes a list of ListenItemBean shown as a
 * summary in the list header. The course array fills listbeans, which backs ListListenAdapter.
 * Tapping the header opens ListenStudyUI with id "-1" and a ListenBean that loadLocalData builds
 * around those items. Tapping a course row opens ListenStudyUI with that course's id. Both click
 * listeners are attached only inside the response callback, so taps before the reply arrives do
 * nothing.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.adapter.ListListenAdapter;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenChapterBean;
import com.fenlanix.hahaertong.bean.ListenItemBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavorListenUI extends Activity {
	ListListenAdapter adapter;

	private Activity context;

	ListView listView;

	ArrayList<ListenBean> listbeans;

	ImageView defaultImage;

	TextView courseName;
	TextView views;
	TextView viewnum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.my_favor_listen);

		// Token parameters are sent as the POST form body.
		FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();

		String url = "https://study.site.example/index.php?app=course&act=get_collect";

		// Must run before setAdapter because it assigns listView and adds the header, and older
		// Android versions need headers added before an adapter is set.
		init();

		listbeans = new ArrayList<ListenBean>();
		adapter = new ListListenAdapter(context, listbeans);
		listView.setAdapter(adapter);

		Http.post(context, url, body, new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) throws JSONException {
				// Final so that the header click listener can capture the parsed items.
				final ArrayList<ListenItemBean> items = new ArrayList<ListenItemBean>();
				// 添加“我的音频”，数据取自 course_item
				if (result.has("course_item")) {
					JSONArray specsJson = result.getJSONArray("course_item");
					int count = specsJson.length();
					// Header texts are set only when at least one item came back; otherwise the
					// header keeps its layout defaults.
					if (count != 0) {
						for (int i = 0; i < count; i++) {
							JSONObject item = specsJson.getJSONObject(i);
							ListenItemBean o = new ListenItemBean();
							o.parseJson(item);
							items.add(o);
						}
						courseName.setText("我喜欢的音频");
						// The count label is the item count plus a suffix, e.g. 4 items gives
						// "4集".
						viewnum.setText(items.size() + "集");
						views.setText("未知");
					}
				}
				// Attached whether or not items were found, so with no items the study screen
				// opens with an empty chapter.
				findViewById(R.id.lin_my_listen).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("id", "-1");
						// The bean is built from the captured items on each tap.
						intent.putExtra("bean", loadLocalData(items));
						GOTO.execute(context, ListenStudyUI.class, intent);

					}
				});
				if (result.has("course")) {
					JSONArray specsJson = result.getJSONArray("course");
					int count = specsJson.length();
					if (count != 0) {

						for (int i = 0; i < count; i++) {
							JSONObject item = specsJson.getJSONObject(i);
							ListenBean o = new ListenBean();
							o.parseJson(item);
							listbeans.add(o);
						}
					}
				}
				adapter.notifyDataSetChanged();

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (listbeans.size() != 0) {
							// position 0 is the header view
							if (position != 0) {
								Intent intent = new Intent();
								// Row position minus one indexes listbeans, e.g. position 2 opens
								// listbeans.get(1).
								intent.putExtra("id", listbeans.get(position - 1).getCourseId());
								GOTO.execute(context, ListenStudyUI.class, intent);
							}
						}
					}
				});
			}
		});

	}

	/**
	 * Builds a ListenBean with course id "-1" and favour set, holding one chapter with id and sort
	 * order "1" whose items are the favourited audio. Its count label follows the same
	 * items.size() + "集" form as the header.
	 */
	public ListenBean loadLocalData(List<ListenItemBean> items) {

		ListenBean bean = new ListenBean();
		bean.setCourseId("-1");
		bean.setCourseName("收藏的音频");
		bean.setDefaultImage("");
		bean.setCount(items.size() + "集");
		bean.setFavor(true);
		bean.setViews("未知");
		List<ListenChapterBean> chapters = new ArrayList<ListenChapterBean>();
		ListenChapterBean chapter = new ListenChapterBean();
		chapter.setChapterId("1");
		chapter.setSortOrder("1");
		chapter.setChapterName("我的音频");
		if (items != null) {
			chapter.setItems(items);
		}
		chapters.add(chapter);
		bean.setChapters(chapters);

		return bean;
	}

	/**
	 * Inflates the header with no parent and takes the summary text views from the header, not the
	 * activity layout.
	 */
	private void init() {
		View favor_head = LayoutInflater.from(context).inflate(R.layout.my_favor_listen_head, null);
		listView = (ListView) findViewById(R.id.list);
		listView.addHeaderView(favor_head);
		defaultImage = (ImageView) favor_head.findViewById(R.id.defaultImage);
		courseName = (TextView) favor_head.findViewById(R.id.courseName);
		views = (TextView) favor_head.findViewById(R.id.views);
		viewnum = (TextView) favor_head.findViewById(R.id.viewnum);

	}
}
