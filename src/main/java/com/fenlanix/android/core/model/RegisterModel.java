/*
 * Handles the server's reply to a registration request. invoke dismisses the progress dialog,
 * shows the server's msg for status 0, runs doRegister for status 1, and shows a generic error
 * toast for any other status or when status is absent. doRegister stores the returned token,
 * username and user id in AuthenticationContext and Setting, saves mobile only if it is present,
 * then sets result code 102 and finishes the activity.
 */
package com.fenlanix.android.core.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.android.core.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModel extends JsonDataInvoker {
	private Activity context;
	private ProgressDialog progressDialog;
	public void doBefor() {
		progressDialog.dismiss();
	}
	public RegisterModel(Activity context,ProgressDialog progressDialog) {
		this.context=context;
		this.progressDialog=progressDialog;
	}
	
	private void doRegister(JSONObject result) throws JSONException{
		UserAuthentication authentication=new UserAuthentication();
		authentication.setAuthenticated(true);
		// token, username and userid are required; getString throws JSONException if one is
		// missing, before any state is stored.
		authentication.setToken(result.getString("token"));
		String username = result.getString("username");
		authentication.setUserId(result.getString("userid"));
		authentication.setUsername(username);
		AuthenticationContext.setUserAuthentication(authentication);
		Setting.set(context, "username", authentication.getUsername());
		Setting.set(context, "token", authentication.getToken());
		Setting.set(context, "userid", authentication.getUserId());
		if (result.has("mobile")) {
			Setting.set(context, "mobile", result.getString("mobile"));
		}
		ToastUtil.show(context, "注册成功",Toast.LENGTH_LONG);
		// Result code 102 is the same number LoginModel uses as its request code when it starts
		// LoginBind.
		context.setResult(102);
		context.finish();
	}
	@Override
	public void invoke(JSONObject result) throws JSONException {
		doBefor();
		if (result != null && result.has("status")) {
			int status=result.getInt("status");
			switch (status) {
			case 0:
				String error = result.getString("msg");
				ToastUtil.show(context, error, Toast.LENGTH_LONG);
				break;
			case 1:
				doRegister(result);
				break;
			default:
				ToastUtil.show(context, "程序异常！", Toast.LENGTH_LONG);
				break;
			}
		}else {
			ToastUtil.show(context, "程序异常！", Toast.LENGTH_LONG);
		}
	}
}
