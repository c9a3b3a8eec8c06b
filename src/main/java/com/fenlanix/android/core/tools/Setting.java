package com.fenlanix.android.core.tools;

import android.content.Context;
import android.database.Cursor;

import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.db.SessionCallBack;
import com.fenlanix.android.core.db.session.SQLiteSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Saved settings by name, kept in the database's setting table and read from map in memory.
 */
public class Setting {

	public static Map<String, String> map = new HashMap<String, String>();

	/**
	 * Loads every saved setting into map.
	 */
	public static void init(Context context) {
		SQLiteClientFactory.getClient(context).execute(new SessionCallBack() {

			public Object doCallback(SQLiteSession session) {
				Cursor cursor = session.getSQLiteDatabase().rawQuery("select name,value from setting", null);
				try {
					while (cursor.moveToNext()) {
						map.put(cursor.getString(0), cursor.getString(1));
					}
				} finally {
					cursor.close();
				}
				return null;
			}
		});
	}

	public static String get(String name) {
		return map.get(name);
	}

	public static boolean containsKey(String name) {
		return map.containsKey(name);
	}

	/**
	 * Saves value under name; a null value removes the setting.
	 */
	public static void set(Context context, String name, String value) {
		if (value == null) {
			map.remove(name);
			SQLiteClientFactory.getClient(context).delete("setting", "name=?", new String[] { name });
			return;
		}
		map.put(name, value);
		Map<String, String> row = new HashMap<String, String>();
		row.put("name", name);
		row.put("value", value);
		SQLiteClientFactory.getClient(context).replace("setting", row);
	}
}
