/*
 * Renders one column of category names for the nearby filter popup. Each row is a single TextView,
 * found once and kept as the row's tag. Its colors depend on whether the row is the selected one
 * and on which column the adapter serves.
 */
package com.fenlanix.hahaertong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.NearbyBean;

import java.util.List;

/**
 * 附近机构分类弹窗里一列分类的适配器。istype 0 是父级列：选中的行白底蓝字，其余灰底；
 * istype 1 是子级列：底色透明，只用字色标出选中的行。selectedPosition -1 表示没有选中。
 */
public class NearbyFeiLeiAdapter extends BaseAdapter {
	Context context;
	public int istype = 0;
	List<NearbyBean> list;
	private int selectedPosition = -1;

	public NearbyFeiLeiAdapter(Context context, List<NearbyBean> list, int istype) {
		this.context = context;
		this.list = list;
		this.istype = istype;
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
		TextView textView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_feilei, null);
			textView = (TextView) convertView.findViewById(R.id.feilei_name);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		// Both branches set the text and background colors, so a recycled row never keeps the
		// highlight of the position it showed before.
		if (selectedPosition == position) {
			textView.setTextColor(Color.parseColor("#4fc3f7"));
			textView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			textView.setTextColor(Color.parseColor("#666666"));
			textView.setBackgroundColor(Color.parseColor("#f3f5f7"));
		}
		// Runs after the selection colors, so for the child column it replaces only the background
		// and keeps the text color already chosen.
		if (istype == 1) {
			textView.setBackgroundColor(Color.parseColor("#00000000"));
		}
		textView.setText(list.get(position).getCate_name());
		return convertView;
	}

	/**
	 * Takes effect after notifyDataSetChanged().
	 */
	public void setSelectedPosition(int position) {
		// There is no range check: any value outside 0 to getCount()-1, such as -1, leaves every
		// row unhighlighted.
		selectedPosition = position;
	}
}
