/*
 * Builds a new SQLiteClient on every call, around the SQLiteOpenHelper that DBConfig.getConfig
 * returns for the context.
 */
package com.fenlanix.android.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteClientFactory {

	public static SQLiteClient getClient(Context context) {
		SQLiteOpenHelper config = DBConfig.getConfig(context);
		SQLiteClient client = new SQLiteClient(config);
		return client;
	}

}
