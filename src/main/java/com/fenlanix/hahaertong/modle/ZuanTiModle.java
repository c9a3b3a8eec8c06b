/*
 * Holds a record's goods fields and a list of Data items, filled from JSON. ZuanTiModle.parseJson
 * reads its scalar keys first, then turns the "data" array into Data objects, and each Data reads
 * its own keys. All values stay strings exactly as CommonUtil.getProString returns them, and no
 * setter in either class replaces null. Both classes are Serializable, and because Data is an
 * inner class, serializing a Data also writes its enclosing ZuanTiModle. The data list is replaced
 * only when the array has entries.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setters store their arguments unchanged, so any field can be null after parseJson if
 * getProString yields null for its key.
 */
public class ZuanTiModle implements Serializable, JsonParser {

    /**
     * Kept fixed so that instances written earlier with Java serialization can still be read back;
     * Data carries its own separate ID below.
     */
    private static final long serialVersionUID = -2359020719590191328L;
    private String id;
    private String goods_id;
    private String goods_name;
    private String price;
    private String type;
    private String goods_img;
    private String discript;
    private String content;
    private String default_img;
    private String mobile_img;
    private String status;
    private String order;
    /**
     * Null until a non-empty "data" array is parsed; an empty or [null] array keeps whatever list
     * is already here.
     */
    private ArrayList<Data> data;

    public String getDiscript() {
        return discript;
    }

    public void setDiscript(String discript) {
        this.discript = discript;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDefault_img() {
        return default_img;
    }

    public void setDefault_img(String default_img) {
        this.default_img = default_img;
    }

    public String getMobile_img() {
        return mobile_img;
    }

    public void setMobile_img(String mobile_img) {
        this.mobile_img = mobile_img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {

        // The scalar keys are read first and always reassigned, even when "data" is absent.
        setId(CommonUtil.getProString(json, "id"));
        setGoods_id(CommonUtil.getProString(json, "goods_id"));
        setGoods_name(CommonUtil.getProString(json, "goods_name"));
        setPrice(CommonUtil.getProString(json, "price"));
        setType(CommonUtil.getProString(json, "type"));
        setGoods_img(CommonUtil.getProString(json, "goods_img"));
        setContent(CommonUtil.getProString(json, "content"));
        setDiscript(CommonUtil.getProString(json, "discript"));
        setDefault_img(CommonUtil.getProString(json, "default_img"));
        setMobile_img(CommonUtil.getProString(json, "mobile_img"));
        setStatus(CommonUtil.getProString(json, "status"));
        setOrder(CommonUtil.getProString(json, "order"));
        if (json.has("data")) {
            // Rebuilds the array from the value's text, so non-array text throws JSONException.
            // Because the scalars are already set by then, a failure here leaves the object with
            // the new scalar fields but the old data list.
            JSONArray datas = new JSONArray(json.get("data").toString());
            // For example, {"data":[{"id":"1"},{"id":"2"}]} yields a list of two Data items, while
            // {"data":[]} or {"data":[null]} skips this block.
            if (!datas.toString().equals("[null]") && !datas.toString().equals("[]")) {
                int count = datas.length();
                ArrayList<Data> giftms = new ArrayList<Data>();
                for (int i = 0; i < count; i++) {

                    JSONObject item = datas.getJSONObject(i);
                    Data bean = new Data();
                    bean.parseJson(item);
                    giftms.add(bean);
                }
                this.data = giftms;
            }
        }

    }

    /**
     * A non-static inner class: instances can only be made through an enclosing ZuanTiModle, as
     * parseJson does with new Data(), and they keep that reference. Serializing a Data therefore
     * writes the outer object too, which works because ZuanTiModle is Serializable.
     */
    public class Data implements Serializable, JsonParser {


        private static final long serialVersionUID = -6816190228577964642L;
        /**
         * The "" defaults for id, goods_id, goods_name, price, type, content and goods_img show
         * only before parseJson runs, since parseJson overwrites all of them with whatever
         * getProString returns. default_img, mobile_img, status, use_coupon, reservations and
         * use_nums start null.
         */
        private String id = "";
        private String goods_id = "";
        private String goods_name = "";
        private String price = "";
        private String type = "";
        private String content = "";
        private String default_img;
        private String mobile_img;
        private String status;
        private String goods_img = "";
        private String use_coupon;
        private String reservations;
        private String use_nums;

        public String getUse_nums() {
            return use_nums;
        }

        public void setUse_nums(String use_nums) {
            this.use_nums = use_nums;
        }

        public String getReservations() {
            return reservations;
        }

        public void setReservations(String reservations) {
            this.reservations = reservations;
        }

        public String getUse_coupon() {
            return use_coupon;
        }

        public void setUse_coupon(String use_coupon) {
            this.use_coupon = use_coupon;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDefault_img() {
            return default_img;
        }

        public void setDefault_img(String default_img) {
            this.default_img = default_img;
        }

        public String getMobile_img() {
            return mobile_img;
        }

        public void setMobile_img(String mobile_img) {
            this.mobile_img = mobile_img;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;

        }

        @Override
        public void parseJson(JSONObject json) throws JSONException {
            // Reads the outer object's keys except discript and order, and adds use_coupon,
            // reservations and use_nums; there is no nested array at this level.
            setId(CommonUtil.getProString(json, "id"));
            setGoods_id(CommonUtil.getProString(json, "goods_id"));
            setGoods_name(CommonUtil.getProString(json, "goods_name"));
            setPrice(CommonUtil.getProString(json, "price"));
            setType(CommonUtil.getProString(json, "type"));
            setGoods_img(CommonUtil.getProString(json, "goods_img"));
            setContent(CommonUtil.getProString(json, "content"));
            setDefault_img(CommonUtil.getProString(json, "default_img"));
            setMobile_img(CommonUtil.getProString(json, "mobile_img"));
            setStatus(CommonUtil.getProString(json, "status"));
            setUse_coupon(CommonUtil.getProString(json, "use_coupon"));
            setReservations(CommonUtil.getProString(json, "reservations"));
            // Last of the thirteen keys. Each call writes a different field, so the order does not
            // matter, and a second parseJson overwrites all of them.
            setUse_nums(CommonUtil.getProString(json, "use_nums"));
        }
    }

}
