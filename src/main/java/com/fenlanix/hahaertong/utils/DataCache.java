/*
 * App-wide data: the last location fix (set by Location), fixed ticket and course category trees
 * built once in the static block, and region filters fetched through DataContext. getRegionData
 * adds the current city's code when one is known. On each call it rebuilds the list from the
 * cached or fresh response and hands it to the invoker.
 */
package com.fenlanix.hahaertong.utils;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.hahaertong.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用数据：定位结果、票务和课程分类、筛选用的地区
 */
public class DataCache {

	/**
	 * 最近一次定位结果，未定位时为null
	 */
	public static BDLocation location;

	/**
	 * getTicketsCate returns this same list instance, so a change made by any caller is seen by
	 * every caller.
	 */
	private static final List<ItemBean> TICKETS_CATE = new ArrayList<ItemBean>();
	/**
	 * Each root gets an "all" entry first among its children, carrying the root's id.
	 */
	private static final List<ItemBean> COURSE_ROOT_CATE = new ArrayList<ItemBean>();

	public interface DataCacheInvoker {
		public void invoke(List<ItemBean> list);
	}

	static {
		// 票务分类，第一项id为null表示全部
		TICKETS_CATE.add(new ItemBean(null, "全部分类"));
		TICKETS_CATE.add(new ItemBean("1", "儿童剧"));
		TICKETS_CATE.add(new ItemBean("2", "音乐会"));
		TICKETS_CATE.add(new ItemBean("3", "亲子展览"));
		TICKETS_CATE.add(new ItemBean("4", "游乐园"));

		// 课程分类，每个大类第一项为"全部X"（与ItemBean.parseJson相同）
		COURSE_ROOT_CATE.add(courseCate(null, "全部分类", new String[][] {}));
		COURSE_ROOT_CATE.add(courseCate("1", "艺术培训", new String[][] { { "11", "美术" }, { "12", "音乐" }, { "13", "舞蹈" } }));
		COURSE_ROOT_CATE.add(courseCate("2", "体育运动", new String[][] { { "21", "游泳" }, { "22", "球类" }, { "23", "武术" } }));
		COURSE_ROOT_CATE.add(courseCate("3", "学科教育", new String[][] { { "31", "英语" }, { "32", "数学" }, { "33", "语文" } }));
		COURSE_ROOT_CATE.add(courseCate("4", "益智科学", new String[][] { { "41", "科学实验" }, { "42", "乐高机器人" } }));
		COURSE_ROOT_CATE.add(courseCate("5", "亲子游乐", new String[][] { { "51", "室内乐园" }, { "52", "亲子农场" } }));
	}

	/**
	 * The first child repeats the parent id. For the null-id root it keeps the name; otherwise the
	 * name becomes "全部" plus the name, e.g. "全部艺术培训".
	 */
	private static ItemBean courseCate(String id, String name, String[][] children) {
		ItemBean bean = new ItemBean(id, name);
		bean.addChild(new ItemBean(id, id == null ? name : "全部" + name));
		for (String[] child : children) {
			bean.addChild(new ItemBean(child[0], child[1]));
		}
		return bean;
	}

	public static BDLocation getLocation() {
		return location;
	}

	public static List<ItemBean> getTicketsCate() {
		return TICKETS_CATE;
	}

	public static List<ItemBean> getCourseRootCate() {
		return COURSE_ROOT_CATE;
	}

	/**
	 * 地区筛选数据：第0项"附近"（按距离，type为distance），第1项"全城"，之后是当前城市的各区（type为region_id）。
	 * 区列表缓存一天。
	 */
	public static void getRegionData(Activity context, final DataCacheInvoker invoker) {
		String url = SiteUrl.REGION_ZONE;
		String city = CityContext.getCurrentCity();
		// Without a location, no city_id is sent.
		if (city != null) {
			url += "&city_id=" + city;
		}
		// Cached for 24 * 3600 = 86400 seconds, one day.
		DataContext.getJson(context, url, 24 * 3600L, new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) throws JSONException {
				List<ItemBean> list = new ArrayList<ItemBean>();
				ItemBean nearby = new ItemBean(null, "附近");
				// Child ids are radii in metres, from 1000 to 10000, typed "distance".
				nearby.addChild(new ItemBean("1000", "1km", 0, "distance"));
				nearby.addChild(new ItemBean("3000", "3km", 0, "distance"));
				nearby.addChild(new ItemBean("5000", "5km", 0, "distance"));
				nearby.addChild(new ItemBean("10000", "10km", 0, "distance"));
				list.add(nearby);
				ItemBean all = new ItemBean(null, "全城");
				all.addChild(new ItemBean(null, "全城"));
				list.add(all);
				// getJSONArray throws JSONException when retval is missing, and invoker is then
				// not called.
				JSONArray zones = result.getJSONArray("retval");
				for (int i = 0; i < zones.length(); i++) {
					JSONObject zone = zones.getJSONObject(i);
					ItemBean bean = new ItemBean(zone.getString("id"), zone.getString("name"));
					// Each zone gets an "all of this zone" child with the zone's own id.
					bean.addChild(new ItemBean(bean.getId(), "全部" + bean.getName()));
					list.add(bean);
				}
				invoker.invoke(list);
			}
		});
	}
}
