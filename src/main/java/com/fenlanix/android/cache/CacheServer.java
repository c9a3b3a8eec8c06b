package com.fenlanix.android.cache;

/**
 * A cache of text ("txt") and images ("image") by key; expire is in seconds.
 */
public interface CacheServer {

	void set(String key, Object val, long expire);

	/**
	 * Returns the cached value, or null when there is none or it has expired.
	 */
	Object get(String key, String type);

	void clear();

	void delete(String key, String type);

	void clearExpire();
}
