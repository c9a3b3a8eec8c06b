// Stand-in for the WeChat open SDK: a sign-in, share and pay service that can't be had here. Sign-in and
// share complete, pay answers unpaid (cancelled). Only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/**
	 * Plays the WeChat app: a sign-in answers with an authorization code, a share answers done, a
	 * payment answers cancelled (unpaid). Like WeChat, it delivers the answer by starting the app's
	 * wxapi entry activity (WXPayEntryActivity for pay, WXEntryActivity for the rest).
	 */
	private static class StandInApi implements IWXAPI {

		private static final String EXTRA_TYPE = "_wxapi_command_type";
		private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
		private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
		private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
		private static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";

		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		public boolean registerApp(String appId) {
			return true;
		}

		public boolean isWXAppInstalled() {
			return true;
		}

		public int getWXAppSupportAPI() {
			return Build.PAY_SUPPORTED_SDK_INT;
		}

		public boolean sendReq(BaseReq req) {
			int type = req.getType();
			Intent intent = new Intent();
			intent.putExtra(EXTRA_TYPE, type);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (type == ConstantsAPI.COMMAND_SENDAUTH) {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				intent.putExtra(EXTRA_AUTH_CODE, "wx-standin-code");
				intent.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
			} else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			} else {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			}
			String entry = entryActivity(type == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
			if (entry == null) {
				return false;
			}
			intent.setClassName(context, entry);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		private String entryActivity(String suffix) {
			try {
				ActivityInfo[] activities = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
				if (activities != null) {
					for (ActivityInfo info : activities) {
						if (info.name.endsWith(suffix)) {
							return info.name;
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
			return null;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			final int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp;
			if (type == ConstantsAPI.COMMAND_SENDAUTH) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
				auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
				resp = auth;
			} else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				resp = new SendMessageToWX.Resp();
			} else {
				resp = new BaseResp() {
					public int getType() {
						return type;
					}
				};
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
