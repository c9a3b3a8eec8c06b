/*
 * Keeps one QQAuth in a static field for the whole process; it is null until setQQAuth runs.
 */
package com.fenlanix.hahaertong.utils;

import com.tencent.connect.auth.QQAuth;

public class QQAuthContext {

	public static QQAuth mQQAuth;

	public static QQAuth getQQAuth() {
		return mQQAuth;
	}

	public static void setQQAuth(QQAuth mQQAuth) {
		QQAuthContext.mQQAuth = mQQAuth;
	}
}
