// Stand-in for the WeChat open SDK: a sign-in, share and pay service that can't be had here. Sign-in and
// share complete, pay answers unpaid (cancelled). Only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	/** Sends a request; its response comes back to the app's wxapi entry activity. */
	boolean sendReq(BaseReq req);

	/** Hands a response carried by the entry activity's intent to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
