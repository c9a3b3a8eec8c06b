/*
 * Appends LIMIT placeholders to a query, for example offset 3 gives " limit ?, ?". The values
 * themselves are bound by the caller, so getLimitSQL only checks whether offset is positive.
 */
package com.fenlanix.android.core.db;

public class SqlHelper {

	public static String getLimitSQL(String sql, int offset, int limit) {
		return getLimitString(sql, offset > 0);
	}

	public static String getLimitString(String sql, boolean hasOffset) {
		StringBuffer buffer = new StringBuffer(sql);
		buffer.append(hasOffset ? " limit ?, ?" : " limit ?");
		return buffer.toString();
	}
}
