/*
 * Robolectric tests for the order screens that check each screen against the same backend API the
 * app calls. Each test signs in, builds the state it needs through direct api() calls (new orders,
 * check-ins), opens a list or detail screen, waits for the adapter to bind the expected row, taps
 * through, and then asserts both the on-screen text and the server's own view (status_text, list
 * membership, counts). The helpers share one pattern: row() and beans() read adapter items,
 * byStatus() and allOrders() open the list screens, loaded() waits for a detail screen, and
 * next(from, expected) asserts which activity a screen started and launches it so the flow
 * continues.
 */
package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.ReservationBean;
import com.fenlanix.hahaertong.photo.activity.PingJiaActivity;
import com.fenlanix.hahaertong.ui.MyReservationUI;
import com.fenlanix.hahaertong.ui.OrderDetailsActivity;
import com.fenlanix.hahaertong.ui.PaymentAllActivity;
import com.fenlanix.hahaertong.ui.PaymentDaiPingJiaUI;
import com.fenlanix.hahaertong.ui.RefundActivity;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.wxapi.WXEntryActivity;
import com.fenlanix.lgc.zxingframe.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders, orders by status, order detail, cancel, refund, review, QR check-in, group-buy,
 * legacy reservations. Orders that a test changes belong to tiantian and are made for the test (or are her
 * seeded paid ones, for the refund); payment itself is a billing service that answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class OrderJobsTest extends JobSteps {
	/**
	 * Prefix for the to-be-listed URL. byStatus() appends the status code straight after "type=",
	 * so "1" gives the to-pay list, "2" the to-attend list and "3" the to-review list, as the
	 * tests use them.
	 */
	static final String LIST = "http://www.shop-portal.example/index.php?app=reservation_api&act=mmy_list&client_type=APP&type=";

	/** An order of 室内蹦床乐园 (venue 720, group-buy possible): paid with her year card (to attend) or unpaid. */
	static String order(boolean card) throws Exception {
		// The two sign-ups differ only in the extra "nums" "3" pair. Tests that later check in or
		// start a group buy pass card=true, and the cancel test passes false to get an order that
		// is still unpaid.
		JSONObject o = card ? api("app=postinfo&act=signup", "id", "230021", "spec_id", "wu", "nums", "3")
				: api("app=postinfo&act=signup", "id", "230021", "spec_id", "wu");
		// getString throws a JSONException when the reply has no "rid", so a failed sign-up fails
		// the test here instead of later.
		return o.getString("rid");
	}

	/**
	 * Reads only page 1 of the server's list. An empty type ("") is what the legacy reservation
	 * test compares against, and "0" is what the all-orders test compares against.
	 */
	static JSONArray serverList(String type) throws Exception {
		return api("app=reservation_api&act=mmy_list&page=1&type=" + type).getJSONArray("data");
	}

	/**
	 * Returns the order's current status_text. Tests compare it with the status they expect after
	 * an action, such as 已取消 after a cancel or 退款中 after a refund request.
	 */
	static String status(String rid) throws Exception {
		return api("app=reservation_api&act=goods_info&rid=" + rid).getJSONObject("data").getString("status_text");
	}

	/** How many of my orders wait for a review (the count the My tab shows). */
	static int toReview() throws Exception {
		// Reads the "nopin" count from the balance reply. The review test expects it to drop by
		// exactly one after a review is posted.
		return api("app=balance&act=get_balance").getInt("nopin");
	}

	static List<ReservationBean> beans(ListView list) {
		List<ReservationBean> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Keeps only ReservationBean items, so any other items the adapter holds are never counted
		// or checked as orders.
		for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof ReservationBean) out.add((ReservationBean) a.getItem(i));
		return out;
	}

	/** The row the list shows for the order (as the adapter binds it). */
	static View row(ListView list, String rid) {
		// getView with a null convertView inflates a new row and binds it, so clicks on the
		// returned view reach the adapter's own listeners.
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof ReservationBean && ((ReservationBean) a.getItem(i)).getRid().equals(rid)) return a.getView(i, null, list);
		// Returns null when the rid is not listed. Callers wait for non-null to see an order
		// arrive and assert null to see it leave.
		return null;
	}

	static String text(View v, int id) {
		// The cast fails if the id is not a TextView, which keeps a wrong id from passing
		// silently.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list of orders by status, opened as the My tab opens it. */
	ListView byStatus(String type, String title) {
		Activity ui = launch(PaymentDaiPingJiaUI.class, new Intent().putExtra("url", LIST + type).putExtra("title", title));
		return ui.findViewById(R.id.coupons_list);
	}

	/** All my orders (the activity page embedded in PaymentAllActivity), once the order is listed. */
	ListView allOrders(Activity host, String rid) {
		// its page is the embedded screen's own window (a root namespace the host's findViewById does not enter)
		ListView list = ((ViewGroup) host.findViewById(R.id.page)).getChildAt(0).findViewById(R.id.coupons_list);
		// Setting the host as parent lets work the embedded page hands to its parent land on the
		// host. For example, the check-in test reads the scanner start from shadowOf(host) and
		// feeds the scan result back through it.
		shadowOf((Activity) list.getContext()).setParent(host); // Robolectric's getParent() forgets the embedding host
		// The page loads its orders asynchronously, so the list is returned only after the given
		// order's row can be bound.
		waitFor(() -> row(list, rid) != null, 20000);
		return list;
	}

	/** Waits until the detail screen shows its order (its number; the layout's name field has a placeholder text). */
	static View loaded(Activity detail) {
		View v = detail.getWindow().getDecorView();
		// Reads from the decor view so the whole window is searched. It waits up to 20 seconds for
		// the order number to become non-empty.
		waitFor(() -> text(v, R.id.txt_orderid).length() > 0, 20000);
		return v;
	}

	Activity next(Activity from, Class<?> expected) {
		// Throws a NullPointerException if nothing was started, so a missing navigation fails
		// here.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		// Launching the intent through the runner makes the next screen a live activity that the
		// test can keep driving.
		return runner.launch(i);
	}

	@Test
	public void allMyOrdersAreShownBehindTheLoginGate() throws Exception {
		// An empty UserAuthentication signs the user out, so opening the orders must route through
		// the login screen first.
		AuthenticationContext.setUserAuthentication(new UserAuthentication());
		Activity gate = launch(PaymentAllActivity.class, new Intent());
		assertEquals(ShouJiUI.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
		// Logging in from the gate must lead back to PaymentAllActivity. That host is then
		// launched and used for the list below.
		Activity host = next(login("test", "123456"), PaymentAllActivity.class); // the login screen returns to the orders
		JSONObject first = serverList("0").getJSONObject(0);
		ListView list = allOrders(host, first.getString("rid"));
		View shown = row(list, first.getString("rid"));
		// The title text is expected to hold goods_name, or store_name when goods_name is empty.
		assertTrue(text(shown, R.id.txt_title).contains(first.getString("goods_name").isEmpty() ? first.getString("store_name") : first.getString("goods_name")));
		assertEquals("我的订单", text(host.getWindow().getDecorView(), R.id.textView1));
	}

	@Test
	public void toPayListShowsUnpaidOrdersAndACancelledOneLeavesIt() throws Exception {
		login("tiantian", "pass1234");
		// A fresh unpaid order is made so that cancelling it leaves the account's other orders
		// untouched.
		String rid = order(false);
		ListView list = byStatus("1", "待支付订单");
		waitFor(() -> row(list, rid) != null, 20000);
		// Every order on the to-pay list must carry the 待付款 status, not just the new one.
		for (ReservationBean b : beans(list)) assertEquals("待付款", b.getStatus_text());
		View shown = row(list, rid);
		assertEquals("去付款", text(shown, R.id.txt_qufukuan));
		shown.findViewById(R.id.txt_quxiao).performClick();
		// Cancelling goes through a confirm dialog, and the positive button is what sends the
		// request.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> "取消成功!".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertNull(row(list, rid));
		assertEquals("已取消", status(rid));
		// Matches the literal JSON fragment "rid":"<id>" so the order is shown to be absent from
		// the server's to-pay list too.
		assertFalse(serverList("1").toString().contains("\"rid\":\"" + rid + "\""));
	}

	@Test
	public void orderDetailShowsContactCardUsesAndHidesTheAction() throws Exception {
		login("test", "123456");
		// Order 9009 is a fixed order. With the type extra 隐藏, the action button must end up GONE,
		// as asserted below.
		Activity ui = launch(OrderDetailsActivity.class, new Intent().putExtra("rid", "9009").putExtra("type", "隐藏"));
		View v = loaded(ui);
		assertEquals("王丽", text(v, R.id.txt_name));
		assertEquals("13800000001", text(v, R.id.txt_phone));
		assertEquals("亲子游泳馆", text(v, R.id.txt_xiangmu));
		assertEquals("1次", text(v, R.id.txt_nums));
		assertEquals("¥ 0", text(v, R.id.txt_price));
		assertTrue(text(v, R.id.txt_yuyue).endsWith("(NC20240001)"));
		assertEquals("未使用优惠券", text(v, R.id.txt_youhuijuan));
		assertEquals(View.GONE, ui.findViewById(R.id.post).getVisibility());
		// a remark with "null" in it still leaves a readable order
		String rid = api("app=postinfo&act=signup", "id", "230021", "spec_id", "wu", "message", "nullable").getString("rid");
		View noted = loaded(launch(OrderDetailsActivity.class, new Intent().putExtra("rid", rid).putExtra("type", "隐藏")));
		assertEquals("室内蹦床乐园", text(noted, R.id.txt_xiangmu));
	}

	@Test
	public void refundFromTheToAttendListChangesTheOrderState() throws Exception {
		login("tiantian", "pass1234");
		ListView list = byStatus("2", "待参加订单");
		waitFor(() -> !beans(list).isEmpty(), 20000);
		// Picks the first paid order that allows a refund (drawback "1") and has no group-buy
		// state (tuan_sta null). get() fails the test if none exists.
		ReservationBean paid = beans(list).stream().filter(b -> "1".equals(b.getDrawback()) && b.getTuan_sta() == null).findFirst().get();
		View shown = row(list, paid.getRid());
		assertEquals("申请退款", text(shown, R.id.txt_qufukuan));
		shown.findViewById(R.id.txt_qufukuan).performClick();
		// The list's context is the PaymentDaiPingJiaUI activity, and that activity is the one
		// that starts the detail screen.
		Activity detail = next((Activity) list.getContext(), OrderDetailsActivity.class);
		loaded(detail);
		detail.findViewById(R.id.post).performClick();
		Activity refund = next(detail, RefundActivity.class);
		refund.findViewById(R.id.btn_post).performClick();
		// An empty reason is refused with a toast before the screen finishes.
		assertEquals("请填写申请理由!", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.edt_reason)).setText("行程有变");
		refund.findViewById(R.id.btn_post).performClick();
		// The refund screen finishes only after a successful submit, so the toast and the server
		// status are checked after that.
		waitFor(refund::isFinishing, 20000);
		assertEquals("申请提交成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("退款中", status(paid.getRid()));
	}

	@Test
	public void reviewAFinishedOrder() throws Exception {
		login("tiantian", "pass1234");
		String rid = order(true);
		// The order is checked in directly through the API with the venue-720 token, and the
		// reply's error must be "1". This moves the order onto the to-review list without going
		// through the scanner.
		assertEquals("1", api("app=reservation_api&act=daka&dakatoken=daka:720&rid=" + rid).getString("error"));
		int before = toReview();
		ListView list = byStatus("3", "待评价订单");
		Activity ui = (Activity) list.getContext();
		// The to-review list shows its reminder view as soon as it opens.
		assertEquals(View.VISIBLE, ui.findViewById(R.id.pinlun_tixing).getVisibility());
		waitFor(() -> row(list, rid) != null, 20000);
		View shown = row(list, rid);
		assertEquals("去评价", text(shown, R.id.txt_qufukuan));
		shown.findViewById(R.id.txt_qufukuan).performClick();
		Activity detail = next(ui, OrderDetailsActivity.class);
		loaded(detail);
		detail.findViewById(R.id.post).performClick();
		Activity review = next(detail, PingJiaActivity.class);
		EditText content = review.findViewById(R.id.content);
		content.setText("很好玩");
		review.findViewById(R.id.post).performClick();
		// "很好玩" has 3 characters, under the 8-character minimum, so the review is refused.
		assertEquals("评价内容不能少于8个字", ShadowToast.getTextOfLatestToast());
		content.setText("场地干净，孩子玩得很开心，下次还来");
		review.findViewById(R.id.post).performClick();
		waitFor(review::isFinishing, 20000);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before - 1, toReview());
	}

	@Test
	public void checkInWithTheScannedVenueCode() throws Exception {
		login("tiantian", "pass1234");
		String rid = order(true);
		Activity host = launch(PaymentAllActivity.class, new Intent());
		ListView list = allOrders(host, rid);
		View card = row(list, rid).findViewById(R.id.txt_card);
		assertEquals("打卡", ((TextView) card).getText().toString());
		card.performClick();
		ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(rid, scan.intent.getStringExtra("rid"));
		// A code for venue 999 does not match this order's venue 720, so the scan is rejected with
		// a toast and no check-in happens.
		shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "daka:999").putExtra("rid", rid));
		waitFor(() -> "二维码无效，请扫描场馆的打卡二维码".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// The matching code checks the order in. The row then relabels to 已打卡 and the server
		// status moves to 待评论.
		shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "daka:720").putExtra("rid", rid));
		waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
		waitFor(() -> "已打卡".equals(text(row(list, rid), R.id.txt_card)), 20000);
		assertEquals("待评论", status(rid));
	}

	@Test
	public void startAGroupBuyFromAnOrderAndShareIt() throws Exception {
		login("tiantian", "pass1234");
		String rid = order(true);
		Activity host = launch(PaymentAllActivity.class, new Intent());
		ListView list = allOrders(host, rid);
		TextView start = row(list, rid).findViewById(R.id.txt_pingtuan);
		assertEquals("发起拼团", start.getText().toString());
		start.performClick();
		waitFor(() -> "发起拼团成功！".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// Item 1 of the share dialog starts WXEntryActivity with dianji 1 and a link holding
		// tuan_sn=TS followed by the rid.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		assertEquals(1, wx.getIntExtra("dianji", -1));
		assertTrue(wx.getStringExtra("url").contains("app=activity_tuan") && wx.getStringExtra("url").contains("&tuan_sn=TS" + rid));
		api("app=reservation_api&act=cancell_reservation&rid=" + rid); // gives the card use back
	}

	@Test
	public void legacyReservationListShowsMyReservations() throws Exception {
		login("test", "123456");
		Activity ui = launch(MyReservationUI.class, new Intent());
		ListView list = ui.findViewById(R.id.list);
		JSONArray server = serverList("");
		// Waits for at least as many beans as the server lists, capped at 10.
		waitFor(() -> beans(list).size() >= Math.min(server.length(), 10), 20000);
		String name = server.getJSONObject(2).getString("goods_name");
		// Display row 3 is compared with server entry 2, so the shown rows are expected one
		// position behind the server's order.
		assertTrue(rows(list).get(3).contains(name));
	}
}
