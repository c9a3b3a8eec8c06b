/*
 * Shows topic replies, one row per TopicResponseBean with the poster's user name, post time and
 * content. It uses the view-holder pattern: each row is inflated once, its three TextViews are
 * cached in a CacheView stored as the row's tag, and every bind refills them from the bean at that
 * position.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.bean.TopicResponseBean;
import com.fenlanix.hahaertong.ui.R;

import java.util.List;

public class ListTopicResponseAdapter extends BaseAdapter{
	Activity context;
	private final List<TopicResponseBean> list;
	
	static class CacheView{
		public TextView username;
		public TextView addTime;
		public TextView content;
		
		CacheView(View root){
			addTime = (TextView)root.findViewById(R.id.add_time);
			username = (TextView)root.findViewById(R.id.user_name);
			content = (TextView)root.findViewById(R.id.content);
		}
	}

	/**
	 * The list is kept by reference, so a caller that changes it must call notifyDataSetChanged
	 * for the ListView to redraw.
	 */
	public ListTopicResponseAdapter(Activity context,List list) {
		super();
		this.context = context;
		this.list = list;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		CacheView cacheView = null;
		// Only a newly inflated row gets a CacheView; a recycled row already carries one in its
		// tag.
		if(rowView == null){
			rowView = context.getLayoutInflater().inflate(R.layout.list_topic_response_item, null);
			cacheView = new CacheView(rowView);
			rowView.setTag(cacheView);
		}else{
			cacheView = (CacheView)rowView.getTag();
		}
		
		final TopicResponseBean item = (TopicResponseBean)getItem(position);
		cacheView.addTime.setText(item.getPosttime());
		cacheView.username.setText(item.getUsername());
		cacheView.content.setText(item.getContent());
		
		return rowView;
	}

}
