/*
 * Plain holder for one banner entry with getters only and no parseJson, so Gson fills it by
 * reflection and each field name must stay equal to its JSON key.
 */
package com.fenlanix.hahaertong.modle;

import java.io.Serializable;

/**
 * 广告（轮播图）。item为"_is_act"时打开活动、"_is_team"时打开门票（goods_ID为其id），否则打开网页url。
 * 由Gson读入，字段名即JSON键名
 */
public class GuangGaoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picture; // 图片地址
	private String title;
	private String url;
	private String item;
	private String goods_ID;

	public String getPicture() {
		return picture;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getItem() {
		return item;
	}

	public String getGoods_ID() {
		return goods_ID;
	}
}
