/*
 * Shows ActivityBean items as grid cards with a name, a price, a reservation count and an image
 * loaded through the shared ImageLoader. Tapping a card opens ActivityActivity for that card's
 * item. Each bind captures that position's bean in a fresh click listener, so a recycled cell
 * always opens the item it now shows.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.util.ArrayList;

public class CardGridAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<ActivityBean> list;

	public CardGridAdapter(Context context,ArrayList<ActivityBean> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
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
		
		viewHoder hoder;
		if (convertView == null) {
			hoder = new viewHoder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.card_grid_act_item, null);
			hoder.act_name = (TextView) convertView.findViewById(R.id.act_name);
			hoder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			hoder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
			hoder.act_img = (ImageView) convertView.findViewById(R.id.act_img);
			convertView.setTag(hoder);
		} else {
			hoder = (viewHoder) convertView.getTag();
		}
		
		
		final ActivityBean bean = list.get(position);
		// The reservation count gets the literal 组报名 appended, so a count of 12 shows as "12组报名".
		hoder.txt_num.setText(bean.getReservations()+"组报名");
		hoder.txt_price.setText(bean.getPrice());
		hoder.act_name.setText(bean.getGoodsName());
		ImageLoader.getInstance().displayImage(bean.getDefaultImage(), hoder.act_img,ImageConfig.radio10Options);
		
		// The listener is replaced on every bind rather than set once with the holder, because it
		// has to carry the bean of the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", bean.getGoodsId());
				intent.putExtra("isyouhuiquan", bean.getUse_coupon());
				// The context is cast to Activity here, so the adapter must be built with an
				// Activity. The goods id and the use_coupon value travel as the "id" and
				// "isyouhuiquan" extras.
				GOTO.execute((Activity)context, ActivityActivity.class, intent);
			}
		});
		
		return convertView;
	}
	
	private static class viewHoder {
		TextView act_name,txt_price,txt_num;
		ImageView act_img;
	}

}
