// Stand-in for the Tencent QQ connect SDK: a sign-in and share service that can't be had here. Sign-in
// and share complete; the QQ profile is not available. Only the members the app calls.
package com.tencent.connect.auth;

/** The app id of a sign-in. */
public class QQToken {

	final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}
}
