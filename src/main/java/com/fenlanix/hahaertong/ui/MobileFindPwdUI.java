/*
 * Resets a forgotten password using a code texted to the user's mobile. The UI helper wires two
 * buttons. One calls getVerificationMesg, which checks the number, sends a GET and starts
 * disableReSend when the server returns its success text. The other calls doMobileRegister, which
 * checks the two passwords, sends number, code and new password in one GET, and closes the screen
 * on "success". The reSend flag and sec counter are shared by the request callback, the Timer
 * thread and the Handler, and they block repeat code requests until the countdown reaches zero.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.BeanCallBack;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileFindPwdUI extends Activity {
	Activity context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous network callbacks can show toasts against this activity.
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobile_findpwd);
		StatusBarUtil.setColor(this,this.getResources().getColor(R.color.daohanglan_e),0);
		CommonUtil.back(context);//点击返回
		// UI's field initializers call findViewById, so it must be built after setContentView has
		// inflated the layout; built earlier, those lookups would find no views.
		ui = new UI();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown task from posting ticks once the screen is gone; only the timer from
		// the latest disableReSend call is held here.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * True while a code may be requested; disableReSend clears it and the Handler sets it again
	 * when the countdown posts 0.
	 */
	private boolean reSend = true;
	public void getVerificationMesg(){
		// A tap during a countdown is ignored without any message; sec is reset to 60 here so the
		// next countdown starts from the full minute.
		if(reSend ){
			sec = 60;
			String mobile = ui.getMobile();
			
			// validateMobile shows its own toast on failure, so nothing else is needed when it
			// returns false.
			if(validateMobile(mobile)){
				final CustomProgressDialog dialog = new CustomProgressDialog(this,
						"请稍后", R.anim.hei_loading);
				dialog.show();
		
				Http.get(this, "http://www.kidsapp.example/index.php?app=findpwd_api&act=findpwd&mobile=" + mobile, new JsonDataInvoker() {
					@Override
					public void onError(Context context) {
						ToastUtil.show(context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
						dialog.dismiss();
					}
					@Override
					public void invoke(JSONObject result) throws JSONException {
						dialog.dismiss();
						// The server reports both outcomes in the "error" field; only an exact
						// match of the success text starts the countdown, and any other text is
						// shown as the reason.
						if(result!=null && result.has("error")){
							if(result.getString("error").equals("发送成功")){
								ToastUtil.show(MobileFindPwdUI.this.context, result.getString("error"), Toast.LENGTH_LONG);
								disableReSend();
							}else{
								ToastUtil.show(MobileFindPwdUI.this.context, result.getString("error"), Toast.LENGTH_LONG);
							}
						}else{
							ToastUtil.show(MobileFindPwdUI.this.context, "程序异常！", Toast.LENGTH_LONG);
						}
					}
				});
			}
		} 
	
	}
	
	/** 提交新密码 */
	public void doMobileRegister() {
		String password = ui.getPassword();
		String mobile = ui.getMobile();
		String twopwd = ui.gettwoPassword();
		String verification = ui.getVerification();
		
		// Only the two passwords are checked before sending; mobile and code go to the server as
		// typed.
		if (validatePostData(twopwd,password)) {
			final CustomProgressDialog dialog = new CustomProgressDialog(this, "提交中",
					R.anim.hei_loading);
			dialog.show();
			// Code and both passwords pass through Uri.encode so characters such as & or = in them
			// cannot split the query string.
			String updateUrl ="https://www.kidsapp.example/index.php?app=findpwd_api&act=updatepwd&mobile="+mobile+"&validatenumber="+Uri.encode(verification)+"&new_password="+Uri.encode(password)+"&confirm_password="+Uri.encode(twopwd);
			// The request is tagged with this activity so OkHttpUtils can match it to this screen
			// by tag.
			OkHttpUtils
					.get(updateUrl)
					.tag(this)
					.execute(new BeanCallBack<String>() {
					@Override
					public void onSuccess(String t, Call call, Response response) {
						dialog.dismiss();
						try {
							JSONObject t2 = new JSONObject(t);
							if(t2.has("error")){
								// "success" means the password was changed, so the screen closes
								// with finish(); a reply that is not JSON ends in the catch below
								// and shows the generic error.
								if(t2.getString("error").equals("success")){
									ToastUtil.show(MobileFindPwdUI.this.context,"找回密码成功，请重新登录", Toast.LENGTH_LONG);
									finish();
								}else{
									ToastUtil.show(MobileFindPwdUI.this.context, t2.getString("error"), Toast.LENGTH_LONG);
								}
							}else{
								ToastUtil.show(MobileFindPwdUI.this.context, "程序异常！", Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(MobileFindPwdUI.this.context, "程序异常！", Toast.LENGTH_LONG);
						}
					}
					@Override
					public void onError(Call call, Response response, Exception e) {
						ToastUtil.show(MobileFindPwdUI.this.context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
						dialog.dismiss();
					}
				});
						
		} 
	}

	/** 验证提交的密码 */
	private boolean validatePostData(String twopwd,String password) {
		
		// Blank or whitespace-only input is rejected first, then lengths outside 6 to 32: "abc12"
		// (5 characters) fails and a 32-character password passes; finally the second entry must
		// match exactly.
		if (password == null || password.trim().equals("")) {
			ToastUtil.show(this, "请输入密码", Toast.LENGTH_LONG);
			return false;
		}
		if (password.length() < 6 || password.length() > 32) {
			ToastUtil.show(this, "请输入[6-20位的密码]", Toast.LENGTH_LONG);
			return false;
		}
		if(!password.equals(twopwd)){
			ToastUtil.show(this, "两次密码输入不一致", Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}

	
	/**
	 * Seconds left in the countdown; the Timer thread decrements it and sends each new value as a
	 * message's what.
	 */
	int sec = 60;
	private Timer resendTimer;
	public void disableReSend(){
		reSend = false;
		// The Handler binds to the looper of the thread that calls disableReSend, so the button
		// changes run there and the Timer thread only posts numbers; what 0 re-enables resending,
		// and any other value is shown as the seconds left.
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
		// Runs at once and then every 1000 ms: the first tick takes sec from 60 to 59 and posts
		// 59, and the sixtieth posts 0, which re-enables the button before the task and timer are
		// cancelled.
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
	 * Holds the form's views and wires its two buttons to the activity's methods; each getter
	 * returns the field's current text, which is an empty string when nothing is typed.
	 */
	class UI {
		EditText username = (EditText) findViewById(R.id.mobile);
		EditText verification;
		EditText password;
		EditText twopwd = (EditText) findViewById(R.id.twopwd);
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

			Button registerButton = (Button) findViewById(R.id.register_button);
			registerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doMobileRegister();
				}
			});
		}
		public String gettwoPassword() {
			return twopwd.getText().toString();
		}
		public String getMobile() {
			return username.getText().toString();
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
	 * matches() must cover the whole input, so only 11 digits starting with 1 pass: "12345678901"
	 * passes, while "1234567890" and "+8612345678901" fail; each failure shows its own toast.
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
