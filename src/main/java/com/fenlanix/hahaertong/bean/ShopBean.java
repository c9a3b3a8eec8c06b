/*
 * Holds one store read from JSON. parseJson copies the text keys into string fields and the map
 * coordinates into doubles, all exposed through getters only.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构（店铺），avgsort为0-10的评分
 */
public class ShopBean implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String shopId;
	private String shopName;
	private String storeName;
	/**
	 * Kept as a string, so callers convert it before using it as a number on the 0 to 10 scale.
	 */
	private String avgsort;
	private String region_name;
	private String cate_name;
	private String defaultImage;
	private String store_logo;
	/**
	 * Read as doubles through CommonUtil.getProDouble from map_lng and map_lat, unlike every other
	 * field.
	 */
	private double mapLng;
	private double mapLat;

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getAvgsort() {
		return avgsort;
	}

	public String getRegion_name() {
		return region_name;
	}

	public String getCate_name() {
		return cate_name;
	}

	public String getDefaultImage() {
		return defaultImage;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public double getMapLng() {
		return mapLng;
	}

	public double getMapLat() {
		return mapLat;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// shop_name and store_name are separate keys kept in separate fields; region_name,
		// cate_name and store_logo keep their JSON names as field names.
		shopId = CommonUtil.getProString(json, "shop_id");
		shopName = CommonUtil.getProString(json, "shop_name");
		storeName = CommonUtil.getProString(json, "store_name");
		avgsort = CommonUtil.getProString(json, "avgsort");
		region_name = CommonUtil.getProString(json, "region_name");
		cate_name = CommonUtil.getProString(json, "cate_name");
		defaultImage = CommonUtil.getProString(json, "default_image");
		store_logo = CommonUtil.getProString(json, "store_logo");
		mapLng = CommonUtil.getProDouble(json, "map_lng");
		mapLat = CommonUtil.getProDouble(json, "map_lat");
	}

}
