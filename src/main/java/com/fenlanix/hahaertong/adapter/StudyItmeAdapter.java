/*
 * Fills one carousel page with courses. Rows are inflated once from item_study_itme, with the
 * cover and name views cached in a CacheView tag. Each getView sets the name, loads the cover
 * through ImageLoader and attaches a click handler that opens ListenStudyUI for that course.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.modle.StudyModel;
import com.fenlanix.hahaertong.ui.ListenStudyUI;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.util.ArrayList;

/**
 * 边听边学专辑轮播里一页（最多三门课）的宫格适配器：课程封面和课程名，点一门课打开它的收听页。
 */
public class StudyItmeAdapter extends BaseAdapter {
	ArrayList<StudyModel.Date.Course> courses;
	Activity context;

	/**
	 * The arguments are courses first and the activity second, the reverse of the other adapters
	 * in this package.
	 */
	public StudyItmeAdapter(ArrayList<StudyModel.Date.Course> courses, Activity context) {
		this.courses = courses;
		this.context = context;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CacheView cacheView = null;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.item_study_itme, null);
			cacheView = new CacheView(convertView);
			convertView.setTag(cacheView);
		} else {
			cacheView = (CacheView) convertView.getTag();
		}
		// Final so the click listener below captures the course shown at this position.
		final StudyModel.Date.Course course = courses.get(position);
		cacheView.courseName.setText(course.getCourse_name());
		ImageLoader.getInstance().displayImage(course.getDefault_image(), cacheView.defaultImage,
				ImageConfig.radio10Options, ImageConfig.animateFirstListener);
		// Set on every call, replacing the listener left from the row's previous position, so a
		// recycled row opens the course it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The course id travels under the key "id", which the opened screen has to read.
				intent.putExtra("id", course.getCourse_id());
				GOTO.execute(context, ListenStudyUI.class, intent);
			}
		});
		return convertView;
	}

	private static class CacheView {
		ImageView defaultImage;
		TextView courseName;

		CacheView(View root) {
			defaultImage = (ImageView) root.findViewById(R.id.study_course_image);
			courseName = (TextView) root.findViewById(R.id.study_course_name);
		}
	}
}
