/*
 * Backs a picker list in which each row shows a Pickers item's display text. Rows whose
 * isXuanZhong flag is set get blue text and visible top and bottom marker views. All other rows
 * get grey text and hidden markers. The adapter keeps the caller's list reference, so a changed
 * flag shows only when the list is redrawn.
 */
package com.fenlanix.hahaertong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.modle.Pickers;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;

public class PickerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Pickers> list;

	public PickerAdapter(Context context, ArrayList<Pickers> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// Only a new row is inflated and searched for its three child views. A recycled row
		// carries its holder in the tag, so each row view does the lookups once.
		if (convertView == null) {
			hoder = new viewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.picker_txt, null);
			hoder.txt_sex = (TextView) convertView.findViewById(R.id.txt_sex);
			hoder.bottom = convertView.findViewById(R.id.bottom);
			hoder.top = convertView.findViewById(R.id.top);
			convertView.setTag(hoder);
		} else {
			hoder = (viewHoder) convertView.getTag();
		}

		hoder.txt_sex.setText(list.get(position).getShowConetnt());
		// Both branches set the color and both visibilities, because a recycled row may still show
		// the previous item's highlight.
		if (list.get(position).isXuanZhong() == true) {
			hoder.txt_sex.setTextColor(Color.parseColor("#4fc3f7"));
			hoder.bottom.setVisibility(View.VISIBLE);
			hoder.top.setVisibility(View.VISIBLE);
		} else {
			hoder.txt_sex.setTextColor(Color.parseColor("#666666"));
			hoder.bottom.setVisibility(View.INVISIBLE);
			hoder.top.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private static class viewHoder {
		TextView txt_sex;
		View bottom;
		View top;
	}
}
