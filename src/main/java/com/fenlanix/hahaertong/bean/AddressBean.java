/*
 * Plain serializable holder for a delivery address. It does no JSON parsing, so each field is
 * filled only through its setter and stays null until then.
 */
package com.fenlanix.hahaertong.bean;

import java.io.Serializable;

/**
 * 收货地址，保存成功后交给 AddressFormDialog.OnAddressAdded
 */
public class AddressBean implements Serializable {

	/**
	 * A fixed value, so Java serialization treats saved copies as the same class version.
	 */
	private static final long serialVersionUID = 1L;

	private String addressId;
	private String regionName; // 省 市 区
	private String address;
	private String mobile;
	private String consignee; // 收货人
	/**
	 * Stored as a string, so test it with "1".equals(...) rather than a number comparison.
	 */
	private String isDefault; // 1:默认地址

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

}
