package com.fenlanix.android.core.http;

/**
 * The HTTP session that ClientContext keeps for the process.
 */
public class HttpSession {
}
