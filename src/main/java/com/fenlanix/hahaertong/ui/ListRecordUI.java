/*
 * Shows a paged list of records parsed as BabyDataBean rows, ordered by an order parameter that
 * the user switches with two radio buttons. onCreate takes the starting order from the intent and
 * checks the matching button, then wires the group listener, back handling and row clicks before
 * super.init(). Picking a button writes "add_time" or "kudos" into the inherited params and calls
 * reload(); a row tap opens RecordPlayUI with that record's id.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenlanix.hahaertong.R;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.adapter.RecordListAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.modle.BabyDataBean;
import com.fenlanix.hahaertong.utils.CommonUtil;

public class ListRecordUI extends PageLoaderActivity {

	private Activity context;

	String order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_record);
		context = this;

		Bundle extras = getIntent().getExtras();
		order = "kudos";
		if (extras != null) {
			// getString with a default keeps "kudos" when the extra is missing or null.
			order = extras.getString("order", order);
		}
		params.put("order", order);
		// Any order other than "kudos", such as "add_time", checks newlist. The button is checked
		// before the group listener is attached, so this does not call checkedChanged or reload().
		if (order.equals("kudos")) {

			RadioButton newlist = (RadioButton) findViewById(R.id.ranking);
			newlist.setChecked(true);
		} else {
			RadioButton newlist = (RadioButton) findViewById(R.id.newlist);
			newlist.setChecked(true);
		}

		RadioGroup group = (RadioGroup) this.findViewById(R.id.group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checkedChanged(checkedId);
			}
		});

		CommonUtil.back(context);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				if (list.size() != 0) {
					BabyDataBean recordDataBean = (BabyDataBean) list
							.get(position-1);
					Intent intent = new Intent();
					intent.putExtra("id",
							recordDataBean.getRecordId());
					GOTO.execute(context, RecordPlayUI.class, intent);
				}
			}
		});
		
		super.init();
	}

	/**
	 * Maps the newlist button to "add_time" and ranking to "kudos"; any other id changes nothing
	 * and does not reload.
	 */
	public void checkedChanged(int i) {
		if (i == R.id.newlist) {
			params.put("order", "add_time");
			reload();
		} else if (i == R.id.ranking) {
			params.put("order", "kudos");
			reload();

		}
	}

	@Override
	public JsonParser getInstanceBean() {
		return new BabyDataBean();
	}
	
	@Override
	public BaseAdapter getAdapter() {
		return new RecordListAdapter(context, list);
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
	
	@Override
	public String getUrl() {
		return "http://www.app.example/index.php?app=record&act=query";
	}
}
