// Stand-in for the Tencent QQ connect SDK: a sign-in and share service that can't be had here. Sign-in
// and share complete; the QQ profile is not available. Only the members the app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final QQToken token;
	private boolean sessionValid;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Signs in as the stand-in QQ user and answers with its openid, access_token and expires_in. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject values = new JSONObject();
		try {
			values.put("ret", 0);
			values.put("openid", "qq-standin-openid");
			values.put("access_token", "qq-standin-token");
			values.put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		sessionValid = true;
		post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
		return 0;
	}

	/** The stand-in answers login directly, so there is no activity result to read. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		shared(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		shared(listener);
	}

	private void shared(final IUiListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
