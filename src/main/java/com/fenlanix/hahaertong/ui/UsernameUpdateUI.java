/*
 * Lets a signed-in user submit a new user name and, on success, replaces both the in-memory
 * authentication and the saved settings with the values the server returns. onCreate wires the
 * back control and the post button to update. update reads the text field, appends it to the
 * current token form parameters and posts them. The response callback branches on the returned
 * status string.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UsernameUpdateUI extends Activity {
	
	/**
	 * Assigned in onCreate so the anonymous response callback can pass the activity to toasts and
	 * settings.
	 */
	Activity context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.username_update);
	    context=this;
	   
		CommonUtil.back(context);
	    findViewById(R.id.post).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				update();
			}});
	}
	
	/**
	 * 修改昵称
	 */
	public void update(){
		String username=((TextView)findViewById(R.id.username)).getText().toString();
		// The current authentication's token parameters form the base of the request, and the new
		// name is added as user_name before the empty check runs.
		FormBody.Builder body= AuthenticationContext.getUserAuthentication().getTokenBodyParams();
		 body.add("user_name",username);
		 
		 // An empty field shows a prompt and sends nothing; whitespace-only text is not equal to
		 // "" and is still posted.
		 if(username.equals("")){
			 ToastUtil.show(context, "请填写需要修改的名字", 1);
		 }else {
			 final CustomProgressDialog dialog=new CustomProgressDialog(this, "提交中", R.anim.hei_loading);
				dialog.show();
			 Http.post(this, "https://www.kidsapp.example/index.php?app=mmember&act=update_username", body, new JsonDataInvoker() {
					@Override
					public void invoke(JSONObject result) throws JSONException {
						// The dialog is dismissed before parsing, so a JSONException thrown below
						// still leaves it closed.
						dialog.dismiss();
						String status=result.getString("status");
						// Status "0" shows the server message and keeps the screen open, "1" means
						// success, and any other value shows a generic failure toast.
						if(status.equals("0")){
							ToastUtil.show(context,result.getString("mesg"), 1);
						}else if(status.equals("1")){
							//保存用户信息
							UserAuthentication userAuthentication=new UserAuthentication();
							// A new UserAuthentication replaces the current one instead of being
							// edited, so the token, username and user id all come from the
							// response. Any missing key makes getString throw before anything is
							// stored.
							userAuthentication.setAuthenticated(true);
							userAuthentication.setToken(result.getString("token"));
							userAuthentication.setUsername(result.getString("username"));
							userAuthentication.setUserId(result.getString("userid"));
							AuthenticationContext.setUserAuthentication(userAuthentication);
							
							// Saving under the keys username, userid and token keeps the stored
							// settings in step with the replaced authentication.
							Setting.set(context, "username", userAuthentication.getUsername());
							Setting.set(context, "userid", userAuthentication.getUserId());
							Setting.set(context, "token", userAuthentication.getToken());
							ToastUtil.show(context, result.getString("mesg"), 1);
							// The screen closes only on success; the other branches leave it open
							// for another try.
							finish();
							
						}else{
							ToastUtil.show(context, "提交失败,请稍后再试", 1);
						}
					}
				});
		 }
		
	}

}
