// Stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils), which no registry serves:
// a small working replacement on okhttp3. Only the members the app calls.
package com.lzy.okhttputils.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

	public GetRequest(String url) {
		super(url);
	}

	@Override
	protected Request.Builder method(Request.Builder builder) {
		return builder.get();
	}
}
