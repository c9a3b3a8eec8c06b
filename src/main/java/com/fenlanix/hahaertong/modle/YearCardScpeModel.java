/*
 * Read-only holder for one year-card plan filled by Gson; amount and valid_time stay strings and
 * must be parsed before computing a price or an end date.
 */
package com.fenlanix.hahaertong.modle;

import java.io.Serializable;

/**
 * 可购买的年卡套餐，由Gson读入，字段名即JSON键名；amount为整数价格，valid_time为有效天数
 */
public class YearCardScpeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String card_id;
	private String card_name;
	private String amount;
	private String detail;
	private String valid_time;

	public String getCard_id() {
		return card_id;
	}

	public String getCard_name() {
		return card_name;
	}

	public String getAmount() {
		return amount;
	}

	public String getDetail() {
		return detail;
	}

	public String getValid_time() {
		return valid_time;
	}
}
