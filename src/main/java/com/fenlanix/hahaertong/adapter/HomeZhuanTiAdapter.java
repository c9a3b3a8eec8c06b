/*
 * Renders a vertical list of topic sections, each with a title header and a horizontal
 * RecyclerView of that topic's goods. Every bind builds a fresh LinearLayoutManager and
 * HomeZhuanTiRecylerviewHorizontalAdapter for the row's data, so a recycled row never shows
 * another topic's goods. Tapping the header opens ZhuanTiActivity with the whole topic, and
 * tapping a good opens ActivityActivity with its goods id. Both start through GOTO with the
 * context cast to Activity, so the adapter must be built with an Activity.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.modle.ZuanTiModle;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.ZhuanTiActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeZhuanTiAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<ZuanTiModle> list;
	
	public HomeZhuanTiAdapter(Context context,ArrayList<ZuanTiModle> list){
		this.context = context;
		// A null list becomes an empty one, so getCount never sees null.
		this.list = list == null ? new ArrayList<ZuanTiModle>() : list;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position ;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		viewHoder holder;
		if(convertView == null){
			holder = new viewHoder();
		    convertView = LayoutInflater.from(context).inflate(R.layout.home_zhuanti_item, null);
		    holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
		    holder.txt_zhuanti = (TextView) convertView.findViewById(R.id.txt_zhuanti);
		    holder.mRecyclerView = (RecyclerView) convertView.findViewById(R.id.home_recyclerview_zhuanti);
		    convertView.setTag(holder);
		}else{
			holder = (viewHoder) convertView.getTag();
		}
		final List<ZuanTiModle.Data> mDatas = list.get(position).getData();
		holder.txt_zhuanti.setText(list.get(position).getType());
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);  
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  
		holder.mRecyclerView.setLayoutManager(linearLayoutManager);
		HomeZhuanTiRecylerviewHorizontalAdapter mAdapter = new HomeZhuanTiRecylerviewHorizontalAdapter(context,mDatas);
		holder.mRecyclerView.setAdapter(mAdapter);
		holder.rel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// The topic is passed as a Serializable extra, so the cast throws
				// ClassCastException unless ZuanTiModle implements Serializable.
				intent.putExtra("zuanti", (Serializable) list.get(position));
				GOTO.execute((Activity) context, ZhuanTiActivity.class,intent);
			}
		});
		// Holders read the listener when they are created, so it has to be set before the
		// RecyclerView creates them.
		mAdapter.setItemClickListener(new HomeZhuanTiRecylerviewHorizontalAdapter.MyItemClickListener()
		{
			
			// This position is the index within the topic's mDatas and hides the outer getView
			// position. isyouhuiquan is always passed as "0" from here.
			@Override
			public void onItemClick(View view, int position)
			{
				Intent intent = new Intent();
				intent.putExtra("id", mDatas.get(position).getGoods_id());
				intent.putExtra("isyouhuiquan", "0");
				GOTO.execute((Activity) context, ActivityActivity.class,intent);
			}
		});
		
		return convertView;
	}
	
	private static class viewHoder{
		RelativeLayout rel;
		TextView txt_zhuanti;
		RecyclerView mRecyclerView;
	}

}
