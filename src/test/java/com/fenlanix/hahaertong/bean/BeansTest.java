/*
 * Parses answers from the backend into the app's beans and checks each field against the raw JSON.
 * It also stores listening history in the database through ListenHistoryUtil and reads it back.
 * Http.getJson is called directly and returns the JSON, so these tests need no looper pumping.
 * They only need the backend to be reachable, which setUp waits for.
 */
package com.fenlanix.hahaertong.bean;

import android.content.Context;

import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.ListenHistoryUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.*;

/** The beans on the backend replacement's JSON, and beans kept in the app's database. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BeansTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.awaitBackend();
	}

	/**
	 * Loads a course by id into a new ListenBean; the history test needs three of these.
	 */
	private static ListenBean course(String id) throws Exception {
		// the course ListenUI loads
		ListenBean bean = new ListenBean();
		bean.parseJson(Http.getJson("http://learn.example/index.php?app=course&act=listen&id=" + id));
		return bean;
	}

	@Test
	public void listOfRecordsParsedPerItem() throws Exception {
		// what ShowCenterUI does with its record lists
		JSONArray data = Http.getJson("http://learn.kidsapp.example/index.php?app=record&act=query&order=kudos").getJSONArray("data");
		// More than one record is required, so the per-item loop also checks list order, not just
		// a single entry.
		assertTrue(data.length() > 1);
		List<JsonParser> list = CommonUtil.parseJsonList(data, RecordDataBean::new);
		assertEquals(data.length(), list.size());
		for (int i = 0; i < data.length(); i++) {
			JSONObject j = data.getJSONObject(i);
			RecordDataBean r = (RecordDataBean) list.get(i);
			assertEquals(j.getString("record_id"), r.getRecordId());
			assertEquals(j.getString("item_name"), r.getItemName());
			assertEquals(j.getString("user_name"), r.getUsername());
			assertEquals(j.getString("nickname"), r.getNickname());
			assertEquals(j.getInt("duration"), r.getDuration());
			assertEquals(j.getInt("kudos"), r.getKudos());
			// The bean prefixes the relative file_path with a base URL.
			assertEquals("http://learn.kidsapp.example/" + j.getString("file_path"), r.getFilePath());
		}
	}

	@Test
	public void ticketWithImagesSpecsAndShowTimes() throws Exception {
		// the object TicketsUI shows
		JSONObject json = Http.getJson("http://www.ticketsite.example/mobile/index.php?app=tickets&act=get_json&id=8001");
		TicketsBean t = new TicketsBean();
		t.parseJson(json);
		// The id used in the request reads back as the team id.
		assertEquals("8001", t.getTeamId());
		assertEquals(json.getString("title"), t.getTitle());
		// The bean adds the 已售: prefix to orders.
		assertEquals("已售:" + json.getString("orders"), t.getOrders());
		assertEquals(json.getJSONObject("seller").getString("seller_name"), t.getSellerName());

		JSONArray images = json.getJSONArray("_images"), specs = json.getJSONArray("_specs");
		assertTrue(images.length() > 1 && specs.length() > 1);
		assertEquals(images.length(), t.getImages().size());
		for (int i = 0; i < images.length(); i++)
			assertEquals("http://www.kids-site.example/" + images.getJSONObject(i).getString("image_url"), t.getImages().get(i).getImageUrl());
		assertEquals(specs.length(), t.getSpecs().size());
		for (int i = 0; i < specs.length(); i++) {
			assertEquals(specs.getJSONObject(i).getString("spec_name"), t.getSpecs().get(i).getSpecName());
			assertEquals(specs.getJSONObject(i).getString("price"), t.getSpecs().get(i).getPrice());
		}
		// show times come as CRLF-separated lines
		String[] times = json.getString("showtime_data").split("\r\n");
		// Each CRLF-separated line of showtime_data becomes one show-time entry, in order.
		assertEquals(times.length, t.getShowTimeData().size());
		assertEquals(times[0], t.getShowTimeData().get(0).getName());
	}

	@Test
	public void courseWithChaptersAndItems() throws Exception {
		ListenBean c = course("104");
		assertEquals("找朋友", c.getCourseName());
		// The count comes back as text with its unit, 2集 for the two items checked below.
		assertEquals("2集", c.getCount());
		assertEquals("http://listen.kids-site.example/data/files/listen/c104.jpg", c.getDefaultImage());
		assertEquals(1, c.getChapters().size());
		List<ListenItemBean> items = c.getChapters().get(0).getItems();
		assertEquals(2, items.size());
		assertEquals("8", items.get(0).getItemId());
		assertEquals("找朋友（第2段）", items.get(1).getItemName());
		assertEquals("http://listen.kids-site.example/data/files/listen/9.mp3", items.get(1).getFilePath());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listenHistoryStoredAndReadBack() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ListenBean a = course("104"), b = course("101"), c = course("102");
		int size = ListenHistoryUtil.SIZE;
		// SIZE is static and shared. It is lowered to 2 only inside try and restored in finally,
		// whatever the saves do.
		ListenHistoryUtil.SIZE = 2;
		try {
			// Plays run in the order a, b, a, c. For course 104 the second item is saved; for the
			// others, the first.
			for (ListenBean course : new ListenBean[] { a, b, a, c }) {
				long t = System.currentTimeMillis();
				while (System.currentTimeMillis() == t) Thread.yield(); // distinct add_time per play
				ListenHistoryUtil.save(app, course, course.getChapters().get(0).getItems().get(course == a ? 1 : 0));
			}
		} finally {
			ListenHistoryUtil.SIZE = size;
		}
		// read the way ListHistoryListenUI reads: one row per course, newest first, only SIZE kept
		List<HistoryListenBean> rows = SQLiteClientFactory.getClient(app).queryForList(
				"select " + new HistoryListenBean().toSelect() + " from history_listen order by add_time desc", HistoryListenBean.class, 100);
		// Trace with one row per course and SIZE 2: after a, b, a, c the newest rows are c (102),
		// then a (104, from its later play of item 2). b drops out.
		assertEquals(2, rows.size());
		assertEquals("102", rows.get(0).getCourseId());
		assertEquals(c.getCourseName(), rows.get(0).getCourseName());
		assertEquals(c.getDefaultImage(), rows.get(0).getDefaultImage());
		assertEquals("104", rows.get(1).getCourseId());
		assertEquals("找朋友（第2段）", rows.get(1).getItemName());
		// Strict order needs distinct add_time values, which the wait for a new millisecond before
		// each save provides.
		assertTrue(rows.get(0).getAddTime() > rows.get(1).getAddTime());
	}
}
