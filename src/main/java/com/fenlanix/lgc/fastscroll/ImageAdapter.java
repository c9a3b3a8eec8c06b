/*
 * Supplies banner pictures as an endless, looping sequence. Each position is mapped onto the
 * banner list by modulo, and the picture is loaded through Universal Image Loader. A tap opens one
 * of three screens, chosen by the banner's item tag: an activity screen, a ticket screen, or a web
 * page with the banner's url.
 */
package com.fenlanix.lgc.fastscroll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.modle.GuangGaoModel;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.TicketsUI;
import com.fenlanix.hahaertong.ui.WebActivity;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GuangGaoModel> arrayList;
	private LayoutInflater mInflater;

	/**
	 * Leaves the banner list null, so getCount reports zero for this instance and no rows are
	 * built.
	 */
	public ImageAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public ImageAdapter(Context mContext, ArrayList<GuangGaoModel> arrayList) {
		this.mContext = mContext;
		this.arrayList = arrayList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reports a practically endless count so the carousel can keep scrolling; with no
		// banners it reports zero, so the modulo never divides by zero.
		return (arrayList == null || arrayList.isEmpty()) ? 0 : Integer.MAX_VALUE;
	}

	/**
	 * Returns the raw position, not a banner, so callers receive an Integer that may exceed the
	 * list size.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder caches the ImageView on the row's tag, so a recycled row skips findViewById.
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mInflater.inflate(R.layout.image_item, null);
			hodler.imageView = (ImageView) convertView
					.findViewById(R.id.imgView);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// Wraps the virtual position onto the real list: with 3 banners, position 7 gives 7 % 3 =
		// 1, the second banner.
		String url=arrayList.get(position % arrayList.size()).getPicture();
		ImageLoader.getInstance().displayImage(url, hodler.imageView);
		// A new listener is attached on every call and replaces the one a recycled row carried, so
		// the tap uses this call's position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Banners whose item tag is null do nothing when tapped.
				if (arrayList.get(position % arrayList.size()).getItem()!=null) {
					// "_is_act" opens ActivityActivity with the goods id and isyouhuiquan set to
					// "0"; "_is_team" opens TicketsUI with only the id; any other tag opens
					// WebActivity with the banner's url and title.
					if (arrayList.get(position % arrayList.size()).getItem().equals("_is_act")) {
						Intent intent = new Intent();
						intent.putExtra("id",arrayList.get(position%arrayList.size()).getGoods_ID());
						intent.putExtra("isyouhuiquan","0");
						// The cast requires the adapter to have been built with an Activity as its
						// context.
						GOTO.execute((Activity) mContext, ActivityActivity.class, intent);
					}else if (arrayList.get(position % arrayList.size()).getItem().equals("_is_team")) {
						Intent intent = new Intent();
						intent.putExtra("id",arrayList.get(position%arrayList.size()).getGoods_ID());
						GOTO.execute((Activity) mContext, TicketsUI.class, intent);
					}else {
						Intent intent = new Intent();
						intent.putExtra("url",arrayList.get(position % arrayList.size()).getUrl());
						intent.putExtra("title",arrayList.get(position % arrayList.size()).getTitle());
						GOTO.execute((Activity) mContext, WebActivity.class,intent);
					}
					
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's ImageView, so it is looked up once per inflated row.
	 */
	class Hodler {
		ImageView imageView;
	}
}
