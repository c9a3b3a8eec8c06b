package com.fenlanix.android.core.security;

import com.fenlanix.android.core.tools.MD5;

/**
 * The sign sent with a register or third-party login: the 32-character MD5 of the given fields
 * joined in order.
 */
public class SiginManager {

	public static String getRegisterSign(String username, String password, String account) {
		return MD5.to32MD5(username + password + account);
	}

	public static String getLoginSign(String openid, String accessToken) {
		return MD5.to32MD5(openid + accessToken);
	}
}
