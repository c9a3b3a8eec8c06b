/*
 * Registers the app with the WeChat SDK when constructed and checks whether the installed app
 * supports payment. pay posts the order with the user's token. On status "1" it builds a PayReq
 * from the returned prepay fields and sends it to WeChat; any other status shows the message and
 * closes the activity.
 */
package com.fenlanix.hahaertong.utils;

import android.app.Activity;
import android.widget.Toast;

import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：向服务器下单取得预支付参数，再交给微信
 */
public class WechatPay {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String PAY_URL = "http://www.kidsapp.example/index.php?app=payto&act=wxpay";

	public IWXAPI api;
	private Activity context;

	public WechatPay(Activity context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	/**
	 * 已安装支持支付的微信
	 */
	public boolean canPay() {
		// Requires both an installed app and a supported API level of at least
		// PAY_SUPPORTED_SDK_INT.
		return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
	}

	/**
	 * type、id 为订单类型和编号，huodong 可为null
	 */
	public void pay(String type, String id, String huodong) {
		// Needs a logged-in user for the token parameters.
		FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
		body.add("type", type);
		body.add("id", id);
		// huodong is sent only when it is not null.
		if (huodong != null) {
			body.add("huodong", huodong);
		}
		Http.post(context, PAY_URL, body, new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) throws JSONException {
				if ("1".equals(CommonUtil.getProString(result, "status"))) {
					PayReq req = new PayReq();
					// getString throws JSONException if any field is missing, and no request is
					// sent then.
					req.appId = result.getString("appid");
					req.partnerId = result.getString("partnerid");
					req.prepayId = result.getString("prepayid");
					req.packageValue = result.getString("package");
					req.nonceStr = result.getString("noncestr");
					req.timeStamp = result.getString("timestamp");
					req.sign = result.getString("sign");
					// Hands the request to WeChat; the payment outcome is not returned here.
					api.sendReq(req);
				} else {
					ToastUtil.show(context, CommonUtil.getProString(result, "msg"), Toast.LENGTH_LONG);
					// The failure path also finishes the calling activity.
					context.finish();
				}
			}
		});
	}
}
