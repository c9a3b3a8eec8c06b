/*
 * Binds a list of strings to rows of the balance-item layout and writes each string into the row's
 * time view only. getView inflates a row once, caches its child views in a viewHoder stored as the
 * view tag, and reuses that holder when the list hands back a recycled row.
 */
package com.fenlanix.hahaertong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;

public class CalendarAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	public CalendarAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position in that case.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHoder hoder;
		// Inflation and findViewById run only for new rows, because recycled rows already carry
		// their holder in the tag.
		if (convertView == null) {
			hoder = new viewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_balance_item, null);
			hoder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
			hoder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
			hoder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			hoder.txt_time_date = (TextView) convertView.findViewById(R.id.txt_time_date);
			hoder.btn_pay = (TextView) convertView.findViewById(R.id.btn_pay);
			hoder.txt_topup = (TextView) convertView.findViewById(R.id.txt_topup);
			hoder.img_balance = (ImageView) convertView.findViewById(R.id.img_balance);
			convertView.setTag(hoder);
		} else {
			hoder = (viewHoder) convertView.getTag();
		}

		// Only txt_time is written here. The money, type, pay, top-up and image views keep
		// whatever the layout or an earlier bind gave them.
		hoder.txt_time.setText(list.get(position));

		return convertView;
	}

	private static class viewHoder {
		TextView txt_money, txt_type, txt_time, txt_time_date, txt_topup;
		TextView btn_pay;
		ImageView img_balance;
	}
}
