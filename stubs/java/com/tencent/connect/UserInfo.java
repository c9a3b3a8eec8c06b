// Stand-in for the Tencent QQ connect SDK: a sign-in and share service that can't be had here. Sign-in
// and share complete; the QQ profile is not available. Only the members the app calls.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	/** The QQ profile service can't be had: answers with an error. */
	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new UiError(-1, "QQ 资料服务不可用", "no QQ profile service here"));
			}
		});
	}
}
