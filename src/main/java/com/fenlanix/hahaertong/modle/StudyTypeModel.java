/*
 * Read-only holder for one study scene with no setters or parsing, so Gson fills it by field name
 * and the getters return the values unchanged.
 */
package com.fenlanix.hahaertong.modle;

import java.io.Serializable;

/**
 * 学习场景（英语、睡前、起床），由Gson读入，字段名即JSON键名；images为图片地址，可为""
 */
public class StudyTypeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String scene_name;
	private String images;

	public String getId() {
		return id;
	}

	public String getScene_name() {
		return scene_name;
	}

	public String getImages() {
		return images;
	}
}
