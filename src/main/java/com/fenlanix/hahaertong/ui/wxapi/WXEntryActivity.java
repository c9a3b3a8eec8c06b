/*
 * Connects the app to WeChat for two flows, chosen by the extras of the launching Intent: "wechat"
 * shares a webpage and "login" starts WeChat authorization. For a share, a worker thread downloads
 * the image and hands the bitmap to myHandler on the main thread. The handler then sends the share
 * to a chat or to Moments according to "dianji". WeChat's reply comes back through handleIntent to
 * onResp. For authorization, onResp exchanges the returned code for an access token in doLogin and
 * posts it to the app server in doClientLogin. For shares, onResp reads the "iswxcircle"
 * preference set by the handler to decide whether to request share points through jFengxiang.
 */
package com.fenlanix.hahaertong.ui.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.model.LoginModel;
import com.fenlanix.android.core.security.SiginManager;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.SiteUrl;
import com.fenlanix.hahaertong.view.PreferencesUtil;
import com.fenlanix.hahaertong.view.Util;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;
import com.fenlanix.lgc.view.HttpUitl;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	IWXAPI api;
	Context context;
	Bundle data;
	int dianji = 0;
	boolean iswxcircle = false;

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Runs after registerApp. When WeChat starts this activity with a result, this call
		// delivers it to onReq or onResp.
		api.handleIntent(getIntent(), this);

		// Kept in a field because the runnable and the handler read the URL, title and description
		// from it later.
		data = getIntent().getExtras();


		// 分享页面跳转到微信 开启线程获得bitmap
		if (data != null && data.containsKey("wechat")) {
			// Checked before any thread starts, so nothing is downloaded when WeChat cannot
			// receive the share.
			if (!isWXAppInstalled()) {
				ToastUtil.show(context, "对不起，你没有安装微信或你的版本过低", 1);
				finish();
				return;
			}
			// The handler sends to a chat session for 0 and to Moments for 1, and sends nothing
			// for any other value. A missing key reads as 0.
			dianji = data.getInt("dianji");
			// The bitmap download runs off the main thread.
			Thread thread = new Thread(runnable);
			thread.start();
		}

		// 微信登录
		if (data != null && data.containsKey("login")) {
			if (isWXAppInstalled()) {
				login();
				finish();
			} else {
				ToastUtil.show(context, "对不起，你没有安装微信或你的版本过低", 1);
				finish();
			}
		}

	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The handler accepts a null bitmap and then shares without a thumbnail.
			Bitmap bmp = HttpUitl.getHttpBitmap(data.getString("img_url"));
			Message msg = myHandler.obtainMessage();
			msg.obj = bmp;
			// Carries the scene choice to the handler along with the bitmap.
			msg.what = dianji;
			myHandler.sendMessage(msg);
		}
	};
	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so
	 * handleMessage and sendReq run on the main thread.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bmp = (Bitmap) msg.obj;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = data.getString("url");
			WXMediaMessage msg2 = new WXMediaMessage(webpage);
			if (bmp != null) {
				// Makes a 75 by 75 thumbnail. The source is recycled only when a new object came
				// back, because createScaledBitmap can return the same instance, and recycling it
				// would also destroy thumbBmp.
				Bitmap thumbBmp = Bitmap
						.createScaledBitmap(bmp, 75, 75, true);
				if (thumbBmp != bmp) {
					bmp.recycle();
				}
				msg2.thumbData = Util.bmpToByteArray(thumbBmp, true);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Gives an id such as "webpage" followed by the current time in milliseconds.
			req.transaction = buildTransaction("webpage");
			switch (msg.what) {
			case 0:
				// A chat share clears the flag, so a successful chat share never earns points.
				PreferencesUtil.savePlay(context, "iswxcircle", false);
				msg2.title = data.getString("title");
				msg2.description = data.getString("description");
				req.message = msg2;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				break;
			case 1:
				// Launches carrying "app" leave the flag at whatever value it held before.
				if (data != null && !data.containsKey("app")) {
					PreferencesUtil.savePlay(context, "iswxcircle", true);
				}
				// Moments shares carry only a title, with no description.
				msg2.title = data.getString("title");

				req.message = msg2;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
				break;
			}
		}

	};

	// 分享获得积分
	private void jFengxiang() {
		// The token and the URL-encoded username are appended. Whatever the server returns, its
		// "error" field is shown as the toast text.
		String jf_url = "https://www.kidsapp.example/index.php?app=marks_sign&act=share&client_type=APP";
		UserAuthentication userAuthentication = AuthenticationContext.getUserAuthentication();
		jf_url += "&token="+userAuthentication.getToken()+"&username="+Uri.encode(userAuthentication.getUsername());
		Http.get(context, jf_url, new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject json) throws JSONException {
				ToastUtil.show(
						context,
						CommonUtil.getProString(json, "error"),
						1);
			}
			@Override
			public void onError(Context context) {
				ToastUtil.show(context, "获取积分失败", 1);
			}
		});
	}
	
	/**
	 * 微信是否安装
	 */
	public boolean isWXAppInstalled() {
		// True only when WeChat is installed and its supported API level is at least the given
		// constant.
		return api.isWXAppInstalled()
				&& (api.getWXAppSupportAPI() >= 0x21020001);
	}

	public void onReq(BaseReq req) {
		ToastUtil.show(context, "开始请求", 0);
	}

	public void onResp(BaseResp basResp) {
		if (basResp instanceof SendAuth.Resp) {
			SendAuth.Resp resp = (SendAuth.Resp) basResp;
			// Every branch except ERR_OK finishes at once. On success the code is exchanged for a
			// token, and the JSON reply goes to doClientLogin with source "wechat".
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ToastUtil.show(context, "登录失败", 0);
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastUtil.show(context, "取消登录", 0);
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				String code = resp.code;
				doLogin(code,new JsonDataInvoker() {
					@Override
					public void invoke(JSONObject json) throws JSONException {
						doClientLogin(json, "wechat");
					}
				});
				break;
			default:
				ToastUtil.show(context, "登录失败", 0);
				finish();
			}
		} else if (basResp instanceof SendMessageToWX.Resp) {
			SendMessageToWX.Resp resp = (SendMessageToWX.Resp) basResp;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ToastUtil.show(context, "分享失败", 0);
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastUtil.show(context, "取消分享", 0);
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				// Points are requested only for a logged-in user whose last share set
				// "iswxcircle". Either way the activity then finishes.
				if (AuthenticationContext.isAuthenticated()
						&& PreferencesUtil.getPlay(context, "iswxcircle")) {
					jFengxiang();
				} else {
					ToastUtil.show(context, "分享成功", 1);
				}
				finish();
				break;
			default:
				ToastUtil.show(context, "分享失败", 0);
				finish();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The activity has no content view, so it closes whenever the user comes back to it.
		finish();
	}

	/**
	 * 获取用户信息及登录
	 * @param values
	 * @param s
	 */
	public void doClientLogin(JSONObject values, String s) {
		try {
			// openid, access_token and expires_in are required. If any is missing, a JSONException
			// leads to the failure toast and finish. unionid is added only when present.
			String openid = values.getString("openid");
			String accessToken = values.getString("access_token");
			String expires = values.getString("expires_in");
			String UnionID = null;
			if (values.has("unionid")) {
				UnionID = values.getString("unionid");
			}

			FormBody.Builder params = new FormBody.Builder();
			params.add("openid", openid);
			params.add("access_token", accessToken);
			params.add("expires", expires);
			// The request signature is built from openid and access token.
			params.add("sign", SiginManager.getLoginSign(openid, accessToken));
			params.add("type", "wechatconnect");
			if (UnionID != null) {
				params.add("unionid", UnionID);
			}
			// The dialog and the credentials go to LoginModel, which handles the server's reply to
			// the post.
			CustomProgressDialog progress = new CustomProgressDialog(this,
					"登录中", R.anim.hei_loading);
			progress.show();
			LoginModel loginModel = new LoginModel(this,progress,openid,accessToken,s);
			Http.post(this, SiteUrl.QQLOGIN, params, loginModel);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(context, "登录失败", 0);
			finish();
		}
	}


	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored Intent so later getIntent calls see this one, then hands the new
		// result to onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private static String buildTransaction(String type) {
		// A null type gives only the milliseconds, for example "1234"; type "login" gives
		// "login1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 登录
	 */
	public void login() {
		SendAuth.Req req = new SendAuth.Req();
		// Asks for the user-info scope. WeChat answers with a SendAuth.Resp handled in onResp.
		req.scope = "snsapi_userinfo";
		req.state = buildTransaction("login");
		api.sendReq(req);
	}

	/**
	 * 获取access_token
	 * @param code
	 * @param mJsonDataInvoker
	 */
	public void doLogin(String code, final JsonDataInvoker mJsonDataInvoker){
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
		// Exchanges the one-time authorization code for a token with grant_type
		// authorization_code. The JSON reply goes straight to the caller's invoker.
		url += "?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code";
		Http.get(context, url, mJsonDataInvoker);
	}
}
