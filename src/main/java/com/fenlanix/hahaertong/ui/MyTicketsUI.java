/*
 * Lists the signed-in user's tickets through PageLoaderActivity and switches between three status
 * filters with a radio group. init sets the token parameters, selects the first filter and hands
 * off to the base init; each later selection writes a status value into params and reloads.
 * Signed-out users are sent to ShouJiUI instead.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.adapter.OrderSNAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.OrderSNBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;

public class MyTicketsUI extends PageLoaderActivity {

	private Activity context;
	UI ui;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the login check, so it is inflated even for signed-out users.
		setContentView(R.layout.my_tickets);
		context = this;

		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack
					.setLoginBack(MyTicketsUI.class, this.getIntent());
			GOTO.execute(context, ShouJiUI.class, new Intent(),
					true);
		} else {
			CommonUtil.back(context);
			context = this;
			ui = new UI();
			init();
		}

	}

	public void init() {
		RadioGroup group = (RadioGroup) findViewById(R.id.group);
		params = AuthenticationContext.getUserAuthentication()
				.getTokenMapParams();
		((RadioButton) findViewById(R.id.tosn_unused)).setChecked(true);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checkedChanged(checkedId);
			}
		});
		super.init();
	}

	/**
	 * Maps the checked button to a status and reloads: tosn_unused gives 0, tosn_uesed 1,
	 * tosn_expire 2, and any other id leaves params alone without reloading; choosing unused then
	 * expired sends 0 and then 2, overwriting the same key.
	 */
	public void checkedChanged(int r) {
		if (r == R.id.tosn_unused) {
			// 未使用
			params.put("status", "0");
			reload();
		} else if (R.id.tosn_uesed == r) {
			// 已完成
			params.put("status", "1");
			reload();
		} else if (R.id.tosn_expire == r) {
			// 已超期
			params.put("status", "2");
			reload();
		}
	}

	/**
	 * Looks up the three filter buttons, so it has to be built after setContentView.
	 */
	class UI {
		RadioButton toPaypending;
		RadioButton toFinished;
		RadioButton drawOrder;

		UI() {
			toPaypending = (RadioButton) findViewById(R.id.tosn_unused);
			toFinished = (RadioButton) findViewById(R.id.tosn_uesed);
			drawOrder = (RadioButton) findViewById(R.id.tosn_expire);
		}

	}

	@Override
	public JsonParser getInstanceBean() {
		return new OrderSNBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		return new OrderSNAdapter(context, list);
	}

	@Override
	public String getUrl() {
		return SiteUrl.MY_ORDERSN;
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
	public ListView getListView() {
		return (ListView) findViewById(R.id.list);
	}

}
