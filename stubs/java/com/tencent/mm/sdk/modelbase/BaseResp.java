// Stand-in for the WeChat open SDK: a sign-in, share and pay service that can't be had here. Sign-in and
// share complete, pay answers unpaid (cancelled). Only the members the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;

	public abstract int getType();
}
