/*
 * Shows the signed-in user's favourite courses through PageLoaderActivity, parsed as CourseBean
 * and shown by MyFavorCourseAdapter from SiteUrl.MY_FAVOR_COURSE. A signed-out user is sent to
 * ShouJiUI with this screen recorded for return, and no layout is set. init stores the token
 * parameters and registers the row click listener before super.init(true). A row tap opens
 * NearbysCourseXiangQingActivity with that course's shop and goods ids.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.adapter.MyFavorCourseAdapter;
import com.fenlanix.hahaertong.bean.CourseBean;
import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.SiteUrl;

public class MyFavorCourseUI extends PageLoaderActivity {
	private Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView, which is why it comes before the auth
		// branch that sets the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(MyFavorCourseUI.class, getIntent());
			GOTO.execute(context, ShouJiUI.class, new Intent(), true);
		} else {

			setContentView(R.layout.my_favor_course);
			init();
		}

	}

	@Override
	public void init() {
		params = AuthenticationContext.getUserAuthentication().getTokenMapParams();

		// getListView() looks the view up on every call, so it works here only because
		// setContentView has already run.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty list ignores taps. Otherwise the position is shifted down by one, so
				// position 3 reads list.get(2).
				if (list.size() != 0) {
					CourseBean bean = (CourseBean) list.get(position - 1);
					Intent intent = new Intent();
					intent.putExtra("shop_id", bean.getShopId());
					intent.putExtra("goods_id", bean.getGoodsId());
					// A fixed 0 is passed for this flag whenever the detail screen is opened from
					// favourites.
					intent.putExtra("isnearbysxiangqing", 0);
					GOTO.execute(context, NearbysCourseXiangQingActivity.class, intent);

				}
			}
		});

		super.init(true);
	}

	@Override
	public JsonParser getInstanceBean() {

		return new CourseBean();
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
	public BaseAdapter getAdapter() {

		return new MyFavorCourseAdapter(context, list);
	}

	@Override
	public String getUrl() {
		return SiteUrl.MY_FAVOR_COURSE;
	}

	@Override
	public ListView getListView() {

		return (ListView) findViewById(R.id.list);
	}

}
