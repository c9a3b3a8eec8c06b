/*
 * Shows consultation entries with an avatar, a name, the text, a star rating, a formatted date and
 * a grid of attached images. Each row builds its own GridAdapter over that entry's image list.
 * Tapping a grid cell passes every image path plus the tapped index to ImagePagerActivity. The
 * outer getView declares position final so that the grid's click listener can read the entry it
 * belongs to.
 */
package com.fenlanix.hahaertong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.modle.CousultModle;
import com.fenlanix.hahaertong.ui.ImagePagerActivity;
import com.fenlanix.hahaertong.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CousultAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<CousultModle> list;

	public CousultAdapter(Context context,ArrayList<CousultModle> list){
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHoder hoder;
		if (convertView == null) {
			hoder = new viewHoder();

			convertView = LayoutInflater.from(this.context).inflate(R.layout.consult_activity_item, null);
			hoder.headerIcon = (ImageView) convertView.findViewById(R.id.headerIcon);
			hoder.content = (TextView) convertView.findViewById(R.id.content);
			hoder.ratingbarId = (RatingBar) convertView.findViewById(R.id.ratingbarId);
			hoder.time = (TextView) convertView.findViewById(R.id.time);
			hoder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			hoder.gridView = (GridView) convertView.findViewById(R.id.grid);
			convertView.setTag(hoder);
		} else {
			hoder = (viewHoder) convertView.getTag();
		}
		
		// sort1 is parsed as an int for the rating, so a non-numeric value throws
		// NumberFormatException.
		hoder.ratingbarId.setRating(Integer.parseInt(list.get(position).getSort1()));
		ImageLoader.getInstance().displayImage(list.get(position).getUser_face(), hoder.headerIcon);
		
		hoder.txt_name.setText(list.get(position).getUser_name());
		hoder.content.setText(list.get(position).getContent());
		SimpleDateFormat addtime   =   new SimpleDateFormat("yyyy-MM-dd");
		// Appending "000" multiplies the add_time count by 1000 to give the milliseconds Date
		// expects, so "1500" becomes 1500000 ms. The result is then formatted as yyyy-MM-dd in the
		// default time zone.
		long yue   =   Long.parseLong(list.get(position).getAdd_time()+"000");
		Date   dateOld   =   new   Date(yue);
		String  time  =  addtime.format(dateOld);
		hoder.time.setText(time);
		
		// A null image list still gets an empty adapter, so a recycled row drops the previous
		// entry's thumbnails.
		if(list.get(position).getImg()==null){
			GridAdapter adapter = new GridAdapter(new ArrayList<CousultModle.Img>());
			hoder.gridView.setAdapter(adapter);
		}else{
			GridAdapter adapter = new GridAdapter(list.get(position).getImg());
			hoder.gridView.setAdapter(adapter);
			hoder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					imageBrower(index, list.get(position).getImg());
				}
			});
		}
		
		return convertView;
	}
	/**
	 * Collects the file_path of each Img in list order, so the index sent along matches the tapped
	 * grid cell.
	 */
	protected void imageBrower(int position, ArrayList<CousultModle.Img> urls2) {
		ArrayList<String> paths = new ArrayList<String>();
		for(int i=0;i<urls2.size();i++){
			paths.add(urls2.get(i).getFile_path());
		}
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", paths);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
	
	
	private static class viewHoder {
		ImageView headerIcon;
		TextView txt_name;
		TextView content;
		RatingBar ratingbarId;
		TextView time;
		GridView gridView;
	}
	
	/**
	 * An inner class so it can use the outer context for inflation. It inflates a new cell on
	 * every call instead of reusing convertView.
	 */
	class GridAdapter extends BaseAdapter{

		private ArrayList<CousultModle.Img> listgrid;
		
		public GridAdapter(ArrayList<CousultModle.Img> listgrid){
			this.listgrid = listgrid;
		}
		
		@Override
		public int getCount() {
			return listgrid!=null?listgrid.size():0;
		}

		@Override
		public Object getItem(int position) {
			return listgrid.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = LayoutInflater.from(context).inflate(R.layout.consult_activity_item_grid, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);			
			ImageLoader.getInstance().displayImage(listgrid.get(position).getFile_path(), img);
			return view;
		}
		
	}
	
}
