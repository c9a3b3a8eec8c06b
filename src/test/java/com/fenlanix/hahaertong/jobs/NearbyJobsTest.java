package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.ShopBean;
import com.fenlanix.hahaertong.modle.NearbysXiangQingModel;
import com.fenlanix.hahaertong.ui.CourseUI;
import com.fenlanix.hahaertong.ui.JoinSuccessActivity;
import com.fenlanix.hahaertong.ui.NearbysActivity;
import com.fenlanix.hahaertong.ui.NearbysCourseXiangQingActivity;
import com.fenlanix.hahaertong.ui.NearbysFenXiaoQuActivity;
import com.fenlanix.hahaertong.ui.NearbysIntroduceActivity;
import com.fenlanix.hahaertong.ui.NearbysXiangQingActivity;
import com.fenlanix.hahaertong.ui.NearbysYuYueActivity;
import com.fenlanix.hahaertong.ui.PositionMapUI;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.TrainingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby shops, shop and brand pages, course detail and booking, reviews, the map, after-school classes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NearbyJobsTest extends ScreenSteps {

	Activity shop(String id) {
		Activity a = launch(NearbysXiangQingActivity.class, new Intent().putExtra("id", id));
		waitFor(() -> a.findViewById(R.id.img_guanzhu) != null && ((TextView) a.findViewById(R.id.img_guanzhu)).getText().length() > 0, 20000);
		return a;
	}

	/** The shops a paged list holds (header and footer rows left out). */
	static List<ShopBean> shops(ListView list) {
		List<ShopBean> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) if (a.getItem(i) instanceof ShopBean) out.add((ShopBean) a.getItem(i));
		return out;
	}

	/** Whether the filter bar works: its categories and regions come by requests of their own, and only then does it take taps. */
	static boolean filtersLoaded(Activity a) {
		return a.findViewById(R.id.cate).hasOnClickListeners() && a.findViewById(R.id.region).hasOnClickListeners();
	}

	/** Taps the row of the latest popup's list (by id) whose text is the given one. */
	static void pick(int listId, String text) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView l = content.findViewById(listId);
		for (int i = 0; i < l.getCount(); i++)
			if (AppRunner.texts(l.getAdapter().getView(i, null, l)).contains(text)) { l.performItemClick(null, i, i); return; }
		throw new AssertionError(text + " not in " + rows(l));
	}

	// The nearby list shows the server's shops; a row opens its shop, a VIP brand its introduction.
	@Test
	public void nearbyShopsOpenShopAndBrand() {
		Activity a = launch(NearbysActivity.class, new Intent());
		ListView list = a.findViewById(R.id.list);
		GridView vip = a.findViewById(R.id.recy_jigou);
		waitFor(() -> shops(list).size() == 10 && vip.getAdapter() != null, 20000); // the VIP brands come by a request of their own
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent shop = next();
		assertEquals(NearbysXiangQingActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(shops(list).get(0).getShopId(), shop.getStringExtra("id"));
		assertEquals("[小树苗畅玩卡]", AppRunner.texts(vip.getAdapter().getView(0, null, vip)).toString());
		vip.performItemClick(null, 0, 0);
		Intent brand = next();
		assertEquals(NearbysIntroduceActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("31813", brand.getStringExtra("id"));
		list.setSelection(list.getCount() - 1); // scrolling to the end loads the next page
		waitFor(() -> shops(list).size() == 20, 20000);
	}

	// Category, region and search each narrow the list the server gives.
	@Test
	public void filtersNarrowTheShopList() {
		Activity a = launch(NearbysActivity.class, new Intent());
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> shops(list).size() == 10 && filtersLoaded(a), 20000);
		a.findViewById(R.id.sousuo).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.keyword)).setText("乐高");
		search.findViewById(R.id.doSearch).performClick();
		waitFor(() -> shops(list).size() == 4, 20000);
		assertTrue(shops(list).stream().allMatch(s -> s.getStoreName().equals("乐高创意工坊")));
		a.findViewById(R.id.cate).performClick(); // a category replaces the keyword
		pick(R.id.list_right, "艺术培训");
		pick(R.id.list_moddle, "美术");
		pick(R.id.list_left, "全部美术");
		waitFor(() -> !shops(list).isEmpty() && shops(list).stream().allMatch(s -> Set.of("美术", "国画", "素描").contains(s.getCate_name())), 20000);
		assertEquals(4, shops(list).size());
		a.findViewById(R.id.cate).performClick(); // a middle entry with no sub-categories filters at once
		pick(R.id.list_right, "艺术培训");
		pick(R.id.list_moddle, "舞蹈");
		assertFalse("the popup closes", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		waitFor(() -> shops(list).stream().map(ShopBean::getShopId).collect(Collectors.toSet()).equals(Set.of("3001", "3002", "3025")), 20000);
		a.findViewById(R.id.region).performClick();
		pick(R.id.list_right, "徐汇区");
		pick(R.id.list_left, "全部徐汇区");
		waitFor(() -> shops(list).size() == 1 && shops(list).get(0).getRegion_name().equals("徐汇区"), 20000);
	}

	// The shop page shows the shop (signed out, 评价 asks for login); following it is saved on the server (shown again on the next visit).
	@Test
	public void shopPageFollow() {
		shop("3001").findViewById(R.id.txt_pinglun).performClick();
		runner.launch(next());
		assertEquals(ShouJiUI.class.getName(), next().getComponent().getClassName());
		signIn();
		Activity a = shop("3001");
		assertEquals("星空儿童剧场(徐汇店)", text(a, R.id.textView1));
		String before = text(a, R.id.img_guanzhu);
		a.findViewById(R.id.img_guanzhu).performClick();
		String after = before.equals("已关注") ? "加关注" : "已关注";
		waitFor(() -> text(a, R.id.img_guanzhu).equals(after), 20000);
		assertEquals(after, text(shop("3001"), R.id.img_guanzhu));
	}

	// The quick-booking popup is prefilled from the profile, refuses a phone that is not 11 digits, then books.
	@Test
	public void quickBookAtShop() {
		signIn();
		Activity a = shop("3002");
		a.findViewById(R.id.post).performClick();
		View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText tel = form.findViewById(R.id.tel);
		waitFor(() -> tel.getText().length() > 0, 20000);
		assertEquals("王丽", ((EditText) form.findViewById(R.id.parent_name)).getText().toString());
		assertEquals("021-55550001", tel.getText().toString()); // the landline wins over the mobile
		form.findViewById(R.id.txtpost).performClick();
		assertEquals("请输入11手机号", ShadowToast.getTextOfLatestToast());
		tel.setText("13800000001");
		form.findViewById(R.id.txtpost).performClick();
		Intent done = awaitNext();
		assertEquals(JoinSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(done.getStringExtra("successlist").startsWith("["));
	}

	// The brand page lists its branches (each opens its shop) and opens its description.
	@Test
	public void brandIntroduction() {
		Activity a = launch(NearbysIntroduceActivity.class, new Intent().putExtra("id", "2001"));
		ListView branches = a.findViewById(R.id.jigou);
		waitFor(() -> branches.getCount() == 3, 20000);
		assertEquals("星空儿童剧场", text(a, R.id.title));
		branches.getAdapter().getView(0, null, branches).performClick();
		Intent shop = next();
		assertEquals(NearbysXiangQingActivity.class.getName(), shop.getComponent().getClassName());
		assertTrue(Set.of("3001", "3002", "3025").contains(shop.getStringExtra("id")));
		a.findViewById(R.id.lin_jieshao).performClick();
		Intent intro = next();
		assertEquals(NearbysFenXiaoQuActivity.class.getName(), intro.getComponent().getClassName());
		assertTrue(intro.getStringExtra("web").contains("专注儿童戏剧十年"));
	}

	// The course page shows the course and its reviews; "预约试听" opens the booking form for it.
	@Test
	public void courseDetail() {
		Activity a = launch(NearbysCourseXiangQingActivity.class, new Intent().putExtra("shop_id", "3005").putExtra("goods_id", "240001"));
		waitFor(() -> a.findViewById(R.id.goods_name) != null, 20000);
		assertEquals("少儿国画启蒙班", text(a, R.id.goods_name));
		a.findViewById(R.id.yuyue).performClick();
		Intent book = next();
		assertEquals(NearbysYuYueActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("3005", book.getStringExtra("shop_id"));
		assertEquals("240001", book.getStringExtra("goods_id"));
		a.recreate(); // re-created (e.g. rotated): the course loads again into one page, not beside a restored empty one
		waitFor(() -> runner.top() != a && text(runner.top(), R.id.goods_name).equals("少儿国画启蒙班"), 20000);
		assertEquals(1, ((ViewGroup) runner.top().findViewById(R.id.first)).getChildCount());
	}

	// Booking a trial course: logged out it asks for login and comes back; the child is required; then it books.
	@Test
	public void bookTrialCourse() {
		Intent form = new Intent(RuntimeEnvironment.getApplication(), NearbysYuYueActivity.class).putExtra("shop_id", "3005").putExtra("goods_id", "240001");
		runner.launch(form);
		assertEquals(ShouJiUI.class.getName(), next().getComponent().getClassName());
		login("test", "123456"); // the login screen goes back to the form with its extras
		Intent back = next();
		assertEquals(NearbysYuYueActivity.class.getName(), back.getComponent().getClassName());
		Activity a = runner.launch(back);
		EditText phone = a.findViewById(R.id.edit_phone);
		waitFor(() -> phone.getText().length() > 0, 20000);
		assertEquals("13800000001", phone.getText().toString());
		a.findViewById(R.id.post).performClick();
		assertEquals("请填写孩子姓名", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.child_name)).setText("乐乐");
		((EditText) a.findViewById(R.id.child_chusheng)).setText("2019-05-01");
		a.findViewById(R.id.post).performClick();
		assertEquals(JoinSuccessActivity.class.getName(), awaitNext().getComponent().getClassName());
	}

	// A review needs stars and 10+ characters; a sent review shows first on the shop page after it reloads.
	@Test
	public void reviewShop() {
		signIn();
		Activity a = shop("3004");
		a.findViewById(R.id.txt_pinglun).performClick();
		Intent form = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity r = runner.launch(form);
		String content = "孩子很喜欢这里的实验课 " + System.nanoTime();
		((EditText) r.findViewById(R.id.edt_pingjia)).setText(content);
		r.findViewById(R.id.post).performClick();
		assertEquals("请选择总体评价", ShadowToast.getTextOfLatestToast());
		((RatingBar) r.findViewById(R.id.ratingbarId)).setRating(4);
		((EditText) r.findViewById(R.id.edt_pingjia)).setText("很好");
		r.findViewById(R.id.post).performClick();
		assertEquals("内容请输入10字以上", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.edt_pingjia)).setText(content);
		r.findViewById(R.id.post).performClick();
		waitFor(r::isFinishing, 20000);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(form, Activity.RESULT_OK, new Intent());
		ListView reviews = a.findViewById(R.id.list);
		waitFor(() -> reviews.getCount() > 0 && String.join("", AppRunner.texts(reviews.getAdapter().getView(0, null, reviews))).contains(content), 20000);
	}

	// The shop address is located and shown on the map; tapping the marker shows the address.
	@Test
	public void shopOnMap() {
		Activity a = shop("3001");
		a.findViewById(R.id.txt_adrres).performClick();
		Intent map = awaitNext();
		assertEquals(PositionMapUI.class.getName(), map.getComponent().getClassName());
		assertEquals(31.17163, map.getDoubleExtra("lat", 0), 1e-6);
		Activity m = runner.launch(map);
		ViewGroup mapView = m.findViewById(R.id.bmapView);
		mapView.getChildAt(0).performClick(); // the marker
		assertEquals("徐汇区人民路89号", text(m, R.id.txt_address));
		mapView.getChildAt(1).performClick(); // a tap on the info window hides it
		assertEquals(1, mapView.getChildCount());
	}

	// After-school classes list the server's courses; a category narrows them; a course row opens its page.
	@Test
	public void afterSchoolClasses() {
		Activity a = launch(TrainingActivity.class, new Intent());
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> acts(list).size() == 10 && filtersLoaded(a), 20000);
		a.findViewById(R.id.cate).performClick();
		pick(R.id.list_right, "艺术培训");
		pick(R.id.list_moddle, "美术");
		waitFor(() -> !acts(list).isEmpty() && acts(list).size() != 10, 20000);
		List<String> courses = new ArrayList<>();
		for (NearbysXiangQingModel.Shop_act c : acts(list)) {
			assertTrue(Set.of("3005", "3006", "3007", "3022").contains(c.getShop_id()));
			if (c.getType().equals("kecheng")) courses.add(c.getGoods_name());
		}
		assertEquals(Set.of("少儿国画启蒙班", "素描基础班", "创意美术"), new java.util.HashSet<>(courses));
		NearbysXiangQingModel.Shop_act course = acts(list).stream().filter(c -> c.getType().equals("kecheng")).findFirst().get();
		int row = list.getHeaderViewsCount() + acts(list).indexOf(course);
		list.getAdapter().getView(row, null, list).findViewById(R.id.rel).performClick();
		Intent open = next();
		assertEquals(NearbysCourseXiangQingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(course.getGoods_id(), open.getStringExtra("goods_id"));
	}

	static List<NearbysXiangQingModel.Shop_act> acts(ListView list) {
		List<NearbysXiangQingModel.Shop_act> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof NearbysXiangQingModel.Shop_act) out.add((NearbysXiangQingModel.Shop_act) list.getAdapter().getItem(i));
		return out;
	}

	// The legacy course page shows the course; favouring asks for login, then toggles on the server; the map opens.
	@Test
	public void legacyCoursePage() {
		Intent open = new Intent().putExtra("id", "240001");
		Activity a = launch(CourseUI.class, open);
		waitFor(() -> text(a, R.id.goodsName).equals("少儿国画启蒙班"), 20000);
		a.findViewById(R.id.favor).performClick();
		assertEquals(ShouJiUI.class.getName(), next().getComponent().getClassName());
		signIn();
		Activity c = launch(CourseUI.class, open);
		waitFor(() -> text(c, R.id.goodsName).equals("少儿国画启蒙班"), 20000);
		c.findViewById(R.id.favor).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().matches("收藏成功|已取消收藏"), 20000);
		String first = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		c.findViewById(R.id.favor).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
		assertEquals(first.equals("收藏成功") ? "已取消收藏" : "收藏成功", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.map).performClick();
		Intent map = next();
		assertEquals(PositionMapUI.class.getName(), map.getComponent().getClassName());
		assertEquals("长宁区淮海路106号", map.getStringExtra("address"));
	}
}
