/*
 * Makes two requests in order. sendVerifycode asks the server to text a code to the typed number
 * and locks its button for 60 seconds on success. bind posts the number and code together with the
 * current user's token. A successful bind stores the number, replays the login-back entry and
 * closes with result 102; any failure keeps the user on the page with the server's message.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlanix.android.core.BackItem;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ、微信登录后绑定手机号。绑定成功后返回结果码102，登录页随之关闭。
 */
public class LoginBind extends Activity {

	Activity context;
	EditText mobile, verifycode;
	Button sendCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_bind);
		context = this;
		CommonUtil.back(context);
		mobile = (EditText) findViewById(R.id.mobile);
		verifycode = (EditText) findViewById(R.id.verifycode);
		sendCode = (Button) findViewById(R.id.send_code);
		sendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVerifycode();
			}
		});
		findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	private boolean checkMobile(String phone) {
		// The only check is length: exactly 11 characters after trimming.
		if (phone.length() != 11) {
			ToastUtil.show(context, "请输入正确的手机号", Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}

	/**
	 * 发送短信验证码，60秒后可重发
	 */
	public void sendVerifycode() {
		String phone = mobile.getText().toString().trim();
		if (!checkMobile(phone)) {
			return;
		}
		FormBody.Builder body = new FormBody.Builder();
		body.add("mobile", phone);
		// Dismissed in both onError and invoke.
		final CustomProgressDialog dialog = new CustomProgressDialog(context, "请稍后", R.anim.hei_loading);
		dialog.show();
		Http.post(context, "http://www.kidsapp.example/index.php?app=mmember&act=send_verifycode", body, new JsonDataInvoker() {
			@Override
			public void onError(Context ctx) {
				dialog.dismiss();
				super.onError(ctx);
			}

			@Override
			public void invoke(JSONObject result) throws JSONException {
				dialog.dismiss();
				// The server message is shown whether or not the send succeeded.
				ToastUtil.show(context, CommonUtil.getProString(result, "msg"), Toast.LENGTH_LONG);
				if ("1".equals(CommonUtil.getProString(result, "status"))) {
					// The button is disabled only when status is 1, so a failed send can be
					// retried at once.
					sendCode.setEnabled(false);
					// 60000 ms in 1000 ms ticks; each tick shows whole seconds left, e.g. 30500 ms
					// left shows 30.
					new CountDownTimer(60000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							sendCode.setText(millisUntilFinished / 1000 + "秒后重发");
						}

						@Override
						public void onFinish() {
							// Restores the button and its label after the countdown.
							sendCode.setEnabled(true);
							sendCode.setText("获取验证码");
						}
					}.start();
				}
			}
		});
	}

	/**
	 * 绑定手机号
	 */
	public void bind() {
		String phone = mobile.getText().toString().trim();
		String code = verifycode.getText().toString().trim();
		// The number check runs before the code check, so an empty form reports the number first.
		if (!checkMobile(phone)) {
			return;
		}
		if (code.equals("")) {
			ToastUtil.show(context, "请输入验证码", Toast.LENGTH_LONG);
			return;
		}
		// Starts from the current user's token fields, so a login must already be in place.
		FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
		body.add("mobile", phone);
		body.add("verifycode", code);
		final CustomProgressDialog dialog = new CustomProgressDialog(context, "提交中", R.anim.hei_loading);
		dialog.show();
		Http.post(context, "http://www.kidsapp.example/index.php?app=mmember&act=bind_mobile", body, new JsonDataInvoker() {
			@Override
			public void onError(Context ctx) {
				dialog.dismiss();
				super.onError(ctx);
			}

			@Override
			public void invoke(JSONObject result) throws JSONException {
				dialog.dismiss();
				if ("1".equals(CommonUtil.getProString(result, "status"))) {
					// Stores the number from the server reply, not the typed one.
					Setting.set(context, "mobile", result.getString("mobile"));
					ToastUtil.show(context, "绑定成功", Toast.LENGTH_LONG);
					// 与 LoginModel 相同：回到登录前记录的页面
					BackItem item = HistoryActivityStack.getLoginBack();
					if (item != null) {
						if (item.getOnLoginListener() != null) {
							item.getOnLoginListener().onLogin();
						}
						if (item.getActivity() != null) {
							GOTO.execute(context, item.getActivity(), item.getIntent());
						}
					}
					// Set before finish so that the caller receives it.
					setResult(102);
					finish();
				} else {
					ToastUtil.show(context, CommonUtil.getProString(result, "msg"), Toast.LENGTH_LONG);
				}
			}
		});
	}
}
