/*
 * Renders ActivityBean items as list rows with a price, an age text, a name, an image and two
 * optional badges. Tapping a row opens ActivityActivity with the item's id and coupon flag. Badge
 * visibility is set in both branches on every bind, so a recycled row never keeps the badges of
 * the item it showed before.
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

import java.util.List;

public class CardItmeActivityAdapter extends BaseAdapter {

	private Context context;
	private List<ActivityBean> list;

	/**
	 * The raw List is stored without a check, so the caller must pass ActivityBean elements;
	 * otherwise getView fails with a ClassCastException when it reads a row.
	 */
	public CardItmeActivityAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.card_item_activity_list_item, null);
			hoder.act_name = (TextView)convertView.findViewById(R.id.act_name);
			hoder.txt_price = (TextView)convertView.findViewById(R.id.txt_price);
			hoder.txt_shuoming = (TextView)convertView.findViewById(R.id.txt_shuoming);
			hoder.txt_num = (TextView)convertView.findViewById(R.id.txt_num);
			hoder.act_img = (ImageView)convertView.findViewById(R.id.act_img);
			hoder.txt_coupons = (TextView)convertView.findViewById(R.id.txt_coupons);
			convertView.setTag(hoder);
		} else {
			hoder = (viewHoder) convertView.getTag();
		}

		final ActivityBean bean = list.get(position);
		// Any price other than the literal 免费 gets 起 appended, so "50" shows as "50起". getPrice
		// must not return null here, because equals is called on it.
		if(!bean.getPrice().equals("免费")){
			hoder.txt_price.setText(bean.getPrice()+"起");
		}else{
			hoder.txt_price.setText(bean.getPrice());
		}
		// Only the exact string "1" shows the badge. Null or any other value hides it, and the
		// same rule applies to the coupon badge below.
		if(bean.getUse_nums()!=null&&bean.getUse_nums().equals("1")){
			hoder.txt_num.setVisibility(View.VISIBLE);
		}else{
			hoder.txt_num.setVisibility(View.GONE);
		}
		if(bean.getUse_coupon()!=null&&bean.getUse_coupon().equals("1")){
			hoder.txt_coupons.setVisibility(View.VISIBLE);
		}else{
			hoder.txt_coupons.setVisibility(View.GONE);
		}
		hoder.txt_shuoming.setText(bean.getAge());
		hoder.act_name.setText(bean.getGoodsName());
		ImageLoader.getInstance().displayImage(bean.getDefaultImage(), hoder.act_img,ImageConfig.radio10Options);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", bean.getGoodsId());
				intent.putExtra("isyouhuiquan", bean.getUse_coupon());
				// As in the grid adapter, the context must be an Activity for this cast to
				// succeed.
				GOTO.execute((Activity)context, ActivityActivity.class, intent);
			}
		});
		return convertView;
	}

	private static class viewHoder {
		TextView act_name,txt_price,txt_shuoming,txt_num,txt_coupons;
		ImageView act_img;
	}
}
