/*
 * Lists ReviewBean entries as review_item rows showing the username, the total rating with a label
 * prefix, the content and the time added. CacheView looks up the four text views once per inflated
 * row and is stored in the row's tag, so recycled rows are rebound without new lookups. Rows are
 * inflated with the Activity's own layout inflater.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlanix.hahaertong.bean.ReviewBean;
import com.fenlanix.hahaertong.ui.R;

import java.util.List;

public class ReviewAdapter extends BaseAdapter {
	
	int resourceId;

	Activity context;
	private List<ReviewBean> list;
	
	public ReviewAdapter(Activity context, List list) {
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
    	CacheView cacheView;
    	
    	if(rowView == null){
    		// With a null parent, inflate attaches nothing and builds no layout params from the
    		// root's attributes.
    		rowView = context.getLayoutInflater().inflate(R.layout.review_item, null);
    		cacheView = new CacheView(rowView);
    		rowView.setTag(cacheView);
    	}else{
    		cacheView = (CacheView)rowView.getTag();
    	}
    	// getItem returns the raw list entry, which is cast here to ReviewBean.
    	ReviewBean item = (ReviewBean)getItem(position);
    	cacheView.username.setText(item.getUsername());
    	// The total rating is shown after a fixed label, and each of the four fields is set on
    	// every bind so recycled rows carry nothing over.
    	cacheView.totalReview.setText("总评评价：" + item.getTotallyReview());
    	cacheView.content.setText(item.getContent());
    	cacheView.addTime.setText(item.getAddTime());
    	
		return rowView;
	}
	
	static class CacheView{
    	public TextView username;
    	public TextView totalReview;
    	public TextView content;
    	public TextView addTime;
    	/**
    	 * The lookups run only here, once per inflated row, and the holder then keeps the four
    	 * views for reuse.
    	 */
    	CacheView(View root){
    		this.username = (TextView)root.findViewById(R.id.username);
    		this.totalReview = (TextView)root.findViewById(R.id.total_review);
    		this.content = (TextView)root.findViewById(R.id.content);
    		this.addTime = (TextView)root.findViewById(R.id.add_time);
    	}
    }

}
