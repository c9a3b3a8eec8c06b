package com.fenlanix.hahaertong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.modle.GiftModel;
import com.fenlanix.hahaertong.ui.R;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter
{

	private Context context;
	private ArrayList<GiftModel> list;
	
	public GiftAdapter(Context context,ArrayList<GiftModel> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return  list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return  position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		viewHoder holder;
		if(convertView == null){
			holder = new viewHoder();
		    convertView = LayoutInflater.from(context).inflate(R.layout.gift_list_itme, null);
		    holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
		    holder.txt_li = (TextView) convertView.findViewById(R.id.txt_li);
		    convertView.setTag(holder);
		}else{
			holder = (viewHoder) convertView.getTag();
		}
		
		//status   0 则不显示  1 显示
		if(list.get(position).getStatus().equals("0")){
			convertView.setVisibility(View.GONE);
		}else{
			convertView.setVisibility(View.VISIBLE);
		}
		holder.txt_li.setText(list.get(position).getGift_name());
		
		// Falls back to this colour when the gift's colour is empty. Any value given must be a
		// form Color.parseColor accepts, or it throws IllegalArgumentException.
		String co = "#ff6e40";
		if(list.get(position) != null &&!list.get(position).getColor().equals("")){
			co = list.get(position).getColor();
		}

		holder.txt_li.setBackgroundColor(Color.parseColor(co));
		holder.txt_name.setText(list.get(position).getGift_content());
		return convertView;
	}

	private static class viewHoder{
		TextView txt_name;
		TextView txt_li;
	}
}
