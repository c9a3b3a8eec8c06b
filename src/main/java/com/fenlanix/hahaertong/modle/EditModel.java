/*
 * Holds one traveller's sign-up answers as strings; parseJson copies all fourteen keys through
 * CommonUtil.getProString, and Gson can write and read the same object because field names equal
 * the keys. Every field has a getter and setter, so a form can fill it field by field before it is
 * saved.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个出行人填写的报名信息（child_name、idcard、month、mobile 和自定义字段 field1..field8），
 * 未要求的字段为null。也由Gson保存和读取，字段名即JSON键名
 */
public class EditModel implements JsonParser, Serializable {
	private static final long serialVersionUID = 1L;
	private String id; // 出行人id
	private String type; // 大人/儿童
	private String child_name;
	private String idcard;
	private String month; // 出生日期
	private String mobile;
	/**
	 * The slots are positional: the third custom answer is stored in field3, whatever its label on
	 * the form.
	 */
	private String field1;
	private String field2;
	private String field3;
	private String field4;
	private String field5;
	private String field6;
	private String field7;
	private String field8;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getChild_name() {
		return child_name;
	}

	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public String getField2() {
		return field2;
	}

	public void setField2(String field2) {
		this.field2 = field2;
	}

	public String getField3() {
		return field3;
	}

	public void setField3(String field3) {
		this.field3 = field3;
	}

	public String getField4() {
		return field4;
	}

	public void setField4(String field4) {
		this.field4 = field4;
	}

	public String getField5() {
		return field5;
	}

	public void setField5(String field5) {
		this.field5 = field5;
	}

	public String getField6() {
		return field6;
	}

	public void setField6(String field6) {
		this.field6 = field6;
	}

	public String getField7() {
		return field7;
	}

	public void setField7(String field7) {
		this.field7 = field7;
	}

	public String getField8() {
		return field8;
	}

	public void setField8(String field8) {
		this.field8 = field8;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// Keys equal field names here, so the JSON Gson writes and the JSON parseJson reads share
		// one shape, e.g. {"child_name":"A","field1":"B"} sets child_name and field1 and leaves
		// every other field to whatever getProString returns for an absent key.
		id = CommonUtil.getProString(json, "id");
		type = CommonUtil.getProString(json, "type");
		child_name = CommonUtil.getProString(json, "child_name");
		idcard = CommonUtil.getProString(json, "idcard");
		month = CommonUtil.getProString(json, "month");
		mobile = CommonUtil.getProString(json, "mobile");
		field1 = CommonUtil.getProString(json, "field1");
		field2 = CommonUtil.getProString(json, "field2");
		field3 = CommonUtil.getProString(json, "field3");
		field4 = CommonUtil.getProString(json, "field4");
		field5 = CommonUtil.getProString(json, "field5");
		field6 = CommonUtil.getProString(json, "field6");
		field7 = CommonUtil.getProString(json, "field7");
		field8 = CommonUtil.getProString(json, "field8");
	}
}
