/*
 * Copies one named cursor column into the result object's writable property of the same name.
 * Probe supplies the setter's type, and CursorTypeFactory picks the reader for that type.
 */
package com.fenlanix.android.core.db;

import android.database.Cursor;

import com.fenlanix.android.core.db.beans.Probe;
import com.fenlanix.android.core.db.beans.ProbeFactory;
import com.fenlanix.android.core.db.type.CursorTypeFactory;
import com.fenlanix.android.core.db.type.TypeHandler;

public class ResultClassHandler {

	Probe PROBE = ProbeFactory.getProbe();

	CursorTypeFactory TYPEFACTORY;

	public void handler(Cursor cursor, String name, Object object) {

		// A column with no writable property of the same name is skipped without error.
		if (PROBE.hasWritableProperty(object, name)) {

			Class type = PROBE.getPropertyTypeForSetter(object, name);
			CursorTypeFactory.getTypeHandler(type);
			TypeHandler typeHandler;
			// A property declared as Object gives no column type to choose by, so it is read as a
			// String.
			if (type.equals(Object.class))
				typeHandler = CursorTypeFactory.getTypeHandler(String.class);
			else {
				typeHandler = CursorTypeFactory.getTypeHandler(type);
			}

			Object value = typeHandler.getResult(cursor, cursor.getColumnIndex(name));
			PROBE.setObject(object, name, value);
		}
	}

}
