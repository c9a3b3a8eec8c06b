/*
 * Registers an account with an email address. The inner UI class finds the username, email and
 * password fields and sends register button clicks to doRegister. doRegister reads the fields and
 * stops at the first failed check with a toast. It then builds a form on top of the current
 * authentication's token parameters, adds the fields and a signature, shows a progress dialog, and
 * posts the form. RegisterModel receives the dialog together with the response.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.model.RegisterModel;
import com.fenlanix.android.core.security.SiginManager;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

public class EmailRegisterUI extends Activity {

	Activity context;
	/**
	 * Created after setContentView, because the UI constructor looks up views and attaches the
	 * button listener.
	 */
	UI ui;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.email_register);
		ui = new UI();
	}

	class UI {
		EditText email;
		EditText password;
		EditText username;
		EditText verification;
		Button reSendButton;

		public UI() {
			email = (EditText) findViewById(R.id.email);
			username = (EditText) findViewById(R.id.username);
			password = (EditText) findViewById(R.id.password);
			((Button) findViewById(R.id.register_button))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							doRegister();
						}
					});
		}

		public String getUsername() {
			return username.getText().toString();
		}

		public String getEmail() {
			return email.getText().toString();
		}

		public String getPassword() {
			return password.getText().toString();

		}
	}

	public void doRegister() {
		final String username = ui.getUsername();
		final String password = ui.getPassword();
		final String email = ui.getEmail();

		if (!validatePostData(username, password, email)) {
			return;
		}
		// The form starts from the token parameters of the current user authentication; the three
		// fields and the signature are added on top.
		FormBody.Builder form = AuthenticationContext
				.getUserAuthentication().getTokenBodyParams();
		form.add("username", username);
		form.add("password", password);
		form.add("email", email);
		// The signature covers exactly the username, password and email sent, so any change to
		// these values must be signed again.
		String sign = SiginManager.getRegisterSign(username,
				password, email);
		form.add("sign", sign);
		final CustomProgressDialog dialog = new CustomProgressDialog(this,
				"提交中", R.anim.hei_loading);
		dialog.show();
		// doRegister never dismisses the dialog; it is handed to RegisterModel along with the
		// response handling.
		RegisterModel registerModel = new RegisterModel(this, dialog);
		Http.post(this, "https://www.shop-site.example/index.php?app=mmember&act=register",
				form, registerModel);
	}

	/**
	 * Checks run in a fixed order: username, password presence, password length, email presence,
	 * email format. The first failure shows its toast and returns false, so only one message
	 * appears per attempt.
	 */
	private boolean validatePostData(String username, String password,
			String email) {
		if (username == null || username.trim().equals("")) {
			ToastUtil.show(this, "请输入用户名", Toast.LENGTH_LONG);
			return false;
		}
		if (password == null || password.trim().equals("")) {
			ToastUtil.show(this, "请输入密码", Toast.LENGTH_LONG);
			return false;
		}
		// Length is measured on the untrimmed password: "abc12" (5 characters) is rejected, while
		// 6 to 32 characters pass.
		if (password.length() < 6 || password.length() > 32) {
			ToastUtil.show(this, "请输入[6-32位的密码]", Toast.LENGTH_LONG);
			return false;
		}
		if (email == null || email.trim().equals("")) {
			ToastUtil.show(this, "请输入邮箱", Toast.LENGTH_LONG);
			return false;
		}
		final String emailRegext = "\\b(^['_A-Za-z0-9-]+(\\.['_A-Za-z0-9-]+)*@([A-Za-z0-9-])+(\\.[A-Za-z0-9-]+)*"
				+ "((\\.[A-Za-z0-9]{2,})|(\\.[A-Za-z0-9]{2,}\\.[A-Za-z0-9]{2,}))$)\\b";
		Pattern pattern = Pattern.compile(emailRegext);
		Matcher matcher = pattern.matcher(email);
		if (!matcher.matches()) {
			ToastUtil.show(this, "邮箱格式不对", Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}

}
