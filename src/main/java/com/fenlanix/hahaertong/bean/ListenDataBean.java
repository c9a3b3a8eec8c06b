/*
 * Database record for a downloaded course, mapped to table columns through sqlMap. Fields are
 * reached through getters and setters, and addTime is a long.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.android.core.db.beans.AbstractSqlMapBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 已下载的课程，存在 listen_data 表中；items 为查询时统计的已下载文件数
 */
public class ListenDataBean extends AbstractSqlMapBean {

	private String courseId;
	private String courseName;
	private String defaultImage;
	private String data;
	private long addTime;
	/**
	 * Not listed in sqlMap, so no column is named for it; it holds a count as a string.
	 */
	private String items;

	@Override
	public Map<String, String> sqlMap() {
		// Built once and reused. Five of the six fields appear here, such as courseId with
		// course_id, while data keeps the same name for its column.
		if (sqlMap == null) {
			sqlMap = new HashMap<String, String>();
			sqlMap.put("courseId", "course_id");
			sqlMap.put("courseName", "course_name");
			sqlMap.put("defaultImage", "default_image");
			sqlMap.put("data", "data");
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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

}
