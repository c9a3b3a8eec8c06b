/*
 * Groups the recordings by calendar day in the constructor and shows one row per day. Each row
 * builds a MyRecordItemAdapter for that day and adds its item views straight into a LinearLayout.
 * When an item adapter reports a change, the group is dropped if it is now empty and the list
 * refreshes.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.bean.RecordGroupBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的录音：按录音日期分组，每组一行，行里是日期和这一天的录音（由 MyRecordItemAdapter 做出）。
 * 删除模式 drop 传给每组的 MyRecordItemAdapter；删掉一条后重排，删空的日期组也去掉。
 */
public class MyRecordAdapter extends BaseAdapter {
	List<RecordGroupBean> groups = new ArrayList<RecordGroupBean>();
	Activity context;
	boolean drop = false;
	/**
	 * Days are compared as yyyy-MM-dd text in the default time zone, so two records share a group
	 * only if they format to the same day.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * list comes newest first, so the records of one day follow each other.
	 */
	public MyRecordAdapter(Activity context, List<RecordDataBean> list) {
		this.context = context;
		RecordGroupBean group = null;
		// Only the latest group is compared. Records of days A, A, B give group A with two items
		// and group B with one; a further A record after B would start a second A group.
		for (RecordDataBean bean : list) {
			if (group == null || !format.format(new Date(bean.getAddTime()))
					.equals(format.format(new Date(group.getDate())))) {
				group = new RecordGroupBean(bean.getAddTime());
				groups.add(group);
			}
			group.addItem(bean);
		}
	}

	/**
	 * Read only when a row is rebuilt, so call notifyDataSetChanged afterwards for visible rows to
	 * change.
	 */
	public void setDrop(boolean drop) {
		this.drop = drop;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.item_my_record, null);
		}
		final RecordGroupBean group = groups.get(position);
		TextView date = (TextView) convertView.findViewById(R.id.record_group_date);
		date.setText(format.format(new Date(group.getDate())));
		LinearLayout items = (LinearLayout) convertView.findViewById(R.id.record_group_items);
		// A recycled row still holds the previous group's item views, so they are cleared before
		// refilling.
		items.removeAllViews();
		MyRecordItemAdapter itemAdapter = new MyRecordItemAdapter(context, group.getList(), drop);
		itemAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (group.getList().isEmpty()) {
					groups.remove(group);
				}
				notifyDataSetChanged();
			}
		});
		for (int i = 0; i < itemAdapter.getCount(); i++) {
			items.addView(itemAdapter.getView(i, null, items));
		}
		return convertView;
	}
}
