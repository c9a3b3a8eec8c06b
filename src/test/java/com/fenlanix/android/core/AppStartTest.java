package com.fenlanix.android.core;

import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.hahaertong.bean.UserBean;
import com.fenlanix.hahaertong.ui.GlobalApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.*;

/**
 * The application's start: GlobalApplication creates the database with its tables, loads
 * the saved settings and restores a saved session (auto-login).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {

	private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();

	/** A new process: memory is empty, only the database remains; then the application starts. */
	private void restart() {
		Setting.map.clear();
		AuthenticationContext.setUserAuthentication(new UserAuthentication());
		app.onCreate();
	}

	@Test
	public void startCreatesDatabaseWithAllTables() {
		// the start that Robolectric ran for this test created the database file
		assertTrue(app.getDatabasePath("hahaertong").exists());
		List<?> tables = SQLiteClientFactory.getClient(app)
				.queryForList("select name from sqlite_master where type='table' order by name", String.class);
		for (String t : new String[] { "remote_message", "cache_file", "cache_data", "listen_data", "listen_item_data", "setting",
				"history_keywords", "record", "history_listen", "three_login", "history_all_keywords" })
			assertTrue(t + " missing in " + tables, tables.contains(t));
	}

	@Test
	public void savedSessionAndSettingsAreRestoredAtStart() {
		// saved the way LoginModel saves a sign-in (and UserBean.init a profile)
		Setting.set(app, "username", "tiantian");
		Setting.set(app, "userid", "1003");
		Setting.set(app, "token", "0123456789abcdef0123456789abcdef");
		Setting.set(app, "nickname", "甜甜");
		restart();

		assertEquals("tiantian", Setting.get("username"));
		assertEquals("甜甜", UserBean.getBean().getNickname());
		assertTrue(AuthenticationContext.isAuthenticated());
		UserAuthentication ua = AuthenticationContext.getUserAuthentication();
		assertEquals("tiantian", ua.getUsername());
		assertEquals("1003", ua.getUserId());
		assertEquals("0123456789abcdef0123456789abcdef", ua.getToken());

		// a second save of the same name replaces the value, it does not add a row
		Setting.set(app, "nickname", "小甜");
		restart();
		assertEquals("小甜", Setting.get("nickname"));
		assertEquals(Integer.valueOf(1), SQLiteClientFactory.getClient(app)
				.count("select count(1) from setting where name=?", new String[] { "nickname" }));
	}

	@Test
	public void noSessionWithoutTokenOrAfterLogout() {
		Setting.set(app, "username", "tiantian");
		restart();
		assertFalse("username alone must not sign in", AuthenticationContext.isAuthenticated());

		Setting.set(app, "token", "0123456789abcdef0123456789abcdef");
		restart();
		assertTrue(AuthenticationContext.isAuthenticated());

		// signing out as SettingUI does removes both settings, so the next start is anonymous
		Setting.set(app, "token", null);
		Setting.set(app, "username", null);
		restart();
		assertNull(Setting.get("username"));
		assertFalse(AuthenticationContext.isAuthenticated());
	}
}
