package com.fenlanix.android.core.db.beans;

import java.util.Iterator;
import java.util.Map;

/**
 * Base of the SqlMapBeans; subclasses build sqlMap once in sqlMap().
 */
public abstract class AbstractSqlMapBean implements SqlMapBean {

	protected Map<String, String> sqlMap;

	/**
	 * The select list that reads the mapped columns under their property names, e.g.
	 * "item_name as itemName,add_time as addTime", so query results fill this bean's class.
	 */
	public String toSelect() {
		StringBuilder select = new StringBuilder();
		Iterator<Map.Entry<String, String>> iter = sqlMap().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			select.append(entry.getValue()).append(" as ").append(entry.getKey());
			if (iter.hasNext())
				select.append(",");
		}
		return select.toString();
	}
}
