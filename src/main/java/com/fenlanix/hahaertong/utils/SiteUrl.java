/*
 * Server endpoint constants, plus an env string stored by init and a fixed base address returned
 * by url().
 */
package com.fenlanix.hahaertong.utils;

/**
 * 服务器地址。每个常量已带有 "?app=..&act=..", 调用处直接追加 "&k=v"。
 */
public class SiteUrl {

	private static String env;

	public static final String LIST_COURSE = "http://www.kidsapp.example/index.php?app=listshop&act=get_json";
	/**
	 * Ticket and order endpoints are on a different host from the course, favorite and region
	 * endpoints.
	 */
	public static final String LIST_TICKETS = "http://www.shop.example/index.php?app=tickets&act=get_list";
	public static final String LIST_LISTEN = "http://learn.kidsapp.example/index.php?app=listen&act=get_json";
	public static final String STORY_CATE = "http://learn.kidsapp.example/index.php?app=data&act=get_story_cate";
	public static final String MY_FAVOR_ACTIVITY = "http://www.kidsapp.example/index.php?app=my_favorite&act=get_json&type=activity";
	public static final String MY_FAVOR_COURSE = "http://www.kidsapp.example/index.php?app=my_favorite&act=get_json&type=course";
	public static final String MY_FAVOR_TICKETS = "http://www.kidsapp.example/index.php?app=my_favorite&act=get_json&type=tickets";
	public static final String MY_ORDER = "http://www.shop.example/index.php?app=my_order&act=get_json";
	public static final String MY_ORDERSN = "http://www.shop.example/index.php?app=my_ordersn&act=get_json";
	public static final String MY_RESERVATION = "http://www.kidsapp.example/index.php?app=reservation_api&act=mmy_list";
	public static final String SUGGEST = "http://www.kidsapp.example/index.php?app=suggest&act=add";
	// 最新版本：apk_version 版本号，url 安装包地址，name 文件名
	public static final String VERSION = "http://www.kidsapp.example/index.php?app=version&act=get_json";
	public static final String QQLOGIN = "http://www.kidsapp.example/index.php?app=mmember&act=connect_login";
	// 地理编码（地址转坐标），后接URL编码的地址
	public static final String BAIDU_GEOCODER = "http://geocoder.map.example/geocoder/v2/?output=json&address=";
	// 省、市（&province_id=）、区（&city_id=）
	public static final String REGION_PROVINCES = "http://www.kidsapp.example/index.php?app=region&act=provinces";
	public static final String REGION_CITY = "http://www.kidsapp.example/index.php?app=region&act=cities";
	/**
	 * getRegionData appends &city_id= to this one.
	 */
	public static final String REGION_ZONE = "http://www.kidsapp.example/index.php?app=region&act=zones";

	public static void init(String env) {
		// Only stores the value; the constants do not change.
		SiteUrl.env = env;
	}

	public static String url() {
		// Always the same root address, with a trailing slash.
		return "http://www.kidsapp.example/";
	}
}
