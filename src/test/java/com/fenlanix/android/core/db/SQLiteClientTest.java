/*
 * Exercises SQLiteClient against the app's database through two beans. HistoryKeywordBean rows in
 * history_keywords cover insert, paged queries, single-value reads and delete. A RecordDataBean
 * row in record covers updates by ContentValues and by Map, and replace. Results map back onto the
 * beans by column alias or by the bean's toSelect list.
 */
package com.fenlanix.android.core.db;

import android.content.ContentValues;

import com.fenlanix.hahaertong.bean.HistoryKeywordBean;
import com.fenlanix.hahaertong.bean.RecordDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.*;

/** The SQL mapping of SQLiteClient / SQLiteSession on the app's database. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SQLiteClientTest {

	private final SQLiteClient client = SQLiteClientFactory.getClient(RuntimeEnvironment.getApplication());

	/**
	 * Every keyword gets type tickets, the type that the keywords query filters on.
	 */
	private static HistoryKeywordBean keyword(String name, long time) {
		HistoryKeywordBean b = new HistoryKeywordBean();
		b.setName(name);
		b.setType("tickets");
		b.setAddTime(time);
		return b;
	}

	@SuppressWarnings("unchecked")
	private List<HistoryKeywordBean> keywords(int offset, int limit) {
		// the query SearchDialog runs: columns renamed to the bean's properties
		return client.queryForList("select name,add_time as addTime,type from history_keywords where type=? order by add_time desc",
				HistoryKeywordBean.class, offset, limit, new String[] { "tickets" });
	}

	@Test
	public void insertQueryPageCountDeleteThroughBeanMapping() {
		// a SqlMapBean is written under its column names (addTime -> add_time)
		assertTrue(client.insert("history_keywords", keyword("恐龙", 1000L)) > 0);
		client.insert("history_keywords", keyword("音乐会", 3000L));
		client.insert("history_keywords", keyword("儿童剧", 2000L));
		// The rejected 4000 leaves 恐龙 at 1000, which is why it still sorts last below.
		assertEquals(-1L, (long) client.insert("history_keywords", keyword("恐龙", 4000L))); // primary key taken

		// With -1 for both there is no paging. Order is add_time desc, so the rows come as 音乐会
		// (3000), 儿童剧 (2000), 恐龙 (1000).
		List<HistoryKeywordBean> all = keywords(-1, -1);
		assertEquals(3, all.size());
		assertEquals("音乐会", all.get(0).getName());
		assertEquals(3000L, all.get(0).getAddTime());
		assertEquals("tickets", all.get(0).getType());
		assertEquals("恐龙", all.get(2).getName());

		// limit alone, and offset + limit ("limit ?, ?": offset first)
		assertEquals(2, keywords(-1, 2).size());
		// Offset 1 skips 音乐会, and limit 2 takes the next two.
		List<HistoryKeywordBean> page = keywords(1, 2);
		assertEquals(2, page.size());
		assertEquals("儿童剧", page.get(0).getName());
		assertEquals("恐龙", page.get(1).getName());

		// single values: the type handler reads the first column
		assertEquals(Integer.valueOf(3), client.count("select count(1) from history_keywords where type=?", new String[] { "tickets" }));
		assertEquals(Long.valueOf(2000L), client.queryForObject("select add_time from history_keywords where name=?", Long.class, new String[] { "儿童剧" }));
		// A query that matches no row gives null rather than throwing.
		assertNull(client.queryForObject("select name from history_keywords where name=?", String.class, new String[] { "无" }));

		// add_time<3000 matches 1000 and 2000, so two rows go and only 音乐会 stays for the next
		// count.
		assertEquals(Integer.valueOf(2), client.delete("history_keywords", "add_time<?", new String[] { "3000" }));
		assertEquals(Integer.valueOf(1), client.count("select count(1) from history_keywords"));
		client.delete("history_keywords", "1=1");
		// The count runs on the emptied table with a false where clause, so zero rows must still
		// come back as 0, not null.
		assertEquals("count of no row is 0", Integer.valueOf(0), client.count("select count(1) from history_keywords where 1=0"));
	}

	@Test
	public void recordRowUpdatedByContentValuesMapAndReplace() {
		RecordDataBean r = new RecordDataBean();
		r.setAddTime(1700000000000L);
		r.setItemId("9");
		r.setCourseId("104");
		r.setItemName("找朋友");
		r.setFilePath("/sdcard/record/1.amr");
		r.setDuration(156);
		r.setBgsounds("bg1.wav");
		client.insert("record", r);

		// toSelect supplies the column list that maps the columns of record onto the bean's
		// properties.
		RecordDataBean back = (RecordDataBean) client.queryForObject("select " + new RecordDataBean().toSelect() + " from record", RecordDataBean.class);
		assertEquals("找朋友", back.getItemName());
		assertEquals("/sdcard/record/1.amr", back.getFilePath());
		assertEquals(156, back.getDuration());
		assertEquals(1700000000000L, back.getAddTime());
		// Fields that were never set read back as 0 and null.
		assertEquals(0, back.getIsUpload());
		assertNull(back.getRecordId());

		// RecordUploadUI marks the upload with ContentValues
		ContentValues values = new ContentValues();
		values.put("record_id", "4010");
		values.put("is_upload", 1);
		// The where clause is built as a string holding the add_time value. The returned 1 is the
		// number of rows changed.
		assertEquals(Integer.valueOf(1), client.update("record", values, "add_time='" + r.getAddTime() + "'"));
		// a Map update skips null values, so item_name stays
		Map<String, Object> map = new HashMap<>();
		map.put("item_name", null);
		map.put("status", 2);
		// Picks the same row by add_time, this time with a bound argument instead of a built
		// string.
		client.update("record", map, "add_time=?", new String[] { String.valueOf(r.getAddTime()) });
		back = (RecordDataBean) client.queryForObject("select " + new RecordDataBean().toSelect() + " from record", RecordDataBean.class);
		assertEquals("4010", back.getRecordId());
		assertEquals(1, back.getIsUpload());
		assertEquals(2, back.getStatus());
		assertEquals("找朋友", back.getItemName());

		// replace on the same key overwrites the row (null fields written as NULL)
		r.setItemName(null);
		// replace writes every field of r, so the null item_name clears the value the Map update
		// left. The same key keeps the count at 1.
		client.replace("record", r);
		assertEquals(Integer.valueOf(1), client.count("select count(1) from record"));
		assertNull(client.queryForObject("select item_name from record", String.class));
	}
}
