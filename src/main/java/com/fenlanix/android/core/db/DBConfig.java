package com.fenlanix.android.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;

/**
 * Names the SQLiteOpenHelper class of the app's database; it needs a constructor taking a Context.
 */
public class DBConfig {

	private static Class<? extends SQLiteOpenHelper> config;

	public static void setConfig(Class<? extends SQLiteOpenHelper> helperClass) {
		config = helperClass;
	}

	/**
	 * Makes a new helper on each call, as every client opens and closes its own connection.
	 */
	public static SQLiteOpenHelper getConfig(Context context) {
		try {
			Constructor<? extends SQLiteOpenHelper> constructor = config.getConstructor(Context.class);
			return constructor.newInstance(context);
		} catch (Exception e) {
			throw new RuntimeException("can not create " + config, e);
		}
	}
}
