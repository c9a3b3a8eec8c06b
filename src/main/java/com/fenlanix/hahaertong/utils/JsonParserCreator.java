/*
 * Factory that parseJsonList calls once per array element, so each call must return a new object.
 */
package com.fenlanix.hahaertong.utils;

import com.fenlanix.hahaertong.bean.JsonParser;

/**
 * CommonUtil.parseJsonList 为每个JSON元素创建一个对象
 */
public interface JsonParserCreator {

	public JsonParser create();
}
