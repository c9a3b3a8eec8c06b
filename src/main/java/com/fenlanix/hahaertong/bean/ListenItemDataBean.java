/*
 * Database record for one downloaded audio file, mapped to table columns through sqlMap and tied
 * to its course by courseId; addTime is a long.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.android.core.db.beans.AbstractSqlMapBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 已下载的音频文件，存在 listen_item_data 表中；filePath 为相对SD卡根目录的路径
 */
public class ListenItemDataBean extends AbstractSqlMapBean {

	/**
	 * Both ids are strings, so match records with equals rather than ==.
	 */
	private String itemId;
	private String courseId;
	private String itemName;
	private String filePath;
	private long addTime;

	@Override
	public Map<String, String> sqlMap() {
		// Built once and reused. All five fields are listed, each with its snake-case column, for
		// example filePath with file_path.
		if (sqlMap == null) {
			sqlMap = new HashMap<String, String>();
			sqlMap.put("itemId", "item_id");
			sqlMap.put("courseId", "course_id");
			sqlMap.put("itemName", "item_name");
			sqlMap.put("filePath", "file_path");
			sqlMap.put("addTime", "add_time");
		}
		return sqlMap;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

}
