/*
 * Contract for data objects that fill their own fields from a JSONObject.
 */
package com.fenlanix.hahaertong.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可由JSON填充的数据对象
 */
public interface JsonParser {

	public void parseJson(JSONObject json) throws JSONException;

}
