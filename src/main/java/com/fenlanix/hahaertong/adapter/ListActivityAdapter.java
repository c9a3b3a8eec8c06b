/*
 * Shows activity rows from an ActivityBean list with topic ("zuanti") rows mixed in at positions
 * given by each topic's order value. The constructor turns those orders into typeposition and
 * inserts null placeholders into the caller's list in place, so each topic row takes up a slot in
 * getCount. getItemViewType marks rows whose position is a topic order, and getView then binds
 * either an activity row or a topic row. A topic row holds a nested grilAdapter grid of up to four
 * of its items, and taps open detail screens through GOTO.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.modle.ZuanTiModle;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.ZhuanTiActivity;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.util.ArrayList;
import java.util.List;

public class ListActivityAdapter extends BaseAdapter {
	/**
	 * The list must be mutable because placeholders are inserted into it directly. typeposition is
	 * filled in the same index order as zuanti, so entry i is the order of topic i.
	 */
	public ListActivityAdapter(Activity context,List list,ArrayList<ZuanTiModle> zuanti){
		this.context=context;
		this.zuanti=zuanti;
		this.list=list;
		typeposition=new ArrayList<Integer>();
		// This reassigns only the parameter, so a null topic list yields no order entries and no
		// placeholders.
		if (zuanti==null){
			zuanti=new ArrayList<ZuanTiModle>();
		}
		for(int i=0;i<zuanti.size();i++){
			String ss=zuanti.get(i).getOrder();
			if (ss==null){
				ss="1";
			}
			if (ss.equals("")){
				ss="5";
			}
			// A null order counts as 1 and an empty one as 5. Any other non-numeric order makes
			// parseInt throw NumberFormatException.
			typeposition.add(Integer.parseInt(ss));
		}
		if (list.size()>0){

			for (int i=0;i<zuanti.size();i++){
				if (zuanti.get(i).getOrder()!=null){
					int xia=typeposition.get(i);
					// A placeholder is appended when the order equals the current size, or
					// inserted when the slot holds a real item; a slot that is already null is
					// skipped, so two topics with the same order share one row. Example: 10 beans
					// with orders 2 and 5 give null at 2 (size 11), then null at 5 (size 12). An
					// order larger than the size inserts nothing.
					if (xia==list.size()||xia<list.size()&&list.get(xia)!=null){
						list.add(xia, null);
					}
				}else{
					// A topic with a null order was counted as 1 above, so its placeholder always
					// goes to index 1.
					list.add(1, null);
				}

			}

		}

	}



	ImageLoader loader=ImageLoader.getInstance();
	/**
	 * Holds each topic's parsed order in the same index order as zuanti. indexOf(position) maps a
	 * row position back to the first topic with that order.
	 */
	ArrayList<Integer> typeposition;
	@Override
    public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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
	public int getItemViewType(int position) {
		// A linear search over all topic orders, run on every bind.
		return typeposition.contains(position) ? 1 : 0;
	}
	@Override
	public int getViewTypeCount() { {
		// Two types, one per layout, so the ListView only hands back a recycled view inflated for
		// the same type and the tag casts below succeed.
		return 2;
	}
	}
	@Override
	public long getItemId(int position) {
        return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 int type = getItemViewType(position);  
		CacheView cacheView= null;
		HolderView holder =null;
		if (convertView==null){
			LayoutInflater inflater = context.getLayoutInflater();
			switch (type) {  
		case 0:   
			cacheView=new CacheView();
			convertView= inflater.inflate(R.layout.qinzihuodong_list, null);
			cacheView.date=(TextView) convertView.findViewById(R.id.date);
			cacheView.reservations=(TextView) convertView.findViewById(R.id.reservations);
			cacheView.txt_pingtuan=(TextView) convertView.findViewById(R.id.txt_pingtuan);
			cacheView.qi=(TextView) convertView.findViewById(R.id.qi);
			cacheView.defaultImage=(ImageView) convertView.findViewById(R.id.defaultImage);
			cacheView.itemView=convertView.findViewById(R.id.itemView);
			cacheView.img_nianka=(ImageView) convertView.findViewById(R.id.img_nianka);
			//设置图片高度
			WindowManager wm = context.getWindowManager();
			int wid =wm.getDefaultDisplay().getHeight(); 
			// The image height is the display height divided by 2.8 and truncated, e.g. 1920 / 2.8
			// = 685.7, giving 685 px.
			int h=(int) (wid/2.8);
			LayoutParams lp= cacheView.defaultImage.getLayoutParams();
			lp.height=h;
			cacheView.defaultImage.setLayoutParams(lp);
			convertView.setTag(cacheView);
			break;   
		case 1: 
			  convertView=   inflater.inflate(R.layout.zhuanti, parent,false);
		     holder=new HolderView();
			holder.img_zhuanti=(ImageView) convertView.findViewById(R.id.img_zhuanti);
			holder.rel_zhuanti=(RelativeLayout) convertView.findViewById(R.id.rel_zhuanti);
			holder.grid=(GridView) convertView.findViewById(R.id.grid);
			holder.txt_con=(TextView) convertView.findViewById(R.id.txt_con);
			
			convertView.setTag(holder); 
		       break;  
		  
		}  
		}else{
			switch (type) {  
			case 0:  
				cacheView= (CacheView) convertView.getTag();  
				break;  
			case 1:
				holder= (HolderView) convertView.getTag();  
				break; 
			default:
				break;
			}  
		}
		switch (type) {  
		case 1:  
			// The topic shown is the first one whose order equals this position. Its image path is
			// appended directly to the host prefix.
			loader.displayImage("http://www.kidsevents.example"+zuanti.get(typeposition.indexOf(position)).getMobile_img(), holder.img_zhuanti);
	         grilAdapter  adapter=new grilAdapter(typeposition.indexOf(position));
	         // Content is shown with a space after every character (see appendSpace).
	         String zh=appendSpace(zuanti.get(typeposition.indexOf(position)).getContent());
	         holder.txt_con.setText(zh);
			holder.grid.setAdapter(adapter);
			holder.img_zhuanti.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.putExtra("zuanti", zuanti.get(typeposition.indexOf(position)));
					 GOTO.execute(context, ZhuanTiActivity.class, intent);
				}
			});
			holder.rel_zhuanti.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.putExtra("zuanti", zuanti.get(typeposition.indexOf(position)));
					 GOTO.execute(context, ZhuanTiActivity.class, intent);
				}
			});
			break;   
		case 0:  
			// A null here is a placeholder at a position that is not a topic order. It is removed
			// and the list redrawn, which shifts later rows up by one.
			if (list.get(position)!=null){
				final ActivityBean bean=list.get(position);
				// The group-price label is hidden when tuan status is "1" or empty; otherwise it
				// shows the prefix plus tuan price.
				if (bean.getTuan_status().equals("1")||bean.getTuan_status().equals("")){
					cacheView.txt_pingtuan.setVisibility(View.GONE);
				}else{
					cacheView.txt_pingtuan.setText("拼团价"+list.get(position).getTuan_price());
					cacheView.txt_pingtuan.setVisibility(View.VISIBLE);		
				}
				String str=bean.getDate().trim();
				String strss=subDate(str);
				cacheView.date.setText(strss);
				// The card icon shows when use_coupon is "1", or failing that when use_nums is
				// "1"; otherwise it stays hidden.
				if(bean.getUse_coupon()!=null&&bean.getUse_coupon().equals("1")){
					cacheView.img_nianka.setVisibility(View.VISIBLE);			
				}else{
					cacheView.img_nianka.setVisibility(View.GONE);	
					  if(bean.getUse_nums()!=null&&bean.getUse_nums().equals("1")){
						  cacheView.img_nianka.setVisibility(View.VISIBLE);		
					  }
				}
				// The qi label is hidden for either of the two non-numeric price strings.
				if (bean.getPrice().equals("免费")||bean.getPrice().equals("面议")){
					cacheView.qi.setVisibility(View.GONE);
				}else{
					cacheView.qi.setVisibility(View.VISIBLE);	
				}
				// A reservation count of "0" is shown as 1 group; any other value is shown as
				// given.
				if (bean.getReservations().equals("0")){
					cacheView.reservations.setText("累计1组报名");
				}else{
					cacheView.reservations.setText("累计"+bean.getReservations()+"组报名");
				}
				bean.toView(convertView);
				loader.displayImage(bean.getDefaultImage(), cacheView.defaultImage,ImageConfig.radio10Options);
				cacheView.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("id",bean.getGoodsId());
						intent.putExtra("isyouhuiquan", bean.getUse_coupon());
						GOTO.execute(context,ActivityActivity.class, intent);
					}
				});
			}else{
				list.remove(position);
				notifyDataSetChanged();
			}
		break;
		default:  
			break;  
		}  
		return convertView;
	}
	  /**
	   * Grid adapter for the topic at index shu. It reads zuanti on every call, so it follows
	   * changes to that topic's data.
	   */
	  class grilAdapter extends BaseAdapter {
		int shu;
		public grilAdapter(int shu){
			this.shu=shu;
		}
		@Override
		public int getCount() {
			// Caps the grid at four items: 6 items show 4, 3 items show 3.
			return zuanti.get(shu).getData().size()<4?zuanti.get(shu).getData().size():4;
		}

		@Override
		public Object getItem(int arg0) {
			return zuanti.get(shu).getData().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if (arg1==null){
				arg1=LayoutInflater.from(context).inflate(R.layout.zhuanti_grid_itme, null);
			}	
			ImageView imageView1=(ImageView) arg1.findViewById(R.id.imageView1);
			TextView txt_qi=(TextView) arg1.findViewById(R.id.txt_qi);
			TextView txt_tit1=(TextView) arg1.findViewById(R.id.txt_tit1);
			TextView txt_price=(TextView) arg1.findViewById(R.id.txt_price);
			RelativeLayout rel=(RelativeLayout) arg1.findViewById(R.id.rel);
			 ImageLoader.getInstance().displayImage("http://www.kidsevents.example/"+zuanti.get(shu).getData().get(arg0).getGoods_img(),imageView1);
			
			txt_tit1.setText(zuanti.get(shu).getData().get(arg0).getGoods_name());
			// A price of exactly "0.00" hides qi and shows the free label; any other price is
			// prefixed with ¥.
			if (zuanti.get(shu).getData().get(arg0).getPrice().equals("0.00")){
				txt_qi.setVisibility(View.GONE);
				txt_price.setText("免费");
			}else{
				txt_qi.setVisibility(View.VISIBLE);
				txt_price.setText("¥"+zuanti.get(shu).getData().get(arg0).getPrice());
			}		
			rel.setOnClickListener(new onclick(arg0,shu));
			return arg1;
		}
		
	}
	  /**
	   * Opens the activity for item chi of topic shu, looked up in zuanti when tapped, not when
	   * created.
	   */
	  class onclick implements OnClickListener{
		  int chi,shu;
		  public onclick(int chi,int shu){
			  this.chi=chi;this.shu=shu;
		  }

		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent();
			intent.putExtra("id", zuanti.get(shu).getData().get(chi).getGoods_id());
			GOTO.execute(context, ActivityActivity.class, intent);
		}
		 
	  }
    List<ActivityBean> list;
	Activity context;
	ArrayList<ZuanTiModle> zuanti;
	private class CacheView{
		TextView date,reservations,qi,txt_pingtuan;
		ImageView defaultImage,img_nianka;
		View itemView;
	}
	private static class HolderView{
		ImageView img_zhuanti;
		RelativeLayout rel_zhuanti;
		GridView grid;
		TextView txt_con;
	}
	/**
	 * Builds a char array twice the input length, with each character followed by a space, e.g.
	 * "ab" becomes "a b " (length 4). A null input throws.
	 */
	public String appendSpace(String para){

		int length = para.length();

		char[] value = new char[length << 1];//数组长度乘以2

		int i = 0;

		int j = 0;

		while (i < length) {

			value[j] = para.charAt(i);

			value[j + 1] = ' ';

			i++;

			j = i << 1;

		}

		return new String(value);

	}
    /**
     * Keeps the first 6 characters plus the 7 characters starting at the first '-'. For
     * "12345-67890123" it returns "12345-" + "-678901". Input with no '-', fewer than 6
     * characters, or fewer than 7 characters from the first '-' throws
     * StringIndexOutOfBoundsException.
     */
    public String subDate(String date){
    	 String result1=date.substring(0, 6);
 		String result2=date.substring(date.indexOf("-"), date.indexOf("-")+7);
 		String result=result1+result2;
 		return result;
    }
}
