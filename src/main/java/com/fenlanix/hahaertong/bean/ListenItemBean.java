/*
 * Describes one media item of a course. parseJson fills the server fields, while local, localPath,
 * selected and playing are set only through setters, so parsing again leaves them untouched. The
 * UIView base and the @UI annotation bind itemName to a view.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.android.anotation.UI;
import com.fenlanix.android.anotation.UIView;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程中的一个音频（或视频）。type为"audio"或"video"；local为true时已下载，从localPath播放，
 * 否则从filePath（网络地址）播放
 */
public class ListenItemBean extends UIView implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String itemId;
	@UI(id = R.id.itemName)
	private String itemName;
	private String sortOrder;
	private String type;
	private String filePath;
	private String time; // 时长，秒
	private String filesize; // 大小，K
	private String views; // 播放次数
	/**
	 * Not read by parseJson; the caller sets it with setCourseId.
	 */
	private String courseId;

	private boolean local = false;
	private String localPath;
	/**
	 * These flags have no JSON source; selected has a getter, and playing has only a setter.
	 */
	private boolean selected = false;
	private boolean playing = false;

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

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getType() {
		return type;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getTime() {
		return time;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getViews() {
		return views;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// Key names differ from the field names here: id becomes itemId and title becomes
		// itemName. type, time, filesize and views stay as the server's strings.
		setItemId(CommonUtil.getProString(json, "id"));
		setItemName(CommonUtil.getProString(json, "title"));
		setSortOrder(CommonUtil.getProString(json, "sort_order"));
		type = CommonUtil.getProString(json, "type");
		filePath = CommonUtil.getProString(json, "file_path");
		time = CommonUtil.getProString(json, "time");
		filesize = CommonUtil.getProString(json, "filesize");
		views = CommonUtil.getProString(json, "views");
	}

}
