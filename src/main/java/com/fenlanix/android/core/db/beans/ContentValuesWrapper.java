/*
 * Wraps one ContentValues and passes each value to the put overload that matches its runtime type,
 * so callers can hand over plain Objects.
 */
package com.fenlanix.android.core.db.beans;

import android.content.ContentValues;

/**
 * Collects column values of any type into ContentValues.
 */
public class ContentValuesWrapper {

	/**
	 * getObject returns this instance itself, so values put after that call still show up in it.
	 */
	private ContentValues values = new ContentValues();

	public void put(String key, Object value) {
		// A null becomes putNull. A type with no ContentValues overload, such as Character or
		// Date, is stored as its toString text.
		if (value == null)
			values.putNull(key);
		else if (value instanceof String)
			values.put(key, (String) value);
		else if (value instanceof Integer)
			values.put(key, (Integer) value);
		else if (value instanceof Long)
			values.put(key, (Long) value);
		else if (value instanceof Short)
			values.put(key, (Short) value);
		else if (value instanceof Byte)
			values.put(key, (Byte) value);
		else if (value instanceof Float)
			values.put(key, (Float) value);
		else if (value instanceof Double)
			values.put(key, (Double) value);
		else if (value instanceof Boolean)
			values.put(key, (Boolean) value);
		else if (value instanceof byte[])
			values.put(key, (byte[]) value);
		else
			values.put(key, value.toString());
	}

	public ContentValues getObject() {
		return values;
	}
}
