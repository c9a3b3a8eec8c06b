/*
 * Binds a list of date groups to rows. Each row shows the group's date above a nested ListView of
 * that group's topics, and tapping a topic opens TopicDetailUI with that TopicBean passed as the
 * "bean" extra. Rows are recycled: each row's child views are cached once in a CacheView kept in
 * the row's tag, and every bind refills them from the group at that position.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.hahaertong.bean.ListTopicGroupBean;
import com.fenlanix.hahaertong.bean.TopicBean;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.ui.TopicDetailUI;

import java.util.List;

public class ListTopicGroupAdapter extends BaseAdapter{
	Activity context;
	private final List<ListTopicGroupBean> list;
	
	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups; getView
	 * stores it as the row's tag.
	 */
	static class CacheView{
		public TextView date;
		public ListView topicListView;
		
		CacheView(View root){
			date = (TextView)root.findViewById(R.id.date);
			topicListView = (ListView)root.findViewById(R.id.topicListView);
		}
	}

	public ListTopicGroupAdapter(Activity context,List list) {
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
		// A null convertView means there is no row to reuse, so one is inflated and given a new
		// CacheView. Otherwise the tag set on this branch during an earlier bind is read back.
		if(rowView == null){
			rowView = context.getLayoutInflater().inflate(R.layout.list_topicgroup_item, null);
			cacheView = new CacheView(rowView);
			rowView.setTag(cacheView);
		}else{
			cacheView = (CacheView)rowView.getTag();
		}
		
		final ListTopicGroupBean item = (ListTopicGroupBean)getItem(position);
		cacheView.date.setText(item.getDate());
		
		// A fresh ListTopicAdapter is built on every bind, so a recycled row shows the current
		// group's topics rather than those of the group it last held.
		ListTopicAdapter adapter = new ListTopicAdapter(context, item.getTopics());
		cacheView.topicListView.setAdapter(adapter);
		
		cacheView.topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
					long arg3) {
				// This position is the index in the nested topic list and shadows the row
				// position; it indexes the topics of the group captured when the row was bound.
				TopicBean bean = (TopicBean) item.getTopics().get(position);
				Intent intent = new Intent();
				intent.putExtra("bean", bean);
				GOTO.execute(context, TopicDetailUI.class,intent);
				
			}
			
		});
		
		return rowView;
	}

}
