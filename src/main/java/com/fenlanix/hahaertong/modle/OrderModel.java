/*
 * Reads up to eight custom form field names: parseJson looks up keys field1 to field8 on the given
 * object and keeps only each one's "name" string, dropping required, type and rule.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名信息中自定义字段 field1..field8 的名称，读取自 ufield.fields，每个字段为 {required, type, rule, name}
 */
public class OrderModel implements JsonParser, Serializable {
	private static final long serialVersionUID = 1L;
	private String field1;
	private String field2;
	private String field3;
	private String field4;
	private String field5;
	private String field6;
	private String field7;
	private String field8;

	public String getField1() {
		return field1;
	}

	public String getField2() {
		return field2;
	}

	public String getField3() {
		return field3;
	}

	public String getField4() {
		return field4;
	}

	public String getField5() {
		return field5;
	}

	public String getField6() {
		return field6;
	}

	public String getField7() {
		return field7;
	}

	public String getField8() {
		return field8;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		field1 = fieldName(json, "field1");
		field2 = fieldName(json, "field2");
		field3 = fieldName(json, "field3");
		field4 = fieldName(json, "field4");
		field5 = fieldName(json, "field5");
		field6 = fieldName(json, "field6");
		field7 = fieldName(json, "field7");
		field8 = fieldName(json, "field8");
	}

	/**
	 * Returns null when the key is absent, so a form with three fields leaves field4 to field8
	 * null; a present key whose value is not an object, or that lacks "name", throws
	 * JSONException.
	 */
	private String fieldName(JSONObject json, String key) throws JSONException {
		return json.has(key) ? json.getJSONObject(key).getString("name") : null;
	}
}
