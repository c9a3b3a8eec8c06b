/*
 * Shows the signed-in user's favourite activities through PageLoaderActivity. This subclass
 * supplies the token parameters, an ActivityBean parser, a ListActivityAdapter over the inherited
 * list, the SiteUrl.MY_FAVOR_ACTIVITY endpoint and the list view. It returns null for the top view
 * and the refresh view. A signed-out user is sent to ShouJiUI with this screen as the return
 * target, and no layout is set.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.adapter.ListActivityAdapter;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.SiteUrl;

public class MyFavorActivityUI extends PageLoaderActivity {
	private Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(MyFavorActivityUI.class, getIntent());
			GOTO.execute(context, ShouJiUI.class, new Intent(), true);
		} else {
			setContentView(R.layout.my_favor_activity);
			init();
		}

	}

	@Override
	public void init() {

		// Token parameters go into the inherited params field before super.init(true) runs.
		params = AuthenticationContext.getUserAuthentication().getTokenMapParams();

		super.init(true);

	}

	@Override
	public JsonParser getInstanceBean() {

		return new ActivityBean();
	}

	@Override
	public BaseAdapter getAdapter() {

		return new ListActivityAdapter(context, list, null);
	}

	@Override
	public String getUrl() {

		return SiteUrl.MY_FAVOR_ACTIVITY;
	}

	/**
	 * No header view is supplied.
	 */
	@Override
	public View getTopview() {
		return null;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		return null;
	}

	@Override
	public ListView getListView() {
		return (ListView) findViewById(R.id.list);
	}

}
