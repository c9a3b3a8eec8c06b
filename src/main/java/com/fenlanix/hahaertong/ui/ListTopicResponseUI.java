/*
 * Lists the comments on one topic, taken from the TopicBean in the "bean" extra, and lets the user
 * post a reply through TopicResponseModel. A successful post calls refresh() so the list reloads,
 * and tapping the retopic view closes the screen.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.ListTopicResponseAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.TopicBean;
import com.fenlanix.hahaertong.bean.TopicResponseBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.widget.TopicResponseModel;

public class ListTopicResponseUI extends PageLoaderActivity {
	 
	private Activity context;
	TopicBean bean;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list_topic_response);
		this.context=this;
		CommonUtil. back(context);
		
		// The activity must be started with extras that hold a TopicBean under "bean". getUrl
		// reads its topic id, so it is assigned before super.init().
		this.bean=(TopicBean) this.getIntent().getExtras().get("bean");
		new TopicResponseModel(this,bean,new TopicResponseModel.PostComplete(){
			@Override
			public void onSuccess() {
				refresh();
			}
		});
		
		View view=this.findViewById(R.id.retopic);
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				context.finish();	
			}	
		});
		super.init();
	}
	

	
	@Override
	public JsonParser getInstanceBean() {
		return (JsonParser) new TopicResponseBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		return (BaseAdapter) new ListTopicResponseAdapter(context,list);
	}
	
	@Override
	public String getUrl() {
		SiteUrl.url();
		// The comment list address is fixed except for the topic id appended at the end.
		return "http://www.kidsapp.example/index.php?app=topic&act=load_comment&id="+bean.getTopicId();
	}

	@Override
	public ListView getListView() {
		return (ListView) this.findViewById(R.id.list);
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
	public String getNoMessage() {
		// Message used when the topic has no comments yet.
		return "当前还没有人发表讨论哦，赶快抢沙发!";
	}
}
