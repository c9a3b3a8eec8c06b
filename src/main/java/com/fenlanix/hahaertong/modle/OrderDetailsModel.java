/*
 * Holds one order or reservation record entirely as strings and fills itself from a JSON object.
 * parseJson reads each field under the key spelled like the field, through
 * CommonUtil.getProString, and sends every value through the matching setter, so whatever null
 * handling a setter applies also applies to parsed data. Nothing is converted to numbers or dates:
 * amounts, counts and times stay in the text form the JSON gives. The class is Serializable, so a
 * filled instance can be passed whole wherever Java serialization is used.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String that starts null and changes only through its setter, called either
 * directly or from parseJson.
 */
public class OrderDetailsModel implements Serializable, JsonParser {
    /**
     * Java serialization compares this ID when reading an instance back, so changing it makes
     * earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 971655892838649361L;
    private String rid;
    private String parent_name;
    private String tel;
    private String status;
    private String add_time;
    private String goods_name;
    private String default_image;
    private String finished_time;
    private String spec_name;
    private String end_time;
    private String goods_id;
    private String item_date;
    private String start_time;
    private String coupon_amount;
    private String place;
    private String spec_count;
    private String online_amount;
    private String reservation_sn;
    private String store_id;
    private String activity_description;
    private String message;
    private String amount_marks;
    private String amount_nums;

    public String getAmount_marks() {
        return amount_marks;
    }

    /**
     * Stores the argument as given, null included; the setters for amount_nums, reservation_sn,
     * store_id, activity_description, parent_name, add_time, message, goods_name and default_image
     * behave the same, so their getters can return null after parseJson if CommonUtil.getProString
     * yields null for that key.
     */
    public void setAmount_marks(String amount_marks) {
        this.amount_marks = amount_marks;
    }

    public String getAmount_nums() {
        return amount_nums;
    }

    public void setAmount_nums(String amount_nums) {
        this.amount_nums = amount_nums;
    }

    public String getReservation_sn() {
        return reservation_sn;
    }

    public void setReservation_sn(String reservation_sn) {
        this.reservation_sn = reservation_sn;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getActivity_description() {
        return activity_description;
    }

    public void setActivity_description(String activity_description) {
        this.activity_description = activity_description;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
    }

    /**
     * Can only return null if setFinished_time was never called, because the setter below never
     * stores null.
     */
    public String getFinished_time() {
        return finished_time;
    }

    public void setFinished_time(String finished_time) {
        // From here down, each setter swaps null for the empty string, so once set, finished_time,
        // spec_name, end_time, goods_id, item_date, start_time, coupon_amount, place, spec_count,
        // online_amount, rid, tel and status read back as "" rather than null; for example,
        // setTel(null) followed by getTel() gives "".
        this.finished_time = finished_time == null ? "" : finished_time;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name == null ? "" : spec_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time == null ? "" : end_time;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id == null ? "" : goods_id;
    }

    public String getItem_date() {
        return item_date;
    }

    public void setItem_date(String item_date) {
        this.item_date = item_date == null ? "" : item_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time == null ? "" : start_time;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount == null ? "" : coupon_amount;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place == null ? "" : place;
    }

    public String getSpec_count() {
        return spec_count;
    }

    public void setSpec_count(String spec_count) {
        this.spec_count = spec_count == null ? "" : spec_count;
    }

    public String getOnline_amount() {
        return online_amount;
    }

    public void setOnline_amount(String online_amount) {
        this.online_amount = online_amount == null ? "" : online_amount;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid == null ? "" : rid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel == null ? "" : tel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status == null ? "" : status;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // Each call reads one key with CommonUtil.getProString and passes the result through the
        // setter, so the null rules above apply per field. Keys missing from json are handled
        // however getProString handles them. Every call writes a different field, so the order of
        // the calls does not matter.
        setAmount_marks(CommonUtil.getProString(json, "amount_marks"));
        setAmount_nums(CommonUtil.getProString(json, "amount_nums"));
        setActivity_description(CommonUtil.getProString(json, "activity_description"));
        setMessage(CommonUtil.getProString(json, "message"));
        setFinished_time(CommonUtil.getProString(json, "finished_time"));
        setSpec_name(CommonUtil.getProString(json, "spec_name"));
        setEnd_time(CommonUtil.getProString(json, "end_time"));
        setGoods_id(CommonUtil.getProString(json, "goods_id"));
        setItem_date(CommonUtil.getProString(json, "item_date"));
        setCoupon_amount(CommonUtil.getProString(json, "coupon_amount"));
        setPlace(CommonUtil.getProString(json, "place"));
        setStart_time(CommonUtil.getProString(json, "start_time"));
        setSpec_count(CommonUtil.getProString(json, "spec_count"));
        setOnline_amount(CommonUtil.getProString(json, "online_amount"));
        setRid(CommonUtil.getProString(json, "rid"));
        setReservation_sn(CommonUtil.getProString(json, "reservation_sn"));
        setStore_id(CommonUtil.getProString(json, "store_id"));
        setParent_name(CommonUtil.getProString(json, "parent_name"));
        setTel(CommonUtil.getProString(json, "tel"));
        setAdd_time(CommonUtil.getProString(json, "add_time"));
        setStatus(CommonUtil.getProString(json, "status"));
        setGoods_name(CommonUtil.getProString(json, "goods_name"));
        // After this last call every field has been reassigned, so calling parseJson again on the
        // same object keeps no value from the earlier parse.
        setDefault_image(CommonUtil.getProString(json, "default_image"));
    }


}
