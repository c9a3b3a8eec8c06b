package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.ActivityBean;
import com.fenlanix.hahaertong.bean.CodeInfoBean;
import com.fenlanix.hahaertong.bean.PinTuanUserBean;
import com.fenlanix.hahaertong.modle.ChuXingRenModel;
import com.fenlanix.hahaertong.modle.EditModel;
import com.fenlanix.hahaertong.modle.SuccessModel;
import com.fenlanix.hahaertong.modle.ZiXunModle;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.ActivityPayUI;
import com.fenlanix.hahaertong.ui.JoinSuccessActivity;
import com.fenlanix.hahaertong.ui.NearbysCourseXiangQingActivity;
import com.fenlanix.hahaertong.ui.OrderDetailsActivity;
import com.fenlanix.hahaertong.ui.PaymentAllActivity;
import com.fenlanix.hahaertong.ui.PinTuanActivity;
import com.fenlanix.hahaertong.ui.PostInfoActivity;
import com.fenlanix.hahaertong.ui.SampleTimesSquareActivity;
import com.fenlanix.hahaertong.ui.XuanZeShuLiangActivity;
import com.fenlanix.hahaertong.ui.ZhiDingUI;
import com.fenlanix.hahaertong.ui.wxapi.WXEntryActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.fenlanix.hahaertong.jobs.TicketJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Activities. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class) // PaymentAllActivity embeds its pages (LocalActivityManager)
@LooperMode(LooperMode.Mode.PAUSED)
public class ActivityJobsTest extends JobSteps {

	/** Opens an activity's detail and waits for it to load (its page and its bottom bar each come by a request of their own). */
	Activity detail(String id) {
		Activity a = launch(ActivityActivity.class, new Intent().putExtra("id", id));
		waitFor(() -> text(a, R.id.goodsName).length() > 0 && a.findViewById(R.id.favor).hasOnClickListeners(), 20000);
		return a;
	}

	/** The extras the quantity screen hands the booking form for one share of a package on its first date. */
	static Intent bookingForm(String goodsId, String specId, String price, String adults, String children) {
		return new Intent().putExtra("goodsId", goodsId).putExtra("spec_id", specId).putExtra("item_id", specId + "00").putExtra("num", "1")
				.putExtra("price", price).putExtra("isyear", 0).putExtra("isusr", false).putExtra("title", "活动").putExtra("date", "活动时间：")
				.putExtra("place", "").putExtra("adult_num", adults).putExtra("child_num", children).putExtra("isyouhuiquan", "0").putExtra("jifencome", "sb");
	}

	/** The first clickable day of the booking calendar. */
	static View bookableDay(View v) {
		if (v instanceof TextView && v.hasOnClickListeners()) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View d = bookableDay(((ViewGroup) v).getChildAt(i));
			if (d != null) return d;
		}
		return null;
	}

	/** The detail shows the activity, its store and its packages from the server. */
	@Test
	public void activityDetailShowsTheActivityAndItsPackages() {
		logout();
		Activity a = detail("230007");
		assertEquals("科学实验：火山爆发", text(a, R.id.goodsName));
		assertEquals("¥68", text(a, R.id.price));
		assertEquals("闵行区人民路468号", text(a, R.id.place));
		waitFor(() -> text(a, R.id.title_act).length() > 0, 20000);
		assertEquals("童趣科学馆", text(a, R.id.title_act));
		List<ActivityBean.Spec> specs = items(a.findViewById(R.id.package_list), ActivityBean.Spec.class);
		assertEquals(List.of("亲子套票(1大1小)"), specs.stream().map(ActivityBean.Spec::getSpec_name).collect(Collectors.toList()));
		assertEquals(View.GONE, a.findViewById(R.id.rel_dianliang).getVisibility());
	}

	/** A signed-in user leaves a question; too short a one is refused; the question then shows in the list. */
	@Test
	public void leavingAQuestionOnAnActivity() {
		login("test", "123456");
		Activity a = detail("230002"); // has two questions already
		Fragment consult = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("fragment2");
		waitFor(() -> ReflectionHelpers.getField(consult, "window") != null, 20000);
		ListView questions = ReflectionHelpers.getField(consult, "listview");
		waitFor(() -> !items(questions, ZiXunModle.class).isEmpty(), 20000); // the list's first load came
		a.findViewById(R.id.txt_liuyan).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText content = popup.getContentView().findViewById(R.id.edt_content);
		content.setText("几点开始？");
		popup.getContentView().findViewById(R.id.img_save).performClick();
		assertEquals("留言在8字以上", ShadowToast.getTextOfLatestToast());
		String question = "请问下雨天活动照常举行吗？" + System.nanoTime();
		content.setText(question);
		popup.getContentView().findViewById(R.id.img_save).performClick();
		waitFor(() -> "留言成功，商家会尽快回复".equals(ShadowToast.getTextOfLatestToast()), 20000);
		waitFor(() -> items(questions, ZiXunModle.class).stream().anyMatch(q -> question.equals(q.getQuestion_content())), 20000);
	}

	/** Package → date → quantity → booking form → submit: the order is created and the pay screen asks for its amount. */
	@Test
	public void bookingAnActivityLeadsToPayment() throws Exception {
		login("test", "123456");
		Activity a = detail("230007");
		a.findViewById(R.id.post).performClick();
		Activity calendar = next(runner, SampleTimesSquareActivity.class);
		Dialog querying = ShadowDialog.getLatestDialog(); // "查询中" until the package's dates come: before them every day can be tapped
		waitFor(() -> !querying.isShowing() && bookableDay(calendar.findViewById(R.id.calendar_view)) != null, 20000);
		bookableDay(calendar.findViewById(R.id.calendar_view)).performClick();
		Activity quantity = next(runner, XuanZeShuLiangActivity.class);
		quantity.findViewById(R.id.img_down).performClick();
		assertEquals("2", text(quantity, R.id.edit_num));
		quantity.findViewById(R.id.post).performClick();
		Activity form = next(runner, PostInfoActivity.class);
		waitFor(() -> text(form, R.id.edit_phone).length() == 11, 20000);
		assertEquals(View.GONE, form.findViewById(R.id.quxuanze).getVisibility()); // this activity asks for no travellers
		double total = Double.parseDouble(text(form, R.id.price));
		form.findViewById(R.id.post).performClick();
		Activity pay = next(runner, ActivityPayUI.class);
		assertEquals("2", pay.getIntent().getStringExtra("num"));
		assertEquals(total, Double.parseDouble(pay.getIntent().getStringExtra("online_amount")), 0.001);
		JSONObject order = api("app=reservation_api&act=goods_info&rid=" + pay.getIntent().getStringExtra("rid")).getJSONObject("data");
		assertEquals("1", order.getString("status")); // 待付款
		assertEquals("230007", order.getString("goods_id"));
	}

	/** Rules: the booking form needs an 11-digit phone and, where the activity asks for them, travellers. */
	@Test
	public void bookingFormRefusesMissingPhoneAndTravellers() {
		login("test", "123456");
		Activity form = launch(PostInfoActivity.class, bookingForm("230001", "5001", "39.0", "1", "1"));
		waitFor(() -> text(form, R.id.edit_phone).length() == 11, 20000);
		assertEquals(View.VISIBLE, form.findViewById(R.id.quxuanze).getVisibility());
		((EditText) form.findViewById(R.id.edit_phone)).setText("1380000000");
		form.findViewById(R.id.post).performClick();
		assertEquals("请填写11位的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edit_phone)).setText("13800000001");
		form.findViewById(R.id.post).performClick();
		assertEquals("请选择出行人", ShadowToast.getTextOfLatestToast());
		AppRunner.run(500);
		assertSame(form, runner.follow(100));
	}

	/** The traveller picker completes a traveller's details, returns the picked one to the form, and the booking goes through. */
	@Test
	public void pickingTravellersForABooking() throws Exception {
		login("test", "123456");
		Activity form = launch(PostInfoActivity.class, bookingForm("230008", "5013", "0.0", "1", "0"));
		waitFor(() -> text(form, R.id.edit_phone).length() == 11, 20000);
		form.findViewById(R.id.quxuanze).performClick();
		Asked picker = openForResult(runner, form);
		ListView people = picker.screen().findViewById(R.id.chuxingren_list);
		waitFor(() -> items(people, ChuXingRenModel.class).stream().anyMatch(p -> p.getChild_name().equals("王丽")), 20000);
		int adult = items(people, ChuXingRenModel.class).stream().map(ChuXingRenModel::getChild_name).collect(Collectors.toList()).indexOf("王丽");
		tap(people, adult); // the activity asks for a phone number this traveller lacks: the edit screen opens
		Asked edit = openForResult(runner, picker.screen());
		List<String> inputs = edit.screen().getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD).stream()
				.filter(v -> v instanceof EditText).map(v -> v.getResources().getResourceEntryName(v.getId())).collect(Collectors.toList());
		assertEquals(List.of("edt_name", "edt_card", "edt_num"), inputs); // only the rows the activity asks for show an input
		((EditText) edit.screen().findViewById(R.id.edt_num)).setText("13800000001");
		edit.screen().findViewById(R.id.btn_post).performClick();
		ChuXingRenModel before = items(people, ChuXingRenModel.class).get(adult);
		returnResult(picker.screen(), edit);
		waitFor(() -> items(people, ChuXingRenModel.class).stream().noneMatch(p -> p == before), 20000); // back from the edit, the picker reloads its travellers
		tap(people, adult);
		picker.screen().findViewById(R.id.btn_post).performClick();
		returnResult(form, picker);
		List<EditModel> picked = items(form.findViewById(R.id.xuanze_list), EditModel.class);
		assertEquals(List.of("王丽"), picked.stream().map(EditModel::getChild_name).collect(Collectors.toList()));
		form.findViewById(R.id.post).performClick();
		Activity done = next(runner, JoinSuccessActivity.class);
		JSONObject booked = api("app=reservation_api&act=goods_info&rid=" + done.getIntent().getStringExtra("rid")).getJSONObject("data");
		assertEquals("13800000001", booked.getJSONObject("ufield_data").getJSONArray("1").getJSONObject(0).optString("mobile")); // the phone entered, not the birth month
	}

	/** The group-buy screen lists the open groups; joining one books with that group's number. */
	@Test
	public void joiningAGroupBuy() {
		login("test", "123456");
		Activity a = detail("230001");
		assertEquals(View.VISIBLE, a.findViewById(R.id.post_pintuan).getVisibility());
		a.findViewById(R.id.post_pintuan).performClick();
		Activity groups = next(runner, PinTuanActivity.class);
		ListView list = groups.findViewById(R.id.pintuan_list);
		waitFor(() -> !items(list, PinTuanUserBean.class).isEmpty(), 20000);
		PinTuanUserBean group = items(list, PinTuanUserBean.class).get(0);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(AppRunner.texts(row).contains("还差" + group.getCha() + "份,每份省" + group.getTui_price()));
		row.findViewById(R.id.btn_post).performClick();
		AppRunner.run(200);
		ListView specs = ShadowDialog.getLatestDialog().findViewById(R.id.pintuan_dialog_list);
		specs.getAdapter().getView(0, null, specs).findViewById(R.id.rlr).performClick();
		Activity calendar = next(runner, SampleTimesSquareActivity.class);
		assertEquals(group.getTuan_sn(), ((PinTuanUserBean) calendar.getIntent().getSerializableExtra("person")).getTuan_sn());
	}

	/** A custom group event request is sent once the form is complete; a short phone number is refused. */
	@Test
	public void requestingACustomGroupEvent() {
		login("test", "123456");
		Activity a = detail("230007");
		a.findViewById(R.id.ding).performClick();
		Activity form = next(runner, ZhiDingUI.class);
		assertEquals("230007", form.getIntent().getStringExtra("id"));
		((EditText) form.findViewById(R.id.name)).setText("王丽");
		((EditText) form.findViewById(R.id.contact_phone)).setText("1380000000");
		((EditText) form.findViewById(R.id.activity_reservation)).setText("20人");
		((EditText) form.findViewById(R.id.hope_atime)).setText("下周六上午");
		((EditText) form.findViewById(R.id.activity_describe)).setText("幼儿园大班亲子活动");
		form.findViewById(R.id.post).performClick();
		assertEquals("请填写11位的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.contact_phone)).setText("13800000001");
		form.findViewById(R.id.post).performClick();
		waitFor(form::isFinishing, 20000);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	/** In a voting activity the user sees their lottery codes and shares the link that lights up more. */
	@Test
	public void votingActivityShowsLotteryCodesAndShares() {
		login("test", "123456");
		Activity a = detail("230029");
		waitFor(() -> a.findViewById(R.id.rel_dianliang).getVisibility() == View.VISIBLE, 20000);
		assertEquals("你已获取2个抽奖码", text(a, R.id.txt_tishi));
		GridView codes = a.findViewById(R.id.gridview_num);
		assertEquals(List.of("2902100", "2902101"), items(codes, CodeInfoBean.class).stream().map(CodeInfoBean::getCode).collect(Collectors.toList()));
		assertEquals(View.GONE, a.findViewById(R.id.dibu).getVisibility());
		a.findViewById(R.id.txt_ligh).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		share.getListView().performItemClick(null, 0, 0);
		Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
		assertEquals("http://www.kids-events.example/goods/230029?s=1001", wechat.getStringExtra("url"));
	}

	/** Paying an unpaid order from its detail: the billing stand-in answers unpaid, the app says so and the order stays unpaid. */
	@Test
	public void payingAnUnpaidActivityOrderLeavesItUnpaid() throws Exception {
		login("test", "123456");
		Activity order = launch(OrderDetailsActivity.class, new Intent().putExtra("rid", "9003").putExtra("type", "去付款"));
		waitFor(() -> text(order, R.id.post).equals("去付款") && order.findViewById(R.id.post).hasOnClickListeners(), 20000);
		order.findViewById(R.id.post).performClick();
		Activity pay = next(runner, ActivityPayUI.class);
		assertEquals("9003", pay.getIntent().getStringExtra("rid"));
		payUnpaid(runner, pay);
		waitFor(() -> "支付未完成，订单仍为待付款，可在“我的订单”中继续支付".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertEquals("1", api("app=reservation_api&act=goods_info&rid=9003").getJSONObject("data").getString("status"));
	}

	/** Paid: when the server holds the order as paid, paying ends on the booking-success page with the courses the booking form handed on. */
	@Test
	public void paidActivityOrderOpensTheSuccessPage() {
		login("test", "123456");
		Activity pay = launch(ActivityPayUI.class, new Intent().putExtra("id", "230021").putExtra("rid", "9004").putExtra("online_amount", "29.00")
				.putExtra("isusr", false).putExtra("successlist", "[{\"shop_id\":\"3005\",\"goods_id\":\"240001\",\"goods_name\":\"少儿国画启蒙班\"}]"));
		payUnpaid(runner, pay);
		JoinSuccessActivity done = next(runner, JoinSuccessActivity.class);
		assertEquals("240001", items(done.findViewById(R.id.success_grid), SuccessModel.class).get(0).getGoods_id());
	}

	/** The success page shows the recommended courses; one opens its course page, and 查看订单 opens my orders. */
	@Test
	public void successPageRecommendsCourses() throws Exception {
		login("test", "123456");
		JSONObject booked = api("app=postinfo&act=signup", "id", "230008", "spec_id", "wu", "linkman", "王丽", "phone_mob", "13800000001");
		assertEquals("0", booked.getString("online_amount"));
		Activity done = launch(JoinSuccessActivity.class, new Intent().putExtra("id", "230008").putExtra("rid", booked.getString("rid"))
				.putExtra("online_amount", "0").putExtra("successlist", booked.getString("course")));
		GridView grid = done.findViewById(R.id.success_grid);
		List<SuccessModel> courses = items(grid, SuccessModel.class);
		assertFalse(courses.isEmpty());
		tap(grid, 0);
		Activity course = next(runner, NearbysCourseXiangQingActivity.class);
		assertEquals(courses.get(0).getGoods_id(), course.getIntent().getStringExtra("goods_id"));
		assertEquals(courses.get(0).getShop_id(), course.getIntent().getStringExtra("shop_id"));
		done.findViewById(R.id.show_button).performClick();
		next(runner, PaymentAllActivity.class);
	}
}
