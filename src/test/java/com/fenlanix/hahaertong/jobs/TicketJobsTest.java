package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.ItemBean;
import com.fenlanix.hahaertong.bean.OrderBean;
import com.fenlanix.hahaertong.bean.OrderSNBean;
import com.fenlanix.hahaertong.bean.TicketsBean;
import com.fenlanix.hahaertong.ui.HaHaErTongActivity;
import com.fenlanix.hahaertong.ui.ListTicketsActivity;
import com.fenlanix.hahaertong.ui.MyTicketsUI;
import com.fenlanix.hahaertong.ui.PaymentAllActivity;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.TicketsDetailsActivity;
import com.fenlanix.hahaertong.ui.TicketsPayActivity;
import com.fenlanix.hahaertong.ui.TicketsUI;
import com.fenlanix.hahaertong.ui.TicketsXuanZheActivity;
import com.fenlanix.hahaertong.view.PreferencesUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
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
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Tickets. The steps here are shared with ActivityJobsTest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class) // PaymentAllActivity embeds its pages (LocalActivityManager)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketJobsTest extends JobSteps {

	/** The beans a list shows (header and footer rows left out). */
	@SuppressWarnings("unchecked")
	static <T> List<T> items(AdapterView<?> list, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (type.isInstance(list.getAdapter().getItem(i))) out.add((T) list.getAdapter().getItem(i));
		return out;
	}

	/** Taps the row at position as a user does. */
	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppRunner.run(100);
	}

	/** Picks an entry of the drop-down (FilterDialog) that is showing: the named one, or the first if name is null. */
	static void pick(String name) {
		ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (name == null || name.equals(((ItemBean) l.getAdapter().getItem(i)).getName())) { tap(l, i); return; }
		fail("no entry " + name);
	}

	/** Follows the screens the app opens until the given one is on top. */
	static <T extends Activity> T next(AppRunner runner, Class<T> screen) {
		waitFor(() -> screen.isInstance(runner.follow(100)), 20000);
		return screen.cast(runner.top());
	}

	/** Signs out as the settings screen does. */
	static void logout() {
		AuthenticationContext.setUserAuthentication(new UserAuthentication());
		for (String k : new String[] { "token", "username", "userid" }) Setting.set(RuntimeEnvironment.getApplication(), k, null);
	}

	/** A screen started for a result, and the intent that asked for it. */
	record Asked(Intent intent, Activity screen) {}

	/** Launches the screen that from starts for a result (plain starts are listed there too and are skipped). */
	static Asked openForResult(AppRunner runner, Activity from) {
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		waitFor(() -> {
			for (ShadowActivity.IntentForResult i; (i = shadowOf(from).getNextStartedActivityForResult()) != null; )
				if (i.requestCode >= 0) asked[0] = i;
			return asked[0] != null;
		}, 20000);
		Intent started; // taken from the app's list, so that follow() does not start it again
		do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); while (!started.filterEquals(asked[0].intent));
		return new Asked(asked[0].intent, runner.launch(asked[0].intent));
	}

	/** Hands the result of the finished screen back to the one that asked for it, which then resumes, as Android does. */
	static void returnResult(Activity to, Asked asked) {
		waitFor(asked.screen()::isFinishing, 20000);
		shadowOf(to).receiveResult(asked.intent(), shadowOf(asked.screen()).getResultCode(), shadowOf(asked.screen()).getResultIntent());
		new Instrumentation().callActivityOnResume(to);
		AppRunner.run(100);
	}

	/** Taps pay (R.id.post): WeChat pay runs against the billing stand-in, which answers unpaid, and returns to the screen. */
	static void payUnpaid(AppRunner runner, Activity screen) {
		runner.follow(100);
		screen.findViewById(R.id.post).performClick();
		returnResult(screen, openForResult(runner, screen));
	}

	/** Titles of the server's tickets whose column col (of data/tickets.tsv) holds value. */
	static Set<String> tickets(int col, String value) throws Exception {
		return Files.lines(Paths.get("stubs/server/data/tickets.tsv")).map(l -> l.split("\t"))
				.filter(c -> c.length > col && c[col].equals(value)).map(c -> c[1]).collect(Collectors.toSet());
	}

	/** From the home page, the ticket list shows the server's tickets; region and category narrow it; a row opens that ticket. */
	@Test
	public void ticketListFiltersByRegionAndCategoryAndOpensATicket() throws Exception {
		Activity home = launch(HaHaErTongActivity.class, new Intent());
		waitFor(() -> home.findViewById(R.id.entry_tickets) != null, 20000);
		waitFor(() -> PreferencesUtil.getString(home, "regions", "diqu").startsWith("["), 20000); // the city's districts, for the region filter
		home.findViewById(R.id.entry_tickets).performClick();
		Activity list = next(runner, ListTicketsActivity.class);
		ListView rows = list.findViewById(R.id.list);
		waitFor(() -> items(rows, TicketsBean.class).size() >= 10, 20000);
		Set<String> minhang = tickets(4, "310112");
		list.findViewById(R.id.region).performClick();
		pick("闵行区");
		waitFor(() -> items(rows, TicketsBean.class).stream().map(TicketsBean::getTitle).collect(Collectors.toSet()).equals(minhang), 20000);
		list.findViewById(R.id.cate).performClick();
		pick("儿童剧");
		Set<String> plays = tickets(3, "1");
		minhang.retainAll(plays);
		waitFor(() -> items(rows, TicketsBean.class).stream().map(TicketsBean::getTitle).collect(Collectors.toSet()).equals(minhang), 20000);
		TicketsBean first = items(rows, TicketsBean.class).get(0);
		tap(rows, 1);
		assertEquals(first.getTeamId(), next(runner, TicketsUI.class).getIntent().getStringExtra("id"));
	}

	/** Rules: sorting by price orders the rows by price; a keyword search keeps only the matching tickets. */
	@Test
	public void ticketListSortsByPriceAndSearches() {
		Activity list = launch(ListTicketsActivity.class, new Intent());
		ListView rows = list.findViewById(R.id.list);
		waitFor(() -> items(rows, TicketsBean.class).size() >= 10, 20000);
		list.findViewById(R.id.sort).performClick();
		pick("价格");
		waitFor(() -> {
			List<Double> p = items(rows, TicketsBean.class).stream().map(t -> Double.parseDouble(t.getPrice().replace("¥", ""))).collect(Collectors.toList());
			return p.size() >= 10 && p.stream().sorted().collect(Collectors.toList()).equals(p);
		}, 20000);
		list.findViewById(R.id.search).performClick();
		AppRunner.run(200);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.keyword)).setText("音乐会");
		ShadowDialog.getLatestDialog().findViewById(R.id.doSearch).performClick();
		waitFor(() -> {
			List<TicketsBean> l = items(rows, TicketsBean.class);
			return !l.isEmpty() && l.size() < 10 && l.stream().allMatch(t -> t.getTitle().contains("音乐会"));
		}, 20000);
		list.findViewById(R.id.region).performClick(); // no regions saved yet (the home page never opened): all regions is still offered
		pick("全部地区");
		waitFor(() -> items(rows, TicketsBean.class).size() >= 10, 20000); // the keyword dropped, every region listed
	}

	/** The detail shows the ticket, its dates, price range and notice pages; favouriting it is kept by the server. */
	@Test
	public void ticketDetailShowsTheTicketAndFavours() {
		login("test", "123456");
		TicketsUI detail = (TicketsUI) launch(TicketsUI.class, new Intent().putExtra("id", "8001"));
		waitFor(() -> text(detail, R.id.title).length() > 0, 20000);
		assertEquals("儿童剧《白雪公主》", text(detail, R.id.title));
		assertEquals("60-150", text(detail, R.id.price));
		assertTrue(text(detail, R.id.date).split(",").length > 1);
		assertEquals("杨浦区延安路2号剧场", text(detail, R.id.map));
		boolean before = detail.isFavor();
		detail.findViewById(R.id.favor).performClick();
		waitFor(() -> detail.isFavor() != before, 20000);
		TicketsUI again = (TicketsUI) launch(TicketsUI.class, new Intent().putExtra("id", "8001"));
		waitFor(() -> text(again, R.id.title).length() > 0, 20000);
		assertEquals(!before, again.isFavor());
		again.recreate(); // re-created (e.g. rotated): its description and notice pages are restored (the description loads again), and the ticket shows
		waitFor(() -> runner.top() != again && text(runner.top(), R.id.title).equals("儿童剧《白雪公主》"), 20000);
		WebView page = runner.top().findViewById(R.id.fragment3_webview);
		assertEquals("http://www.ticketsite.example/mobile/index.php?app=tickets&act=minfo_desc&id=8001", shadowOf(page).getLastLoadedUrl());
	}

	/** From the ticket's detail, chooses the first date, session and package and two tickets: the confirm page, with the contact filled in. */
	TicketsPayActivity confirm(String id) {
		Activity detail = launch(TicketsUI.class, new Intent().putExtra("id", id));
		waitFor(() -> text(detail, R.id.title).length() > 0, 20000);
		detail.findViewById(R.id.post).performClick();
		Activity choose = next(runner, TicketsXuanZheActivity.class);
		choose.findViewById(R.id.txt_time2).performClick();
		pick(null);
		tap(choose.findViewById(R.id.grid_time), 0);
		tap(choose.findViewById(R.id.grid_price), 0);
		choose.findViewById(R.id.img_down).performClick();
		assertEquals("2", text(choose, R.id.edit_num));
		choose.findViewById(R.id.post).performClick();
		TicketsPayActivity confirm = next(runner, TicketsPayActivity.class);
		assertEquals("x2", text(confirm, R.id.txt_num));
		waitFor(() -> text(confirm, R.id.mobile).length() == 11, 20000);
		return confirm;
	}

	static void payUnpaidTicket(AppRunner runner, Activity confirm) {
		payUnpaid(runner, confirm);
		waitFor(() -> "支付未完成，订单已保存为待付款，可在“我的订单”中继续支付".equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	/** Choose date, session, package and quantity, then submit: the order is created and, as payment fails, stays unpaid. */
	@Test
	public void buyingATicketCreatesAnUnpaidOrder() throws Exception {
		login("test", "123456");
		TicketsPayActivity confirm = confirm("8001");
		assertEquals(View.GONE, confirm.findViewById(R.id.lin_address).getVisibility());
		payUnpaidTicket(runner, confirm);
		PaymentAllActivity orders = next(runner, PaymentAllActivity.class);
		assertEquals(1, orders.getIntent().getIntExtra("num", 0));
		String orderId = ReflectionHelpers.getField(confirm, "orderId");
		JSONObject order = api("app=my_order&act=get_json&order_id=" + orderId).getJSONArray("data").getJSONObject(0);
		assertEquals("10", order.getString("status_value"));
		assertEquals("2", order.getJSONObject("order_team").getString("quantity"));
	}

	/** A ticket sent by post: the confirm page asks for the address and adds the postage; the address form checks its
	 *  fields and adds the address, and the order carries it. */
	@Test
	public void deliveredTicketTakesAnAddress() throws Exception {
		login("test", "123456");
		TicketsPayActivity confirm = confirm("8002");
		assertEquals("快递费 ¥10", text(confirm, R.id.txt_postage));
		double total = Double.parseDouble(text(confirm, R.id.txt_spec).replaceAll(".*¥", "")) * 2 + 10;
		assertEquals("¥" + total, text(confirm, R.id.txt_total));
		confirm.findViewById(R.id.post).performClick();
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
		confirm.findViewById(R.id.txt_address).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.save).performClick();
		assertEquals("请填写电话", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.mobile)).setText("13800000009");
		((EditText) form.findViewById(R.id.consignee)).setText("李明");
		((EditText) form.findViewById(R.id.address)).setText("淮海中路8号");
		for (int level : new int[] { R.id.provinceWrapper, R.id.cityWrapper, R.id.zoneWrapper }) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			form.findViewById(level).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 20000);
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		}
		form.findViewById(R.id.save).performClick();
		waitFor(() -> text(confirm, R.id.txt_address).startsWith("李明 13800000009"), 20000);
		payUnpaidTicket(runner, confirm);
		JSONObject order = api("app=my_order&act=get_json&order_id=" + ReflectionHelpers.getField(confirm, "orderId")).getJSONArray("data").getJSONObject(0);
		String addressId = ReflectionHelpers.getField(confirm, "addressId");
		assertEquals(addressId, order.getString("address_id"));
		assertEquals(total, order.getDouble("order_amount"), 0.001);
	}

	/** Rules: a signed-out buyer logs in first and comes back; paying is refused until date, session and package are chosen. */
	@Test
	public void ticketChoiceNeedsLoginDateSessionAndPackage() {
		logout();
		Activity detail = launch(TicketsUI.class, new Intent().putExtra("id", "8001"));
		waitFor(() -> text(detail, R.id.title).length() > 0, 20000);
		detail.findViewById(R.id.post).performClick();
		Activity login = next(runner, ShouJiUI.class);
		signIn(login, "test", "123456");
		Activity choose = next(runner, TicketsXuanZheActivity.class);
		assertEquals("儿童剧《白雪公主》", text(choose, R.id.txt_title));
		choose.findViewById(R.id.post).performClick();
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
		choose.findViewById(R.id.txt_time2).performClick();
		pick(null);
		choose.findViewById(R.id.post).performClick();
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		tap(choose.findViewById(R.id.grid_time), 0);
		choose.findViewById(R.id.post).performClick();
		assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** My ticket orders come from the server; an unpaid one opens its detail, which offers to pay. */
	@Test
	public void myTicketOrdersOpenTheirDetail() {
		login("test", "123456");
		Activity all = launch(PaymentAllActivity.class, new Intent().putExtra("num", 1));
		LocalActivityManager pages = ReflectionHelpers.getField(all, "mLocalActivityManager");
		ListView rows = pages.getActivity("tickets").findViewById(R.id.list);
		waitFor(() -> items(rows, OrderBean.class).stream().anyMatch(o -> o.getOrderId().equals("70001")), 20000);
		List<OrderBean> orders = items(rows, OrderBean.class);
		int at = orders.indexOf(orders.stream().filter(o -> o.getOrderId().equals("70001")).findFirst().get());
		tap(rows, at + 1);
		TicketsDetailsActivity detail = next(runner, TicketsDetailsActivity.class);
		assertEquals("weizhifu", detail.getIntent().getStringExtra("pay"));
		waitFor(() -> text(detail, R.id.item_name).length() > 0, 20000);
		assertEquals("儿童剧《白雪公主》", text(detail, R.id.item_name));
		assertEquals("订单号：2024100170001", text(detail, R.id.order_sn));
		assertEquals("订单金额：¥200", text(detail, R.id.total_price));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.post).getVisibility());
	}

	/** My ticket codes, unused by default, used and expired on their tabs. */
	@Test
	public void myTicketCodesByStatus() {
		login("test", "123456");
		Activity codes = launch(MyTicketsUI.class, new Intent());
		ListView rows = codes.findViewById(R.id.list);
		waitFor(() -> items(rows, OrderSNBean.class).stream().anyMatch(c -> c.getCouponSn().equals("70002014820")), 20000);
		assertTrue(items(rows, OrderSNBean.class).stream().allMatch(c -> c.getStatus().equals("0")));
		codes.findViewById(R.id.tosn_uesed).performClick();
		waitFor(() -> items(rows, OrderSNBean.class).stream().anyMatch(c -> c.getCouponSn().equals("70005017440")), 20000);
		assertTrue(items(rows, OrderSNBean.class).stream().allMatch(c -> c.getStatus().equals("1")));
		codes.findViewById(R.id.tosn_expire).performClick();
		waitFor(() -> items(rows, OrderSNBean.class).stream().map(OrderSNBean::getCouponSn).collect(Collectors.toList()).equals(List.of("7000999990001")), 20000);
	}
}
