// Stand-in for the WeChat open SDK: a sign-in, share and pay service that can't be had here. Sign-in and
// share complete, pay answers unpaid (cancelled). Only the members the app calls.
package com.tencent.mm.sdk.constants;

public final class Build {

	/** The lowest WeChat API level that supports pay. */
	public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;
}
