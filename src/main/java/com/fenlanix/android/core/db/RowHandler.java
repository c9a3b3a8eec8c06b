package com.fenlanix.android.core.db;

/**
 * Receives each row of a query, already turned into the result class.
 */
public interface RowHandler {
	void handleRow(Object valueObject);
}
