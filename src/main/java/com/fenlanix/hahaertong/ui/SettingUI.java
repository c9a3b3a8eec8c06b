/*
 * Settings screen that wires four rows of its layout to actions. The suggestion row opens the
 * feedback screen, or sends a signed-out user to the phone login screen with the feedback screen
 * queued as the return target. The contact row opens the contact screen tagged with where it came
 * from, and the cache row empties the app's data provider and the image loader's memory and disk
 * caches. The logout row is shown only when signed in and asks for confirmation before logout
 * clears the credentials and closes the screen.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.DataContext;

/**
 * 设置：意见反馈、联系我们、清除缓存、版本号、退出登录
 */
public class SettingUI extends Activity {

	/**
	 * Holds this Activity so the anonymous listeners below can pass it to navigation, dialogs and
	 * toasts.
	 */
	Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fragment_setting);
		context = this;
		CommonUtil.back(context);

		TextView version = (TextView) findViewById(R.id.version);
		// The version label is "v" plus versionName from the app's own package; if the lookup
		// fails, the label is left blank.
		try {
			version.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			version.setText("");
		}

		findViewById(R.id.suggest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked when the row is tapped, not at creation, so signing in
				// elsewhere and coming back is honoured.
				if (!AuthenticationContext.isAuthenticated()) {
					// Registers the feedback screen as the place to return to after login, then
					// returns so the feedback screen is not opened directly.
					HistoryActivityStack.setLoginBack(SuggestUI.class, new Intent());
					GOTO.execute(context, ShouJiUI.class);
					return;
				}
				GOTO.execute(context, SuggestUI.class);
			}
		});
		findViewById(R.id.lianxi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The "class" extra tells the contact screen that the caller is "setting".
				intent.putExtra("class", "setting");
				GOTO.execute(context, LianXiActivity.class, intent);
			}
		});
		findViewById(R.id.clear_cache).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataContext.getDataProvider().clear();
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				ToastUtil.show(context, "缓存已清除", Toast.LENGTH_SHORT);
			}
		});

		View logout = findViewById(R.id.logout);
		// Visibility is set once at creation and is not refreshed if the login state changes while
		// this screen stays open.
		logout.setVisibility(AuthenticationContext.isAuthenticated() ? View.VISIBLE : View.GONE);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setMessage("确定退出登录吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}
						}).show();
			}
		});
	}

	/**
	 * 退出登录：清除内存和本地保存的登录信息
	 */
	void logout() {
		// Puts an empty UserAuthentication in memory before wiping the stored token, username and
		// userid, so both the in-process login and the saved one are cleared.
		AuthenticationContext.setUserAuthentication(new UserAuthentication());
		Setting.set(context, "token", null);
		Setting.set(context, "username", null);
		Setting.set(context, "userid", null);
		ToastUtil.show(context, "已退出登录", Toast.LENGTH_SHORT);
		// Closing the screen returns the user to the previous one.
		finish();
	}
}
