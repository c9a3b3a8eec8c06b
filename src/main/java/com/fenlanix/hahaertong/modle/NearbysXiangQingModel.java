/*
 * Builds the whole detail model of one shop from a single JSONObject: parseJson first copies
 * fourteen scalar strings, then turns each optional array into a list of child models, each filled
 * by that child's own parseJson. A list is only created when its key is present, so a missing key
 * leaves the getter returning null, while a present but empty array gives an empty list. shop_act,
 * shop_edu and shopstuijian share the Shop_act row type and the parseShopAct helper; gifts,
 * reviews, album images and the brand's shops use GiftModel, CousultModle, shopImgs and ShopBean.
 * The getters return the field lists themselves, so a caller's changes are seen by every holder of
 * this model.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.ShopBean;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构（店铺）详情和品牌介绍。shop_act为活动，shop_edu为课程/服务，shopstuijian为推荐的店铺，
 * all为品牌下的店铺；没有的列表为null
 */
public class NearbysXiangQingModel implements JsonParser, Serializable {
	private static final long serialVersionUID = 1L;
	private String shop_id;
	private String shop_name;
	private String store_id; // "0"或""表示没有品牌页
	private String store_name;
	private String store_logo;
	private String address;
	private String tel;
	private String avgsort; // 0-10
	private String pageviews; // 浏览数
	private String allreservation; // 预约数
	private String favor; // "false"表示未关注
	private String age; // 入驻年数，"0"为未认证
	private String views;
	private String description; // 品牌介绍（HTML）
	/**
	 * Filled from the JSON key "gift", not "gifts".
	 */
	private ArrayList<GiftModel> gifts;
	/**
	 * Reviews from the "shopreview" array, each built by CousultModle.parseJson.
	 */
	private ArrayList<CousultModle> shopreview;
	private ArrayList<shopImgs> shopimage;
	private ArrayList<Shop_act> shop_act;
	private ArrayList<Shop_act> shop_edu;
	private ArrayList<Shop_act> shopstuijian;
	/**
	 * Shops under the same brand, from the "all" array, each built by ShopBean.parseJson.
	 */
	private ArrayList<ShopBean> all;

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getAvgsort() {
		return avgsort;
	}

	public String getPageviews() {
		return pageviews;
	}

	public String getAllreservation() {
		return allreservation;
	}

	public String getFavor() {
		return favor;
	}

	public String getAge() {
		return age;
	}

	public String getViews() {
		return views;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<GiftModel> getGifts() {
		return gifts;
	}

	public ArrayList<CousultModle> getShopreview() {
		return shopreview;
	}

	public ArrayList<shopImgs> getShopimage() {
		return shopimage;
	}

	public ArrayList<Shop_act> getShop_act() {
		return shop_act;
	}

	public ArrayList<Shop_act> getShop_edu() {
		return shop_edu;
	}

	public ArrayList<Shop_act> getShopstuijian() {
		return shopstuijian;
	}

	public ArrayList<ShopBean> getAll() {
		return all;
	}

	/**
	 * Fields are assigned in place, so a second call on the same instance replaces the scalars but
	 * keeps any list from the first call whose key is missing the second time.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		shop_id = CommonUtil.getProString(json, "shop_id");
		shop_name = CommonUtil.getProString(json, "shop_name");
		store_id = CommonUtil.getProString(json, "store_id");
		store_name = CommonUtil.getProString(json, "store_name");
		store_logo = CommonUtil.getProString(json, "store_logo");
		address = CommonUtil.getProString(json, "address");
		tel = CommonUtil.getProString(json, "tel");
		avgsort = CommonUtil.getProString(json, "avgsort");
		pageviews = CommonUtil.getProString(json, "pageviews");
		allreservation = CommonUtil.getProString(json, "allreservation");
		favor = CommonUtil.getProString(json, "favor");
		age = CommonUtil.getProString(json, "age");
		views = CommonUtil.getProString(json, "views");
		description = CommonUtil.getProString(json, "description");

		// json.has is checked first because getJSONArray throws JSONException on a missing key; a
		// present key whose value is not an array still throws, and the fields parsed before it
		// stay set.
		if (json.has("gift")) {
			JSONArray array = json.getJSONArray("gift");
			gifts = new ArrayList<GiftModel>();
			// Items keep array order; an element that is not an object makes getJSONObject throw
			// and ends the whole parse.
			for (int i = 0; i < array.length(); i++) {
				GiftModel gift = new GiftModel();
				gift.parseJson(array.getJSONObject(i));
				gifts.add(gift);
			}
		}
		if (json.has("shopreview")) {
			JSONArray array = json.getJSONArray("shopreview");
			shopreview = new ArrayList<CousultModle>();
			for (int i = 0; i < array.length(); i++) {
				CousultModle review = new CousultModle();
				review.parseJson(array.getJSONObject(i));
				shopreview.add(review);
			}
		}
		if (json.has("shopimage")) {
			JSONArray array = json.getJSONArray("shopimage");
			shopimage = new ArrayList<shopImgs>();
			for (int i = 0; i < array.length(); i++) {
				shopImgs image = new shopImgs();
				image.parseJson(array.getJSONObject(i));
				shopimage.add(image);
			}
		}
		// The three Shop_act lists differ only in their key, so they share parseShopAct, and each
		// gets a fresh list.
		if (json.has("shop_act")) {
			shop_act = parseShopAct(json.getJSONArray("shop_act"));
		}
		if (json.has("shop_edu")) {
			shop_edu = parseShopAct(json.getJSONArray("shop_edu"));
		}
		if (json.has("shopstuijian")) {
			shopstuijian = parseShopAct(json.getJSONArray("shopstuijian"));
		}
		if (json.has("all")) {
			JSONArray array = json.getJSONArray("all");
			all = new ArrayList<ShopBean>();
			for (int i = 0; i < array.length(); i++) {
				ShopBean shop = new ShopBean();
				shop.parseJson(array.getJSONObject(i));
				all.add(shop);
			}
		}
	}

	/**
	 * Converts each element of array into a Shop_act in order and returns a new list; an empty
	 * array gives an empty list, never null.
	 */
	private ArrayList<Shop_act> parseShopAct(JSONArray array) throws JSONException {
		ArrayList<Shop_act> list = new ArrayList<Shop_act>();
		for (int i = 0; i < array.length(); i++) {
			Shop_act act = new Shop_act();
			act.parseJson(array.getJSONObject(i));
			list.add(act);
		}
		return list;
	}

	/**
	 * 活动、课程或推荐店铺的一行。type为"act"（活动）、"kecheng"（课程）或"tuijian"（推荐店铺）；
	 * 分组标题行由界面自己生成，isnum为"1"时该组还有更多
	 */
	public static class Shop_act implements JsonParser, Serializable {
		private static final long serialVersionUID = 1L;
		private String goods_id;
		private String goods_name;
		private String default_image;
		private String price;
		private String cate_name;
		private String min_age;
		private String max_age;
		private String shop_id;
		/**
		 * Read from JSON by parseJson and also writable through setType, so a row built outside
		 * parsing can be given a type.
		 */
		private String type;
		/**
		 * Defaults to "0" and is never read from JSON, so it stays "0" unless setIsnum is called,
		 * as for the group header rows built by the screen.
		 */
		private String isnum = "0";
		private String store_name;
		private String shop_name;
		private String avgsort;
		private String region_name;
		/**
		 * Longitude and latitude are kept as strings and must be parsed before use as coordinates.
		 */
		private String map_lng;
		private String map_lat;

		public String getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		public String getDefault_image() {
			return default_image;
		}

		public String getPrice() {
			return price;
		}

		public String getCate_name() {
			return cate_name;
		}

		public String getMin_age() {
			return min_age;
		}

		public String getMax_age() {
			return max_age;
		}

		public String getShop_id() {
			return shop_id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getIsnum() {
			return isnum;
		}

		public void setIsnum(String isnum) {
			this.isnum = isnum;
		}

		public String getStore_name() {
			return store_name;
		}

		public String getShop_name() {
			return shop_name;
		}

		public String getAvgsort() {
			return avgsort;
		}

		public String getRegion_name() {
			return region_name;
		}

		public String getMap_lng() {
			return map_lng;
		}

		public String getMap_lat() {
			return map_lat;
		}

		/**
		 * Replaces every parsed field on each call but leaves isnum as it was.
		 */
		@Override
		public void parseJson(JSONObject json) throws JSONException {
			goods_id = CommonUtil.getProString(json, "goods_id");
			goods_name = CommonUtil.getProString(json, "goods_name");
			default_image = CommonUtil.getProString(json, "default_image");
			price = CommonUtil.getProString(json, "price");
			cate_name = CommonUtil.getProString(json, "cate_name");
			min_age = CommonUtil.getProString(json, "min_age");
			max_age = CommonUtil.getProString(json, "max_age");
			shop_id = CommonUtil.getProString(json, "shop_id");
			type = CommonUtil.getProString(json, "type");
			store_name = CommonUtil.getProString(json, "store_name");
			shop_name = CommonUtil.getProString(json, "shop_name");
			avgsort = CommonUtil.getProString(json, "avgsort");
			region_name = CommonUtil.getProString(json, "region_name");
			map_lng = CommonUtil.getProString(json, "map_lng");
			map_lat = CommonUtil.getProString(json, "map_lat");
		}
	}

	/**
	 * 店铺相册中的一张图片
	 */
	public static class shopImgs implements JsonParser, Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The only value taken from each element of the shopimage array.
		 */
		private String image_url;

		public String getImage_url() {
			return image_url;
		}

		@Override
		public void parseJson(JSONObject json) throws JSONException {
			image_url = CommonUtil.getProString(json, "image_url");
		}
	}
}
