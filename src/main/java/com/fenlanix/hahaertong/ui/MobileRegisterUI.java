/*
 * Registers a new account with a mobile number and a texted code. The UI helper wires the code
 * button to getVerificationMesg, which POSTs the number and reads a numeric status from the reply.
 * It wires the register button to doMobileRegister, which checks name and password, POSTs the form
 * with a sign value and hands the reply to RegisterModel. The reSend flag and sec counter are
 * shared by the request callback, the Timer thread and the Handler, and they block repeat code
 * requests during a 60-second countdown that onDestroy cancels.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.model.RegisterModel;
import com.fenlanix.android.core.security.SiginManager;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileRegisterUI extends Activity {
	Activity context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.mobile_register);
		StatusBarUtil.setColor(this,this.getResources().getColor(R.color.daohanglan_e),0);
		CommonUtil.back(context);//点击返回
		// UI looks up views in its field initializers, so it has to be created after
		// setContentView.
		ui = new UI();
	}

	@Override
	protected void onDestroy() {
		// Stops the latest countdown so no ticks are posted after the activity is destroyed.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Cleared while a countdown runs; the Handler restores it when the count posts 0.
	 */
	private boolean reSend = true;
	
	public void getVerificationMesg() {
		// Taps during a countdown do nothing; sec is set back to 60 before the next request.
		if (reSend) {
			sec = 60;
			// The body is built before validation, but nothing is sent unless the number passes.
			FormBody.Builder body = new FormBody.Builder();
			String mobile = ui.getMobile();
			if (validateMobile(mobile)) {
				body.add("mobile", mobile);
				
				final CustomProgressDialog dialog = new CustomProgressDialog(this,
						"请稍后", R.anim.hei_loading);
				dialog.show();
				
				Http.post(this, "http://www.kidsapp.example/index.php?app=mmember&act=send_verifycode", body,
						new JsonDataInvoker() {
							@Override
							public void onError(Context context) {
								ToastUtil.show(context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
								dialog.dismiss();
							}
							@Override
							public void invoke(JSONObject result) throws JSONException {
								dialog.dismiss();
								// Status 1 means the code was sent, so the countdown starts before
								// the server's msg is shown; status 0 carries the server's reason
								// in msg; any other status or a missing field shows the generic
								// error.
								if(result!=null && result.has("status")){
									int status = result.getInt("status");
									switch(status){
									case 0:
										String error = result.getString("msg");
										ToastUtil.show(MobileRegisterUI.this.context, error, Toast.LENGTH_LONG);
										break;
									case 1:
										String msg = result.getString("msg");
										disableReSend();
										ToastUtil.show(MobileRegisterUI.this.context, msg, Toast.LENGTH_LONG);
										break;
									default:
										ToastUtil.show(MobileRegisterUI.this.context, "程序异常！", Toast.LENGTH_LONG);
										break;
									}
								}else{
									ToastUtil.show(MobileRegisterUI.this.context, "程序异常！", Toast.LENGTH_LONG);
								}
							}
						});
			}
		}
	}

	/** 执行注册操作 */
	public void doMobileRegister() {
		String password = ui.getPassword();
		String mobile = ui.getMobile();
		String username = ui.getUsername();
		String verification = ui.getVerification();
		String share_code = ui.getShare_code();

		// Only username and password are checked here; mobile and code go to the server as typed.
		if (validatePostData(username, password)) {
			FormBody.Builder body = new FormBody.Builder();
			body.add("username", username);
			body.add("password", password);
			body.add("mobile", mobile);
			body.add("verifycode", verification);
			
			// The invitation code is optional: an empty field sends no share_code key at all.
			if(share_code != null && !share_code.equals("")){
				body.add("share_code", share_code);
			}

			// The sign is computed from the same username, password and mobile that go into the
			// body, so those values must stay unchanged after this point for the two to agree.
			body.add("sign", SiginManager.getRegisterSign(username, password, mobile));
			final CustomProgressDialog dialog = new CustomProgressDialog(this, "提交中",
					R.anim.hei_loading);
			dialog.show();// 进度活动指示器
			// The dialog is handed to RegisterModel, which receives the server's reply; this
			// method does not dismiss the dialog itself.
			RegisterModel registerModel = new RegisterModel(this,dialog);
			Http.post(this, "https://www.kidsapp.example/index.php?app=mmember&act=mregister", body,registerModel);
		} 
	}

	/** 验证提交的注册信息 */
	private boolean validatePostData(String username, String password) {
		// Username and password must not be blank, and the password must be 6 to 32 characters;
		// for example, a 5-character password shows the length toast.
		if (username == null || username.trim().equals("")) {
			ToastUtil.show(this, "请输入用户名", Toast.LENGTH_LONG);
			return false;
		}
		if (password == null || password.trim().equals("")) {
			ToastUtil.show(this, "请输入密码", Toast.LENGTH_LONG);
			return false;
		}
		if (password.length() < 6 || password.length() > 32) {
			ToastUtil.show(this, "请输入[6-20位的密码]", Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}

	/**
	 * Seconds left, decremented on the Timer thread and passed to the Handler as each message's
	 * what.
	 */
	int sec = 60;
	private Timer resendTimer;
	public void disableReSend(){
		reSend = false;
		// Runs on the looper of the thread that called disableReSend; 0 turns the button back on,
		// and other values grey it and show the count.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					reSend = true;
					ui.getReSendButton().setBackgroundResource(R.drawable.ff6e41);
					ui.getReSendButton().setText("重发验证码");
				}else{
					reSend = false;
					ui.getReSendButton().setBackgroundResource(R.drawable.cccccc);
					ui.getReSendButton().setText("已发送("+msg.what+")");		
				}
			}
		};

		final Timer timer = new Timer();
		resendTimer = timer;
		// Ticks at once and then every second, posting 59 down to 0; after posting 0 the task and
		// timer are cancelled.
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				sec--;
				Message msg = new Message();
				msg.what = sec;
				handler.sendMessage(msg);
				if(sec<=0){
					cancel();
					timer.cancel();
				}
			}
		}, 0,1000);
	}

	UI ui;
	/**
	 * Finds the form's views once and connects both buttons; the getters read each field's current
	 * text.
	 */
	class UI {
		EditText mobile = (EditText) findViewById(R.id.mobile);
		EditText username = (EditText) findViewById(R.id.username);
		EditText verification;
		EditText password;
		EditText yaoqingma;
		Button reSendButton = (Button) findViewById(R.id.vervifycode_button);

		public UI() {
			Button reSendButton = (Button) findViewById(R.id.vervifycode_button);
			reSendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getVerificationMesg();
				}
			});

			verification = (EditText) findViewById(R.id.verification);
			password = (EditText) findViewById(R.id.password);
			yaoqingma = (EditText) findViewById(R.id.yaoqingma);

			Button registerButton = (Button) findViewById(R.id.register_button);
			registerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doMobileRegister();
				}
			});

		}
		public String getShare_code() {
			return yaoqingma.getText().toString();
		}
		public String getUsername() {
			return username.getText().toString();
		}
		public String getMobile() {
			return mobile.getText().toString();
		}
		public String getPassword() {
			return password.getText().toString();
		}
		public String getVerification() {
			return verification.getText().toString();
		}
		
		public Button getReSendButton() {
			return reSendButton;
		}
	}

	/**
	 * Whole-string match of 1 followed by ten digits: "12345678901" passes, "123456789012" fails.
	 */
	public boolean validateMobile(String mobile) {
		if (mobile == null || mobile.equals("")) {
			ToastUtil.show(this, "请输入手机号码", Toast.LENGTH_LONG);
			return false;
		}else{
			String expression = "\\b1[0-9]{10}\\b";
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(mobile);
            if (!matcher.matches()) {
            	ToastUtil.show(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
            	return false;
            }
		}
		return true;
	}

}
