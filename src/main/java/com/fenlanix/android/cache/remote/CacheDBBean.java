/*
 * Holds one cache_data row and maps dataKey, expire and data to their columns, so the toSelect of
 * AbstractSqlMapBean reads each column back under its property name.
 */
package com.fenlanix.android.cache.remote;

import com.fenlanix.android.core.db.beans.AbstractSqlMapBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of the cache_data table; expire is the time in ms until which data is fresh.
 */
public class CacheDBBean extends AbstractSqlMapBean {

	private String dataKey;

	/**
	 * A Long rather than a long, so a row with no expiry can hold null.
	 */
	private Long expire;

	private String data;

	@Override
	public Map<String, String> sqlMap() {
		// The map is built on the first call and kept in the inherited field, so later calls
		// return the same map.
		if (sqlMap == null) {
			sqlMap = new HashMap<String, String>();
			sqlMap.put("dataKey", "data_key");
			sqlMap.put("expire", "expire");
			sqlMap.put("data", "data");
		}
		return sqlMap;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public Long getExpire() {
		return expire;
	}

	public void setExpire(Long expire) {
		this.expire = expire;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
