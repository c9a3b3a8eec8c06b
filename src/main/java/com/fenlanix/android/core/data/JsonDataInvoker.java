package com.fenlanix.android.core.data;

import android.content.Context;
import android.widget.Toast;

import com.fenlanix.android.core.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of a JSON request (see JsonResultHandler): invoke gets the JSON object of the response,
 * onError runs when the response is no JSON object or invoke fails, onConnectError when the server
 * could not be reached or did not answer with 2xx.
 */
public abstract class JsonDataInvoker {

	public abstract void invoke(JSONObject result) throws JSONException;

	public void onError(Context context) {
		ToastUtil.show(context, "网络中断，请稍后再试", Toast.LENGTH_LONG);
	}

	/**
	 * Handled like any other error unless overridden.
	 */
	public void onConnectError(Context context) {
		onError(context);
	}
}
