package com.fenlanix.hahaertong.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.fragment.CardFragment;
import com.fenlanix.hahaertong.fragment.ShouYeFragment_All;
import com.fenlanix.hahaertong.ui.*;
import com.fenlanix.lgc.carousel.ViewFlow;
import com.fenlanix.lgc.tag.FlowTagLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push, the update check, main tabs, home feed, activity lists, search and topics. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeJobsTest extends AppSteps {

	/** Sends the broadcast the push SDK sends when a notification is opened, with its JSON extra. */
	void openPush(String json) {
		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", json));
		AppRunner.run(50);
	}

	Activity home() {
		Activity main = open(HaHaErTongActivity.class, new Intent());
		ViewGroup topics = (ViewGroup) main.findViewById(R.id.lin_zhuanti);
		assertTrue(AppRunner.waitFor(() -> topics.getChildCount() > 0, 20000));
		return main;
	}

	/** Opening a "holiday" push goes through the splash and the main screen to the topic, loaded from the server. */
	@Test
	public void pushOpensItsTopicThroughTheSplash() {
		openPush("{\"type\":\"holiday\",\"id\":\"2\"}");
		openNext(BootUI.class);
		assertTrue("top is " + runner.top(), AppRunner.waitFor(() -> runner.follow(100) instanceof ZhuanTiActivity, 20000));
		Activity top = runner.top();
		assertTrue(AppRunner.waitFor(() -> "周末亲子游".equals(text(top, R.id.title)), 20000));
		assertTrue(rows((ListView) top.findViewById(R.id.list)).toString().contains("绿野农场草莓采摘"));
	}

	/** Routes: an activity push opens the activity by id, a course push the course by goods_id. */
	@Test
	public void pushRoutesActivityAndCourse() {
		openPush("{\"type\":\"activity\",\"id\":\"230001\"}");
		openNext(BootUI.class);
		assertTrue("top is " + runner.top(), AppRunner.waitFor(() -> runner.follow(100) instanceof ActivityActivity, 20000));
		Activity act = runner.top();
		assertEquals("230001", act.getIntent().getStringExtra("id"));
		openPush("{\"type\":\"course\",\"id\":\"230008\"}");
		assertEquals("course", BootUI.date_type);
		Intent course = shadowOf(open(HaHaErTongActivity.class, new Intent())).getNextStartedActivity();
		assertEquals(NearbysCourseXiangQingActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("230008", course.getStringExtra("goods_id"));
	}

	/** The launcher fetches the newest version; the main screen offers it, and 立即更新 downloads the package and opens its installer. */
	@Test
	public void startOffersTheNewerVersionAndDownloadsIt() throws Exception {
		open(BootUI.class, new Intent());
		assertTrue(AppRunner.waitFor(() -> runner.follow(100) instanceof HaHaErTongActivity, 20000));
		AlertDialog update = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(android.R.id.message) != null
				&& "发现新版本，是否下载更新？".equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())).findFirst().get();
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		assertTrue(AppRunner.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 20000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(install[0].getData().getPath().endsWith("/hahaertong_2.0.apk"));
		try (java.util.zip.ZipFile apk = new java.util.zip.ZipFile(android.os.Environment.getExternalStorageDirectory() + "/hahaertong/hahaertong_2.0.apk")) {
			assertNotNull(apk.getEntry("version.txt")); // the server's package, downloaded whole
		}
	}

	/** Numpage 1 opens the main screen on the year-card tab; the red dot follows the server; refusing location says so. */
	@Test
	public void mainScreenTabFromExtraRedDotAndLocationRefusal() throws Exception {
		login("test", "123456");
		toast("登录成功");
		boolean dot = "1".equals(server("https://www.app.example/index.php?app=balance&act=myred_point&client_type=APP").optString("status"));
		FragmentActivity main = (FragmentActivity) open(HaHaErTongActivity.class, new Intent().putExtra("numpage", 1));
		assertEquals(main.getResources().getColor(R.color.zhuse2), ((TextView) main.findViewById(R.id.txt_nianka)).getCurrentTextColor());
		Fragment shown = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) if (!f.isHidden()) shown = f;
		assertTrue(String.valueOf(shown), shown instanceof CardFragment);
		assertTrue(AppRunner.waitFor(() -> main.findViewById(R.id.dian).getVisibility() == (dot ? View.VISIBLE : View.GONE), 20000));

		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		main.onRequestPermissionsResult(HaHaErTongActivity.EXTERNAL_STORAGE_REQ_CODE,
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("定位权限已关闭", ShadowToast.getTextOfLatestToast());
	}

	/** The home tab shows the server's banners, topics and activities; a banner and the entries open their screens. */
	@Test
	public void homeFeedShowsBannersTopicsAndActivities() {
		Activity main = home();
		ViewFlow banners = (ViewFlow) main.findViewById(R.id.viewflow);
		assertTrue(AppRunner.texts(main.findViewById(R.id.lin_zhuanti)).containsAll(List.of("暑期特辑", "周末亲子游")));
		ListView list = (ListView) main.findViewById(R.id.list);
		assertTrue(AppRunner.waitFor(() -> rows(list).toString().contains("小小消防员职业体验"), 20000));
		assertTrue(rows(list).toString().contains("小小消防员职业体验：")); // its description, not "null"

		banners.getAdapter().getView(0, null, banners).performClick(); // 畅玩年卡 (_is_act)
		Intent banner = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("230067", banner.getStringExtra("id"));
		main.findViewById(R.id.entry_huodong).performClick();
		openNext(HomeActivityActivity.class);
		main.findViewById(R.id.sousuo).performClick();
		openNext(SearchActActivity.class);
	}

	/** The activity hall lists all activities on its first tab and only that category on another; its search opens the results. */
	@Test
	public void activityHallFiltersByCategoryTabAndSearches() {
		FragmentActivity hall = (FragmentActivity) open(HomeActivityActivity.class, new Intent());
		ViewPager pager = (ViewPager) hall.findViewById(R.id.pager);
		assertTrue(AppRunner.waitFor(() -> pageRows(hall, null).contains("周末亲子烘焙课"), 20000));
		pager.setCurrentItem(1); // 亲子游 (cate 400)
		assertTrue(AppRunner.waitFor(() -> pageRows(hall, "400").contains("绿野农场草莓采摘"), 20000));
		assertFalse(pageRows(hall, "400").contains("周末亲子烘焙课"));

		hall.findViewById(R.id.sousuo).performClick();
		android.app.Dialog search = ShadowDialog.getLatestDialog();
		((TextView) search.findViewById(R.id.keyword)).setText("烘焙");
		search.findViewById(R.id.doSearch).performClick();
		Activity results = openNext(ListActivityUI.class);
		ListView list = (ListView) results.findViewById(R.id.suolist);
		assertTrue(AppRunner.waitFor(() -> rows(list).toString().contains("周末亲子烘焙课"), 20000));
	}

	/** The rows of the hall's page for this category key. */
	static String pageRows(FragmentActivity hall, String key) {
		for (Fragment f : hall.getSupportFragmentManager().getFragments())
			if (f instanceof ShouYeFragment_All && f.getView() != null && java.util.Objects.equals(key, f.getArguments().getString("key")))
				return rows((ListView) f.getView().findViewById(R.id.list)).toString();
		return "";
	}

	/** The home "年卡活动" entry lists only the coupon-usable activities; a row opens the activity. */
	@Test
	public void couponActivitiesListOnlyCouponActivities() {
		Activity main = home();
		main.findViewById(R.id.entry_nianka).performClick();
		Activity qin = openNext(ShouYeXia_QinActivity.class);
		assertEquals("年卡可用活动", text(qin, R.id.title));
		ListView list = (ListView) qin.findViewById(R.id.list);
		assertTrue(AppRunner.waitFor(() -> rows(list).toString().contains("小小消防员职业体验"), 20000));
		assertFalse(rows(list).toString().contains("夏令营：海岛探险五日营"));
		assertFalse(rows(list).toString().contains("已报名")); // no row says a new user has signed up
		list.getAdapter().getView(0, null, list).findViewById(R.id.itemView).performClick();
		Intent act = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityActivity.class.getName(), act.getComponent().getClassName());
		assertEquals("1", act.getStringExtra("isyouhuiquan"));
	}

	/** Search shows the hot words; tapping one searches, keeps it in the history and lists the results; tickets search its own list. */
	@Test
	public void searchByHotWordKeepsHistoryAndListsResults() {
		Activity search = open(SearchActActivity.class, new Intent());
		search.findViewById(R.id.doSearch).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		FlowTagLayout hot = (FlowTagLayout) search.findViewById(R.id.hot_flow_layout);
		assertTrue(AppRunner.waitFor(() -> hot.getChildCount() == 3, 20000));
		assertEquals(List.of("消防员", "烘焙", "夏令营"), AppRunner.texts(hot));
		hot.getChildAt(0).performClick();
		Intent found = shadowOf(app).getNextStartedActivity();
		assertEquals("activity", found.getStringExtra("type"));
		assertEquals(List.of("消防员"), AppRunner.texts(search.findViewById(R.id.history_flow_layout)));
		assertEquals(1, SQLiteClientFactory.getClient(app).queryForList("select name,add_time as addTime from history_all_keywords where type='activity'", com.fenlanix.hahaertong.bean.HistoryAllKeywordBean.class, 10).size());
		Activity results = runner.launch(found);
		assertTrue(AppRunner.waitFor(() -> rows((ListView) results.findViewById(R.id.suolist)).toString().contains("小小消防员职业体验"), 20000));

		search.findViewById(R.id.search_pw).performClick(); // tickets
		((TextView) search.findViewById(R.id.keyword)).setText("儿童剧");
		search.findViewById(R.id.doSearch).performClick();
		Activity tickets = openNext(ListActivityUI.class);
		ListView list = (ListView) tickets.findViewById(R.id.suolist);
		assertTrue(AppRunner.waitFor(() -> list.getAdapter().getCount() > 0, 20000));
		list.performItemClick(null, 0, 0);
		openNext(TicketsUI.class);

		Activity again = Robolectric.buildActivity(SearchActActivity.class, new Intent(app, SearchActActivity.class).putExtra("tab", R.id.search_pw))
				.setup().visible().windowFocusChanged(true).get(); // the keyboard types into a focused window
		EditText keyword = (EditText) again.findViewById(R.id.keyword);
		keyword.setText("消防员");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key searches once
		AppRunner.run(200);
		openNext(ListActivityUI.class);
		assertNull(shadowOf(app).getNextStartedActivity());
		again.findViewById(R.id.doSearch).performClick(); // searched again on tickets: its history entry is renewed
		((RadioButton) again.findViewById(R.id.search_act)).setChecked(true);
		assertEquals(List.of("消防员"), AppRunner.texts(again.findViewById(R.id.history_flow_layout))); // the activity tab keeps its own
	}

	/** A home topic opens its special with the topic's goods; a goods row opens the activity. */
	@Test
	public void topicShowsItsGoods() {
		Activity main = home();
		main.findViewById(R.id.lin_zhuanti).findViewById(R.id.rel).performClick();
		Activity topic = openNext(ZhuanTiActivity.class);
		assertEquals("暑期特辑", text(topic, R.id.title));
		ListView goods = (ListView) topic.findViewById(R.id.list);
		assertTrue(rows(goods).toString().contains("小小消防员职业体验"));
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.rel).performClick();
		Intent act = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityActivity.class.getName(), act.getComponent().getClassName());
	}
}
