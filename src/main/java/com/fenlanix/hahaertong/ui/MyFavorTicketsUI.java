/*
 * Shows the signed-in user's favourite tickets through PageLoaderActivity, parsed as TicketsBean
 * from SiteUrl.MY_FAVOR_TICKETS and shown by ListTicketsAdapter. A signed-out user is sent to
 * ShouJiUI with this screen as the return target, and no layout is set. init stores the token
 * parameters and attaches a row click listener before super.init(true). A row tap opens TicketsUI
 * with that entry's team id.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.adapter.ListTicketsAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.TicketsBean;
import com.fenlanix.hahaertong.utils.SiteUrl;

public class MyFavorTicketsUI extends PageLoaderActivity {

	private Activity context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(MyFavorTicketsUI.class, getIntent());
			GOTO.execute(context, ShouJiUI.class, new Intent(), true);
		} else {

			setContentView(R.layout.my_favor_tickets);
			init();
		}
		
	}

	@Override
	public void init() {
		
		// Token parameters go into the inherited params field before the base init runs.
		params = AuthenticationContext.getUserAuthentication().getTokenMapParams();
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty list ignores taps. Otherwise the position is reduced by one before
				// indexing, so position 1 opens list.get(0).
				if (list.size() != 0) {
						TicketsBean bean = (TicketsBean) list.get(position-1);
						Intent intent = new Intent();
						intent.putExtra("id", bean.getTeamId());
						GOTO.execute(context, TicketsUI.class, intent);
					}
				
			}
		});
		super.init(true);
	}
	

	/**
	 * No top view and no refresh view are supplied.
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
	public JsonParser getInstanceBean() {
		return new TicketsBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		return new ListTicketsAdapter(context, list);
	}

	@Override
	public String getUrl() {
		return SiteUrl.MY_FAVOR_TICKETS;
	}

	@Override
	public ListView getListView() {

		return (ListView) findViewById(R.id.list);
	}
	
	
}
