package com.fenlanix.android.core.db.type;

import android.database.Cursor;

/**
 * Reads one column of the current cursor row as a value of one Java type (null for SQL NULL).
 */
public interface TypeHandler {
	Object getResult(Cursor cursor, int columnIndex);
}
