/*
 * Plain serializable holder for an activity's sign-up data: a goods name and id, lists of
 * reservation contacts and child records, a list of region strings, and a Ufield block that
 * describes the sign-up form. Ufield nests a Fields object with twelve slots, and each slot holds
 * a Child_name entry made of a required flag, a type, a rule and a name. Values go in and come out
 * only through the getters and setters, because the parseJson that JsonParser requires reads
 * nothing. The boolean flags Childs.check and Reservationists.mark start false and change only
 * through their setters, so they carry per-item state apart from the string data.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityModel implements Serializable, JsonParser {
	/**
	 * Fixed serialization version for the outer class, so saved instances stay readable while this
	 * value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String goods_name;
	/**
	 * 活动ID
	 */
	private String goods_id;

	/**
	 * 联系人
	 */
	private ArrayList<Reservationists> reservationists;
	/**
	 * 孩子列表
	 */
	private ArrayList<Childs> childs;
	/**
	 * 区域列表
	 */
	private ArrayList<String> regions;

	/**
	 * Form configuration block; it can only be set through setUfield(Object), which casts its
	 * argument.
	 */
	private Ufield ufield;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public ArrayList<Childs> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<Childs> childs) {
		this.childs = childs;
	}

	public ArrayList<Reservationists> getReservationists() {
		return reservationists;
	}

	public void setReservationists(ArrayList<Reservationists> reservationists) {
		this.reservationists = reservationists;
	}

	public ArrayList<String> getRegions() {
		return regions;
	}

	public void setRegions(ArrayList<String> regions) {
		this.regions = regions;
	}

	public Ufield getUfield() {
		return ufield;
	}

	/**
	 * Takes an Object and casts it to Ufield, so null is stored as null, while any argument that
	 * isn't a Ufield throws ClassCastException right here.
	 */
	public void setUfield(Object ufield) {
		this.ufield = (Ufield) ufield;
	}

	/**
	 * Form settings: the setting and need_login flags, a limit_join value kept as plain text
	 * without parsing, and the Fields group of individual inputs.
	 */
	public static class Ufield implements Serializable {
		private boolean setting;
		private String limit_join;
		private boolean need_login;
		/**
		 * Stays null until setFields is called; callers walking ufield.getFields() must allow for
		 * that.
		 */
		private Fields fields;

		public boolean isSetting() {
			return setting;
		}

		public void setSetting(boolean setting) {
			this.setting = setting;
		}

		public boolean isNeed_login() {
			return need_login;
		}

		public void setNeed_login(boolean need_login) {
			this.need_login = need_login;
		}

		public String getLimit_join() {
			return limit_join;
		}

		public void setLimit_join(String limit_join) {
			this.limit_join = limit_join;
		}

		public Fields getFields() {
			return fields;
		}

		public void setFields(Fields fields) {
			this.fields = fields;
		}

		/**
		 * Fixed set of twelve input slots, four named ones plus field1 through field8; a slot is
		 * null until its setter gives it a Child_name descriptor.
		 */
		public static class Fields implements Serializable {
			private Child_name idcard;// 身份证号
			private Child_name child_name;// 孩子昵称
			private Child_name month;
			private Child_name mobile;// 联系电话
			private Child_name field1;// 自定义字段
			private Child_name field2;// 自定义字段
			/**
			 * field3 to field8 have the same Child_name shape as field1 and field2 and differ only
			 * by slot.
			 */
			private Child_name field3;
			private Child_name field4;
			private Child_name field5;
			private Child_name field6;
			private Child_name field7;
			private Child_name field8;

			public Child_name getChild_name() {
				return child_name;
			}

			public void setChild_name(Child_name child_name) {
				this.child_name = child_name;
			}

			public Child_name getIdcard() {
				return idcard;
			}

			public void setIdcard(Child_name idcard) {
				this.idcard = idcard;
			}

			public Child_name getMonth() {
				return month;
			}

			public void setMonth(Child_name month) {
				this.month = month;
			}

			public Child_name getMobile() {
				return mobile;
			}

			public void setMobile(Child_name mobile) {
				this.mobile = mobile;
			}

			public Child_name getField1() {
				return field1;
			}

			public void setField1(Child_name field1) {
				this.field1 = field1;
			}

			public Child_name getField2() {
				return field2;
			}

			public void setField2(Child_name field2) {
				this.field2 = field2;
			}

			public Child_name getField3() {
				return field3;
			}

			public void setField3(Child_name field3) {
				this.field3 = field3;
			}

			public Child_name getField4() {
				return field4;
			}

			public void setField4(Child_name field4) {
				this.field4 = field4;
			}

			public Child_name getField5() {
				return field5;
			}

			public void setField5(Child_name field5) {
				this.field5 = field5;
			}

			public Child_name getField6() {
				return field6;
			}

			public void setField6(Child_name field6) {
				this.field6 = field6;
			}

			public Child_name getField7() {
				return field7;
			}

			public void setField7(Child_name field7) {
				this.field7 = field7;
			}

			public Child_name getField8() {
				return field8;
			}

			public void setField8(Child_name field8) {
				this.field8 = field8;
			}

		}

		/**
		 * Descriptor reused by every slot in Fields, not only the child name slot: whether the
		 * input is required, its type, a rule string and a name, all kept exactly as set.
		 */
		public static class Child_name implements Serializable {
			private boolean required;
			private String type;
			private String rule;
			private String name;

			public boolean isRequired() {
				return required;
			}

			public void setRequired(boolean required) {
				this.required = required;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getRule() {
				return rule;
			}

			public void setRule(String rule) {
				this.rule = rule;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}
		}
	}

	/**
	 * One child record; every value, including age and is_default, is held as a string exactly as
	 * set, with no parsing or validation.
	 */
	public static class Childs implements Serializable {
		/**
		 * 名字
		 */
		private String child_name;
		/**
		 * 孩子ID
		 */
		private String childs_id;
		/**
		 * 学校
		 */
		private String school;
		/**
		 * 生日
		 */
		private String birth_month;
		private String age;
		private String is_default;
		private String user_id;
		private String rm_id;
		private String grade;
		/**
		 * Per-item check flag, false for each new object and independent of the string fields;
		 * only setCheck changes it.
		 */
		private boolean check=false;

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

		public String getChild_name() {
			return child_name;
		}

		public void setChild_name(String child_name) {
			this.child_name = child_name;
		}

		public String getChilds_id() {
			return childs_id;
		}

		public void setChilds_id(String childs_id) {
			this.childs_id = childs_id;
		}

		public String getSchool() {
			return school;
		}

		public void setSchool(String school) {
			this.school = school;
		}

		public String getBirth_month() {
			return birth_month;
		}

		public void setBirth_month(String birth_month) {
			this.birth_month = birth_month;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getIs_default() {
			return is_default;
		}

		public void setIs_default(String is_default) {
			this.is_default = is_default;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getRm_id() {
			return rm_id;
		}

		public void setRm_id(String rm_id) {
			this.rm_id = rm_id;
		}

		public String getGrade() {
			return grade;
		}

		public void setGrade(String grade) {
			this.grade = grade;
		}
	}

	/**
	 * One contact entry with address, email, mobile and landline numbers, and region id and name,
	 * all as strings, plus a mark flag.
	 */
	public static class Reservationists implements Serializable {
		private String address;
		private String email;
		private String is_default;
		private String linkman;
		private String phone_mob;
		private String phone_tel;
		private String region_id;
		private String region_name;
		/**
		 * Accessor for mark, which is declared below it; in Java the order of member declarations
		 * doesn't affect access.
		 */
		public boolean isMark() {
			return mark;
		}

		public void setMark(boolean mark) {
			this.mark = mark;
		}
		/**
		 * False for each new object; only setMark changes it.
		 */
		private boolean mark=false;
		private String rm_id;
		private String user_id;

		public String getRegion_name() {
			return region_name;
		}

		public void setRegion_name(String region_name) {
			this.region_name = region_name;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getRegion_id() {
			return region_id;
		}

		public void setRegion_id(String region_id) {
			this.region_id = region_id;
		}

		public String getIs_default() {
			return is_default;
		}

		public void setIs_default(String is_default) {
			this.is_default = is_default;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getPhone_tel() {
			return phone_tel;
		}

		public void setPhone_tel(String phone_tel) {
			this.phone_tel = phone_tel;
		}

		public String getLinkman() {
			return linkman;
		}

		public void setLinkman(String linkman) {
			this.linkman = linkman;
		}

		public String getPhone_mob() {
			return phone_mob;
		}

		public void setPhone_mob(String phone_mob) {
			this.phone_mob = phone_mob;
		}

		public String getRm_id() {
			return rm_id;
		}

		public void setRm_id(String rm_id) {
			this.rm_id = rm_id;
		}

	}

	/**
	 * Reads nothing from json and never throws, so the fields keep only what the setters put in.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {

	}
}
