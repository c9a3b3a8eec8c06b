/*
 * Binds ShopBean entries into course list rows with the store name, a star rating, region,
 * category, a cover image and the distance from the cached user location. Each row reuses a
 * CacheView stored in the view tag. A tap opens NearbysXiangQingActivity with that shop's id.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.bean.ShopBean;
import com.fenlanix.hahaertong.ui.NearbysXiangQingActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataCache;

import java.util.List;

/**
 * 亲子小课堂列表的适配器
 */
public class ListCourseAdapter extends BaseAdapter {
    private Activity context;
    private List<ShopBean> list;

	public ListCourseAdapter(Activity context, List list) {
		this.context = context;
		this.list = list;
	}
	
	public int getCount() {
		// A null list is treated as empty rather than throwing.
		return list==null?0:list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CacheView cacheView = null;
		if(convertView==null){
			convertView = context.getLayoutInflater().inflate(R.layout.list_course_listview, null);
			cacheView = new CacheView(convertView);
			convertView.setTag(cacheView);
		}else{
			cacheView = (CacheView)convertView.getTag();
		}
		final ShopBean item = (ShopBean)list.get(position);
		  // With an empty shop name only the store name is shown; otherwise the text is
		  // "store(shop)".
		  if(item.getShopName().equals("")){
                cacheView.shopName.setText(item.getStoreName());				  
		  }else{
			  cacheView.shopName .setText(item.getStoreName()+"("+item.getShopName()+")"); 
		  }
		// When avgsort is null the rating bar is cleared.
		if(item.getAvgsort()!=null){
			// The score is halved and truncated to whole stars, e.g. "7.5" gives 3.75, so 3 stars.
			// A non-numeric score throws NumberFormatException.
			double avgsort = Double.parseDouble(item.getAvgsort());
			int num = (int)(avgsort/2);
			cacheView.ratingbarId.setRating(num);
		}else{
			cacheView.ratingbarId.setRating(0);
		}
		cacheView.txt_shangqu.setText(item.getRegion_name());
		cacheView.ji.setText(item.getCate_name());
		DisplayImageOptions option = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		// A final copy is required so the anonymous listener can reach the row's image view.
		final CacheView view = cacheView;
		ImageLoader.getInstance().displayImage(item.getDefaultImage(), cacheView.img_title, option, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				DisplayImageOptions option = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.tudiushi)
				.showImageOnFail(R.drawable.tudiushi)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
				ImageLoader.getInstance().displayImage(item.getStore_logo(), view.img_title, option);
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
		// The distance is hidden (8 is View.GONE) when there is no cached location or its address
		// is "null" or empty. Otherwise it is computed from longitude and latitude passed in that
		// order.
		if(DataCache.location==null||DataCache.location.getAddress().equals("null")||DataCache.location.getAddress().equals("")){
			cacheView.txt_juli.setVisibility(8);
		}else{
			double lat = DataCache.location.getLatitude();
    	    double lng = DataCache.location.getLongitude();
			double distance = CommonUtil.getDistance(lng, lat, item.getMapLng(), item.getMapLat());
			cacheView.txt_juli.setText(CommonUtil.parseDistance(distance));
			cacheView.txt_juli.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind so a recycled row opens the shop for its
		// current position.
		convertView.setOnClickListener(new onClick(position));
		return convertView;
	}
	private static class CacheView{
		public TextView shopName,txt_juli;
		public RatingBar ratingbarId;
		public ImageView img_title;
		public TextView txt_shangqu, ji;
		CacheView(View root){
			shopName = (TextView)root.findViewById(R.id.shopName);
			ratingbarId=(RatingBar) root.findViewById(R.id.ratingbarId);
			img_title = (ImageView)root.findViewById(R.id.img_title);
			txt_shangqu=(TextView) root.findViewById(R.id.txt_shangqu);
			ji=(TextView) root.findViewById(R.id.ji);
			txt_juli=(TextView) root.findViewById(R.id.txt_juli);
		}
	}
	class onClick implements OnClickListener{
		int num;
		public onClick(int num){
			this.num = num;
		}
		public void onClick(View arg0) {
			Intent intent = new Intent();
			// The shop is read from the list at tap time using the captured index.
			intent.putExtra("id", list.get(num).getShopId());
			GOTO.execute(context,NearbysXiangQingActivity.class,intent);		}
	}
}
