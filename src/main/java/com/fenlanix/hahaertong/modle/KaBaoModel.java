/*
 * Holds a card record and its coupon list, both built from JSON. parseJson copies ten scalar keys
 * through CommonUtil.getProString. It then turns the coupons value into a JSONArray and, unless
 * that array is empty or holds a single null, builds one Coupon per element with Coupon.parseJson.
 * Coupon is a flat record of thirteen string values copied key by key. Counts, amounts, times and
 * flags such as nums, coupon_count, amount and is_use all stay strings with no numeric parsing.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaBaoModel implements Serializable, JsonParser {
	private static final long serialVersionUID = 1L;
	/**
	 * 卡号
	 */
	private String card_num;
	/**
	 * 优惠券数量
	 */
	private String coupon_count;
	/**
	 * 卡的id
	 */
	private String id;
	private String star_time;
	private String end_time;
	/**
	 * 月卡年卡
	 */
	private String card_name;
	private String rid;
	private String nums;
	private String coupon_bag;
	/**
	 * 优惠券集合
	 */
	public ArrayList<Coupon> coupons;
	/**
	 * Read from the invalid key like the other scalars and kept as raw text.
	 */
	private String invalid;

	public String getInvalid() {
		return invalid;
	}

	public void setInvalid(String invalid) {
		this.invalid = invalid;
	}

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}

	public String getCoupon_count() {
		return coupon_count;
	}

	public void setCoupon_count(String coupon_count) {
		this.coupon_count = coupon_count;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStar_time() {
		return star_time;
	}

	public void setStar_time(String star_time) {
		this.star_time = star_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	public String getCoupon_bag() {
		return coupon_bag;
	}

	public void setCoupon_bag(String coupon_bag) {
		this.coupon_bag = coupon_bag;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		setInvalid(CommonUtil.getProString(json, "invalid"));
		setCard_num(CommonUtil.getProString(json, "card_num"));
		setId(CommonUtil.getProString(json, "id"));
		setStar_time(CommonUtil.getProString(json, "star_time"));
		setEnd_time(CommonUtil.getProString(json, "end_time"));
		setCard_name(CommonUtil.getProString(json, "card_name"));
		setRid(CommonUtil.getProString(json, "rid"));
		setNums(CommonUtil.getProString(json, "nums"));
		setCoupon_bag(CommonUtil.getProString(json, "coupon_bag"));
		setCoupon_count(CommonUtil.getProString(json, "coupon_count"));
		// With no coupons key the list is left unchanged, which is null on a fresh object.
		if (json.has("coupons")) {
			// Rebuilds the array from the value's text, so the value must be a JSON array or text
			// of one; anything else makes the JSONArray constructor throw JSONException out of
			// parseJson.
			JSONArray data = new JSONArray(json.get(
					"coupons").toString());
			// Compares serialized text: a value of [] or [null] skips the loop, so coupons keeps
			// its prior value (null on a fresh object) rather than becoming an empty list.
			if (!data.toString().equals("[null]")&&!data.toString().equals("[]")) {
				int count = data.length();
				JSONObject item;
				ArrayList<Coupon> date = new ArrayList<Coupon>();
				for (int i = 0; i < count; i++) {
					// A non-object element throws JSONException straight out of parseJson; coupons
					// is assigned only after the loop, so a failed parse never stores a partial
					// list.
					item = data.getJSONObject(i);
					Coupon bean = new Coupon();
					bean.parseJson(item);
					date.add(bean);
				}
				coupons=date;
			}

		}
	}

	/**
	 * Static nested record for one coupon; count and amount are strings, so any arithmetic on them
	 * must parse them first.
	 */
	public static class Coupon implements JsonParser {
		private String rid;
		private String year_card_id;
		/**
		 * 次数
		 */
		private String count;
		/**
		 * 卡内金额
		 */
		private String amount;
		private String remark;
		private String id;
		private String user_id;
		private String coupon_num;
		private String coupon_id;
		private String add_time;
		private String end_time;
		private String use_time;
		private String is_use;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getCoupon_num() {
			return coupon_num;
		}

		public void setCoupon_num(String coupon_num) {
			this.coupon_num = coupon_num;
		}

		public String getCoupon_id() {
			return coupon_id;
		}

		public void setCoupon_id(String coupon_id) {
			this.coupon_id = coupon_id;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public String getIs_use() {
			return is_use;
		}

		public void setIs_use(String is_use) {
			this.is_use = is_use;
		}

		public String getUse_time() {
			return use_time;
		}

		public void setUse_time(String use_time) {
			this.use_time = use_time;
		}

		public String getRid() {
			return rid;
		}

		public void setRid(String rid) {
			this.rid = rid;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getYear_card_id() {
			return year_card_id;
		}

		public void setYear_card_id(String year_card_id) {
			this.year_card_id = year_card_id;
		}

		@Override
		public void parseJson(JSONObject json) throws JSONException {
			setRid(CommonUtil.getProString(json, "rid"));
			setRemark(CommonUtil.getProString(json, "remark"));
			setYear_card_id(CommonUtil.getProString(json, "year_card_id"));
			setCount(CommonUtil.getProString(json, "count"));
			setAmount(CommonUtil.getProString(json, "amount"));
			setId(CommonUtil.getProString(json, "id"));
			setUser_id(CommonUtil.getProString(json, "user_id"));
			setCoupon_num(CommonUtil.getProString(json, "coupon_num"));
			setCoupon_id(CommonUtil.getProString(json, "coupon_id"));
			setAdd_time(CommonUtil.getProString(json, "add_time"));
			setEnd_time(CommonUtil.getProString(json, "end_time"));
			setIs_use(CommonUtil.getProString(json, "is_use"));
			setUse_time(CommonUtil.getProString(json, "use_time"));
		}
	}
}
