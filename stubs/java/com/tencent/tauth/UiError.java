// Stand-in for the Tencent QQ connect SDK: a sign-in and share service that can't be had here. Sign-in
// and share complete; the QQ profile is not available. Only the members the app calls.
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
