/*
 * Holds one cache_file row and maps fileKey, expire and type to their columns, building the map on
 * first use into the inherited sqlMap field.
 */
package com.fenlanix.android.cache.remote;

import com.fenlanix.android.core.db.beans.AbstractSqlMapBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of the cache_file table: the expiry (ms) of a cache file, keyed by its path.
 */
public class CacheFileBean extends AbstractSqlMapBean {

	private String fileKey;

	/**
	 * A primitive, so Probe.setObject skips a null for it and the value stays 0.
	 */
	private long expire;

	private String type;

	@Override
	public Map<String, String> sqlMap() {
		// Built once per instance; every later call returns this same map.
		if (sqlMap == null) {
			sqlMap = new HashMap<String, String>();
			sqlMap.put("fileKey", "file_key");
			sqlMap.put("expire", "expire");
			sqlMap.put("type", "type");
		}
		return sqlMap;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
