// Stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils), which no registry serves:
// a small working replacement on okhttp3. Only the members the app calls.
package com.lzy.okhttputils.request;

import okhttp3.Request;

public class DeleteRequest extends BaseRequest<DeleteRequest> {

	public DeleteRequest(String url) {
		super(url);
	}

	@Override
	protected Request.Builder method(Request.Builder builder) {
		return builder.delete();
	}
}
