/*
 * Static holder for one shared caching JSON reader; setDataProvider must run before getJson, which
 * only forwards to it.
 */
package com.fenlanix.hahaertong.utils;

import android.app.Activity;
import android.content.Context;

import com.fenlanix.android.cache.DataProvider;
import com.fenlanix.android.core.data.JsonDataInvoker;

/**
 * 全局的数据提供者（带缓存的JSON读取）
 */
public class DataContext {

	private static DataProvider dataProvider;

	public static void setDataProvider(Context context) {
		// Each call replaces the shared provider.
		dataProvider = new DataProvider(context);
	}

	public static DataProvider getDataProvider() {
		return dataProvider;
	}

	/**
	 * expire 为缓存秒数，0 表示不使用缓存
	 */
	public static void getJson(Activity context, String url, long expire, JsonDataInvoker call) {
		dataProvider.getJson(context, url, expire, call);
	}
}
