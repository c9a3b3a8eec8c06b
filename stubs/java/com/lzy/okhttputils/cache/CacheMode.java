// Stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils), which no registry serves:
// a small working replacement on okhttp3. Only the members the app calls.
package com.lzy.okhttputils.cache;

public enum CacheMode {
	/** Network only; nothing is cached. */
	NO_CACHE,
	/** Network first; if it fails, the cached result is delivered through onCacheSuccess. */
	REQUEST_FAILED_READ_CACHE,
	/** The cached result if there is one, otherwise the network. */
	IF_NONE_CACHE_REQUEST,
	/** The cached result first (onCacheSuccess), then the network result (onSuccess). */
	FIRST_CACHE_THEN_REQUEST
}
