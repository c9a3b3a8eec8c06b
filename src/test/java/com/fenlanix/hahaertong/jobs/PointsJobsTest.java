/*
 * Robolectric tests for coupons, the points centre, income and invites that compare what the
 * screens show with what the backend API reports. Tests that change points mostly start from a new
 * account, which shows 0 points on first sign-in. inviter() gives such an account 200 points by
 * registering a second account with its share code, and some tests then spend those points through
 * a screen and check the remaining balance on the server. Lists are read as joined row text with
 * rows(), and run() lets the app's queued work proceed before a check.
 */
package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.CouponsUI;
import com.fenlanix.hahaertong.ui.OrderInfoActivity;
import com.fenlanix.hahaertong.ui.InComeActivity;
import com.fenlanix.hahaertong.ui.IntegralActivity;
import com.fenlanix.hahaertong.ui.IntegralDetailActivity;
import com.fenlanix.hahaertong.ui.PaymentAllActivity;
import com.fenlanix.hahaertong.ui.PostInfoActivity;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.YaoQingActivity;
import com.fenlanix.hahaertong.ui.wxapi.WXEntryActivity;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My coupons, choosing one, the points centre (sign-in, exchange, redeem, history), income, invites. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PointsJobsTest extends JobSteps {

	/** A new account that has invited one friend (the invite earns it 200 points), signed in. */
	String inviter() throws Exception {
		// An empty invite code registers an account invited by no one. The password must match the
		// "pw123456" used by login.
		String name = newUser("");
		login(name, "pw123456");
		// The order of steps matters. The inviter logs in before get_balance, so the share code
		// read here is the inviter's own, and the friend registered with it credits the inviter.
		newUser(api("app=balance&act=get_balance").getString("sharecode"));
		return name;
	}

	Activity pointsCentre() {
		// Waits for both the coupon list's adapter and the points text. The two load separately,
		// and tests read both straight away.
		Activity ui = launch(IntegralActivity.class, new Intent().putExtra("sharecode", "K0"));
		waitFor(() -> ((ListView) ui.findViewById(R.id.listyouhuaquan)).getAdapter() != null && text(ui, R.id.txt_user_marks).length() > 0, 20000);
		return ui;
	}

	static String all(View page) {
		// Joining every row with commas lets a test check for any coupon name anywhere on the
		// page.
		return String.join(",", rows(page.findViewById(R.id.coupons_list)));
	}

	@Test
	public void myCouponsAreSplitIntoUnusedUsedAndExpired() throws Exception {
		login("test", "123456");
		Activity ui = launch(CouponsUI.class, new Intent());
		ViewGroup pager = ui.findViewById(R.id.page);
		waitFor(() -> pager.getChildCount() > 1, 20000);
		JSONArray server = new JSONArray(apiText("app=balance&act=get_coupon"));
		String unused = all(pager.getChildAt(0));
		for (int i = 0; i < server.length(); i++) {
			JSONObject c = server.getJSONObject(i);
			// A coupon counts as unused when its end_time is today or later and is_use is "0". For
			// example, a coupon ending today is still expected on the unused page. Each coupon
			// must be on that page exactly when it is valid.
			boolean valid = !LocalDate.parse(c.getString("end_time")).isBefore(LocalDate.now()) && c.getString("is_use").equals("0");
			assertEquals(c.getString("name"), valid, unused.contains(c.getString("name")));
		}
		ui.findViewById(R.id.past).performClick();
		run();
		// After the tab switch settles, the last child of the pager is taken as the expired page.
		String past = all(pager.getChildAt(pager.getChildCount() - 1));
		assertTrue(past, past.contains("满200减30") && past.contains("新人礼券")); // expired; 新人礼券 was also used
	}

	/** The order form for a package of an activity, loaded; its coupon row opens the chooser with the goods id. */
	Activity orderForm(String goodsId, String specId) {
		Activity form = launch(OrderInfoActivity.class, new Intent().putExtra("goodsId", goodsId).putExtra("price", "39")
				.putExtra("spec_id", specId).putExtra("item_id", specId + "00").putExtra("txt_time", "周六"));
		waitFor(() -> text(form, R.id.txt_xiangmu).length() > 0, 20000);
		form.findViewById(R.id.lrl_coupons).performClick();
		return form;
	}

	@Test
	public void chooseACouponForAnOrderOrBeOfferedTheYearCard() throws Exception {
		inviter();
		// Spends the invite's 200 points on coupon 1, so the chooser has exactly that coupon to
		// offer.
		api("app=marks_sign&act=marks_buy&coupon_id=1"); // 200 points for a 满100减10 coupon
		Activity form = orderForm("230001", "5001");
		Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity ui = runner.launch(open);
		ListView list = ui.findViewById(R.id.coupons_list);
		waitFor(() -> list.getAdapter() != null, 20000);
		// The year-card prompt stays hidden while the chooser has coupons to list.
		assertEquals(View.GONE, ui.findViewById(R.id.txt_prompt).getVisibility());
		assertTrue(rows(list).get(0).contains("满100减10"));
		list.performItemClick(null, 0, 0);
		assertTrue(ui.isFinishing());
		// The chooser's result code and intent are passed to the form by hand. The form then shows
		// the chosen coupon's name.
		shadowOf(form).receiveResult(open, shadowOf(ui).getResultCode(), shadowOf(ui).getResultIntent());
		assertEquals("满100减10", text(form, R.id.txt_coupons));
		// an activity that takes no coupon: the year card is offered instead
		Activity none = runner.launch(shadowOf(orderForm("230005", "5007")).getNextStartedActivity());
		waitFor(() -> none.findViewById(R.id.txt_prompt).getVisibility() == View.VISIBLE, 20000);
		none.findViewById(R.id.txt_prompt).performClick();
		// The prompt opens item 230067, the year card offered when the activity takes no coupon.
		assertEquals("230067", shadowOf(none).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void signInOnceADay() throws Exception {
		login(newUser(""), "pw123456");
		Activity ui = pointsCentre();
		assertEquals("0", text(ui, R.id.txt_user_marks));
		// A new account shows 0 points and a sign-in reward of 10.
		assertEquals("10", text(ui, R.id.txt_qiandao_num));
		ui.findViewById(R.id.day_qiandao).performClick();
		waitFor(() -> "10".equals(text(ui, R.id.txt_user_marks)), 20000);
		assertEquals("签到成功，获得10积分", ShadowToast.getTextOfLatestToast());
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("1", ((TextView) popup.findViewById(R.id.txt_qiandao_day)).getText().toString()); // first day of the streak
		assertEquals("+10", ((TextView) popup.findViewById(R.id.txt_qiandao_new)).getText().toString());
		// The popup shows a streak of 1, +10 for today and +20 for tomorrow's sign-in.
		assertEquals("+20", ((TextView) popup.findViewById(R.id.txt_qiandao_mingri)).getText().toString());
		ui.findViewById(R.id.day_qiandao).performClick();
		waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()), 20000);
		run();
		// After the refused second sign-in settles, the balance is still 10, so a day is credited
		// only once.
		assertEquals("10", text(ui, R.id.txt_user_marks));
	}

	@Test
	public void exchangePointsForACouponUntilTheyRunOut() throws Exception {
		inviter();
		Activity ui = pointsCentre();
		// The 200 points come from the invite made in inviter().
		assertEquals("200", text(ui, R.id.txt_user_marks));
		ListView coupons = ui.findViewById(R.id.listyouhuaquan);
		assertTrue(rows(coupons).get(0).contains("200积分兑换"));
		View row = coupons.getAdapter().getView(0, null, coupons);
		row.findViewById(R.id.join).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The balance reaches 0 once 200 points are spent on a 200-point coupon.
		waitFor(() -> "0".equals(text(ui, R.id.txt_user_marks)), 20000);
		assertEquals("兑换成功，优惠券已放入您的账户", ShadowToast.getTextOfLatestToast());
		assertTrue(apiText("app=balance&act=get_coupon").contains("满100减10"));
		row.findViewById(R.id.join).performClick();
		// The same bound row is tapped again. With 0 points the refusal toast is asserted without
		// waiting, so no confirm dialog is involved.
		assertEquals("当前积分不足，无法兑换", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void redeemPointsForAnActivity() throws Exception {
		inviter();
		Activity ui = pointsCentre();
		ListView acts = ui.findViewById(R.id.listhuodong);
		// Finds the 绘本图书馆 row's index. get() fails the test if the list lacks it.
		int at = rows(acts).indexOf(rows(acts).stream().filter(r -> r.contains("绘本图书馆")).findFirst().get());
		acts.getAdapter().getView(at, null, acts).findViewById(R.id.act).performClick();
		Intent act = shadowOf(ui).getNextStartedActivity();
		assertEquals(ActivityActivity.class.getName(), act.getComponent().getClassName());
		assertEquals("230026", act.getStringExtra("id"));
		// The 积分 extra marks the activity as opened for points redemption.
		assertEquals("积分", act.getStringExtra("jifencome"));
		// the booking form as the quantity screen opens it in points mode (单人票, 200 points)
		Activity form = launch(PostInfoActivity.class, new Intent().putExtra("goodsId", "230026").putExtra("goods_name", "绘本图书馆")
				.putExtra("num", "1").putExtra("spec_id", "5053").putExtra("item_id", "505300").putExtra("price", "200积分")
				.putExtra("date", LocalDate.now().plusDays(3).toString()).putExtra("place", "").putExtra("title", "绘本图书馆")
				.putExtra("adult_num", "1").putExtra("child_num", "0").putExtra("isyouhuiquan", "").putExtra("jifencome", "积分").putExtra("jifennum", "200"));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000); // the form's defaults have loaded
		((EditText) form.findViewById(R.id.edit_name)).setText("积分用户");
		((EditText) form.findViewById(R.id.edit_phone)).setText("13900000000");
		form.findViewById(R.id.post).performClick();
		// The confirm message states the cost taken from the jifennum extra, 200.
		assertEquals("本次兑换将消耗200积分，是否确认", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(form::isFinishing, 20000);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		assertEquals(PaymentAllActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", api("app=marks_sign&act=user_marks").getString("user_marks"));
		// The newest to-attend order must record 200 points spent, and the account must now hold
		// 0.
		assertEquals("200", api("app=reservation_api&act=mmy_list&type=2").getJSONArray("data").getJSONObject(0).getString("amount_marks"));
	}

	@Test
	public void pointsHistoryShowsEarnedAndSpent() throws Exception {
		login("test", "123456");
		JSONObject latest = api("app=marks_sign&act=marks_use_record").getJSONArray("content").getJSONObject(0);
		Activity ui = launch(IntegralDetailActivity.class, new Intent());
		ListView list = ui.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null, 20000);
		String first = rows(list).get(0);
		// The expected sign is "+" when status is "1" and "-" otherwise. For example, status "1"
		// with marks 10 must show "+10" next to the record's types text.
		assertTrue(first, first.contains(latest.getString("types")) && first.contains((latest.getString("status").equals("1") ? "+" : "-") + latest.getString("marks")));
	}

	@Test
	public void incomeShowsCashBackAndInvitedFriends() throws Exception {
		login("test", "123456");
		String total = api("app=mmy_income&act=get_json").getString("income_count");
		Activity ui = launch(InComeActivity.class, new Intent());
		ListView list = ui.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null, 20000);
		// The header shows the server's income_count prefixed with "¥".
		assertEquals("¥" + total, text(ui, R.id.txt_income_qian));
		assertTrue(String.join(",", rows(list)).contains("小小消防员职业体验"));
		ui.findViewById(R.id.haoyou).performClick();
		// Tapping haoyou switches the same ListView to invited friends, so it is read again after
		// the tap.
		assertTrue(String.join(",", rows(list)).contains("成功邀请好友   小明爸爸"));
	}

	@Test
	public void inviteFriendsWithMyCode() throws Exception {
		login(newUser(""), "pw123456");
		String code = api("app=balance&act=get_balance").getString("sharecode");
		Activity ui = launch(YaoQingActivity.class, new Intent().putExtra("sharecode", code));
		assertEquals(code, text(ui, R.id.txt_num));
		ui.findViewById(R.id.wechat).performClick();
		Intent wx = shadowOf(ui).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		// The shared link carries the account's own code as invite_id.
		assertTrue(wx.getStringExtra("url").contains("app=invite&act=invite&invite_id=" + code));
		ui.findViewById(R.id.img_fuzhi).performClick();
		String copied = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		// The copy button puts exactly the share code on the clipboard.
		assertEquals(code, copied);
		newUser(copied); // a friend registers with the copied code
		// A new account has 0 points, so the only source of the 200 is the friend registered with
		// the copied code.
		assertEquals("200", api("app=marks_sign&act=user_marks").getString("user_marks"));
	}

	/** Signed out, the invite screen goes through the login screen and, once signed in, comes back. */
	@Test
	public void inviteWhenSignedOutSignsInFirst() {
		launch(YaoQingActivity.class, new Intent().putExtra("sharecode", "K0"));
		Activity login = TicketJobsTest.next(runner, ShouJiUI.class);
		signIn(login, "test", "123456");
		// The sharecode extra must survive the round trip through the login screen.
		assertEquals("K0", text(TicketJobsTest.next(runner, YaoQingActivity.class), R.id.txt_num));
	}

	static void run() {
		// Every settle in this file passes the same value, 300, to AppRunner.run.
		AppRunner.run(300);
	}
}
