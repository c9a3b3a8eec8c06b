/*
 * Lets the user apply for a refund on the booking whose id arrives as the "rid" extra. A tap
 * checks that a reason was typed, then posts the token fields, rid, the reason and a fixed
 * refund-route text through Http.post. Only a reply whose "code" is "101" shows success and closes
 * the page.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends Activity{
	
	Activity context;
	EditText edt_reason;
	EditText edt_paynum;
	Button btn_post;
	String rid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_activity);
		StatusBarUtil.setColor(this , this.getResources().getColor(R.color.daohanglan_e) , 0);
		CommonUtil.back(this);
		context = this;
		rid = this.getIntent().getStringExtra("rid");
		
		edt_reason = (EditText) findViewById(R.id.edt_reason);
		edt_paynum = (EditText) findViewById(R.id.edt_pay);
		btn_post = (Button) findViewById(R.id.btn_post);
				
		btn_post.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				
				String reason = edt_reason.getText().toString();
				String paynum = "原路返回";
				
				// An empty reason stops here with a toast; a reason of only spaces counts as
				// filled in.
				if(reason.equals("") || reason == null){
					ToastUtil.show(context, "请填写申请理由!", Toast.LENGTH_LONG);
				}
				else{
					FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
					body.add("rid", rid);
					body.add("reason", reason);
					// Always the fixed text in paynum; the text in edt_paynum is never read.
					body.add("refund_alipay_count", paynum);
					
					String url = "http://www.kidsapp.example/index.php?app=balance&act=refund_apply_reservation&client_type=APP";
					Http.post(context, url, body, new JsonDataInvoker() {
						
						@Override
						public void invoke(JSONObject result) throws JSONException {
							// Any other code leaves the page open with no message, so the user can
							// tap again.
							if(result.get("code").toString().equals("101")){
								ToastUtil.show(context, "申请提交成功!", Toast.LENGTH_LONG);
								
								finish();
							}
						}
					});
				}
			}
		});
	}
}
