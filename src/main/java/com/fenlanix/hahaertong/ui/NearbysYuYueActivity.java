/*
 * Collects contact and child details to book a shop's course, and posts them as a reservation.
 * Logged-out users go to the phone login screen, with this class and its intent saved for after
 * login. Once logged in, the member profile is loaded to prefill the contact name and phone. On
 * submit, four fields are checked in order and the first empty or invalid one stops with a toast.
 * A "success" status opens JoinSuccessActivity with the returned course data.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写会员信息 预约
 *
 */
public class NearbysYuYueActivity extends Activity {
	Activity context;
	EditText edit_name;
	EditText edit_phone;
	EditText child_name;
	EditText child_chusheng;
	String shop_id;
	String goods_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.nearbys_yuyue_activity);
		if (!AuthenticationContext.isAuthenticated()) {
			// The current intent is stored with the class, so the shop and goods extras are still
			// there when the screen reopens after login.
			HistoryActivityStack.setLoginBack(NearbysYuYueActivity.class,
					getIntent());
			GOTO.execute(this, ShouJiUI.class, new Intent(), true);
			return;
		}
		init();
		// The profile request sends only the token parameters.
		FormBody.Builder body = AuthenticationContext
				.getUserAuthentication().getTokenBodyParams();
		final CustomProgressDialog dialog=new CustomProgressDialog(this, "加载中", R.anim.hei_loading);
		dialog.show();
		String url="https://www.kids-app.example/index.php?app=mmember&act=load_member_info";
		Http.post(this, url, body, new JsonDataInvoker() {
			
			@Override
			public void onError(Context context) {
				ToastUtil.show(context, "网络中断，请稍后再试",
						Toast.LENGTH_LONG);
				dialog.dismiss();
			}
			
			@Override
			public void invoke(JSONObject result) throws JSONException {
				dialog.dismiss();
				String name = CommonUtil.getProString(result, "real_name");
				String phone_mob = CommonUtil.getProString(result, "phone_mob");
				// Only non-empty profile values are filled in; otherwise the field keeps whatever
				// it had.
				if (name != null && !name.equals(""))
					edit_name.setText(name+"");
				if (phone_mob != null && !phone_mob.equals(""))
					edit_phone.setText(phone_mob+"");
			}
		});
		CommonUtil.back(this);
		// Shop and goods ids come from the extras and go into the reservation query string as
		// shop_id and id.
		Bundle bundle=getIntent().getExtras();
		shop_id=bundle.getString("shop_id");
		goods_id=bundle.getString("goods_id");
		findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String txt_name = edit_name.getText().toString();
				if(txt_name==null||txt_name.equals("")){
					ToastUtil.show(context, "请填写联系人姓名", Toast.LENGTH_LONG);
					return;
				}
				
				String txt_phone = edit_phone.getText().toString();
				// Only the length is checked: exactly 11 characters, digits or not. For example a
				// 10-character entry is rejected.
				if (txt_phone == null || txt_phone.equals("")|| txt_phone.length()!=11) {
					ToastUtil.show(context, "请填写正确联系人手机号", Toast.LENGTH_LONG);
					return;
				}
				String childname=child_name.getText().toString();
				if(childname==null || childname.equals("")){
					ToastUtil.show(context, "请填写孩子姓名", Toast.LENGTH_LONG);
					return;
				}
				// Despite the name, this holds the child's birth date as typed, sent unparsed as
				// "birthday".
				String childphone=child_chusheng.getText().toString();
				if(childphone==null ||childphone.equals("")){
					ToastUtil.show(context, "请填写孩子出生日期", Toast.LENGTH_LONG);
					return;
				}
				String url="https://www.kids-app.example/index.php?app=reservation&act=app_post&client_type=APP&shop_id="+shop_id+"&id="+goods_id;
				FormBody.Builder body = AuthenticationContext
				.getUserAuthentication().getTokenBodyParams();
				body.add("user_id", AuthenticationContext
						.getUserAuthentication().getUserId());
				body.add("linkman", txt_name);
				body.add("phone_mob", txt_phone);
				body.add("child_name", childname);
				body.add("birthday", childphone);
				final CustomProgressDialog dialog=new CustomProgressDialog(context, "提交中", R.anim.hei_loading);
				dialog.show();
				Http.post(context, url, body, new JsonDataInvoker() {
					
					@Override
					public void onError(Context context) {
						ToastUtil.show(context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
						dialog.dismiss();
					}
					
					@Override
					public void invoke(JSONObject result) throws JSONException {
						// A response with no "status" key does nothing but close the dialog. A
						// status other than "success" shows the server's "msg".
						if(result.has("status")){
							if(result.get("status").equals("success")){
								Intent intent =new Intent();
								// The "course" value from the response is passed on under the key
								// "successlist". This activity itself stays open.
								intent.putExtra("successlist", CommonUtil.getProString(result, "course"));
								GOTO.execute(context, JoinSuccessActivity.class, intent);
							}else{
								ToastUtil.show(context, CommonUtil.getProString(result, "msg"), Toast.LENGTH_LONG);
							}
						}
						dialog.dismiss();
					}
				});
				
			}
		});
	}

	private void init() {
		edit_name=(EditText) findViewById(R.id.edit_name);
		edit_phone=(EditText) findViewById(R.id.edit_phone);
		child_name=(EditText) findViewById(R.id.child_name);
		child_chusheng=(EditText) findViewById(R.id.child_chusheng);
	}

}
