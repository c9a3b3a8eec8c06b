package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.UserBean;
import com.fenlanix.hahaertong.ui.BootUI;
import com.fenlanix.hahaertong.ui.ShouJiUI;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shared steps of all job tests: the backend, signing in through the login screen, waiting. */
public abstract class JobSteps {
	protected final AppRunner runner = new AppRunner();

	/** Every test starts signed out, with no saved settings, login return or push target: the app keeps them in statics. */
	@Before
	public void backend() throws Exception {
		AppRunner.awaitBackend();
		signOut();
		HistoryActivityStack.loginBack = null;
		BootUI.date_type = "";
		BootUI.date_id = "";
	}

	static void signOut() {
		AuthenticationContext.setUserAuthentication(new UserAuthentication());
		Setting.map.clear();
		UserBean.init(Setting.map);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds (fails after millis). */
	public static void waitFor(BooleanSupplier done, long millis) {
		assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), AppRunner.waitFor(done, millis));
	}

	/** Signs in on the login screen as a user does (account + password); returns that screen. */
	protected Activity login(String user, String password) {
		Activity login = runner.launch(new Intent(RuntimeEnvironment.getApplication(), ShouJiUI.class));
		signIn(login, user, password);
		waitFor(() -> AuthenticationContext.isAuthenticated() && user.equals(AuthenticationContext.getUserAuthentication().getUsername()), 20000);
		return login;
	}

	/** Signs in on a login screen that is open (one the app started, or a fresh one), as a user does. */
	protected static void signIn(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	/** The texts of each row the list's adapter gives (footers included), one string per row. */
	public static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) out.add(String.join(" | ", AppRunner.texts(a.getView(i, null, list))));
		return out;
	}

	/** Posts to the backend as the signed-in user, for the data a job starts from (e.g. an order to cancel). */
	protected static JSONObject api(String query, String... form) throws Exception {
		return new JSONObject(apiText(query, form));
	}

	protected static String apiText(String query, String... form) throws Exception {
		UserAuthentication user = AuthenticationContext.getUserAuthentication();
		return send("username=" + user.getUsername() + "&token=" + user.getToken(), query, form);
	}

	static String send(String body, String query, String... form) throws Exception {
		StringBuilder b = new StringBuilder(body);
		for (int i = 0; i + 1 < form.length; i += 2) b.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.kidsapp.example/index.php?" + query).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Registers a new account by mobile (optionally with an inviter's code); its password is pw123456. */
	protected static String newUser(String shareCode) throws Exception {
		String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
		send("", "app=mmember&act=send_verifycode", "mobile", mobile);
		JSONObject r = new JSONObject(send("", "app=mmember&act=mregister", "username", "u" + mobile, "password", "pw123456", "mobile", mobile,
				"verifycode", mobile.substring(5), "share_code", shareCode));
		assertEquals(1, r.getInt("status"));
		return "u" + mobile;
	}

	protected Activity launch(Class<? extends Activity> screen, Intent extras) {
		return runner.launch(extras.setClass(RuntimeEnvironment.getApplication(), screen));
	}
}
