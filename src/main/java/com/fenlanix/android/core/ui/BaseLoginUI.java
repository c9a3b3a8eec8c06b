/*
 * A username-and-password sign-in screen that a subclass completes by giving a layout and its
 * three input controls. onCreate wires the login button to doLogin and the register and WeChat
 * buttons to their screens. doLogin checks both fields, saves the username, posts a form to
 * LOGIN_URL, and hands a progress dialog to LoginModel along with the request.
 */
package com.fenlanix.android.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.model.LoginModel;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.ui.RegisterUI;
import com.fenlanix.hahaertong.ui.wxapi.WXEntryActivity;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import okhttp3.FormBody;

/**
 * 账号密码登录。子类给出布局（getLoginContentView）和输入控件（getUI），
 * 登录结果交给 LoginModel 处理。
 */
public abstract class BaseLoginUI extends Activity {

	protected static final String LOGIN_URL = "https://www.kidsapp.example/index.php?app=mmember&act=login";

	protected Activity context;

	protected UI ui;

	protected abstract int getLoginContentView();

	protected abstract UI getUI();

	public interface UI {
		EditText getUsername();

		EditText getPassword();

		Button getLoginButton();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(getLoginContentView());
		// getUI runs after setContentView so the subclass can find its controls in the inflated
		// layout.
		ui = getUI();
		ui.getLoginButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		// 注册成功后 RegisterModel 返回结果码102，登录页随之关闭
		findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request code 102 matches the result that registration sends back, as the
				// comment above says.
				startActivityForResult(new Intent(context, RegisterUI.class), 102);
			}
		});
		// 微信登录：WXEntryActivity 收到 login 后向微信请求授权
		findViewById(R.id.wxLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WXEntryActivity.class);
				intent.putExtra("login", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * 提交用户名（手机号）和密码
	 */
	public void doLogin() {
		// The username is trimmed but the password is not, so spaces in a password are sent as
		// typed. A username of only spaces counts as empty.
		String username = ui.getUsername().getText().toString().trim();
		String password = ui.getPassword().getText().toString();
		if (username.equals("")) {
			ToastUtil.show(context, "请输入用户名或手机号", Toast.LENGTH_LONG);
			return;
		}
		if (password.equals("")) {
			ToastUtil.show(context, "请输入密码", Toast.LENGTH_LONG);
			return;
		}
		// 下次打开登录页时预填用户名
		PreferencesUtil.saveString(context, "username", username, "user");
		FormBody.Builder body = new FormBody.Builder();
		body.add("username", username);
		body.add("password", password);
		// doLogin never dismisses this dialog itself; the dialog goes to LoginModel, which
		// receives the answer once the request finishes.
		CustomProgressDialog dialog = new CustomProgressDialog(context, "登录中", R.anim.hei_loading);
		dialog.show();
		Http.post(context, LOGIN_URL, body, new LoginModel(context, dialog, null, null, "account"));
	}
}
