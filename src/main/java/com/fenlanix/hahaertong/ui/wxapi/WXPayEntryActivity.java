/*
 * Starts a WeChat payment when launched with "type" and "id" extras, and receives WeChat's payment
 * result. If WechatPay reports it cannot pay, the activity returns result code -100 to its caller
 * and finishes. onResp opens BuySuccessUI when errCode is 0. Otherwise it shows a failure toast
 * and closes.
 */
package com.fenlanix.hahaertong.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.ui.BuySuccessUI;
import com.fenlanix.hahaertong.utils.WechatPay;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	public static IWXAPI api;
	private WechatPay wechatPay;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        
    	wechatPay = new WechatPay(this);
        // Incoming intents are handled through wechatPay's own api instance, not through the
        // static field created above.
        wechatPay.api.handleIntent(getIntent(), this);
        
        Bundle data = getIntent().getExtras();
        
    	if(data != null && data.containsKey("type") && data.containsKey("id")){
    		if(wechatPay.canPay()){
    			// The optional "huodong" extra may be null when absent.
    			wechatPay.pay(data.getString("type"),data.getString("id"),data.getString("huodong"));
    		}else{
				setResult(-100,new Intent());
				finish();
			}
    	}
	}	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wechatPay.api.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses other than payment close the activity without a message.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if(resp.errCode == 0){
				ToastUtil.show(WXPayEntryActivity.this,"支付成功",1);
				GOTO.execute(WXPayEntryActivity.this, BuySuccessUI.class, new Intent(), true);
			}else{
				ToastUtil.show(WXPayEntryActivity.this,"支付失败",1);
				finish();
			}
		}else{
			finish();
		}
	}
}
