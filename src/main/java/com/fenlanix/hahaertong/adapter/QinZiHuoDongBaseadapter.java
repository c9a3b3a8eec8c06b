/*
 * Renders a list of parent-child activity listings from QinZiHuoDongModle.Data. Each row shows the
 * name, a shortened date, place, price, signup count, cover image and optional group-price and
 * card badges. Tapping a row opens ActivityActivity with the goods id and the coupon flag. getView
 * inflates and sizes a row once, then rebinds each field from the item at that position, and
 * subDate trims the date text. The context must be an Activity, since it is cast both to read the
 * screen height and to start the detail screen.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.modle.QinZiHuoDongModle;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;

public class QinZiHuoDongBaseadapter extends BaseAdapter {

	ArrayList<QinZiHuoDongModle.Data> arrayList;
	Context context;
	ImageLoader imageLoader = ImageLoader.getInstance();

	public QinZiHuoDongBaseadapter(ArrayList<QinZiHuoDongModle.Data> arrayList, Context context) {
		this.arrayList = arrayList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.qinzihuodong_list, null);
			hoder.goodsName = (TextView) convertView
					.findViewById(R.id.goodsName);
			hoder.date = (TextView) convertView.findViewById(R.id.date);
			hoder.qi = (TextView) convertView.findViewById(R.id.qi);
			hoder.reservations = (TextView) convertView
					.findViewById(R.id.reservations);
			hoder.place = (TextView) convertView.findViewById(R.id.place);
			hoder.price = (TextView) convertView.findViewById(R.id.price);
			hoder.defaultImage = (ImageView) convertView
					.findViewById(R.id.defaultImage);
			hoder.lir_reser = (LinearLayout) convertView
					.findViewById(R.id.lir_reser);
			hoder.itemView = (RelativeLayout) convertView
					.findViewById(R.id.itemView);
			hoder.img_nianka = (ImageView) convertView
					.findViewById(R.id.img_nianka);
			hoder.txt_pingtuan = (TextView) convertView
					.findViewById(R.id.txt_pingtuan);
			// The cover height is the screen height divided by 2.8, truncated: on a
			// 1920-pixel-high screen that gives 685 pixels. This runs only at inflation, because
			// recycled rows keep their layout params.
			WindowManager wm = ((Activity) context).getWindowManager();
			int height = wm.getDefaultDisplay().getHeight();
			int h = (int) (height / 2.8);
			ViewGroup.LayoutParams lp = hoder.defaultImage.getLayoutParams();
			lp.height = h;
			hoder.defaultImage.setLayoutParams(lp);
			convertView.setTag(hoder);
		} else {
			hoder = (viewHoder) convertView.getTag();
		}
		
		// The group-price label is hidden when tuan_status is null, empty or "1". Any other value
		// shows it with the group price appended.
		if(arrayList.get(position).getTuan_status() != null) {
			if (arrayList.get(position).getTuan_status().equals("") || arrayList.get(position).getTuan_status().equals("1")) {
				hoder.txt_pingtuan.setVisibility(View.GONE);
			} else {
				hoder.txt_pingtuan.setText("拼团价" + arrayList.get(position).getTuan_price());
				hoder.txt_pingtuan.setVisibility(View.VISIBLE);
			}
		} else {
			hoder.txt_pingtuan.setVisibility(View.GONE);
		}
		
		
		// The card badge shows unless use_coupon is null or "0".
		if(arrayList.get(position).getUse_coupon() != null) {
			if (arrayList.get(position).getUse_coupon().equals("0")) {
				hoder.img_nianka.setVisibility(View.GONE);
			} else {
				hoder.img_nianka.setVisibility(View.VISIBLE);
			}
		} else {
			hoder.img_nianka.setVisibility(View.GONE);
		}
		
		// A missing, empty or zero count is displayed as one group signed up rather than zero.
		if (arrayList.get(position).getReservations() != null && !arrayList.get(position).getReservations().equals("0") && !arrayList.get(position).getReservations().equals("")) {
			hoder.reservations.setText("累计"
					+ arrayList.get(position).getReservations() + "组报名");
		} else {
			hoder.reservations.setText("累计1组报名");
		}
		hoder.goodsName.setText(arrayList.get(position).getGoods_name());
		// Only a non-null date is trimmed and shortened. With null, the date view is left as it
		// is.
		if(arrayList.get(position).getDate()!=null){
		String str=arrayList.get(position).getDate().trim();
		String strss=subDate(str);
		hoder.date.setText(strss);}
		hoder.place.setText(arrayList.get(position).getPlace());
		// For the free and negotiable labels the price text stands alone and the qi view is
		// hidden. Any other price shows the qi view.
		if (arrayList.get(position).getPrice().equals("免费")
				|| arrayList.get(position).getPrice().equals("面议")) {
			hoder.price.setText(arrayList.get(position).getPrice());
			hoder.qi.setVisibility(View.GONE);
		} else {
			hoder.qi.setVisibility(View.VISIBLE);
			hoder.price.setText(arrayList.get(position).getPrice());
		}
		// 图片
		imageLoader.displayImage("http://www.kidsapp.example/"
				+ arrayList.get(position).getDefault_image(),
				hoder.defaultImage);

		// A fresh listener per bind captures the current position, so a recycled row opens the
		// item it now shows.
		hoder.itemView.setOnClickListener(new onListener(position));

		return convertView;
	}

	public class viewHoder {
		TextView goodsName;
		TextView date;
		TextView qi;
		TextView reservations;
		TextView place;
		TextView price;
		LinearLayout lir_reser;
		RelativeLayout itemView;
		ImageView defaultImage;
		ImageView img_nianka;
		TextView txt_pingtuan;
	}

	public class onListener implements View.OnClickListener {
		int position;

		public onListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The coupon flag is passed on as the raw use_coupon string, which may be null.
			intent.putExtra("id", arrayList.get(position).getGoods_id());
			intent.putExtra("isyouhuiquan", arrayList.get(position).getUse_coupon());
			GOTO.execute((Activity) context, ActivityActivity.class, intent);
		}

	}
	
	/**
	 * Keeps the first six characters, then the seven characters that start at the first '-'. For
	 * example, "ABCDEF-HIJKLMNO" gives "ABCDEF" plus "-HIJKLM", so the result is "ABCDEF-HIJKLM".
	 * The input needs six leading characters and a '-' followed by at least six more, otherwise
	 * substring throws StringIndexOutOfBoundsException.
	 */
	public String subDate(String a){
		String result1 = a.substring(0, 6);// 截取前6个字符
		String result2 = a.substring(a.indexOf("-"), a.indexOf("-") + 7);	// 从第一个"-"起截取7个字符
		String result = result1+result2;
		return result;
	}
}
