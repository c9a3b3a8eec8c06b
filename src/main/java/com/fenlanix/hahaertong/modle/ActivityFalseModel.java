/*
 * Holds the saved contacts Gson reads for a sign-up, each with a local selection flag.
 */
package com.fenlanix.hahaertong.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 报名信息中 ufield 为 false（不需要填写出行人字段）时的报名数据，由Gson读入，字段名即JSON键名
 */
public class ActivityFalseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Reservationists> reservationists; // 常用联系人

	public ArrayList<Reservationists> getReservationists() {
		return reservationists;
	}

	/**
	 * Static nested, so Gson can create entries without an outer ActivityFalseModel instance.
	 */
	public static class Reservationists implements Serializable {
		private static final long serialVersionUID = 1L;
		private String rm_id;
		private String linkman;
		private String phone_mob;
		private String email;
		private String address;
		/**
		 * Starts false and is changed through setMark, letting a list screen track which contact
		 * is picked.
		 */
		private boolean mark = false; // 是否选中

		public String getRm_id() {
			return rm_id;
		}

		public String getLinkman() {
			return linkman;
		}

		public String getPhone_mob() {
			return phone_mob;
		}

		public String getEmail() {
			return email;
		}

		public String getAddress() {
			return address;
		}

		public boolean isMark() {
			return mark;
		}

		public void setMark(boolean mark) {
			this.mark = mark;
		}
	}
}
