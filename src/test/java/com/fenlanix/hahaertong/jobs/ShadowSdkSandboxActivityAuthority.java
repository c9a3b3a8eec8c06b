package com.fenlanix.hahaertong.jobs;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Screens that embed others (LocalActivityManager) launch them through ActivityThread, which on API 35 asks
 * whether the intent is for the SDK sandbox; Robolectric's package manager can't answer that. No intent of
 * this app is, so the answer is no.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
