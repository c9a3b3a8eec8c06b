/*
 * Runs SQLite queries and writes through one SQLiteSession. Every operation except
 * beginTransaction goes through execute, which opens the database, runs a callback against the
 * session and closes it in a finally block, so each call is its own open-close cycle. The query
 * overloads pass -1 for an offset or limit that is not set and collect rows with a
 * DefaultRowHandler. The single-row and count helpers are built on the list query.
 */
package com.fenlanix.android.core.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.fenlanix.android.core.db.session.SQLiteSession;

import java.util.List;

public class SQLiteClient {

	/**
	 * Created once in the constructor and reused by every call. It stays unopened until execute
	 * runs.
	 */
	SQLiteSession session;

	public SQLiteClient(SQLiteOpenHelper helper) {
		session = new SQLiteSession(helper);
	}

	public List queryForList(final String sql, final Class resultClass, final int offset, final int limit, final String[] args) {

		// A new DefaultRowHandler is made inside the callback, so each call returns its own list,
		// which is empty when no row matches.
		return (List) execute(new SessionCallBack() {

			public Object doCallback(SQLiteSession session) {
				DefaultRowHandler rowHandler = new DefaultRowHandler();
				session.executeQuery(sql, args, offset, limit, rowHandler, resultClass);
				return rowHandler.getRows();
			}
		});

	}

	/**
	 * Calls the session directly instead of going through execute, so it acts on the session's
	 * current database handle.
	 */
	public void beginTransaction() {
		session.beginTransaction();
	}

	public Long insert(final String table, final Object object) {

		return insert(table, null, object);
	}

	/**
	 * 插入操作
	 */
	public Long insert(final String table, final String nullColumnHack, final Object object) {

		return (Long) execute(new SessionCallBack() {

			public Object doCallback(SQLiteSession session) {

				// Null property values are passed on, because the session's insert uses escapeNull
				// false. The result is the value returned by SQLiteDatabase.insert, which is -1 on
				// failure.
				Long insertId = session.insert(table, nullColumnHack, object);
				return insertId;
			}
		});
	}

	public Long replace(final String table, final Object object) {
		return replace(table, null, object);
	}

	public Long replace(final String table, final String nullColumnHack, final Object object) {

		return (Long) execute(new SessionCallBack() {

			public Object doCallback(SQLiteSession session) {

				Long replaceId = session.replace(table, nullColumnHack, object);
				return replaceId;
			}
		});
	}

	public Integer update(final String table, final Object object, final String whereClause) {

		return update(table, object, whereClause, null);
	}

	public Integer update(final String table, final Object object, final String whereClause, final String[] whereArgs) {

		return (Integer) execute(new SessionCallBack() {

			public Object doCallback(SQLiteSession session) {
				// The session's four-argument update skips null properties, so columns for null
				// fields are not written.
				return session.update(table, object, whereClause, whereArgs);
			}
		});
	}

	public Integer delete(final String table, final String whereClause) {
		return delete(table, whereClause, null);
	}

	public Integer delete(final String table, final String whereClause, final String[] whereArgs) {

		return (Integer) execute(new SessionCallBack() {

			public Object doCallback(SQLiteSession session) {

				return session.delete(table, whereClause, whereArgs);
			}
		});
	}

	public void execSQL(final String sql) {
		execute(new SessionCallBack() {

			public Object doCallback(SQLiteSession session) {
				session.execSQL(sql);
				return null;
			}
		});
	}

	public List queryForList(String sql, Class resultClass, int offset, int limit) {
		return queryForList(sql, resultClass, offset, limit, null);
	}

	public List queryForList(String sql, Class resultClass, int limit) {
		// An offset of -1 means no offset, so only " limit ?" is appended.
		return queryForList(sql, resultClass, -1, limit, null);
	}

	public List queryForList(String sql, Class resultClass, String[] args) {
		return queryForList(sql, resultClass, -1, -1, args);
	}

	public List queryForList(String sql, Class resultClass) {
		return queryForList(sql, resultClass, null);
	}

	public Object queryForObject(String sql, Class resultClass) {
		return queryForObject(sql, resultClass, null);
	}

	public Object queryForObject(String sql, Class resultClass, String[] args) {
		// A limit of 1 with no offset reads at most one row. The result is null when nothing
		// matches.
		List list = queryForList(sql, resultClass, -1, 1, args);
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	public Integer count(String sql) {
		return count(sql, null);
	}

	public Integer count(String sql, String[] args) {

		Object object = queryForObject(sql, Integer.class, args);

		// When no row comes back, the count is 0. Otherwise the value is the first column of the
		// row, read through the Integer type handler.
		object = object == null ? 0 : object;

		return (Integer) object;
	}

	public Object execute(SessionCallBack action) {

		// Each operation calls getWritableDatabase again through open.
		session.open();

		try {

			return action.doCallback(session);
		} finally {
			// The session closes even if the callback throws, and the exception then reaches the
			// caller.
			session.close();
		}
	}
}
