/*
 * Shows the message list. Rows come from item_news, with their four views cached in a CacheView
 * tag. Each getView turns the type code into a label, copies the content and time, and sets the
 * unread dot.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.modle.NewsModel;

import java.util.List;

/**
 * 消息列表的适配器：消息类型、内容、时间，未读的消息前面有一个红点（is_message 为 "1" 是已读）。
 */
public class NewsAdapter extends BaseAdapter {
	List<NewsModel.Message> list;
	Activity context;

	public NewsAdapter(Activity context, List<NewsModel.Message> list) {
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
		CacheView cacheView = null;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.item_news, null);
			cacheView = new CacheView(convertView);
			convertView.setTag(cacheView);
		} else {
			cacheView = (CacheView) convertView.getTag();
		}
		// The type and read-flag checks below put the string literal first, so null values fall to
		// the default branch instead of throwing.
		NewsModel.Message message = list.get(position);
		// type "3" is an order, "4" a system message, the others come from reservations
		if ("3".equals(message.getType())) {
			cacheView.type.setText("订单消息");
		} else if ("4".equals(message.getType())) {
			cacheView.type.setText("系统消息");
		} else {
			cacheView.type.setText("预约消息");
		}
		cacheView.content.setText(message.getContent());
		// The time string is shown exactly as received; no formatting is done here.
		cacheView.time.setText(message.getTime());
		// Any is_message other than "1", null included, shows the dot. INVISIBLE rather than GONE
		// keeps the dot's space, so the text does not shift between read and unread rows.
		cacheView.dot.setVisibility("1".equals(message.getIs_message()) ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	private static class CacheView {
		TextView type, content, time;
		View dot;

		CacheView(View root) {
			type = (TextView) root.findViewById(R.id.news_type);
			content = (TextView) root.findViewById(R.id.news_content);
			time = (TextView) root.findViewById(R.id.news_time);
			dot = root.findViewById(R.id.news_dot);
		}
	}
}
