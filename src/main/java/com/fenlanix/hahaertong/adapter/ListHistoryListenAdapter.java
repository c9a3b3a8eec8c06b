/*
 * Binds HistoryListenBean items to item_list_history_listen rows and keeps the four views in a
 * CacheView on the row's tag. Each bind sets the course name, the last episode after a label, and
 * the add time formatted by the adapter's one SimpleDateFormat. It then starts the cover load with
 * ImageConfig.radio10Options and animateFirstListener.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.HistoryListenBean;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 收听历史的适配器：课程封面、课程名、上次听到的一集和收听时间。
 */
public class ListHistoryListenAdapter extends BaseAdapter {
	List<HistoryListenBean> list;
	Activity context;
	/**
	 * One formatter is shared by every row; the pattern stops at minutes, so seconds are never
	 * shown.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public ListHistoryListenAdapter(Activity context, List<HistoryListenBean> list) {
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
		CacheView cacheView = null;
		if (convertView == null) {
			// With a null parent, the layout params of the row root are not applied.
			convertView = context.getLayoutInflater().inflate(R.layout.item_list_history_listen, null);
			cacheView = new CacheView(convertView);
			convertView.setTag(cacheView);
		} else {
			cacheView = (CacheView) convertView.getTag();
		}
		HistoryListenBean bean = list.get(position);
		cacheView.courseName.setText(bean.getCourseName());
		cacheView.itemName.setText("上次听到：" + bean.getItemName());
		// new Date reads getAddTime as milliseconds since the epoch and formats it in the device's
		// default time zone.
		cacheView.addTime.setText(format.format(new Date(bean.getAddTime())));
		// The image loads in the background, so the row is returned before the cover appears.
		ImageLoader.getInstance().displayImage(bean.getDefaultImage(), cacheView.defaultImage,
				ImageConfig.radio10Options, ImageConfig.animateFirstListener);
		return convertView;
	}

	private static class CacheView {
		ImageView defaultImage;
		TextView courseName, itemName, addTime;

		CacheView(View root) {
			defaultImage = (ImageView) root.findViewById(R.id.history_image);
			courseName = (TextView) root.findViewById(R.id.history_course_name);
			itemName = (TextView) root.findViewById(R.id.history_item_name);
			addTime = (TextView) root.findViewById(R.id.history_add_time);
		}
	}
}
