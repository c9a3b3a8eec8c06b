/*
 * Fills the inherited params with the course id and the sort order, plus the user's name and token
 * when logged in, and then calls init. The PageLoaderActivity hooks below supply the URL, parser,
 * adapter and list view that the loading uses.
 */
package com.fenlanix.hahaertong.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.adapter.RecordListAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.modle.BabyDataBean;

/**
 * 课程的录音列表（ListenUI 的“录音”页）：extra id 为课程id，按时间倒序
 */
public class ListenRecordListUI extends PageLoaderActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_record_list);
		params.put("course_id", getIntent().getStringExtra("id"));
		params.put("order", "add_time");
		// 登录时带上用户，列表会标出已点赞的录音
		if (AuthenticationContext.isAuthenticated()) {
			params.put("username", AuthenticationContext.getUserAuthentication().getUsername());
			params.put("token", AuthenticationContext.getUserAuthentication().getToken());
			params.put("click", "aaa");
		}
		// Called last, after the layout and params are set, because getListView looks the list up
		// in the content view.
		init();
	}

	@Override
	public String getUrl() {
		return "http://learn.kidsapp.example/index.php?app=record&act=query";
	}

	@Override
	public JsonParser getInstanceBean() {
		return new BabyDataBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		return new RecordListAdapter(this, list);
	}

	@Override
	public ListView getListView() {
		return (ListView) findViewById(R.id.list);
	}

	@Override
	public View getTopview() {
		// No header view here, and getRefreshView below gives no pull-to-refresh layout.
		return null;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		return null;
	}
}
