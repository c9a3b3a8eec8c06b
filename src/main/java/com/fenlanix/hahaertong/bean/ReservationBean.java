/*
 * Holds one reservation record as plain strings, filled from a JSON object by parseJson. parseJson
 * reads each key through CommonUtil.getProString and passes the result to the matching setter.
 * Some setters turn null into an empty string and the others store their argument unchanged, so
 * after parsing only the first group is guaranteed non-null. status_text gets a fixed label when
 * its key is absent. The getters only return stored values, so the bean has to be parsed or set
 * before it is read.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationBean implements Serializable,JsonParser{
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 6087498834494644031L;
	/**
	 * Every field from here to type is a String holding the raw JSON text, so amounts, counts and
	 * times are not converted here and callers must parse them themselves.
	 */
	private String share_contxt;
	private String amount_marks;
	private String do_cancell;
	private String venues_id;
	private String daka;
	private String goods_name;//商品名称
	private String reservation_sn;//预约编号
	private String status;
	private String add_time;//预约时间
	private String tel;//手机号
	private String parent_name;//预约人
	private String store_id;
	private String rid;//预约编号
	private String online_amount;
	private String spec_count;
	private String place;
	private String start_time;//服务开始时间
	private String coupon_amount;
	private String item_date;
	private String goods_id;
	private String end_time;//预约结束时间    
	private String finished_time;//服务结束时间
	private String spec_name;//规格  
	private String shop_id;//商家编号
	private String shop_name;//商家名称 机构
	private String store_name;
	private String tuan_text;
	private String btw_time;
	private String if_try;
	private String drawback;
	private String tuan_status;
	private String tuan_sta;
	private String tuan_sn;//消费码
	private String amount_nums;
	private String youhui_price;//优惠金额
	private String default_image;//商品图片
	private String type;

	public String getShare_contxt() {
		return share_contxt;
	}
	/**
	 * This setter, the other setters down to setShop_id, and setType store their argument
	 * unchanged, so a null from the JSON helper stays null in these fields.
	 */
	public void setShare_contxt(String share_contxt) {
		this.share_contxt = share_contxt;
	}
	public String getAmount_marks() {
		return amount_marks;
	}
	public void setAmount_marks(String amount_marks) {
		this.amount_marks = amount_marks;
	}
	public String getDo_cancell() {
		return do_cancell;
	}
	public void setDo_cancell(String do_cancell) {
		this.do_cancell = do_cancell;
	}
	public String getVenues_id() {
		return venues_id;
	}
	public void setVenues_id(String venues_id) {
		this.venues_id = venues_id;
	}
	public String getDaka() {
		return daka;
	}
	public void setDaka(String daka) {
		this.daka = daka;
	}
	
	public String getAmount_nums() {
		return amount_nums;
	}
	public void setAmount_nums(String amount_nums) {
		this.amount_nums = amount_nums;
	}
	public String getYouhui_price() {
		return youhui_price;
	}
	public void setYouhui_price(String youhui_price) {
		this.youhui_price = youhui_price;
	}
	public String getTuan_sn() {
		return tuan_sn;
	}
	public void setTuan_sn(String tuan_sn) {
		this.tuan_sn = tuan_sn;
	}
	public String getTuan_sta() {
		return tuan_sta;
	}
	public void setTuan_sta(String tuan_sta) {
		this.tuan_sta = tuan_sta;
	}
	public String getTuan_status() {
		return tuan_status;
	}
	public void setTuan_status(String tuan_status) {
		this.tuan_status = tuan_status;
	}
	public String getDrawback() {
		return drawback;
	}
	public void setDrawback(String drawback) {
		this.drawback = drawback;
	}
	public String getIf_try() {
		return if_try;
	}
	public void setIf_try(String if_try) {
		this.if_try = if_try;
	}
	public String getBtw_time() {
		return btw_time;
	}
	public void setBtw_time(String btw_time) {
		this.btw_time = btw_time;
	}
	public String getTuan_text() {
		return tuan_text;
	}
	public void setTuan_text(String tuan_text) {
		this.tuan_text = tuan_text;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getStatus_text() {
		return status_text;
	}
	/**
	 * Replaces null with an empty string; every setter after this one except setType does the
	 * same, so those getters return "" rather than null when a value was missing.
	 */
	public void setStatus_text(String status_text) {
		this.status_text = status_text==null?"":status_text;
	}
	/**
	 * Declared between the accessors rather than with the other fields; parseJson sets it near its
	 * end, with a default when the key is absent.
	 */
	private String status_text;
	public String getFinished_time() {
		return finished_time;
	}
	public void setFinished_time(String finished_time) {
		this.finished_time = finished_time==null?"":finished_time;
	}
	public String getSpec_name() {
		return spec_name;
	}
	public void setSpec_name(String spec_name) {
		this.spec_name = spec_name==null?"":spec_name;
	}
	
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time==null?"":end_time;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id==null?"":goods_id;
	}
	public String getItem_date() {
		return item_date;
	}
	public void setItem_date(String item_date) {
		this.item_date = item_date==null?"":item_date;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time==null?"":start_time;
	}
	
	public String getCoupon_amount() {
		return coupon_amount;
	}
	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount==null?"":coupon_amount;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place==null?"":place;
	}
	public String getSpec_count() {
		return spec_count;
	}
	public void setSpec_count(String spec_count) {
		this.spec_count = spec_count==null?"":spec_count;
	}
	public String getOnline_amount() {
		return online_amount;
	}
	public void setOnline_amount(String online_amount) {
		this.online_amount = online_amount==null?"":online_amount;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid==null?"":rid;
	}
	/**
	 * These accessors use camel-case names over underscore fields, so the JSON key and the
	 * accessor name differ, e.g. reservation_sn is read and written through getReservationSn and
	 * setReservationSn.
	 */
	public String getReservationSn() {
		return reservation_sn;
	}
	public void setReservationSn(String reservation_sn) {
		this.reservation_sn = reservation_sn==null?"":reservation_sn;
	}
	public String getStoreId() {
		return store_id;
	}
	public void setStoreId(String store_id) {
		this.store_id = store_id==null?"":store_id;
	}
	public String getParentName() {
		return parent_name;
	}
	public void setParentName(String parent_name) {
		this.parent_name = parent_name==null?"":parent_name;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel==null?"":tel;
	}
	public String getAddTime() {
		return add_time;
	}
	public void setAddTime(String add_time) {
		this.add_time = add_time==null?"":add_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status==null?"":status;
	}
	public String getGoodsName() {
		return goods_name;
	}
	public void setGoodsName(String goods_name) {
		this.goods_name = goods_name==null?"":goods_name;
	}
	public String getDefaultImage() {
		return default_image;
	}
	public void setDefaultImage(String default_image) {
		this.default_image = default_image==null?"":default_image;
	}
	
	/**
	 * Copies each JSON key into the field of the same name, one setter call per key, then applies
	 * the status_text default and finally reads type. Each call is independent of the others, so
	 * keys can be added or reordered freely. If a call throws, the fields set before it keep their
	 * new values and the rest keep their old ones.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// A null result is turned into "" here because setYouhui_price, unlike the later null-safe
		// setters, stores null as given; in the non-null branch the helper is called a second time
		// for the same key.
		if(CommonUtil.getProString(json,"youhui_price")==null){
			setYouhui_price("");
		}else{
			setYouhui_price(CommonUtil.getProString(json,"youhui_price"));
		}
		setDo_cancell(CommonUtil.getProString(json,"do_cancell"));
		setVenues_id(CommonUtil.getProString(json,"venues_id"));
		setDaka(CommonUtil.getProString(json,"daka"));
		setAmount_nums(CommonUtil.getProString(json,"amount_nums"));
		setAmount_marks(CommonUtil.getProString(json,"amount_marks"));
		setShare_contxt(CommonUtil.getProString(json,"share_contxt"));
		setIf_try(CommonUtil.getProString(json,"if_try"));
		setTuan_sn(CommonUtil.getProString(json,"tuan_sn"));
		setBtw_time(CommonUtil.getProString(json,"btw_time"));
		setTuan_text(CommonUtil.getProString(json,"tuan_text"));
		setTuan_sta(CommonUtil.getProString(json,"tuan_sta"));
		setTuan_status(CommonUtil.getProString(json,"tuan_status"));
		setStore_name(CommonUtil.getProString(json,"store_name"));
		setShop_name(CommonUtil.getProString(json,"shop_name"));
		setShop_id(CommonUtil.getProString(json,"shop_id"));
		setDrawback(CommonUtil.getProString(json,"drawback"));
		setFinished_time(CommonUtil.getProString(json,"finished_time"));
		setSpec_name(CommonUtil.getProString(json,"spec_name"));
		// end_time, start_time and finished_time are stored as separate strings with no check that
		// relates them to each other.
		setEnd_time(CommonUtil.getProString(json,"end_time"));
		setGoods_id(CommonUtil.getProString(json,"goods_id"));
		setItem_date(CommonUtil.getProString(json,"item_date"));
		setCoupon_amount(CommonUtil.getProString(json,"coupon_amount"));
		setPlace(CommonUtil.getProString(json,"place"));
		setStart_time(CommonUtil.getProString(json,"start_time"));
		setSpec_count(CommonUtil.getProString(json,"spec_count"));
		setOnline_amount(CommonUtil.getProString(json,"online_amount"));
		setRid(CommonUtil.getProString(json,"rid"));
		setReservationSn(CommonUtil.getProString(json,"reservation_sn"));
		setStoreId(CommonUtil.getProString(json,"store_id"));
		setParentName(CommonUtil.getProString(json,"parent_name"));
		setTel(CommonUtil.getProString(json,"tel"));
		setAddTime(CommonUtil.getProString(json,"add_time"));
		setStatus(CommonUtil.getProString(json, "status"));
		setGoodsName(CommonUtil.getProString(json, "goods_name"));
		setDefaultImage(CommonUtil.getProString(json, "default_image"));
		// has only tests whether the key exists. A present key whose value the helper returns as
		// null still ends up as "" through the setter, not as the default. Only a missing key
		// yields the label 已完成.
		if(json.has("status_text")){
			setStatus_text(CommonUtil.getProString(json, "status_text"));
		}else{
			setStatus_text("已完成");
		}
		// type is read last and stored unchanged, so unlike status and the other null-safe fields
		// it may be null after parsing.
		setType(CommonUtil.getProString(json, "type"));
	}
}
