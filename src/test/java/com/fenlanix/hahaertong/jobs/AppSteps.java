package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.UserBean;
import com.fenlanix.hahaertong.ui.BootUI;
import com.fenlanix.hahaertong.ui.MobileRegisterUI;
import com.fenlanix.hahaertong.ui.ShouJiUI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by HomeJobsTest and AccountJobsTest: a clean start, the screens the app starts, signing in and registering as a user does. */
public abstract class AppSteps extends JobSteps {
	final Application app = RuntimeEnvironment.getApplication();

	// ---------------------------------------------------------------- steps

	protected Activity open(Class<? extends Activity> screen, Intent extras) {
		return runner.launch(extras.setClass(app, screen));
	}

	/** Launches the activity the app started last (asserting its screen) and returns it. */
	protected Activity openNext(Class<? extends Activity> screen) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return runner.launch(next);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the toast with this text (the app's answer to an action). */
	static void toast(String text) {
		assertTrue("no toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast(),
				AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000));
	}

	/** Signs in on the login screen as a user does. */
	protected Activity login(String account, String password) {
		Activity login = open(ShouJiUI.class, new Intent());
		signIn(login, account, password);
		return login;
	}

	static String freshMobile() {
		return "139" + (10000000 + ThreadLocalRandom.current().nextInt(89999999));
	}

	/** Registers a new user with mobile + SMS code on the register screen (the code the SMS stand-in sends is the last 6 digits). */
	protected void register(String mobile) {
		Activity reg = open(MobileRegisterUI.class, new Intent());
		sendCode(reg, mobile);
		submit(reg, mobile, mobile.substring(5));
		toast("注册成功");
	}

	static void sendCode(Activity reg, String mobile) {
		type(reg, R.id.mobile, mobile);
		reg.findViewById(R.id.vervifycode_button).performClick();
		toast("验证码已发送");
	}

	static void submit(Activity reg, String mobile, String code) {
		type(reg, R.id.username, "u" + mobile);
		type(reg, R.id.password, "secret1");
		type(reg, R.id.verification, code);
		reg.findViewById(R.id.register_button).performClick();
	}

	/** A later call to the server with the signed-in user's token. */
	static JSONObject server(String url) throws Exception {
		UserAuthentication u = AuthenticationContext.getUserAuthentication();
		FormBody body = new FormBody.Builder().add("username", u.getUsername()).add("token", u.getToken()).build();
		try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
			return new JSONObject(r.body().string());
		}
	}
}
