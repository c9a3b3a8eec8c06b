/*
 * Wraps one SQLiteDatabase obtained from a SQLiteOpenHelper. open must run before any query or
 * write, because every method uses the db field that open sets. Writes convert a Map,
 * ContentValues, SqlMapBean or plain bean into ContentValues through Probe. Queries bind LIMIT
 * values as extra arguments, then map each cursor row either to a single typed value or to a new
 * result-class instance filled column by column through ResultClassHandler.
 */
package com.fenlanix.android.core.db.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenlanix.android.core.db.ResultClassHandler;
import com.fenlanix.android.core.db.RowHandler;
import com.fenlanix.android.core.db.SqlHelper;
import com.fenlanix.android.core.db.beans.ContentValuesWrapper;
import com.fenlanix.android.core.db.beans.Probe;
import com.fenlanix.android.core.db.beans.ProbeFactory;
import com.fenlanix.android.core.db.beans.SqlMapBean;
import com.fenlanix.android.core.db.type.CursorTypeFactory;
import com.fenlanix.android.core.db.type.TypeHandler;

import java.util.Iterator;
import java.util.Map;

public class SQLiteSession {

	/**
	 * Null until open runs. close closes the database but keeps this reference.
	 */
	SQLiteDatabase db;

	Probe PROBE = ProbeFactory.getProbe();

	SQLiteOpenHelper helper;

	ResultClassHandler classHandler;

	public SQLiteSession(SQLiteOpenHelper helper) {

		this.helper = helper;
		this.classHandler = new ResultClassHandler();

	}

	public void executeQuery(final String sql, final String[] args, final int offset, final int limit, final RowHandler rowHandler,
			final Class resultClass) {

		String[] params = args;

		String sql2 = sql;

		// An offset only applies together with a positive limit, and a positive offset with no
		// limit adds no clause. For args ["a"], offset 10 and limit 5, params become
		// ["a","10","5"] and the SQL ends with " limit ?, ?", which SQLite reads as skip 10, take
		// 5.
		if (offset > 0 && limit > 0) {
			params = args == null ? new String[2] : new String[args.length + 2];
			if (args != null)
				System.arraycopy(args, 0, params, 0, args.length);
			params[params.length - 2] = String.valueOf(offset);
			params[params.length - 1] = String.valueOf(limit);
			sql2 = SqlHelper.getLimitSQL(sql2, offset, limit);
		} else if (limit > 0) {
			// With a limit but no offset, the limit is bound as the last argument. For null args
			// and limit 1, params become ["1"] and the SQL ends with " limit ?".
			params = args == null ? new String[1] : new String[args.length + 1];
			if (args != null)
				System.arraycopy(args, 0, params, 0, args.length);
			params[params.length - 1] = String.valueOf(limit);
			sql2 = SqlHelper.getLimitSQL(sql2, offset, limit);
		}


		Cursor cursor = db.rawQuery(sql2, params);
		try {
			// Each row becomes one object passed to the row handler. That object is null when the
			// result class cannot be instantiated.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					Object object = this.processCursor(cursor, resultClass);

					rowHandler.handleRow(object);

				}
			}
		} finally {
			// 关闭游标
			cursor.close();
		}
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public int update(String table, Object object, String whereClause, boolean escapeNull) {
		return update(table, object, whereClause, null, escapeNull);
	}

	public int update(String table, Object object, String whereClause) {
		return update(table, object, whereClause, null, true);
	}

	public int update(String table, Object object, String whereClause, String[] whereArgs) {

		return update(table, object, whereClause, whereArgs, true);
	}

	/**
	 * The shorter update overloads default escapeNull to true, so null values do not overwrite
	 * columns.
	 */
	public int update(String table, Object object, String whereClause, String[] whereArgs, boolean escapeNull) {

		ContentValues values = getContentValues(object, escapeNull);

		return db.update(table, values, whereClause, whereArgs);
	}

	private ContentValues getContentValues(Object object, boolean escapeNull) {

		ContentValuesWrapper values = new ContentValuesWrapper();

		// Map keys are cast to String, so a key of any other type throws ClassCastException.
		if (object instanceof Map) {
			Map map = (Map) object;
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				Object value = map.get(name);
				if (escapeNull && map.get(name) == null)
					continue;
				values.put(name, value);
			}
		} else if (object instanceof ContentValues) {
			// A ContentValues object is returned as it is, without the escapeNull filter.
			return (ContentValues) object;
		} else if (object instanceof SqlMapBean) {
			SqlMapBean sqlMapBean = (SqlMapBean) object;

			// sqlMap maps a property name to a column name. The value is read by property name and
			// written under the column name.
			Map<String, String> sqlMap = sqlMapBean.sqlMap();

			Iterator<String> iter = sqlMap.keySet().iterator();
			while (iter.hasNext()) {
				String name = iter.next();

				String sqlName = sqlMap.get(name);

				Object value = PROBE.getObject(object, name);

				if (escapeNull && value == null)
					continue;
				values.put(sqlName, value);
			}


		} else {
			// Any other object has every readable property written to a column of the same name.
			String[] readablePropertyNames = PROBE.getReadablePropertyNames(object);
			for (String name : readablePropertyNames) {

				Object value = PROBE.getObject(object, name);
				if (escapeNull && value == null)
					continue;

				values.put(name, value);
			}
		}
		return values.getObject();
	}

	public long insert(String table, String nullColumnHack, Object object) {

		// Insert and replace use escapeNull false, so null values are kept.
		ContentValues values = getContentValues(object, false);
		return db.insert(table, nullColumnHack, values);
	}

	public long insert(String table, Object object) {

		return insert(table, null, object);
	}

	public long replace(String table, String nullColumnHack, Object object) {

		ContentValues values = getContentValues(object, false);
		return db.replace(table, nullColumnHack, values);
	}

	public long replace(String table, Object object) {
		return replace(table, null, object);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {

		return db.delete(table, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause) {
		return delete(table, whereClause, null);
	}

	private Object processCursor(Cursor cursor, Class resultClass) {// 处理结果集

		String[] names = cursor.getColumnNames();
		try {

			// 检测如果是单类型使用单类型处理器处理
			TypeHandler typeHandler = CursorTypeFactory.getTypeHandler(resultClass);
			// A result class that has a type handler, such as Integer for count queries, is read
			// from column 0 only, and any other columns are ignored.
			if (typeHandler != null)
				return typeHandler.getResult(cursor, 0);

			// 默认按结果类的可写属性逐列赋值
			Object object = resultClass.newInstance();

			for (String name : names) {

				classHandler.handler(cursor, name, object);
			}
			return object;

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void open() {
		// Reopens the database through the helper on every call.
		db = helper.getWritableDatabase();
	}

	public boolean isOpen() {
		// Reports false before the first open.
		return db == null ? false : db.isOpen();
	}

	public void close() {
		if (db != null)
			db.close();
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return db;
	}

}
