/*
 * Robolectric tests that drive the settings, contact, feedback, points-rules page and image viewer
 * screens through the JobSteps helpers, then check the started intents, toasts, view visibility
 * and backend answers. The class runs in paused looper mode, so work the app posts to the main
 * thread runs only when the test idles the looper or a helper runs it. Most tests sign in first
 * with login. feedbackWhenSignedOutSignsInFirst never calls login, so it runs signed out.
 */
package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.ui.ImagePagerActivity;
import com.fenlanix.hahaertong.ui.ImagePagerUI;
import com.fenlanix.hahaertong.ui.IntegralActivity;
import com.fenlanix.hahaertong.ui.LianXiActivity;
import com.fenlanix.hahaertong.ui.SettingUI;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.SuggestSuccessUI;
import com.fenlanix.hahaertong.ui.SuggestUI;
import com.fenlanix.hahaertong.ui.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings (feedback, contact, cache, logout), feedback, in-app web pages, full-screen images. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsJobsTest extends JobSteps {

	@Test
	public void settingsLeadToFeedbackAndContactClearTheCacheAndLogOut() {
		// Signing in first makes the suggest tap start SuggestUI directly, unlike the signed-out
		// case further down, and makes the logout row visible.
		login("test", "123456");
		Activity ui = launch(SettingUI.class, new Intent());
		ui.findViewById(R.id.suggest).performClick();
		// getNextStartedActivity takes the recorded intent off the queue, so the next read sees
		// only what the contact tap starts.
		assertEquals(SuggestUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		ui.findViewById(R.id.lianxi).performClick();
		Intent contact = shadowOf(ui).getNextStartedActivity();
		// The contact intent carries class=setting, and the contact screen chooses its layout from
		// that extra.
		assertEquals("setting", contact.getStringExtra("class"));
		// Launching the recorded intent for real shows that with "setting" the rlr row stays
		// visible; with "my" it is hidden, as the business cooperation test shows.
		Activity lianxi = runner.launch(contact);
		assertEquals(View.VISIBLE, lianxi.findViewById(R.id.rlr).getVisibility());
		ui.findViewById(R.id.clear_cache).performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		// The logout row shows only while signed in; the last line checks that a fresh settings
		// screen hides it after logging out.
		assertEquals(View.VISIBLE, ui.findViewById(R.id.logout).getVisibility());
		ui.findViewById(R.id.logout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// In paused looper mode, the work queued by the dialog's confirm button runs only here;
		// without this idle the toast and sign-out checks would see the old state.
		ShadowLooper.idleMainLooper();
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertFalse(AuthenticationContext.isAuthenticated());
		// Logging out must clear both the in-memory authentication and the stored token, and must
		// close the settings screen.
		assertNull(Setting.get("token"));
		assertTrue(ui.isFinishing());
		assertEquals(View.GONE, launch(SettingUI.class, new Intent()).findViewById(R.id.logout).getVisibility());
	}

	/** Signed out: 意见反馈 goes through the login screen and, once signed in, lands on the feedback screen. */
	@Test
	public void feedbackWhenSignedOutSignsInFirst() {
		// No login call here, so the suggest tap must first detour through the login screen
		// ShouJiUI.
		Activity ui = launch(SettingUI.class, new Intent());
		ui.findViewById(R.id.suggest).performClick();
		// next follows started screens for up to 20000 ms until one of the given class is on top.
		Activity login = TicketJobsTest.next(runner, ShouJiUI.class);
		signIn(login, "test", "123456");
		// screen.cast inside next throws if anything other than SuggestUI ends up on top after
		// signing in.
		TicketJobsTest.next(runner, SuggestUI.class);
	}

	@Test
	public void businessCooperationPageHidesTheContactRow() {
		// The extra class=my turns the contact screen into the business cooperation page: it gets
		// that title and drops the contact row rlr.
		Activity ui = launch(LianXiActivity.class, new Intent().putExtra("class", "my"));
		assertEquals("商家合作", ((TextView) ui.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, ui.findViewById(R.id.rlr).getVisibility());
	}

	@Test
	public void sendFeedbackChecksItThenPostsIt() throws Exception {
		login(newUser(""), "pw123456");
		Activity ui = launch(SuggestUI.class, new Intent());
		EditText content = ui.findViewById(R.id.content), num = ui.findViewById(R.id.phone);
		// A three-character description is refused before any number check.
		content.setText("太短了");
		ui.findViewById(R.id.post).performClick();
		assertEquals("描述好像太少了吧，再多点哦", ShadowToast.getTextOfLatestToast());
		content.setText("希望增加更多周末亲子活动的筛选条件");
		// The description now passes, so the five-digit number fails the 11-digit phone rule.
		num.setText("12345");
		ui.findViewById(R.id.post).performClick();
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		// Tapping qq switches the contact field to QQ rules: "123" is refused and the eight-digit
		// "12345678" is accepted.
		ui.findViewById(R.id.qq).performClick();
		num.setText("123");
		ui.findViewById(R.id.post).performClick();
		assertEquals("请输入正确的QQ号", ShadowToast.getTextOfLatestToast());
		num.setText("12345678");
		ui.findViewById(R.id.post).performClick();
		// Posting is asynchronous, so the test waits up to 20000 ms for the screen to finish
		// before reading the toast and the started success screen.
		waitFor(ui::isFinishing, 20000);
		assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		assertEquals(SuggestSuccessUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		// Reads the user's points back from the backend through api, so this checks the server
		// side of the post, not only the UI.
		assertEquals("30", api("app=marks_sign&act=user_marks").getString("user_marks")); // feedback earns points
	}

	@Test
	public void openThePointsRulesWebPage() {
		login("test", "123456");
		Activity points = launch(IntegralActivity.class, new Intent());
		// The rel row on the points screen starts WebActivity, which the test then launches to
		// read its title and the URL its WebView loaded.
		points.findViewById(R.id.rel).performClick();
		Intent page = shadowOf(points).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		Activity web = runner.launch(page);
		assertEquals("积分说明", ((TextView) web.findViewById(R.id.title)).getText().toString());
		assertEquals("http://www.mall-host.example/mobile/templates/marks_word.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void viewImagesFullScreen() {
		ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://www.kidsapp.example/data/files/review/1.jpg",
				"http://www.kidsapp.example/data/files/review/2.jpg", "http://www.kidsapp.example/data/files/review/3.jpg"));
		// image_index is zero-based, so index 1 of three images shows the indicator 2/3.
		Activity review = launch(ImagePagerActivity.class, new Intent().putExtra("image_urls", urls).putExtra("image_index", 1));
		TextView indicator = review.findViewById(R.id.indicator);
		assertEquals("2/3", indicator.getText().toString());
		ViewPager pager = review.findViewById(R.id.pager);
		// Moving the pager must update the indicator: item 2 gives 3/3.
		pager.setCurrentItem(2);
		assertEquals("3/3", indicator.getText().toString());
		// Tapping a page's view closes the viewer.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertTrue(review.isFinishing());
		// ImagePagerUI takes the same images under other extras, as a String array "images" and a
		// start "state_position"; position 2 again shows 3/3.
		Activity course = launch(ImagePagerUI.class, new Intent().putExtra("images", urls.toArray(new String[0])).putExtra("state_position", 2));
		assertEquals("3/3", ((TextView) course.findViewById(R.id.indicator)).getText().toString());
	}
}
