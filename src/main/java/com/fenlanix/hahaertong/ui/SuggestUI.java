/*
 * Feedback form: the user types a description, taps an icon to choose phone or QQ as the contact
 * kind, and enters a contact number. post validates the text and the number according to the
 * chosen kind. It then builds a form from the user's token parameters plus these fields and posts
 * it while a progress dialog is shown. A reply status of "1" shows the server's content message
 * and opens SuggestSuccessUI.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestUI extends Activity {
	
	Activity context;
	EditText contentText;
	ImageView dianhua,qq;
	EditText phone;
	/**
	 * Until an icon is tapped, type is "1" (phone). Any value other than "0" gets the phone-number
	 * check in post().
	 */
	String type="1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		setContentView(R.layout.suggest);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.daohanglan_e),0);
		contentText = (EditText) findViewById(R.id.content);
		phone=(EditText) findViewById(R.id.phone);
	    dianhua=(ImageView) findViewById(R.id.dianhua);
	    qq=(ImageView) findViewById(R.id.qq);
	    // Each icon swaps both icon backgrounds and the hint, so only one contact kind appears
	    // selected at a time.
	    dianhua.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  dianhua.setBackgroundResource(R.drawable.yijian_icon_dianhua_hover);
			  qq.setBackgroundResource(R.drawable.yijian_icon_qq_nor);
			  phone.setHint("请输入手机号码");
			  type="1";
			}
		});
	    qq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  dianhua.setBackgroundResource(R.drawable.yijian_icon_dianhua_nor);
			  qq.setBackgroundResource(R.drawable.yijian_icon_qq_hover);
			  phone.setHint("请输入QQ号");
			  type="0";
			}
		});
		Button button = (Button) findViewById(R.id.post);
		button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						post();
					}
				});
				
		CommonUtil.back(context);
	}

	public void post() {
	
		String content = contentText.getText().toString();
		String num = phone.getText().toString();
		// Descriptions shorter than 8 characters are rejected; a 7-character text stops here
		// before any contact check.
		if (content == null || content.equals("")||content.length()<8) {
			ToastUtil.show(context, "描述好像太少了吧，再多点哦", 1);
			return;
		}
		if (type.equals("0")) {
			if (num == null || num.equals("")) {
				ToastUtil.show(context, "请输入QQ号", 1);
				return;
			}
			// Only the length is checked: a QQ entry needs 4 to 11 characters, so "123" fails and
			// "12345" passes.
			if (num.length() < 4 || num.length() > 11) {
				ToastUtil.show(context, "请输入正确的QQ号", 1);
				return;
			}
		}else{
			// Phone entries must be exactly 11 characters long; the characters themselves are not
			// checked.
			if (num == null || num.equals("") || num.length() != 11) {
				ToastUtil.show(context, "请输入11位手机号码", 1);
				return;
			}
		}

		// The form starts from the current user's token parameters, and the four feedback fields
		// are added to it.
		FormBody.Builder body = AuthenticationContext.getUserAuthentication()
				.getTokenBodyParams();
		body.add("content", content);
		body.add("type", type);
		body.add("num", num);
		body.add("user_id", AuthenticationContext.userAuthentication.getUserId());
		final CustomProgressDialog dialog = new CustomProgressDialog(this, "提交中", R.anim.hei_loading);
		dialog.show();

		Http.post(this, SiteUrl.SUGGEST, body, new JsonDataInvoker() {

			@Override
			public void onError(Context context) {
				dialog.dismiss();
				ToastUtil.show(context, "网络中断，请稍后再试", 1);
			}
			
			@Override
			public void invoke(JSONObject result) throws JSONException {
				dialog.dismiss();
				// Any other status, or a missing one, only closes the dialog and leaves the form
				// as it is, with no message.
				if (CommonUtil.getProString(result, "status")!=null&&CommonUtil.getProString(result, "status").equals("1")) {
					ToastUtil.show(context, CommonUtil.getProString(result, "content"), 1);
					GOTO.execute(context, SuggestSuccessUI.class, new Intent(), true);
				}
			}
		});
	}
}
