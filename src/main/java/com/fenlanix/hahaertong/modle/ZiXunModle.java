/*
 * Holds one product question and the shop's reply; parseJson copies seven strings from a
 * JSONObject through CommonUtil.getProString, and the getters return them unchanged.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品咨询：用户的提问和商家的回复。time_post为秒级时间戳
 */
public class ZiXunModle implements JsonParser, Serializable {
	private static final long serialVersionUID = 1L;
	private String user_name;
	private String nick_name;
	private String user_face;
	/**
	 * Seconds, not milliseconds: multiply by 1000 before passing it to java.util.Date or another
	 * millisecond-based API.
	 */
	private String time_post;
	private String question_content;
	private String store_name;
	private String reply_content;

	public String getUser_name() {
		return user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_face() {
		return user_face;
	}

	public String getTime_post() {
		return time_post;
	}

	public String getQuestion_content() {
		return question_content;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getReply_content() {
		return reply_content;
	}

	/**
	 * Overwrites all seven fields on every call.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		user_name = CommonUtil.getProString(json, "user_name");
		nick_name = CommonUtil.getProString(json, "nick_name");
		user_face = CommonUtil.getProString(json, "user_face");
		time_post = CommonUtil.getProString(json, "time_post");
		question_content = CommonUtil.getProString(json, "question_content");
		store_name = CommonUtil.getProString(json, "store_name");
		reply_content = CommonUtil.getProString(json, "reply_content");
	}
}
