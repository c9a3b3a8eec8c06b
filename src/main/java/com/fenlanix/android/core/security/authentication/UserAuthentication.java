package com.fenlanix.android.core.security.authentication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The signed-in user. The token params are "username" and "token", in that order; they are given
 * only while authenticated, so a new (anonymous) authentication gives none.
 */
public class UserAuthentication {

	private boolean authenticated;

	private String username;

	private String token;

	private String userId;

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * A new form builder holding the token params.
	 */
	public FormBody.Builder getTokenBodyParams() {
		FormBody.Builder body = new FormBody.Builder();
		if (authenticated) {
			body.add("username", username);
			body.add("token", token);
		}
		return body;
	}

	/**
	 * A new list holding the username pair at 0 and the token pair at 1.
	 */
	public List<NameValuePair> getTokenParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (authenticated) {
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("token", token));
		}
		return params;
	}

	/**
	 * A new map holding the token params.
	 */
	public Map<String, String> getTokenMapParams() {
		Map<String, String> params = new HashMap<String, String>();
		if (authenticated) {
			params.put("username", username);
			params.put("token", token);
		}
		return params;
	}
}
