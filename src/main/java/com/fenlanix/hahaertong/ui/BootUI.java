/*
 * Checks connectivity first. Offline, it waits one second and opens the main screen. Online, it
 * fetches the version record, stores its three fields with Setting, and opens the main screen from
 * the FinallyInvoker callback rather than from invoke.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.fenlanix.android.core.data.FinallyInvoker;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.utils.SiteUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：向服务器取最新版本信息（url、name、apk_version，主界面据此检查更新）后进入主界面；
 * 无网络时显示片刻后进入。推送打开时 JMReceiver 先设置 date_type、date_id，主界面据此跳转到对应页面。
 */
public class BootUI extends Activity {

	/**
	 * Static, so the values outlive this activity, which finishes right after starting the main
	 * screen.
	 */
	public static String date_type = "";
	public static String date_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.boot);
		if (!isNetworkAvailable(this)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					toMain();
				}
			}, 1000);
			return;
		}
		Http.get(this, SiteUrl.VERSION, new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) throws JSONException {
				Setting.set(BootUI.this, "url", result.getString("url"));
				Setting.set(BootUI.this, "name", result.getString("name"));
				Setting.set(BootUI.this, "apk_version", result.getString("apk_version"));
			}

			// Overridden without calling super, so the superclass error handling does not run.
			@Override
			public void onError(Context context) {
			}
		}, new FinallyInvoker() {
			@Override
			public void invoke() {
				toMain();
			}
		});
	}

	private void toMain() {
		startActivity(new Intent(BootUI.this, HaHaErTongActivity.class));
		// finish removes the boot page from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, which counts as unavailable.
		return info != null && info.isAvailable();
	}
}
