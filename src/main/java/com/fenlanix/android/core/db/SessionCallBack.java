package com.fenlanix.android.core.db;

import com.fenlanix.android.core.db.session.SQLiteSession;

/**
 * Work done on an open session; SQLiteClient.execute returns its result.
 */
public interface SessionCallBack {
	Object doCallback(SQLiteSession session);
}
