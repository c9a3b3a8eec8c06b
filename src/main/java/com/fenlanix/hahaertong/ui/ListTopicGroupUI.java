/*
 * Lists topic groups through the inherited page loader, parsing each item as a ListTopicGroupBean
 * and showing it with ListTopicGroupAdapter; the screen has no swipe refresh or back-to-top view,
 * so both getters return null.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenlanix.android.core.BackTo;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.ListTopicGroupAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.ListTopicGroupBean;
import com.fenlanix.hahaertong.utils.SiteUrl;

public class ListTopicGroupUI extends PageLoaderActivity {
	private Activity context;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.context=this;
		// The layout is set before init() so that getListView can find the view with id list.
		this.setContentView(R.layout.list_topicgroup);
		init();
	}


	@Override
	public void init() {
		super.init();		
	}
	@Override
	public JsonParser getInstanceBean() {
		return (JsonParser) new ListTopicGroupBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		return (BaseAdapter) new ListTopicGroupAdapter(this.context, this.list);
	}

	@Override
	public View getTopview() {
		return null;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		return null;
	}

	@Override
	public String getUrl() {
		SiteUrl.url();
		return "http://www.kidsapp.example/index.php?app=topic";
	}

	@Override
	public ListView getListView() {
		return (ListView) this.findViewById(R.id.list);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handed to BackTo with an empty exit callback, so no extra work runs on
		// exit.
		return BackTo.onBackKey(keyCode, event, this, new BackTo.OnExit() {
			@Override
			public void execute() {
			}
		});
	}
	
}
