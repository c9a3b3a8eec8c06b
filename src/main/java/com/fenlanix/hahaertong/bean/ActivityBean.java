/*
 * Holds one activity or goods item as read from a server JSON object and as bound to list and
 * detail views. parseJson is the entry point: it copies scalar keys into the fields through
 * CommonUtil.getProString and the setters, builds the gift, buyer and group-rule lists from nested
 * arrays, and hands the images and spec arrays to parseImage and parseSpec. Several getters do not
 * return the stored value as is: getPrice and getReservations rewrite their field on read,
 * getDefaultImage prefixes a host URL, and getFloatPrice and getFloatMarketPrice delegate to the
 * plain price getters. Spec and TuanRuls are inner classes filled from elements of the spec and
 * tuan_ruls arrays.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.android.anotation.UI;
import com.fenlanix.android.anotation.UIView;
import com.fenlanix.hahaertong.modle.GiftModel;
import com.fenlanix.hahaertong.ui.R;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable reaches the nested lists, so their GiftModel, ImageBean, Spec and TuanRuls elements
 * must themselves be serializable for the bean to be written out. Spec and TuanRuls are inner
 * classes, so serializing them also carries a reference to the enclosing bean.
 */
public class ActivityBean extends UIView implements Serializable, JsonParser {
	private static final long serialVersionUID = -6518158222738469372L;

	private String store_id; //  商圈的id
	private String venues_id; // 场馆的id
	private String tel;
	private String tuan_image;// 团的图片
	private String tuan_status; // 是否是团购
	private String tuan_price;// 团购的价格

	/**
	 * Only replaced when the JSON has a spec key; otherwise it keeps its previous value, which is
	 * null on a fresh bean.
	 */
	private List<Spec> spec; // 规格
	private String spec_description;// 规格的描述
	/**
	 * gifts, buyers and tuan_ruls stay null, not empty, when their key is absent or the array
	 * serializes as [] or [null].
	 */
	private ArrayList<GiftModel> gifts;
	private ArrayList<String> buyers;
	private ArrayList<TuanRuls> tuan_ruls;
	private String use_nums; // 使用数量
	private String people_num;// 人数
 	private String use_coupon; // 是否使用优惠券
	private String date1; // 一个日期
	private String newstore_name;
	
	public String getNewstore_name() {
		return newstore_name;
	}

	public void setNewstore_name(String newstore_name) {
		this.newstore_name = newstore_name;
	}

	public String getVenues_id() {
		return venues_id;
	}

	public void setVenues_id(String venues_id) {
		this.venues_id = venues_id;
	}

	public String getSpec_description() {
		return spec_description;
	}

	public void setSpec_description(String spec_description) {
		this.spec_description = spec_description;
	}

	public String getUse_nums() {
		return use_nums;
	}

	public void setUse_nums(String use_nums) {
		this.use_nums = use_nums;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getTuan_image() {
		return tuan_image;
	}

	public void setTuan_image(String tuan_image) {
		this.tuan_image = tuan_image;
	}

	public String getTuan_status() {
		return tuan_status;
	}

	public void setTuan_status(String tuan_status) {
		this.tuan_status = tuan_status;
	}

	public String getTuan_price() {
		return tuan_price;
	}

	public void setTuan_price(String tuan_price) {
		this.tuan_price = tuan_price;
	}

	public String getUse_coupon() {
		return use_coupon;
	}

	public void setUse_coupon(String use_coupon) {
		this.use_coupon = use_coupon;
	}

	public String getDate1() {
		return date1;
	}

	public void setDate1(String date1) {
		this.date1 = date1;
	}

	public ArrayList<String> getBuyers() {
		return buyers;
	}

	public void setBuyers(ArrayList<String> buyers) {
		this.buyers = buyers;
	}

	public ArrayList<TuanRuls> getTuan_ruls() {
		return tuan_ruls;
	}

	public void setTuan_ruls(ArrayList<TuanRuls> tuan_ruls) {
		this.tuan_ruls = tuan_ruls;
	}

	public ArrayList<GiftModel> getGifts() {
		return gifts;
	}

	public void setGifts(ArrayList<GiftModel> gifts) {
		this.gifts = gifts;
	}

	public List<Spec> getSpec() {
		return spec;
	}

	public void setSpec(List<Spec> spec) {
		this.spec = spec;
	}

	/**
	 * 首页和列表需要的属性
	 */
	@UI(id = R.id.floatPrice)
	String floatPrice;
	@UI(id = R.id.cateName)
	private String cateName;
	// 商品描述
	@UI(id = R.id.activityDescription)
	private String activityDescription;
	@UI(id = R.id.place)
	private String place;
	// 活动时间
	private String date;
	// 主图
	private String defaultImage;
	@UI(id = R.id.age)
	private String age;
	@UI(id = R.id.goodsName)
	private String goodsName;
	@UI(id = R.id.marketPrice)
	private String marketPrice;
	@UI(id = R.id.price)
	private String price;
	@UI(id = R.id.floatMarketPrice)
	String floatMarketPrice;
	private String limitNumber;
	private String applicationForm;
	private String expiration;
	private String sortTime;

	/**
	 * The floatPrice field is not read here; the value comes through getPrice, so a ￥0 price also
	 * shows as 免费 in this slot. getFloatMarketPrice likewise returns marketPrice.
	 */
	public String getFloatPrice() {
		return getPrice();
	}

	public String getFloatMarketPrice() {
		return getMarketPrice();
	}

	public String getAge() {
		return age;
	}

	public String getLimitNumber() {
		return limitNumber;
	}

	public String getApplicationForm() {
		return applicationForm;
	}

	public String getExpiration() {
		return expiration;
	}

	public String getSortTime() {
		return sortTime;
	}

	private String storeName;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Defaults to false and is overwritten by parseJson from the favor key.
	 */
	private boolean favor = false;

	public boolean isFavor() {
		return favor;
	}

	public void setFavor(boolean favor) {
		this.favor = favor;
	}

	public String getGoodsName() {
		return goodsName;
	}

	private String goodsId;

	// 价格为零时显示为免费
	public String getPrice() {
		// Compares the whole string, so only exactly ￥0 matches; ￥0.00 or 0 pass through
		// unchanged. The replacement is stored back into the field, so after one call every later
		// read and any serialization see 免费 instead of the original value.
		if ("￥0".equals(price)) {
			price = "免费";
		}
		return price;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getCateName() {
		return cateName;
	}

	public String getActivityDescription() {
		return activityDescription;
	}

	public String getPlace() {
		return place;
	}

	public String getDate() {
		return date;
	}

	public String getDefaultImage() {
		// A null path becomes an empty string instead of a URL; otherwise the stored relative
		// path, for example img/a.jpg, is appended to a fixed host prefix. The field itself keeps
		// only the relative path.
		return defaultImage == null ? "" : "http://www.kidsportal.example/" + defaultImage;
	}

	// 是否预约
	private String reservations;

	public String getReservations() {

		// A stored 0 is rewritten to 1 on read and the change is kept, so this getter never
		// returns 0; other values, null included, come back as stored.
		if ("0".equals(reservations)) {
			reservations = "1";
		}
		return reservations;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public void setActivityDescription(String activityDescription) {
		this.activityDescription = activityDescription;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	public void setReservations(String reservations) {
		this.reservations = reservations;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setLimitNumber(String limitNumber) {
		this.limitNumber = limitNumber;
	}

	public void setApplicationForm(String applicationForm) {
		this.applicationForm = applicationForm;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public void setSortTime(String sortTime) {
		this.sortTime = sortTime;
	}

	/**
	 * A null images list yields a one-element list holding an empty string, so positional
	 * consumers still get an entry; an empty but non-null list yields an empty result. Otherwise
	 * each ImageBean contributes its getThumbshow value in order.
	 */
	public List getImagesUrl() {
		List<String> list = new ArrayList<String>();
		if (images == null) {
			list.add("");
		} else {
			for (ImageBean bean : images) {
				list.add(bean.getThumbshow());
			}
		}
		return list;
	}

	//获取images的数组
	private List<ImageBean> images;

	public List<ImageBean> getImages() {
		return images;
	}

	public void setImages(List<ImageBean> images) {
		this.images = images;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {

		// store_id, tuan_status and tuan_price fall back to an empty string when getProString
		// returns null, so those three are never null after parsing; the other scalar keys are
		// stored as returned, null included. Each guarded key is looked up twice.
		if (CommonUtil.getProString(json, "store_id") != null) {
			setStore_id(CommonUtil.getProString(json, "store_id"));
		} else {
			this.setStore_id("");
		}
		this.setVenues_id(CommonUtil.getProString(json, "venues_id"));
		this.setTel(CommonUtil.getProString(json, "tel"));

		this.setTuan_image(CommonUtil.getProString(json, "tuan_image"));
		if (CommonUtil.getProString(json, "tuan_status") != null) {
			this.setTuan_status(CommonUtil.getProString(json, "tuan_status"));
		} else {
			this.setTuan_status("");
		}

		if (CommonUtil.getProString(json, "tuan_price") != null) {
			this.setTuan_price(CommonUtil.getProString(json, "tuan_price"));
		} else {
			this.setTuan_price("");
		}

		if (json.has("gift")) {
			// The raw value is turned into a string and parsed again, which accepts an array value
			// or a string holding array JSON; anything else makes the JSONArray constructor throw
			// JSONException, which ends the whole parseJson.
			JSONArray giftjosn = new JSONArray(json.get("gift").toString());
			// An empty array, or one whose only element is null, leaves gifts untouched. Any
			// element that is not a JSON object makes getJSONObject throw.
			if (!giftjosn.toString().equals("[null]")
					&& !giftjosn.toString().equals("[]")) {
				int count = giftjosn.length();
				ArrayList<GiftModel> giftms = new ArrayList<GiftModel>();

				for (int i = 0; i < count; i++) {
					JSONObject item = giftjosn.getJSONObject(i);
					GiftModel bean = new GiftModel();
					bean.parseJson(item);
					giftms.add(bean);
				}
				this.setGifts(giftms);
			}
		}

		if (json.has("buyers")) {
			JSONArray buyersjosn = new JSONArray(json.get("buyers").toString());
			if (!buyersjosn.toString().equals("[null]")
					&& !buyersjosn.toString().equals("[]")) {
				int count = buyersjosn.length();
				ArrayList<String> rulses = new ArrayList<String>();

				for (int i = 0; i < count; i++) {
					JSONObject item = buyersjosn.getJSONObject(i);
					// Each buyer element must be an object with a user_id key; getString throws
					// JSONException if it is missing, leaving only the fields set before this
					// point.
					rulses.add(item.getString("user_id"));
				}
				this.setBuyers(rulses);
			}
		}
		// Same handling as gift: each element of a non-empty array becomes a TuanRuls that reads
		// tuan_price and people_num.
		if (json.has("tuan_ruls")) {
			JSONArray tuan_rulsjosn = new JSONArray(
					json.get("tuan_ruls").toString());
			if (!tuan_rulsjosn.toString().equals("[null]")
					&& !tuan_rulsjosn.toString().equals("[]")) {
				int count = tuan_rulsjosn.length();
				ArrayList<TuanRuls> rulses = new ArrayList<TuanRuls>();

				for (int i = 0; i < count; i++) {
					JSONObject item = tuan_rulsjosn.getJSONObject(i);
					TuanRuls bean = new TuanRuls();
					bean.parseJson(item);
					rulses.add(bean);
				}
				this.setTuan_ruls(rulses);
			}
		}

		this.setNewstore_name(CommonUtil.getProString(json, "newstore_name"));

		this.setSpec_description(CommonUtil
				.getProString(json, "spec_description"));
		this.setUse_nums(CommonUtil.getProString(json, "use_nums")); // 使用数量
		this.setPeople_num(CommonUtil.getProString(json, "people_num")); // 人数
		this.setUse_coupon(CommonUtil.getProString(json, "use_coupon")); // 是否使用优惠券
		this.setGoodsId(CommonUtil.getProString(json, "goods_id")); // 商品的id
		this.setGoodsName(CommonUtil.getProString(json, "goods_name")); // 名字
		this.setDate1(CommonUtil.getProString(json, "date1")); // 一个日期
		// Stored raw; the ￥0 to 免费 substitution happens only when getPrice is called.
		this.setPrice(CommonUtil.getProString(json, "price"));// 价格

		this.setMarketPrice(CommonUtil.getProString(json, "market_price"));
		this.setCateName(CommonUtil.getProString(json, "cate_name")); // 分类
		this.setActivityDescription(CommonUtil.getProString(json,
				"activity_description")); // 描述
		this.setPlace(CommonUtil.getProString(json, "place")); // 活动地点
		this.setDate(CommonUtil.getProString(json, "date")); // 活动属性日期
		this.setDefaultImage(CommonUtil.getProString(json, "default_image")); // 图片
		// Stored raw; getReservations performs the 0 to 1 rewrite later.
		this.setReservations(CommonUtil.getProString(json, "reservations")); // 是否预约
		this.setStoreName(CommonUtil.getProString(json, "store_name"));

		String ageText = CommonUtil.getProString(json, "age");
		// Appends the 岁 unit, so 3 is stored as 3岁; a null age becomes an empty string rather than
		// null岁.
		this.setAge(ageText == null ? "" : ageText + "岁");
		this.setLimitNumber(CommonUtil.getProString(json, "limit_number"));
		this.setApplicationForm(CommonUtil.getProString(json,
				"application_form"));
		this.setExpiration(CommonUtil.getProString(json, "expiration"));
		this.setSortTime(CommonUtil.getProString(json, "sort_time"));
		this.setFavor(CommonUtil.getProBoolean(json, "favor"));

		//处理图片
		if (json.has("images")) {
			// Unlike the gift-style arrays, images and spec use getJSONArray directly, so the
			// value must already be a JSON array or parseJson throws; an empty array yields an
			// empty list, not null.
			JSONArray imagesJson = json.getJSONArray("images");
			this.images = this.parseImage(imagesJson);
		}
		if (json.has("spec")) {
			JSONArray specJson = json.getJSONArray("spec");
			this.spec = this.parseSpec(specJson);
		}

	}

	/**
	 * A JSONException on any element is caught and printed, and the list parsed up to that element
	 * is returned, so a bad third element gives a two-element list rather than an error.
	 */
	public List<Spec> parseSpec(JSONArray specJson) {
		int count = specJson.length();
		List<Spec> list = new ArrayList<ActivityBean.Spec>();
		try {
			for (int i = 0; i < count; i++) {
				JSONObject item = specJson.getJSONObject(i);
				// Spec is a non-static inner class, so this call binds the new instance to the
				// current ActivityBean.
				Spec bean = new Spec();
				bean.parseJson(item);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Same partial-result behaviour as parseSpec: parsing stops at the first failing element and
	 * the elements before it are kept.
	 */
	public List<ImageBean> parseImage(JSONArray imagesJson) {
		int count = imagesJson.length();
		List<ImageBean> list = new ArrayList<ImageBean>();
		try {
			for (int i = 0; i < count; i++) {
				JSONObject item = imagesJson.getJSONObject(i);
				ImageBean bean = new ImageBean();
				bean.parseJson(item);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 规格里面的属性
	 **/
	public class Spec implements JsonParser, Serializable {

		private String marks;

		public String getMarks() {
			return marks;
		}

		public void setMarks(String marks) {
			this.marks = marks;
		}

		private String nums; // 规格的人数

		public String getNums() {
			return nums;
		}

		public void setNums(String nums) {
			this.nums = nums;
		}

		private String tuan_price;

		public String getTuan_price() {
			return tuan_price;
		}

		public void setTuan_price(String tuan_price) {
			this.tuan_price = tuan_price;
		}

		private String adult_num;

		public String getAdult_num() {
			return adult_num;
		}

		public void setAdult_num(String adult_num) {
			this.adult_num = adult_num;
		}

		private String child_num;

		public String getChild_num() {
			return child_num;
		}

		public void setChild_num(String child_num) {
			this.child_num = child_num;
		}

		private String price; // 规格的价格

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		private String stock; // 规格的库存

		public String getStock() {
			return stock;
		}

		public void setStock(String stock) {
			this.stock = stock;
		}

		private String end_time; // 规格的结束时间

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		private String goods_id; // 商品的id

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		private String start_time; // 规格的开始时间

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		private String spec_id; // 规格的id

		public String getSpec_id() {
			return spec_id;
		}

		public void setSpec_id(String spec_id) {
			this.spec_id = spec_id;
		}

		private String sku; // 规格的sku

		public String getSku() {
			return sku;
		}

		public void setSku(String sku) {
			this.sku = sku;
		}

		private String date;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		private String spec_name;

		public String getSpec_name() {
			return spec_name;
		}

		public void setSpec_name(String spec_name) {
			this.spec_name = spec_name;
		}

		@Override
		public void parseJson(final JSONObject json) throws JSONException {
			// Only tuan_price gets an empty-string fallback; every other spec key may stay null
			// when getProString returns null.
			if (CommonUtil.getProString(json, "tuan_price") != null) {
				this.setTuan_price(CommonUtil.getProString(json, "tuan_price"));
			} else {
				this.setTuan_price("");
			}

			this.setMarks(CommonUtil.getProString(json, "marks"));
			this.setNums(CommonUtil.getProString(json, "nums"));
			this.setAdult_num(CommonUtil.getProString(json, "adult_num"));
			this.setChild_num(CommonUtil.getProString(json, "child_num"));
			this.setPrice(CommonUtil.getProString(json, "price"));
			this.setStock(CommonUtil.getProString(json, "stock"));
			this.setEnd_time(CommonUtil.getProString(json, "end_time"));
			this.setGoods_id(CommonUtil.getProString(json, "goods_id"));
			this.setStart_time(CommonUtil.getProString(json, "start_time"));
			this.setSpec_id(CommonUtil.getProString(json, "spec_id"));
			this.setSku(CommonUtil.getProString(json, "sku"));
			this.setDate(CommonUtil.getProString(json, "date"));
			this.setSpec_name(CommonUtil.getProString(json, "spec_name"));

		}
	}

	/**
	 * One group-buy rule pairing a participant count with its group price, both kept as strings
	 * exactly as read.
	 */
	public class TuanRuls implements JsonParser, Serializable {

		String people_num;

		public String getPeople_num() {
			return people_num;
		}

		public void setPeople_num(String people_num) {
			this.people_num = people_num;
		}

		/**
		 * 成团的数量和价格信息
		 */
		String tuan_price;

		public String getTuan_price() {
			return tuan_price;
		}

		public void setTuan_price(String tuan_price) {
			this.tuan_price = tuan_price;
		}

		@Override
		public void parseJson(final JSONObject json) throws JSONException {
			// No defaults here, unlike the outer bean's tuan_price: a missing key leaves whatever
			// getProString returns.
			this.setTuan_price(CommonUtil.getProString(json, "tuan_price"));
			this.setPeople_num(CommonUtil.getProString(json, "people_num"));

		}
	}
}
