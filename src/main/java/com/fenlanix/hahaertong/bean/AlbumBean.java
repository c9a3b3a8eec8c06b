/*
 * Holds one album entry read from a server JSON object, with title, image, time, description and
 * view-count fields tied to view ids through @UI. parseJson fills every field from its snake_case
 * key via CommonUtil.getProString and the setters, while getDefaultImage and getViews format the
 * stored raw values on read.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.android.anotation.UI;
import com.fenlanix.android.anotation.UIView;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumBean extends UIView implements Serializable,JsonParser {
	private static final long serialVersionUID = -6518158222738469372L;

	
	private String albumId;
	@UI(id=R.id.title)
	private String title;
	@UI(id=R.id.defaultImage)
	private String defaultImage;
	@UI(id=R.id.addTime)
	private String addTime;
	@UI(id=R.id.description)
	private String description;
	@UI(id=R.id.views)
	private String views;
	
	
	
	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDefaultImage() {
		// A null path gives an empty string; otherwise the relative path is appended to a fixed
		// host prefix, a different host from the one ActivityBean uses.
		return defaultImage==null ? "":"http://learn.kidsportal.example/" + defaultImage;
	}

	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getViews() {
		// Appends the 次浏览 suffix, so 12 reads as 12次浏览; a null count is concatenated as the text
		// null.
		return views +"次浏览";
	}

	public void setViews(String views) {
		this.views = views;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		this.setAlbumId(CommonUtil.getProString(json, "album_id"));
		this.setTitle(CommonUtil.getProString(json, "title"));
		this.setDefaultImage(CommonUtil.getProString(json, "default_image"));
		this.setAddTime(CommonUtil.getProString(json, "add_time"));
		this.setDescription(CommonUtil.getProString(json, "description"));
		this.setViews(CommonUtil.getProString(json, "views"));
	}

}
