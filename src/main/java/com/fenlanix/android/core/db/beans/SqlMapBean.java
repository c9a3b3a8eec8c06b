package com.fenlanix.android.core.db.beans;

import java.util.Map;

/**
 * A bean stored under other column names: sqlMap maps each stored property name to its column.
 */
public interface SqlMapBean {
	Map<String, String> sqlMap();
}
