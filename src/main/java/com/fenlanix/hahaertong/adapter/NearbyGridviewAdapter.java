/*
 * Fills a grid with recommended stores. Rows are inflated once from item_nearby_gridview, and the
 * logo and name views are cached in a CacheView kept as the row's tag. Each getView sets the store
 * name and asks ImageLoader to load the logo.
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
import com.fenlanix.hahaertong.modle.NearbyModel;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.util.List;

/**
 * 附近页顶部推荐机构（VIP）宫格的适配器：机构 logo 和名称。
 */
public class NearbyGridviewAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so changes to the caller's list appear after notifyDataSetChanged.
	 */
	List<NearbyModel> list;
	Activity context;

	public NearbyGridviewAdapter(Activity context, List<NearbyModel> list) {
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
			convertView = context.getLayoutInflater().inflate(R.layout.item_nearby_gridview, null);
			cacheView = new CacheView(convertView);
			convertView.setTag(cacheView);
		} else {
			cacheView = (CacheView) convertView.getTag();
		}
		NearbyModel model = list.get(position);
		cacheView.storeName.setText(model.getStore_name());
		// Uses plain ImageConfig.options with no listener, unlike the course adapters, which pass
		// the rounded options and the first-display listener.
		ImageLoader.getInstance().displayImage(model.getStore_logo(), cacheView.storeLogo, ImageConfig.options);
		return convertView;
	}

	/**
	 * Caches both views so that recycled cells skip findViewById.
	 */
	private static class CacheView {
		ImageView storeLogo;
		TextView storeName;

		CacheView(View root) {
			storeLogo = (ImageView) root.findViewById(R.id.store_logo);
			storeName = (TextView) root.findViewById(R.id.store_name);
		}
	}
}
