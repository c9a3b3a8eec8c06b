/*
 * Shows favourite courses in a list. Each row is inflated once from item_my_favor_course, and its
 * cover ImageView is cached in a CacheView kept as the row's tag. On every getView the course bean
 * fills the row's text and ImageLoader loads the cover.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.CourseBean;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.util.List;

/**
 * 收藏的课程列表的适配器。课程名、机构名、价格、适合年龄由 CourseBean.toView 按 id 填入。
 */
public class MyFavorCourseAdapter extends BaseAdapter {
	List<CourseBean> list;
	Activity context;

	/**
	 * The list is kept by reference and read on every call, so the caller can change it and then
	 * call notifyDataSetChanged. It may hold only CourseBean items, because getView reads each
	 * entry as one.
	 */
	public MyFavorCourseAdapter(Activity context, List list) {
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
			convertView = context.getLayoutInflater().inflate(R.layout.item_my_favor_course, null);
			cacheView = new CacheView(convertView);
			convertView.setTag(cacheView);
		} else {
			cacheView = (CacheView) convertView.getTag();
		}
		CourseBean bean = list.get(position);
		bean.toView(convertView);
		ImageLoader.getInstance().displayImage(bean.getDefaultImage(), cacheView.defaultImage,
				ImageConfig.radio10Options, ImageConfig.animateFirstListener);
		return convertView;
	}

	/**
	 * Holds the looked-up ImageView so that a recycled row skips findViewById.
	 */
	private static class CacheView {
		ImageView defaultImage;

		CacheView(View root) {
			defaultImage = (ImageView) root.findViewById(R.id.defaultImage);
		}
	}
}
