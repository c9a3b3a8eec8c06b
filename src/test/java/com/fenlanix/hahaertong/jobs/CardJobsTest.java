/*
 * Drives the year-card tab, buying a year card, the card wallet and the cooperation form with a
 * paused looper, so each test clicks views and then polls with waitFor until the server's answers
 * show up in grids, lists, texts or toasts. cardTab is the shared way in: it taps the tab-bar item
 * and returns the tab's view only once the fragment tagged "bb" exists and its activity grid has
 * an adapter. Each screen change is checked by reading the intent that was started and launching
 * it through runner. Login and payment results are handed back to the caller with receiveResult.
 */
package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.ActivityPayUI;
import com.fenlanix.hahaertong.ui.CardActChangGuanActivity;
import com.fenlanix.hahaertong.ui.HaHaErTongActivity;
import com.fenlanix.hahaertong.ui.HeZuoActivity;
import com.fenlanix.hahaertong.ui.MyKaBaoUI;
import com.fenlanix.hahaertong.ui.NumsSuccessActivity;
import com.fenlanix.hahaertong.ui.OrderDetailsActivity;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The year-card tab, buying a year card, the card wallet, business cooperation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class CardJobsTest extends ScreenSteps {

	/** The year-card tab of the main screen, opened from the tab bar; returns the tab's view. */
	View cardTab(FragmentActivity main) {
		main.findViewById(R.id.lrl_nianka).performClick();
		// The fragment exists only after this click, and its grid adapter only after the data
		// loads, so the test polls for both. findFragmentByTag returns null before that, and
		// getView would then fail.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("bb") != null
				&& ((GridView) main.getSupportFragmentManager().findFragmentByTag("bb").getView().findViewById(R.id.grid_act)).getAdapter() != null, 20000);
		return main.getSupportFragmentManager().findFragmentByTag("bb").getView();
	}

	// The card tab shows card activities (each opens its activity), "more", the instructions, and login.
	@Test
	public void cardTabShowsCardActivities() {
		FragmentActivity main = (FragmentActivity) launch(HaHaErTongActivity.class, new Intent());
		View tab = cardTab(main);
		GridView acts = tab.findViewById(R.id.grid_act);
		// The tab shows at most four card activities. The "more" check below relies on this cap to
		// prove the full page lists more.
		assertTrue(acts.getAdapter().getCount() <= 4);
		// The first grid item's goods id must reach the activity screen it opens as the "id"
		// extra.
		ActivityBean first = (ActivityBean) acts.getAdapter().getItem(0);
		acts.getAdapter().getView(0, null, acts).performClick();
		Intent act = next();
		assertEquals(ActivityActivity.class.getName(), act.getComponent().getClassName());
		assertEquals(first.getGoodsId(), act.getStringExtra("id"));
		tab.findViewById(R.id.operation).performClick();
		assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
		tab.findViewById(R.id.txt_act_genduo).performClick();
		Intent more = next();
		assertEquals("act", more.getStringExtra("type"));
		Activity all = runner.launch(more); // the "act" page lists every card activity
		// The "more" screen is an ActivityGroup, so its list is inside the child activity
		// registered as "act", not in the group's own view tree.
		ListView list = ((ActivityGroup) all).getLocalActivityManager().getActivity("act").findViewById(R.id.list);
		// Header rows are subtracted so that only activity rows are counted against the tab's
		// grid.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() > acts.getAdapter().getCount(), 20000);
		// Signed out, the name field is a login prompt. Tapping it starts the login screen for a
		// result, so the test signs in there, waits for it to finish and hands RESULT_OK back to
		// main, after which the tab must show the user's card number.
		assertEquals("点击登录", text(tab, R.id.txt_name));
		tab.findViewById(R.id.txt_name).performClick();
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity l = runner.launch(login);
		signIn(l, "test", "123456");
		waitFor(l::isFinishing, 20000);
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
		waitFor(() -> text(tab, R.id.txt_num).startsWith("NO.NC20240001"), 20000); // the card of the signed-in user
	}

	// "Buy" opens the year-card goods with the card packages; a card goes through quantity (one only)
	// and the booking form to the pay screen; paying is refused by the billing stand-in, so the order stays unpaid.
	@Test
	public void buyYearCard() {
		// The buy button must open goods 230067, whose package list holds three packages with the
		// twelve-visit year card first.
		signIn();
		FragmentActivity main = (FragmentActivity) launch(HaHaErTongActivity.class, new Intent());
		cardTab(main).findViewById(R.id.btn_post).performClick();
		Intent goods = next();
		assertEquals("230067", goods.getStringExtra("id"));
		Activity a = runner.launch(goods);
		waitFor(() -> a.findViewById(R.id.package_list) != null && ((ListView) a.findViewById(R.id.package_list)).getAdapter() != null, 20000);
		ListView cards = a.findViewById(R.id.package_list);
		assertEquals(3, cards.getAdapter().getCount());
		View card = cards.getAdapter().getView(0, null, cards);
		assertEquals("畅玩年卡(12次)", text(card, R.id.package_name));
		card.findViewById(R.id.package_button).performClick();
		Intent pick = next();
		// isyear 1 marks this quantity screen as a year-card purchase. Pressing minus there only
		// toasts that one card per purchase is allowed, and the quantity stays at 1.
		assertEquals(1, pick.getIntExtra("isyear", 0));
		Activity q = runner.launch(pick);
		q.findViewById(R.id.img_down).performClick();
		assertEquals("畅玩卡每次只能购买一份", ShadowToast.getTextOfLatestToast());
		waitFor(() -> text(q, R.id.edit_num).equals("1"), 20000);
		q.findViewById(R.id.post).performClick();
		Activity form = runner.launch(next());
		EditText phone = form.findViewById(R.id.edit_phone);
		// The booking form fills in the phone by itself. Waiting for 11 digits keeps the submit
		// from running on an empty field.
		waitFor(() -> phone.getText().length() == 11, 20000);
		form.findViewById(R.id.post).performClick();
		Intent payIntent = awaitNext();
		assertEquals(ActivityPayUI.class.getName(), payIntent.getComponent().getClassName());
		assertTrue(Double.parseDouble(payIntent.getStringExtra("online_amount")) > 0); // 199 less any coupon the user holds
		Activity pay = runner.launch(payIntent);
		pay.findViewById(R.id.post).performClick();
		// The pay button starts a payment screen for a result. Handing back RESULT_OK is not
		// enough to mark this order paid, so the pay screen toasts 支付未完成. String.valueOf turns a
		// missing toast into "null" so startsWith cannot throw.
		Intent wx = shadowOf(pay).getNextStartedActivityForResult().intent;
		shadowOf(pay).receiveResult(wx, Activity.RESULT_OK, null);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付未完成"), 20000);
	}

	// Paid: when the server holds the card order as paid, paying ends on the bought-card page with the card's details.
	@Test
	public void paidYearCardShowsTheBoughtCard() {
		signIn();
		// The pay screen is opened directly for order rid 9001 at 199, the order the server holds
		// as paid, skipping the goods and form screens.
		Activity pay = launch(ActivityPayUI.class, new Intent().putExtra("id", "230067").putExtra("goods_name", "小树苗畅玩年卡")
				.putExtra("rid", "9001").putExtra("online_amount", "199").putExtra("isusr", true));
		pay.findViewById(R.id.post).performClick();
		Intent wx = shadowOf(pay).getNextStartedActivityForResult().intent;
		shadowOf(pay).receiveResult(wx, Activity.RESULT_OK, null);
		Intent done;
		// Started intents for WXPayEntryActivity are skipped, so the loop stops at the first other
		// screen, which must be the bought-card page.
		do done = awaitNext(); while (done.getComponent().getClassName().endsWith("WXPayEntryActivity"));
		assertEquals(NumsSuccessActivity.class.getName(), done.getComponent().getClassName());
		Activity card = runner.launch(done);
		waitFor(() -> text(card.getWindow().getDecorView(), R.id.txt_name).equals("购买套餐：畅玩年卡(12次)"), 20000);
		// Once the bought-card page is reached, the pay screen must be finishing.
		assertTrue(pay.isFinishing());
	}

	// The card wallet asks for login and comes back to itself; it lists the user's card, which books venues or opens its order.
	@Test
	public void cardWallet() {
		// Opening the wallet while signed out starts the login screen. After signing in, the
		// wallet itself is started again, and that intent is launched to read the card list.
		runner.launch(new Intent(RuntimeEnvironment.getApplication(), MyKaBaoUI.class));
		assertEquals(ShouJiUI.class.getName(), next().getComponent().getClassName());
		login("test", "123456");
		Intent back = awaitNext();
		assertEquals(MyKaBaoUI.class.getName(), back.getComponent().getClassName());
		Activity a = runner.launch(back);
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0, 20000);
		View card = list.getAdapter().getView(0, null, list);
		assertEquals("畅玩年卡(12次)", text(card, R.id.txt_name));
		assertEquals("NO.NC20240001", text(card, R.id.txt_code));
		// The remaining count changes, so only its pattern is checked.
		assertTrue(text(card, R.id.txt_num).matches("剩余次数：\\d+次"));
		// Booking opens the venue list with type changguan, and "see" opens order details for rid
		// 9001, the same order used by the paid-card test.
		card.findViewById(R.id.txt_yuyue).performClick();
		Intent book = next();
		assertEquals(CardActChangGuanActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("changguan", book.getStringExtra("type"));
		card.findViewById(R.id.txt_see).performClick();
		Intent order = next();
		assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("9001", order.getStringExtra("rid"));
	}

	// The cooperation form checks each field in order, the server refuses a bad phone, then it is sent and closes.
	@Test
	public void businessCooperation() {
		login("test", "123456");
		Activity a = launch(HeZuoActivity.class, new Intent());
		// Each submit is refused at the first empty field, name first and then content. The phone
		// 5555 passes these checks and is refused only by the server's answer, so the screen stays
		// open. With a valid 11-digit phone the form is sent and the screen finishes with the
		// success toast.
		a.findViewById(R.id.post).performClick();
		assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.txt_name)).setText("王丽");
		((TextView) a.findViewById(R.id.txt_phone)).setText("5555");
		((TextView) a.findViewById(R.id.txt_adress)).setText("静安区南京西路1号");
		a.findViewById(R.id.post).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.txt_hezuo)).setText("亲子活动场地合作");
		a.findViewById(R.id.post).performClick();
		waitFor(() -> "请填写姓名、11位手机号和合作内容".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertFalse(a.isFinishing());
		((TextView) a.findViewById(R.id.txt_phone)).setText("13800000001");
		a.findViewById(R.id.post).performClick();
		waitFor(a::isFinishing, 20000);
		assertEquals("提交成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
	}
}
