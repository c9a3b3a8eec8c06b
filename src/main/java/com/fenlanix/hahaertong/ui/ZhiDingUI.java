/*
 * Collects a custom-activity request form (name, phone, reservation, hoped-for time and
 * description) and posts it to the teammake endpoint for the id passed in the intent extras. A
 * user who is not signed in is sent to the ShouJiUI screen, and this screen and its intent are
 * recorded to come back to. For a signed-in user, the fields are checked in order and the first
 * failing check shows a toast. When all checks pass, the request is posted, and a reply shows a
 * success toast and closes the screen.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiDingUI extends Activity {

	/**
	 * The form inputs are bound by init(), which runs only on the signed-in path. On the other
	 * path they stay null.
	 */
	EditText name, contact_phone, activity_reservation, hope_atime, activity_describe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhiding);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
		if (!AuthenticationContext.isAuthenticated()) {
			// This records this class and its launching intent so the login flow can return here
			// with the same extras.
			HistoryActivityStack.setLoginBack(ZhiDingUI.class, getIntent());
			GOTO.execute(this, ShouJiUI.class, new Intent(), true);
		} else {
			init();
			CommonUtil.back(this);
			findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The builder comes from the signed-in user's authentication, so the form
					// fields added below are sent alongside whatever parameters it already holds.
					FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
					String tname = name.getText().toString().trim();
					if (!tname.equals("") && tname != null) {
						body.add("name", tname);
						String tphone = contact_phone.getText().toString().trim();
						// Only the ends are trimmed, so "138 0000 0000" keeps its inner spaces,
						// has length 13 and is rejected. Only exactly 11 characters pass.
						if (tphone.length() == 11) {
							if (tphone != null && !tphone.equals("")) {
								body.add("contact_phone", tphone);
								String reservation = activity_reservation.getText().toString().trim();
								if (reservation != null && !reservation.equals("")) {
									body.add("activity_reservation", reservation);
									String ttime = hope_atime.getText().toString().trim();
									if (ttime != null && !ttime.equals("")) {
										body.add("hope_atime", ttime);
										String tdescribe = activity_describe.getText().toString().trim();
										if (tdescribe != null && !tdescribe.equals("")) {
											body.add("activity_describe", tdescribe);
											// The launching intent must carry extras, because
											// getExtras() is dereferenced directly. The id is
											// appended to the query string unencoded.
											String id = getIntent().getExtras().getString("id");
											String url = "https://www.portal.example/index.php?app=activity&act=teammake&client_type=APP&id=" + id;
											// The parsed reply is not inspected. Any reply that
											// reaches invoke counts as success.
											Http.post(ZhiDingUI.this, url, body, new JsonDataInvoker() {
												@Override
												public void invoke(JSONObject result) throws JSONException {
													ToastUtil.show(ZhiDingUI.this, "提交成功", 1);
													finish();
												}
											});
										} else {
											ToastUtil.show(ZhiDingUI.this, "请填写手机号码", 1);
										}
									} else {
										ToastUtil.show(ZhiDingUI.this, "请填写手机号码", 1);
									}
								} else {
									ToastUtil.show(ZhiDingUI.this, "请填写手机号码", 1);
								}
							} else {
								ToastUtil.show(ZhiDingUI.this, "请填写手机号码", 1);
							}
						} else {
							ToastUtil.show(ZhiDingUI.this, "请填写11位的手机号码", 1);
						}
					} else {
						ToastUtil.show(ZhiDingUI.this, "请填姓名", 1);
					}
				}
			});
		}
	}

	/**
	 * This looks up the five inputs in activity_zhiding. It must run after setContentView, or
	 * every lookup returns null.
	 */
	private void init() {
		name = (EditText) findViewById(R.id.name);
		contact_phone = (EditText) findViewById(R.id.contact_phone);
		activity_reservation = (EditText) findViewById(R.id.activity_reservation);
		hope_atime = (EditText) findViewById(R.id.hope_atime);
		activity_describe = (EditText) findViewById(R.id.activity_describe);
	}

}
