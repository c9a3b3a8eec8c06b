/*
 * Drives the account screens as a user would, through helpers inherited from AppSteps. open and
 * openNext bring up activities, type fills fields, and clicks go straight to views; toast, text,
 * server and rows check or read what the app and the backend show. Each test then checks the
 * session in AuthenticationContext and the values saved through Setting. Backend answers reach the
 * app on the paused main looper, so a check that depends on one waits through AppRunner.waitFor or
 * a helper. Tests that need their own account register a number from freshMobile; the rest sign in
 * as test with 123456.
 */
package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.ui.*;
import com.fenlanix.hahaertong.ui.wxapi.WXEntryActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Signing in, registering, the password reset and the "My" pages, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class) // RegisterUI hosts its tabs with LocalActivityManager
public class AccountJobsTest extends AppSteps {

	/** The login gate: a gated screen sends a visitor to login; signing in with the mobile number returns there. */
	@Test
	public void passwordLoginReturnsToTheGatedScreen() {
		// Without a session, opening NewsActivity makes the app start ShouJiUI, which openNext
		// picks up.
		open(NewsActivity.class, new Intent());
		Activity login = openNext(ShouJiUI.class);
		type(login, R.id.login_username, "13800000001");
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.login_button).performClick();
		toast("登录成功");
		// The server signs the mobile number in as the account test. Both the session and the
		// saved settings hold that name.
		assertEquals("test", AuthenticationContext.getUserAuthentication().getUsername());
		assertEquals("test", Setting.get("username"));
		assertNotNull(Setting.get("token"));
		assertEquals("13800000001", Setting.get("mobile"));
		// After sign-in the gated NewsActivity is started again and the login screen finishes.
		openNext(NewsActivity.class);
		assertTrue(login.isFinishing());
	}

	/** Rules: empty account is refused before any call; a wrong password gets the app's error and no session. */
	@Test
	public void loginRefusesEmptyAccountAndWrongPassword() {
		// The empty-account toast is read at once, with no wait, because no request is made.
		login("", "123456");
		assertEquals("请输入用户名或手机号", ShadowToast.getTextOfLatestToast());
		login("test", "wrong-pass");
		toast("用户名或密码错误！");
		// A failed sign-in leaves no session and no saved token.
		assertFalse(AuthenticationContext.isAuthenticated());
		assertNull(Setting.get("token"));
	}

	/** QQ sign-in (stand-in) → connect_login → LoginModel; the QQ account has no mobile, so the bind screen opens. */
	@Test
	public void qqLoginSignsInAndAsksToBindAMobile() {
		Activity login = open(ShouJiUI.class, new Intent());
		login.findViewById(R.id.qqLogin).performClick();
		assertEquals("正在唤起QQ,请稍后...", ShadowToast.getTextOfLatestToast());
		// Sign-in ends only after the server call, so the test runs the looper until a session
		// exists.
		assertTrue(AppRunner.waitFor(AuthenticationContext::isAuthenticated, 20000));
		assertTrue(AuthenticationContext.getUserAuthentication().getUsername().startsWith("qq_"));
		// Accounts made through QQ get names beginning qq_. The bind screen is started for a
		// result from the login screen itself.
		assertEquals(LoginBind.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** WeChat sign-in (stand-in) → token exchange → connect_login → LoginModel → bind screen. */
	@Test
	public void weChatLoginSignsInAndAsksToBindAMobile() {
		Activity login = open(ShouJiUI.class, new Intent());
		login.findViewById(R.id.wxLogin).performClick();
		// The first WXEntryActivity only sends the request and finishes; a second start of it
		// carries the answer.
		Activity entry = openNext(WXEntryActivity.class);
		assertTrue(entry.isFinishing());
		Activity answer = openNext(WXEntryActivity.class); // the WeChat app answers with an authorization code
		assertTrue(AppRunner.waitFor(AuthenticationContext::isAuthenticated, 20000));
		assertTrue(AuthenticationContext.getUserAuthentication().getUsername().startsWith("wx_"));
		// The bind screen is started only after sign-in completes, so its start request is waited
		// for before it is read.
		assertTrue(AppRunner.waitFor(() -> shadowOf(answer).peekNextStartedActivityForResult() != null, 5000));
		assertEquals(LoginBind.class.getName(), shadowOf(answer).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** From the login screen's register link to RegisterUI's mobile tab; a wrong SMS code is refused, the right one creates the account and signs in. */
	@Test
	public void mobileRegistrationChecksTheSmsCode() {
		Activity login = open(ShouJiUI.class, new Intent());
		login.findViewById(R.id.register).performClick();
		Intent regIntent = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(RegisterUI.class.getName(), regIntent.getComponent().getClassName());
		// RegisterUI is an ActivityGroup. Its mobile tab is the child activity with id
		// mobileRegister, and the fields are looked up there.
		Activity reg = ((ActivityGroup) runner.launch(regIntent)).getLocalActivityManager().getActivity("mobileRegister");
		String mobile = freshMobile();
		// Four digits fail the number check, so the code button refuses before sending anything.
		type(reg, R.id.mobile, "1234");
		reg.findViewById(R.id.vervifycode_button).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		sendCode(reg, mobile);
		submit(reg, mobile, "000000");
		toast("验证码错误");
		assertFalse(AuthenticationContext.isAuthenticated());
		// The backend takes the number's digits from index 5 on as the SMS code, so 13800000001
		// would have 000001.
		submit(reg, mobile, mobile.substring(5));
		toast("注册成功");
		// The account created is named u plus the mobile number, and the number is saved in the
		// settings.
		assertEquals("u" + mobile, AuthenticationContext.getUserAuthentication().getUsername());
		assertEquals(mobile, Setting.get("mobile"));
		// 102 is the result code this screen and the bind screen set on success.
		assertEquals(102, shadowOf(reg).getResultCode());
		assertTrue(reg.isFinishing());
	}

	/** E-mail registration (bad address refused); that account has no mobile, so signing in opens the bind screen, which checks the code. */
	@Test
	public void emailRegistrationThenBindMobile() {
		String name = "e" + freshMobile();
		Activity reg = open(EmailRegisterUI.class, new Intent());
		type(reg, R.id.username, name);
		type(reg, R.id.password, "secret1");
		// An address without the right shape is refused on the screen itself.
		type(reg, R.id.email, "not-an-address");
		reg.findViewById(R.id.register_button).performClick();
		assertEquals("邮箱格式不对", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.email, name + "@kids.example");
		reg.findViewById(R.id.register_button).performClick();
		toast("注册成功");
		assertEquals(name, AuthenticationContext.getUserAuthentication().getUsername());

		// After signing out, the new account signs in without a mobile. The login screen therefore
		// starts the bind screen for a result, which is waited for.
		signOut();
		Activity login = login(name, "secret1");
		assertTrue(AppRunner.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 20000));
		Intent bindIntent = shadowOf(login).getNextStartedActivityForResult().intent;
		Activity bind = runner.launch(bindIntent);
		String mobile = freshMobile();
		type(bind, R.id.mobile, mobile);
		bind.findViewById(R.id.send_code).performClick();
		toast("验证码已发送");
		// A wrong code is refused first. The right one, derived from the number as in
		// registration, then binds it.
		type(bind, R.id.verifycode, "999999");
		bind.findViewById(R.id.post).performClick();
		toast("验证码错误");
		type(bind, R.id.verifycode, mobile.substring(5));
		bind.findViewById(R.id.post).performClick();
		toast("绑定成功");
		assertEquals(mobile, Setting.get("mobile"));
		assertEquals(102, shadowOf(bind).getResultCode());
		// Handing 102 back to the login screen makes it finish, as after registration.
		shadowOf(login).receiveResult(bindIntent, 102, null);
		assertTrue(login.isFinishing());
	}

	/** Reset a forgotten password by SMS from the login screen, then sign in with the new one. */
	@Test
	public void forgottenPasswordIsResetBySms() {
		String mobile = freshMobile();
		// register creates the account with the password secret1, which sign-in after the reset
		// must no longer accept.
		register(mobile);
		signOut();
		Activity login = open(ShouJiUI.class, new Intent());
		login.findViewById(R.id.findpwd).performClick();
		Activity find = openNext(MobileFindPwdUI.class);
		// A number with no account is refused by the server with its own toast.
		type(find, R.id.mobile, "13700000009");
		find.findViewById(R.id.vervifycode_button).performClick();
		toast("该手机号未注册");
		type(find, R.id.mobile, mobile);
		find.findViewById(R.id.vervifycode_button).performClick();
		toast("发送成功");
		type(find, R.id.verification, mobile.substring(5));
		type(find, R.id.password, "newpass1");
		// Mismatched passwords are refused on the screen before any request.
		type(find, R.id.twopwd, "newpass2");
		find.findViewById(R.id.register_button).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(find, R.id.twopwd, "newpass1");
		find.findViewById(R.id.register_button).performClick();
		toast("找回密码成功，请重新登录");
		assertTrue(find.isFinishing());

		login(mobile, "secret1");
		toast("用户名或密码错误！");
		login(mobile, "newpass1");
		toast("登录成功");
		assertEquals("u" + mobile, AuthenticationContext.getUserAuthentication().getUsername());
	}

	/** Opens the "My" tab the way the order screens do (numpage 3). */
	Activity myTab() {
		return open(HaHaErTongActivity.class, new Intent().putExtra("numpage", 3));
	}

	/** Profile from the My tab; the server's data is shown, the nickname and the avatar are changed (an empty nickname is refused). */
	@Test
	public void profileShowsAndSavesNicknameAndAvatar() throws Exception {
		String mobile = freshMobile();
		register(mobile);
		myTab().findViewById(R.id.user).performClick();
		Activity user = openNext(UserUI.class);
		// The profile loads from the server; a new account's nickname is its username, u plus the
		// number.
		assertTrue(AppRunner.waitFor(() -> ("u" + mobile).equals(text(user, R.id.nickname)), 20000));
		assertEquals(mobile, text(user, R.id.mobile));

		user.findViewById(R.id.lin_nickname).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) shadowOf(dialog).getView();
		// A nickname of a single space counts as empty and is refused.
		edit.setText(" ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("请填写昵称");
		user.findViewById(R.id.lin_nickname).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("新昵称");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("修改成功");
		assertEquals("新昵称", text(user, R.id.nickname));
		// Reads the member info from the backend, showing the change was saved there and not only
		// on screen.
		assertEquals("新昵称", server("http://www.kidsapp.example/index.php?app=mmember&act=load_member_info").getString("nick_name"));

		// Clearing the toasts lets the loop below stop as soon as the region change reports 修改成功.
		ShadowToast.reset();
		user.findViewById(R.id.lin_region).performClick(); // province → city → zone, each from the server
		// Up to three dialogs: province, then city, then zone. Each round waits until its list has
		// more than one place or the dialog has closed, then picks the first place.
		for (int level = 0; level < 3 && !"修改成功".equals(ShadowToast.getTextOfLatestToast()); level++) {
			android.app.Dialog region = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			ListView places = (ListView) region.findViewById(R.id.list);
			assertTrue(AppRunner.waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 1 || !region.isShowing(), 20000));
			if (region.isShowing()) places.performItemClick(null, 0, 0);
			AppRunner.run(100);
		}
		toast("修改成功");
		String place = server("http://www.kidsapp.example/index.php?app=mmember&act=load_member_info").getString("region_name");
		String shown = text(user, R.id.region);
		// The screen shows places separated by spaces. Its last word must end the server's
		// region_name; for A B C, region_name must end with C.
		assertTrue(shown + " / " + place, !shown.trim().isEmpty() && place.endsWith(shown.substring(shown.lastIndexOf(' ') + 1)));

		user.findViewById(R.id.lin_header).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 从相册中选择
		Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A blank 300 by 300 PNG in the cache directory is returned as the picked image through
		// its file Uri.
		java.io.File photo = new java.io.File(app.getCacheDir(), "photo.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
		toast("头像已更新");
	}

	/** Change the username from the profile; a taken name is refused, a new one is saved with the new session. */
	@Test
	public void usernameChangeKeepsTheSession() throws Exception {
		String mobile = freshMobile();
		register(mobile);
		Activity user = open(UserUI.class, new Intent());
		user.findViewById(R.id.lin_username).performClick();
		Activity update = openNext(UsernameUpdateUI.class);
		// test is an existing account, so that name is refused.
		type(update, R.id.username, "test");
		update.findViewById(R.id.post).performClick();
		toast("用户名已存在");
		type(update, R.id.username, "n" + mobile);
		update.findViewById(R.id.post).performClick();
		toast("修改成功");
		assertTrue(update.isFinishing());
		assertEquals("n" + mobile, AuthenticationContext.getUserAuthentication().getUsername());
		assertEquals("n" + mobile, Setting.get("username"));
		// The session after the rename carries a token, and the saved token matches it.
		assertEquals(AuthenticationContext.getUserAuthentication().getToken(), Setting.get("token"));
		assertEquals(mobile, server("http://www.kidsapp.example/index.php?app=mmember&act=load_member_info").getString("phone_mob"));
	}

	/** The My tab shows the signed-in user's balance, coupons and points from the server; the balance opens the balance page. */
	@Test
	public void myTabShowsAccountFiguresAndOpensBalance() throws Exception {
		login("test", "123456");
		toast("登录成功");
		// The balance figures are read from the server first so the screen can be compared with
		// them.
		JSONObject b = server("https://www.shop-portal.example/index.php?app=balance&act=get_balance&client_type=APP");
		Activity main = myTab();
		// The My tab fills in after its own request, so the balance text is waited for.
		assertTrue(AppRunner.waitFor(() -> ("¥" + b.optString("balance")).equals(text(main, R.id.txt_price)), 20000));
		assertEquals("优惠券（" + b.getString("allcoupon") + "张）", text(main, R.id.allcoupon));
		assertEquals(b.getString("marks"), text(main, R.id.txt_makes));
		assertEquals("test", text(main, R.id.username));
		main.findViewById(R.id.balance).performClick();
		Activity balance = openNext(BalanceUI.class);
		assertEquals("¥" + b.getString("balance"), text(balance, R.id.txt_balance));
	}

	/** Signed out: the My tab shows zeros and "点击登录", and the user row opens the login screen. */
	@Test
	public void myTabSignedOutOffersLogin() {
		Activity main = myTab();
		assertEquals("点击登录", text(main, R.id.username));
		assertEquals("¥0.00", text(main, R.id.txt_price));
		main.findViewById(R.id.user).performClick();
		openNext(ShouJiUI.class);
	}

	/** The message list shows the server's messages; opening one shows it and marks it read on the server. */
	@Test
	public void messagesAreListedAndOpenedAsRead() throws Exception {
		login("test", "123456");
		toast("登录成功");
		Activity news = open(NewsActivity.class, new Intent());
		ListView list = (ListView) news.findViewById(R.id.list);
		// The list is filled by a request, so it is waited for before rows are read.
		assertTrue(AppRunner.waitFor(() -> list.getAdapter().getCount() > 0, 20000));
		List<String> rows = rows(list);
		int row = rowOf(list, "六一朗诵大赛开始啦");
		// Each row's text begins with its message type, which lets the three kinds be told apart.
		assertTrue(rows.get(row), rows.get(row).startsWith("系统消息"));
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("订单消息")) && rows.stream().anyMatch(r -> r.startsWith("预约消息")));
		list.performItemClick(list.getChildAt(row), row, row);
		// Opening a message shows it in a popup window, found through the application's shadow.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("六一朗诵大赛开始啦，快来参加吧", ((TextView) popup.findViewById(R.id.content)).getText().toString());
		// Polls the server until that message has new set to 1. The pattern allows no closing
		// brace between content and new, so both must come from the same message object.
		assertTrue(AppRunner.waitFor(() -> {
			try {
				return server("https://www.kids-app.example/index.php?app=shop_api&act=app_message&client_type=APP&id=1001").toString()
						.matches(".*\"content\":\"六一朗诵大赛开始啦，快来参加吧\"[^}]*\"new\":\"1\".*");
			} catch (Exception e) {
				return false;
			}
		}, 10000));
	}

	/** Travellers — the list comes from the server; a new one is added (the ID number fills birthday and sex), then deleted in delete mode. */
	@Test
	public void travellersAreAddedAndDeleted() throws Exception {
		login("test", "123456");
		toast("登录成功");
		Activity my = open(MyChuXingRenActivity.class, new Intent());
		ListView list = (ListView) my.findViewById(R.id.list);
		assertTrue(AppRunner.waitFor(() -> rows(list).toString().contains("王乐乐"), 20000));

		my.findViewById(R.id.add).performClick();
		Intent addIntent = shadowOf(my).getNextStartedActivityForResult().intent;
		Activity add = runner.launch(addIntent);
		// The traveller's name ends in digits from index 6 of a fresh number, so rowOf can find
		// the traveller made in this run.
		String name = "旅" + freshMobile().substring(6);
		type(add, R.id.eit_name, name);
		type(add, R.id.eit_num, "31010120150612004X");
		// Characters 6 to 13 of the ID number, 20150612, are the birthday shown.
		assertEquals("2015-06-12", text(add, R.id.birthday));
		assertEquals("女", text(add, R.id.sexgroup));
		add.findViewById(R.id.btn_post).performClick();
		// Saving without a type is refused.
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.type).performClick();
		View picker = shadowOf(app).getLatestPopupWindow().getContentView();
		ListView choices = (ListView) picker.findViewById(R.id.pickerscrlllview);
		choices.performItemClick(null, 1, 1); // 儿童
		// img_save applies the picked position to txt_type.
		picker.findViewById(R.id.img_save).performClick();
		assertEquals("儿童", text(add, R.id.txt_type));
		add.findViewById(R.id.btn_post).performClick();
		toast("保存成功");
		assertTrue(add.isFinishing());
		// The result 102 is handed back by hand so the list reloads and shows the new traveller.
		shadowOf(my).receiveResult(addIntent, 102, null);
		assertTrue(AppRunner.waitFor(() -> rows(list).toString().contains(name), 20000));

		// Outside delete mode, a click on a row opens the edit screen for a result.
		list.performItemClick(null, rowOf(list, name), 0); // edit
		Intent editIntent = shadowOf(my).getNextStartedActivityForResult().intent;
		Activity edit = runner.launch(editIntent);
		assertEquals("编辑出行人", text(edit, R.id.txt_title));
		assertEquals("儿童", text(edit, R.id.txt_type));
		type(edit, R.id.eit_name, name + "改");
		edit.findViewById(R.id.btn_post).performClick();
		assertTrue(AppRunner.waitFor(edit::isFinishing, 20000)); // the add's toast is still the latest until this save is answered
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		shadowOf(my).receiveResult(editIntent, 102, null);
		assertTrue(AppRunner.waitFor(() -> rows(list).toString().contains(name + "改"), 20000));

		// txt_delete switches the list to delete mode. A row click then marks the row, and
		// btn_delete removes it.
		my.findViewById(R.id.txt_delete).performClick();
		list.performItemClick(null, rowOf(list, name), 0);
		my.findViewById(R.id.btn_delete).performClick();
		// The row leaves the list at once, while the server's list is polled until the name is
		// gone.
		assertFalse(rows(list).toString().contains(name));
		assertTrue(AppRunner.waitFor(() -> {
			try {
				return !server("http://www.site.example/index.php?app=shop_api&act=app_list_child&client_type=APP&user_id=1001").toString().contains(name);
			} catch (Exception e) {
				return false;
			}
		}, 10000));
	}

	/**
	 * Returns the index of the first row whose text contains the given text. A name inside a
	 * longer one matches, which lets the delete step find the renamed traveller by its old name.
	 */
	static int rowOf(ListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
		throw new AssertionError(text + " not in " + rows);
	}
}
