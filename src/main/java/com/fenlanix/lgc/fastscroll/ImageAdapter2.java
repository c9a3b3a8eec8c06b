package com.fenlanix.lgc.fastscroll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.R;

import java.util.List;

/**
 * 活动详情的图片轮播适配器：图片地址列表无限循环，位置 position 显示第 position % size 张。
 * txt_num 是 "当前/总数" 的计数，开始时显示第 1 张。
 */
public class ImageAdapter2 extends BaseAdapter {
	private List<String> imageUrls;
	private LayoutInflater mInflater;

	public ImageAdapter2(Context context, List imageUrls, TextView txt_num) {
		this.imageUrls = imageUrls;
		mInflater = LayoutInflater.from(context);
		txt_num.setText("1/" + imageUrls.size());
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position % imageUrls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mInflater.inflate(R.layout.image_item, null);
			hodler.imageView = (ImageView) convertView.findViewById(R.id.imgView);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(imageUrls.get(position % imageUrls.size()), hodler.imageView);
		return convertView;
	}

	class Hodler {
		ImageView imageView;
	}
}
