// Stand-in for the WeChat open SDK: a sign-in, share and pay service that can't be had here. Sign-in and
// share complete, pay answers unpaid (cancelled). Only the members the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
