/*
 * Adapter for an image carousel whose count is Integer.MAX_VALUE, so the view appears endless, and
 * each position folds onto the model list through position % arrayList.size(). The picture for a
 * slot comes from a fixed list of image addresses built in getView, while the tap action comes
 * from the GuangGaoModel at the same folded index. A tap records a statistics event and then opens
 * ActivityActivity, TicketsUI or WebActivity, depending on the model's item value.
 */
package com.fenlanix.lgc.carousel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.stat.StatService;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.modle.GuangGaoModel;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.TicketsUI;
import com.fenlanix.hahaertong.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class CircleImageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GuangGaoModel> arrayList;

	public CircleImageAdapter(Context context,List<GuangGaoModel> arrayList) {
		this.mContext = context;
		this.arrayList=arrayList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reports a near-endless count so the carousel can keep scrolling; getView wraps each
		// position back into the list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The holder is cached in the row's tag so recycled rows skip the view lookup.
	 */
	class Hodler {
		ImageView imageView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mInflater.inflate(R.layout.image_item, null);
			hodler.imageView = (ImageView) convertView.findViewById(cn.jpush.client.android.R.id.imgView); 
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// The options are rebuilt on every call: one placeholder shows while loading, on failure
		// and for an empty address, and images are cached in memory and on disk and decoded as
		// RGB_565.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.tudiushi)
		.showImageOnFail(R.drawable.tudiushi)
		.showImageOnLoading(R.drawable.tudiushi)
		.cacheInMemory(true) 
		.cacheOnDisk(true) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build(); 
		// Holds arrayList.size()+1 addresses: indices 0 to 2 each get their own, and every later
		// index gets the same fourth one. The folded index never exceeds size-1, so the last entry
		// is never read; for example, with 3 models, position 7 gives 7 % 3 = 1, the second
		// address.
		List<String> imagelist = new ArrayList<String>();
			for (int i = 0; i < arrayList.size()+1; i++) {
				if(i==0){
					imagelist.add("http://www.appsite.example/data/files/mall/advert/mobile_advert_1917.png");
				}else if(i==1){
					imagelist.add("http://www.appsite.example/data/files/mall/advert/mobile_advert_2676.jpg");
				}else if(i==2){
					imagelist.add("http://www.appsite.example/data/files/mall/advert/mobile_advert_3478.jpg");
				}else{
					imagelist.add("http://www.appsite.example/data/files/mall/advert/mobile_advert_4902.png");
				}
				
				
			}

		 // The shown image and the tap target both cycle over arrayList.size(). Load exceptions
		 // are logged and the fallback image is shown.
		 try {
			// An empty arrayList makes the modulo throw ArithmeticException, which the catch turns
			// into the fallback image.
			ImageLoader.getInstance().displayImage(imagelist.get(position % arrayList.size()),
					 hodler.imageView, options);
		} catch (Exception e) {
			Log.w("CircleImageAdapter", "Failed to display carousel image", e);
			hodler.imageView.setImageResource(R.drawable.tudiushi);
		} 

		convertView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				StatService.trackCustomEvent(CircleImageAdapter.this.mContext, "bannerID", "banner");
				// An entry with a null item does nothing beyond the event. _is_act opens
				// ActivityActivity with the goods id and isyouhuiquan "0", _is_team opens
				// TicketsUI with the id, and any other value opens WebActivity with the model's
				// url and title.
				if(arrayList.get(position % arrayList.size()).getItem()!=null){
					if(arrayList.get(position % arrayList.size()).getItem().equals("_is_act")){
						Intent intent = new Intent();
						intent.putExtra("id",arrayList.get(position % arrayList.size()).getGoods_ID());
						intent.putExtra("isyouhuiquan", "0");
						// mContext must be an Activity here, because it is cast before
						// GOTO.execute; any other Context throws ClassCastException.
						GOTO.execute((Activity) mContext, ActivityActivity.class, intent);
					}else if(arrayList.get(position % arrayList.size()).getItem().equals("_is_team")){
						Intent intent=new Intent();
						intent.putExtra("id", arrayList.get(position % arrayList.size()).getGoods_ID());
						GOTO.execute((Activity) mContext, TicketsUI.class, intent);
					}else{
						Intent intent = new Intent();

						intent.putExtra("url", arrayList.get(position % arrayList.size()).getUrl());
						intent.putExtra("title",  arrayList.get(position % arrayList.size()).getTitle());
						GOTO.execute((Activity)mContext , WebActivity.class, intent);
					}
				}


				
			}
		});
		
		return convertView;
	}
}
