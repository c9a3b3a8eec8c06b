/*
 * Appends each row passed to handleRow, in arrival order, to a list that getRows returns directly.
 */
package com.fenlanix.android.core.db;

import java.util.ArrayList;
import java.util.List;

public class DefaultRowHandler implements RowHandler {

	private List rows = new ArrayList();

	public void handleRow(Object valueObject) {
		rows.add(valueObject);
	}

	public List getRows() {
		return rows;
	}

}
