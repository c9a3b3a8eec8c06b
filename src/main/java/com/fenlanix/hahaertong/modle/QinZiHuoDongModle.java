/*
 * Gson-read wrapper whose only field, data, holds the activity rows in response order; data stays
 * null when the JSON has no "data" key.
 */
package com.fenlanix.hahaertong.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 亲子活动列表，由Gson从 {"data":[...]} 读入，字段名即JSON键名
 */
public class QinZiHuoDongModle implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Data> data;

	public ArrayList<Data> getData() {
		return data;
	}

	/**
	 * 一个活动。default_image为相对路径；tuan_status为""或"1"时不是拼团；use_coupon为"0"时不能用卡
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private String goods_id;
		private String goods_name;
		private String default_image;
		/**
		 * Price and tuan_price are strings as sent and need converting before any comparison or
		 * arithmetic.
		 */
		private String price;
		private String place;
		private String date;
		private String reservations; // 报名组数
		private String use_coupon;
		/**
		 * Compare with equals, since both "" and "1" mean the activity is not a group buy.
		 */
		private String tuan_status;
		private String tuan_price;

		public String getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getDefault_image() {
			return default_image;
		}

		public String getPrice() {
			return price;
		}

		public String getPlace() {
			return place;
		}

		public String getDate() {
			return date;
		}

		public String getReservations() {
			return reservations;
		}

		public String getUse_coupon() {
			return use_coupon;
		}

		public String getTuan_status() {
			return tuan_status;
		}

		public String getTuan_price() {
			return tuan_price;
		}
	}
}
