/*
 * Hosts an orders screen with two pages, each an embedded activity run by a LocalActivityManager
 * and shown in a ViewPager. A user who is not signed in goes to login, with this intent saved so
 * login can return here. A signed-in user gets the pages built. The radio tabs and the pager drive
 * each other, and lifecycle calls and activity results are passed on to the embedded activities.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.adapter.MyPagerAdapter;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentAllActivity extends Activity {

	EditText content, price;
	LocalActivityManager mLocalActivityManager;
	Activity context;
	int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.paymenalltactivity);
		// Resets the static date fields in BootUI each time this screen is created.
		BootUI.date_type = "";
		BootUI.date_id = "";

		StatusBarUtil.setColor(this,
				getResources().getColor(R.color.daohanglan_e), 0);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back opens the main activity at page index 3 instead of finishing this one.
				Intent intent = new Intent(context, HaHaErTongActivity.class);
				intent.putExtra("numpage", 3);
				startActivity(intent);
			}
		});

		// dispatchCreate runs before showDate starts any embedded activity, so the manager is
		// already in the created state.
		mLocalActivityManager = new LocalActivityManager(context, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);

		if (!AuthenticationContext.isAuthenticated()) {

			// Stores this class and its intent so the login flow can come back here.
			HistoryActivityStack.setLoginBack(PaymentAllActivity.class,
					getIntent());

			GOTO.execute(context, ShouJiUI.class, new Intent(), true);

		} else {

			// Sets the page the pager opens on: 0 for the all-orders page, 1 for the tickets page.
			num = this.getIntent().getIntExtra("num", 0);
			TextView my = (TextView) findViewById(R.id.textView1);
			my.setText("我的订单");
			showDate();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach this host, not the embedded page, so they go to the activity started under
		// the id "activity"; that id must match the one used in showDate.
		PaymentAllUI activity = (PaymentAllUI) mLocalActivityManager
				.getActivity("activity");
		activity.handleActivityResult(requestCode, resultCode, data);
	}

	public void showDate() {
		final ViewPager pagerView = (ViewPager) findViewById(R.id.page);
		List<View> views = new ArrayList<View>();

		Intent intentall = new Intent();
		intentall.setClass(context, PaymentAllUI.class);
		intentall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Each embedded window's decor view becomes a page, and the add order fixes the indices: 0
		// is PaymentAllUI and 1 is MyOrderUI, matching the two radio ids.
		Window currentActivityWindow = mLocalActivityManager.startActivity(
				"activity", intentall);
		View viewall = currentActivityWindow.getDecorView();
		views.add(viewall);

		Intent intenttickets = new Intent();
		intenttickets.setClass(context, MyOrderUI.class);
		intenttickets.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window currentActivityWindow2 = mLocalActivityManager.startActivity(
				"tickets", intenttickets);
		View viewtickets = currentActivityWindow2.getDecorView();
		views.add(viewtickets);

		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views);
		pagerView.setAdapter(mPagerAdapter);
		pagerView.setCurrentItem(num);

		RadioButton tabAll = (RadioButton) findViewById(R.id.activity);
		// The checked-change listener is not attached yet, so this only marks and colors the first
		// tab and does not move the pager.
		tabAll.setChecked(true);
		tabAll.setTextColor(Color.parseColor("#4fc3f7"));
		pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int num) {
				// Checking a tab fires onCheckedChanged, which recolors the tabs and sets the same
				// page again, so that call changes nothing.
				if (num == 0) {
					RadioButton tabAll = (RadioButton) findViewById(R.id.activity);
					tabAll.setChecked(true);
				} else if (num == 1) {
					RadioButton tabAll = (RadioButton) findViewById(R.id.tickets);
					tabAll.setChecked(true);

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		RadioGroup tabs = (RadioGroup) this.findViewById(R.id.group);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				if (id == R.id.activity) {
					pagerView.setCurrentItem(0);

				} else if (id == R.id.tickets) {
					pagerView.setCurrentItem(1);
				}

				// Both tabs go back to gray, then only the checked one is highlighted.
				RadioButton tabAll = (RadioButton) findViewById(R.id.activity);
				tabAll.setTextColor(Color.parseColor("#666666"));
				RadioButton tabMy = (RadioButton) findViewById(R.id.tickets);
				tabMy.setTextColor(Color.parseColor("#666666"));

				RadioButton tabPayment = (RadioButton) findViewById(id);
				tabPayment.setTextColor(Color.parseColor("#4fc3f7"));

			}
		});
		Bundle extras = this.getIntent().getExtras();

		if (extras == null) {
			return;
		}
		// The "tab" extra holds a radio button id; checking it runs the listener, which moves the
		// pager and recolors the tabs.
		if (extras.containsKey("tab")) {
			int tabID = extras.getInt("tab");
			RadioButton initRadion = (RadioButton) findViewById(tabID);
			initRadion.setChecked(true);

		}
	}

	public void onPause() {
		super.onPause();
		// Passes the pause on to the embedded activities, as onResume and onDestroy do for their
		// steps.
		mLocalActivityManager.dispatchPause(true);
	}

	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.removeAllActivities();
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

}
