/*
 * Shows locally saved records, newest first, with a button that toggles delete mode on the
 * adapter. loadData runs on create and again on every resume; each time it queries the record
 * table and attaches a new MyRecordAdapter, so rows changed elsewhere show on return.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.hahaertong.adapter.MyRecordAdapter;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.List;

public class MyRecordUI extends Activity {

	MyRecordAdapter adapter;

	ImageView dropButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_record);
		CommonUtil.back(this);
		// Because onResume also calls loadData, the first launch queries the table twice.
		this.loadData();
		dropButton = (ImageView) findViewById(R.id.drop);
		dropButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				drop();
			}
		});
	}

	public void loadData() {
		SQLiteClient client = SQLiteClientFactory.getClient(this);
		RecordDataBean bean = new RecordDataBean();
		final List<RecordDataBean> list = client.queryForList("select "
				+ bean.toSelect() + " from record order by add_time desc",
				RecordDataBean.class, 10000);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new MyRecordAdapter(this, list);
		listView.setAdapter(adapter);
	}

	boolean drop = false;

	/**
	 * Flips the flag, swaps the button image between drop and done, then redraws the rows with the
	 * new mode.
	 */
	private void drop() {
		if (drop) {
			drop = false;
			adapter.setDrop(drop);
			dropButton.setImageResource(R.drawable.drop);
		} else {
			drop = true;
			adapter.setDrop(drop);
			dropButton.setImageResource(R.drawable.done);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reloads so the list matches the database whenever the screen comes back to the front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.loadData();
	}
}
