/*
 * Displays coupons with their name and validity range. Every row uses the same background, chosen
 * by the type given to the constructor.
 */
package com.fenlanix.hahaertong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlanix.hahaertong.modle.CouponsModel;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;

public class CouponsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CouponsModel> list;
	/**
	 * The values 0, 1 and 2 pick the three coupon backgrounds. Any other value sets no background,
	 * so a row keeps the inflated or recycled one.
	 */
	int type = 0;
	public CouponsAdapter(Context context,ArrayList<CouponsModel> list, int type){
		this.context = context;
		this.list = list;
		this.type=type;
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
			convertView = LayoutInflater.from(this.context).inflate(R.layout.coupons_item, null);
			hoder.rlr_weishiyong = (RelativeLayout) convertView.findViewById(R.id.rlr_weishiyong);
			hoder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
			hoder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(hoder);
		} else {
			hoder = (viewHoder) convertView.getTag();
		}
		if(type==0){
			hoder.rlr_weishiyong.setBackgroundResource(R.drawable.conpon_weishiyong);
		}else if(type==1){
			hoder.rlr_weishiyong.setBackgroundResource(R.drawable.conpon_yishiyong);
		}else if(type == 2){
			hoder.rlr_weishiyong.setBackgroundResource(R.drawable.conpon_yishixiao);
		}
		hoder.txt_money.setText(list.get(position).getName());
		// jiequ cuts both times to their first ten characters, and they are joined with " —— "
		// after the 使用时间： label.
		hoder.txt_time.setText("使用时间："+jiequ(list.get(position).getAdd_time())+" —— "+jiequ(list.get(position).getEnd_time()));
		return convertView;
	}
	
	/**
	 * Returns start_time.substring(0, 10). A string shorter than ten characters throws
	 * StringIndexOutOfBoundsException, and a null one throws NullPointerException.
	 */
	public  String jiequ(String start_time){
		String end_time = start_time.substring(0, 10);
		
		return end_time;
	}
	private static class viewHoder {
		RelativeLayout rlr_weishiyong;
		TextView txt_money,txt_time;
	}
}
