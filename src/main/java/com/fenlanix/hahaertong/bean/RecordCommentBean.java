/*
 * Holds one comment on a recording, read from JSON by parseJson into string fields that have
 * getters only.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音的评论，replyUserName不为空时是对其他评论的回复
 */
public class RecordCommentBean implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String commentId;
	private String userId;
	private String username;
	private String addTime;
	private String content;
	private String replyUserName;

	public String getCommentId() {
		return commentId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getContent() {
		return content;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		commentId = CommonUtil.getProString(json, "comment_id");
		userId = CommonUtil.getProString(json, "user_id");
		// The key is user_name while the field is username; the other keys map to camelCase fields
		// in the same way.
		username = CommonUtil.getProString(json, "user_name");
		addTime = CommonUtil.getProString(json, "add_time");
		content = CommonUtil.getProString(json, "content");
		// Read like the others, and the getter returns whatever this call stored, with no default
		// applied here.
		replyUserName = CommonUtil.getProString(json, "reply_user_name");
	}

}
