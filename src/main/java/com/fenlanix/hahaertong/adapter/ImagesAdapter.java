/*
 * Shows a list of image URL strings, one item_images view per URL, through the shared ImageLoader
 * instance with ImageConfig.options.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.util.List;

/**
 * 课程页机构图片画廊的适配器，一张缩略图一格。
 */
public class ImagesAdapter extends BaseAdapter {
	List<String> list;
	Activity context;

	public ImagesAdapter(Activity context, List<String> list) {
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
		if (convertView == null) {
			// Inflated against the parent without attaching, so the root's layout params apply; a
			// recycled view is reused as it is.
			convertView = context.getLayoutInflater().inflate(R.layout.item_images, parent, false);
		}
		// With no holder kept, the image view is looked up again on every call.
		ImageView image = (ImageView) convertView.findViewById(R.id.images_image);
		ImageLoader.getInstance().displayImage(list.get(position), image, ImageConfig.options);
		return convertView;
	}
}
