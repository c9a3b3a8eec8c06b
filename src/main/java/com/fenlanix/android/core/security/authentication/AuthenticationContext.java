package com.fenlanix.android.core.security.authentication;

/**
 * Holds the process's user. Until someone signs in it is an anonymous UserAuthentication, so
 * getUserAuthentication never returns null; signing out sets a new UserAuthentication().
 */
public class AuthenticationContext {

	public static UserAuthentication userAuthentication = new UserAuthentication();

	public static UserAuthentication getUserAuthentication() {
		return userAuthentication;
	}

	public static void setUserAuthentication(UserAuthentication authentication) {
		userAuthentication = authentication;
	}

	public static boolean isAuthenticated() {
		return userAuthentication != null && userAuthentication.isAuthenticated();
	}
}
