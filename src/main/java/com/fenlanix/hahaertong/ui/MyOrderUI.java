/*
 * Shows the signed-in user's orders through PageLoaderActivity, supplying the URL, bean type,
 * adapter and list view it needs, with no top view and no refresh view. After a login check, init
 * sets the token parameters, drops the type key and reloads, then sends taps to
 * TicketsDetailsActivity. The hardware back key starts HaHaErTongActivity on page 3 instead of
 * finishing.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.adapter.OrderAdapter;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.OrderBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;

public class MyOrderUI extends PageLoaderActivity {

	private Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_order);
		context = this;

		// Signed-out users are handed to ShouJiUI after the screen registers itself through
		// setLoginBack; init never runs, so no request is made.
		if (!AuthenticationContext.isAuthenticated()) {

			HistoryActivityStack.setLoginBack(MyOrderUI.class, this.getIntent());
			GOTO.execute(context, ShouJiUI.class, new Intent(), true);

		} else {
			CommonUtil.back(context);
			init();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent inten = new Intent(context, HaHaErTongActivity.class);
			inten.putExtra("numpage", 3);
			startActivity(inten);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void init() {
		super.init(true);
		// params is replaced with the token map after super.init(true), and its type key is
		// removed before reload() runs.
		params = AuthenticationContext.getUserAuthentication()
				.getTokenMapParams();
		params.remove("type");
		reload();
		getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 列表没有数据的时候直接返回
						if (list.size() == 0) {
							return;
						}
						// Positions run one ahead of list indices, so tapping position 1 shows
						// list.get(0); the ListView's first row is not an order.
						final OrderBean order = (OrderBean) list
								.get(position - 1);
						showDetail(order);
					}
				});
	}

	/**
	 * Status value "10" opens the detail with pay set to weizhifu; every other status, unknown
	 * ones included, uses zhifu, and getStatusValue() must be non-null.
	 */
	public void showDetail(OrderBean order) {

		// 判断订单是否付款
		if (order.getStatusValue().equals("10")) {
			Intent intent = new Intent();
			intent.putExtra("orderId", order.getOrderId());
			intent.putExtra("pay", "weizhifu");
			GOTO.execute(context, TicketsDetailsActivity.class,
					intent);
		} else {

			Intent intent = new Intent();
			intent.putExtra("orderId", order.getOrderId());
			intent.putExtra("pay", "zhifu");
			GOTO.execute(context, TicketsDetailsActivity.class,
					intent);
		}
	}

	/**
	 * These hooks tell the base class which bean parses each item, which adapter draws the shared
	 * list, and where to load from.
	 */
	@Override
	public JsonParser getInstanceBean() {
		return new OrderBean();
	}

	@Override
	public BaseAdapter getAdapter() {
		return new OrderAdapter(context, list);
	}

	@Override
	public String getUrl() {
		return SiteUrl.MY_ORDER;
	}

	@Override
	public ListView getListView() {
		return (ListView) findViewById(R.id.list);
	}

	/**
	 * This screen uses neither a top view nor a pull-to-refresh view.
	 */
	@Override
	public View getTopview() {
	return null;
	}

	@Override
	public SwipeRefreshLayout getRefreshView() {
		return null;
	}

}
