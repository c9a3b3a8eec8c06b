// Stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils), which no registry serves:
// a small working replacement on okhttp3. Only the members the app calls.
package com.lzy.okhttputils.request;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

	private RequestBody requestBody;

	public PostRequest(String url) {
		super(url);
	}

	public PostRequest requestBody(RequestBody requestBody) {
		this.requestBody = requestBody;
		return this;
	}

	@Override
	protected Request.Builder method(Request.Builder builder) {
		return builder.post(requestBody != null ? requestBody : new FormBody.Builder().build());
	}
}
