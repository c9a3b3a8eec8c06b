// Stand-in for Google Play services app indexing: a host program that can't be had here. Does
// nothing. Only the members the app calls.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

	public static final Api API = new Api();
}
