/*
 * Hosts the favourites pages in a ViewPager by running each page as an embedded activity of this
 * ActivityGroup and using its decor view as the page. A signed-out user is sent to ShouJiUI with
 * this screen recorded for return, and no layout is set. Once signed in, viewpagefun builds the
 * pager, which holds a single page: MyFavorListenUI, started under the id "my_study".
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.adapter.MyPagerAdapter;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityGroup and its local activity manager are deprecated Android APIs, hence the suppression.
 */
@SuppressWarnings("deprecation")
public class MyFavorUI extends ActivityGroup {

	Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(MyFavorUI.class, getIntent());
			GOTO.execute(context, ShouJiUI.class, new Intent(), true);
		} else {

			setContentView(R.layout.my_favor);

			// 设置状态栏颜色
			StatusBarUtil.setColor(this, this.getResources().getColor(R.color.daohanglan_e), 0);

			CommonUtil.back(context);

			viewpagefun();

		}

	}

	private LinearLayout body;

	@SuppressWarnings("unused")
	public void viewpagefun() {
		ViewPager pagerView = (ViewPager) findViewById(R.id.page);

		List<View> views = new ArrayList<View>();

		Intent listen, course;

		course = new Intent();
		listen = new Intent();

		listen.setClass(context, MyFavorListenUI.class);

		listen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The id "my_study" keys the embedded activity in the local activity manager.
		views.add(getLocalActivityManager().startActivity("my_study", listen).getDecorView());

		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views);

		pagerView.setAdapter(mPagerAdapter);
	}
}
