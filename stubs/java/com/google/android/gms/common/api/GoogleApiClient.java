// Stand-in for Google Play services app indexing: a host program that can't be had here. Does
// nothing. Only the members the app calls.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
