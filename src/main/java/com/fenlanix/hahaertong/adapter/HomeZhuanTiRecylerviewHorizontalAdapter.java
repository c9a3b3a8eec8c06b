/*
 * Binds one topic's goods to cards in a horizontal RecyclerView, showing the name, reservation
 * count, price, a badge and an image loaded from the shop server. Clicks go through MyViewHolder,
 * which forwards the tapped position to the MyItemClickListener it was given at creation. A null
 * data list is replaced by an empty one, so getItemCount returns 0 instead of failing.
 */
package com.fenlanix.hahaertong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.modle.ZuanTiModle;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.ImageConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeZhuanTiRecylerviewHorizontalAdapter extends RecyclerView.Adapter<HomeZhuanTiRecylerviewHorizontalAdapter.MyViewHolder>
{

	private LayoutInflater mInflater; 
	private List<ZuanTiModle.Data> mDatas;
	
	
	public HomeZhuanTiRecylerviewHorizontalAdapter(Context context,List<ZuanTiModle.Data> datats)
	{
		mInflater = LayoutInflater.from(context);
		mDatas = datats == null ? new ArrayList<ZuanTiModle.Data>() : datats;
		
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		View view = mInflater.inflate(R.layout.home_zhuantirecycler_item,viewGroup, false);
        // The holder captures mItemClickListener here, so setItemClickListener reaches only
        // holders created after it is called.
        MyViewHolder viewHolder = new MyViewHolder(view,mItemClickListener);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.id_index_gallery_item_text);
        viewHolder.txt_price = (TextView) view.findViewById(R.id.txt_price);
        viewHolder.txt_num = (TextView) view.findViewById(R.id.txt_num);
        viewHolder.view_recyler = view.findViewById(R.id.view_recyler);
        viewHolder.img_nianka = (ImageView) view.findViewById(R.id.img_nianka);
        return viewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder viewHolder, int position)
	{
		// view_recyler is shown only on the last card and hidden on all others; both branches are
		// needed because holders are reused across positions.
		if(mDatas.size() - 1 == position){
			viewHolder.view_recyler.setVisibility(View.VISIBLE);
		}else{
			viewHolder.view_recyler.setVisibility(View.GONE);
		}
		viewHolder.mTxt.setText(mDatas.get(position).getGoods_name());
		viewHolder.txt_num.setText(mDatas.get(position).getReservations() + "组报名");
		// The img_nianka badge shows when use_coupon is "1", or otherwise when use_nums is "1". A
		// null value counts as not "1".
		if(mDatas.get(position).getUse_coupon() != null&&mDatas.get(position).getUse_coupon().equals("1")){
			viewHolder.img_nianka.setVisibility(View.VISIBLE);
		}else{
			viewHolder.img_nianka.setVisibility(View.GONE);
			if(mDatas.get(position).getUse_nums() != null&&mDatas.get(position).getUse_nums().equals("1")){
				viewHolder.img_nianka.setVisibility(View.VISIBLE);
			}
		}
			
			
		// Only the exact string "0.00" shows the free label (免费). Other prices must parse as a
		// double and pass through ##.##, which drops trailing zeros, so "99.00" gives ¥99元起 and
		// "128.50" gives ¥128.5元起.
		if(mDatas.get(position).getPrice().equals("0.00")){
			viewHolder.txt_price.setText("免费");
		}else{
			DecimalFormat df   = new DecimalFormat("##.##");  
			     
			viewHolder.txt_price.setText("¥" + df.format(Double.parseDouble(mDatas.get(position).getPrice())) + "元起");
		}
		
		// goods_img is a path relative to the shop host, and the display options come from
		// ImageConfig.
		ImageLoader.getInstance().displayImage("http://www.shop.example/" + mDatas.get(position).getGoods_img(), viewHolder.mImg,ImageConfig.radio10Options);
		
	}
	
	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		private MyItemClickListener mListener;
		TextView mTxt,txt_price,txt_num;
        ImageView mImg,img_nianka;
        
        View view_recyler;
        
        public MyViewHolder(View itemView,MyItemClickListener Listener)
		{
			super(itemView);
			mListener = Listener;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			if(mListener != null){
				// getPosition() is read at click time, so the reported index matches the holder's
				// current binding.
				mListener.onItemClick(v, getPosition());
			}
			
		}
	}
	
	MyItemClickListener mItemClickListener;
	
	/**
	 * Receives the clicked view and its index in the data list.
	 */
	public interface MyItemClickListener{
		public void onItemClick(View view, int position);
	}
	
	public void setItemClickListener(MyItemClickListener listener){
		this.mItemClickListener = listener;
	}
	


}
