// Stand-in for the Tencent QQ connect SDK: a sign-in and share service that can't be had here. Sign-in
// and share complete; the QQ profile is not available. Only the members the app calls.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
