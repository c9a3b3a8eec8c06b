/*
 * Lists downloaded listening courses from the local database, newest first, and lets a button
 * toggle a delete mode on the adapter. onCreate queries listen_data with a per-course item count,
 * binds MyListenAdapter, shows an empty message when nothing is stored, and opens
 * ListenDownloadStudyUI for a tapped course with bendi set to yes. onRestart reruns the same query
 * and replaces the adapter, so changes made elsewhere show on return.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.hahaertong.adapter.MyListenAdapter;
import com.fenlanix.hahaertong.bean.ListenDataBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.List;

public class MyListenUI extends Activity{

	MyListenAdapter adapter;

	List<ListenDataBean> list;
	
	TextView dropButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_listen);
		StatusBarUtil.setColor(this,
				MyListenUI.this.getResources().getColor(R.color.daohanglan_e),
				0);
		ListenDataBean bean = new ListenDataBean();
		SQLiteClient client = SQLiteClientFactory.getClient(this);
		// The correlated subquery adds an items column that counts the listen_item_data rows for
		// each course_id, so a course with no items gets 0.
		list = client.queryForList("select " + bean.toSelect() + ",(select count(1) from listen_item_data lid where lid.course_id = l.course_id) as items from listen_data l order by add_time desc",
				ListenDataBean.class, 100);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new MyListenAdapter(this, list);
		listView.setAdapter(adapter);
		// The empty message is set up only here; onRestart neither shows nor hides it.
		if(list == null || list.size() == 0){
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
			TextView message = (TextView) findViewById(R.id.message);
			message.setText("你还没有下载过任何课文或儿歌故事哦");
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				// position indexes the list field directly, the same list the adapter was built
				// from.
				intent.putExtra("id", list.get(position).getCourseId());
				intent.putExtra("bendi", "yes");
				GOTO.execute(MyListenUI.this, ListenDownloadStudyUI.class, intent);
			}
		});
		dropButton = (TextView) findViewById(R.id.drop);
		dropButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				drop();
			}
		});
		CommonUtil.back(this);
	}

	/**
	 * Rebuilds list and the adapter from the database; the click listener keeps working because it
	 * reads the list field, which now points to the new result.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		ListenDataBean bean = new ListenDataBean();
		SQLiteClient client = SQLiteClientFactory.getClient(this);
		list = client.queryForList("select " + bean.toSelect() + ",(select count(1) from listen_item_data lid where lid.course_id = l.course_id) as items from listen_data l order by add_time desc",
				ListenDataBean.class, 100);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new MyListenAdapter(this, list);
		listView.setAdapter(adapter);
	}


	/**
	 * Delete-mode flag: drop() flips it, pushes it to the adapter and swaps the button text
	 * between 删除 and 取消.
	 */
	boolean drop = false;
	
	private void drop() {
		if (drop){
			drop = false;
			adapter.setDrop(drop);
			dropButton.setText("删除");
		} else {
			drop = true;
			adapter.setDrop(drop);
			dropButton.setText("取消");
		}
		// Redraws the rows so they pick up the new mode.
		adapter.notifyDataSetChanged();
	}
}
