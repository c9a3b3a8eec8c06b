/*
 * Keeps one HttpSession in a static field for the whole process. getSession returns null until
 * setSession is called.
 */
package com.fenlanix.android.core;

import com.fenlanix.android.core.http.HttpSession;

public class ClientContext {

	private static HttpSession session;

	public static HttpSession getSession() {
		return session;
	}

	public static void setSession(HttpSession _session) {
		session = _session;
	}

}
