/*
 * Holds one consult entry parsed from JSON: user name, sort1, add time, content, user face, and a
 * list of Img entries that carry full file paths. parseJson copies the scalar keys through
 * CommonUtil.getProString, then, if an img key exists, hands its array to parseImage, which builds
 * one Img per element.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CousultModle implements JsonParser,Serializable{
	private static final long serialVersionUID = 8714374826844276510L;
	private String user_name;
	private String sort1;
	private String add_time;
	private String content;
	private String user_face;
	private ArrayList<Img> img;
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getSort1() {
		return sort1;
	}
	public void setSort1(String sort1) {
		this.sort1 = sort1;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUser_face() {
		return user_face;
	}
	public void setUser_face(String user_face) {
		this.user_face = user_face;
	}
	public ArrayList<Img> getImg() {
		return img;
	}
	public void setImg(ArrayList<Img> img) {
		this.img = img;
	}
	/**
	 * Inner, not static, so every Img needs an enclosing CousultModle; parseImage is an instance
	 * method and supplies one.
	 */
	public class Img implements JsonParser,Serializable{

		private String file_path;

		public String getFile_path() {
			return file_path;
		}

		public void setFile_path(String file_path) {
			this.file_path = file_path;
		}

		@Override
		public void parseJson(JSONObject json) throws JSONException {
			// Puts a fixed site address in front of the value read, so file_path holds a full
			// address instead of the relative path from the JSON.
			setFile_path("http://www.kids-portal.example/"+CommonUtil.getProString(json, "file_path"));
		}
		
	}
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		setUser_name(CommonUtil.getProString(json, "user_name"));
		setSort1(CommonUtil.getProString(json, "sort1"));
		setAdd_time(CommonUtil.getProString(json, "add_time"));
		setContent(CommonUtil.getProString(json, "content"));
		setUser_face(CommonUtil.getProString(json, "user_face"));
		// With no img key the list is left as it was, which is null on a fresh object;
		// getJSONArray throws JSONException if the value isn't an array.
		if(json.has("img")){
			JSONArray imagesJson = json.getJSONArray("img");
			img=parseImage(imagesJson);	
		}
		
	}
	public ArrayList<Img> parseImage(JSONArray imagesJson) {
		int count = imagesJson.length();
		JSONObject item;
		ArrayList<Img> list = new ArrayList<Img>();
		for (int i = 0; i < count; i++) {
			try {
				item = imagesJson.getJSONObject(i);
				Img bean = new Img();
				bean.parseJson(item);
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}
}
