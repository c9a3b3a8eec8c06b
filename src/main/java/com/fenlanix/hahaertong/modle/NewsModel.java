/*
 * Merges three JSON arrays found under data (reservation, order and systempm) into one flat list
 * of Message entries. parseJson reads all three arrays first. It then fills a new list with the
 * reservation messages, then the order messages, then the system messages, in that order. Each
 * parse method maps its own source keys onto id, content, time, type and is_message.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsModel implements JsonParser {
	private ArrayList<Message> messages;

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}
	

	/**
	 * Inner class, so each instance needs an enclosing NewsModel, which the parse methods supply.
	 * type is a string code: orders get 3 and system messages get 4, while reservations carry the
	 * message_type value from the JSON.
	 */
	public class Message {
		private String id;
		private String content;
		private String time;
		private String type;
		private String is_message;
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getIs_message() {
			return is_message;
		}
		public void setIs_message(String is_message) {
			this.is_message = is_message;
		}
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// All three arrays are fetched before messages is replaced, so a missing data,
		// reservation, order or systempm key throws JSONException and leaves the previous list
		// untouched.
		JSONObject data = json.getJSONObject("data");
		JSONArray reservationJson = data.getJSONArray("reservation");

		JSONArray orderJson = data.getJSONArray("order");

		JSONArray systempmJson = data.getJSONArray("systempm");
		// Builds a fresh list on each call, so a list from an earlier parse is dropped rather than
		// appended to.
		messages = new ArrayList<Message>();
		messages.clear();
		messages.addAll(parseReservation(reservationJson));
		messages.addAll(parseOrder(orderJson));
		messages.addAll(parseSystempm(systempmJson));
	}

	public List<Message> parseSystempm(JSONArray systempmJson) {
		int count = systempmJson.length();
		JSONObject item;
		List<Message> list = new ArrayList<Message>();
		for (int i = 0; i < count; i++) {
			try {
				item = systempmJson.getJSONObject(i);
				Message bean = new Message();
				bean.setId(CommonUtil.getProString(item, "msg_id"));
				bean.setContent(CommonUtil.getProString(item, "content"));
				bean.setTime(CommonUtil.getProString(item, "last_update"));
				bean.setType("4");
				// System messages read this flag from the new key, not from is_message.
				bean.setIs_message(CommonUtil.getProString(item, "new"));
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}

	public List<Message> parseOrder(JSONArray orderJson) {
		int count = orderJson.length();
		JSONObject item;
		List<Message> list = new ArrayList<Message>();
		for (int i = 0; i < count; i++) {
			try {
				item = orderJson.getJSONObject(i);
				Message bean = new Message();
				bean.setId(CommonUtil.getProString(item, "order_id"));
				// For orders, content holds the seller name rather than message text.
				bean.setContent(CommonUtil.getProString(item, "seller_name"));
				bean.setTime(CommonUtil.getProString(item, "add_time"));
				bean.setType("3");
				bean.setIs_message(CommonUtil.getProString(item, "is_message"));
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}

	public List<Message> parseReservation(JSONArray reservationJson) {
		int count = reservationJson.length();
		JSONObject item;
		List<Message> list = new ArrayList<Message>();
		for (int i = 0; i < count; i++) {
			try {
				item = reservationJson.getJSONObject(i);
				Message bean = new Message();
				bean.setId(CommonUtil.getProString(item, "rid"));
				bean.setContent(CommonUtil.getProString(item, "goods_name"));
				bean.setTime(CommonUtil.getProString(item, "add_time"));
				// Reservation type is copied from the data unchecked, so it can equal 3 or 4, the
				// codes the other two sources use.
				bean.setType(CommonUtil.getProString(item, "message_type"));
				bean.setIs_message(CommonUtil
						.getProString(item, "is_message"));
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}
}
