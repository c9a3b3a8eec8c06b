/*
 * Database record for a course that was listened to, mapped to table columns through sqlMap.
 * Fields are reached through plain getters and setters, and addTime is kept as a long.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.android.core.db.beans.AbstractSqlMapBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 听过的记录，存在 history_listen 表中，每个课程一条
 */
public class HistoryListenBean extends AbstractSqlMapBean {

	private String courseId;
	private String courseName;
	private String defaultImage;
	private String itemId;
	private String itemName;
	private long addTime;

	@Override
	public Map<String, String> sqlMap() {
		// Built on the first call and reused afterwards. It pairs each of the six fields with its
		// snake-case column, for example itemName with item_name, so a field without an entry has
		// no column named here.
		if (sqlMap == null) {
			sqlMap = new HashMap<String, String>();
			sqlMap.put("courseId", "course_id");
			sqlMap.put("courseName", "course_name");
			sqlMap.put("defaultImage", "default_image");
			sqlMap.put("itemId", "item_id");
			sqlMap.put("itemName", "item_name");
			sqlMap.put("addTime", "add_time");
		}
		return sqlMap;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getDefaultImage() {
		return defaultImage;
	}

	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

}
