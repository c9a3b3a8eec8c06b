/*
 * Tests of reusable widgets inside real screens: the page loader's scrolling, end-of-data and
 * pull-to-refresh on ListTicketsActivity, the month grid of CalendarAdapter with SpecialCalendar's
 * leap-year rule, and FlowTagLayout's initial selection and clicks in SearchActActivity. Unlike
 * the job tests, this class uses its own AppRunner and waits for the backend before each test.
 * Expected values are fetched straight from the backend with Http.getJson, so the checks follow
 * whatever data the backend serves.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.http.Http;
import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.TicketsBean;
import com.fenlanix.hahaertong.clander.CalendarAdapter;
import com.fenlanix.hahaertong.clander.SpecialCalendar;
import com.fenlanix.lgc.tag.FlowTagLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
import static org.robolectric.Shadows.shadowOf;

/** The widgets: the page loader's paging and refresh, the calendar grid, the tag layout. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WidgetsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppRunner runner = new AppRunner();

	@Before
	public void setUp() throws Exception {
		// Every test reads from the backend, so each waits for it before starting.
		AppRunner.awaitBackend();
	}

	private static String title(PageLoaderActivity a, int i) {
		// Reads entry i of the activity's own list field, which the page loader fills, rather than
		// the ListView's rows.
		return ((TicketsBean) a.list.get(i)).getTitle();
	}

	private static JSONObject serverPage(int page) throws Exception {
		// Fetches the same ticket list page the screen requests, so expected titles and the total
		// come from the server itself.
		return Http.getJson("http://www.shop.example/index.php?app=tickets&act=get_list&page=" + page);
	}

	private static String serverTitle(int page) throws Exception {
		return serverPage(page).getJSONArray("data").getJSONObject(0).getString("title");
	}

	/** Drags the list to its end (direction 1) or its top (-1), as a user does. */
	private static void scroll(ListView list, int direction) {
		// At most 200 steps of 300 px (60000 px in all); the assertion fails if the list still can
		// scroll in that direction afterwards.
		for (int i = 0; i < 200 && list.canScrollVertically(direction); i++) {
			list.scrollListBy(direction * 300);
		}
		assertFalse(list.canScrollVertically(direction));
	}

	/** Pulls the list down inside the SwipeRefreshLayout and lets go. */
	private static void pullDown(SwipeRefreshLayout s) {
		// Every event shares down time t. Moves run from y 25 to 805 in 40 px steps, 20 in all, at
		// event times t+25 to t+805, then the finger lifts at 805 at t+900.
		long t = SystemClock.uptimeMillis();
		float x = s.getWidth() / 2f;
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int y = 25; y <= 805; y += 40)
			s.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 805, 0));
	}

	@Test
	public void listPagesOnScrollRefreshesOnPullAndStopsAfterEmptyPage() throws Exception {
		ListTicketsActivity a = (ListTicketsActivity) runner.launch(new Intent(app, ListTicketsActivity.class));
		ListView list = (ListView) a.findViewById(R.id.list);
		assertTrue(AppRunner.waitFor(() -> a.list.size() == 10, 10000));
		assertEquals(serverTitle(1), title(a, 0));

		AppRunner.run(300);
		// getPage holds the next page to ask for: after page 1 it reads 2, and it stays 2 while
		// nothing scrolls.
		assertEquals("no page 2 before scrolling", 2, a.pageLoader.getPage());

		scroll(list, 1);
		assertTrue("page 2 after scrolling to the end", AppRunner.waitFor(() -> a.list.size() == 20, 10000));
		assertEquals(serverTitle(2), title(a, 10));
		// pages rounds total up to whole pages of 10: a total of 25 gives (25+9)/10 = 3.
		int total = serverPage(1).getInt("total"), pages = (total + 9) / 10;
		assertTrue(pages >= 3);
		// Each scroll to the end must add at least one more page, until every server row is
		// listed.
		while (a.list.size() < total) {
			int before = a.list.size();
			scroll(list, 1);
			assertTrue(AppRunner.waitFor(() -> a.list.size() > before, 10000));
		}
		// the page after the last is empty: it ends the paging
		scroll(list, 1);
		// Loading all pages leaves the counter at pages+1; that page comes back empty, which moves
		// the counter to pages+2 and removes the footer. With 3 pages the empty request is page 4
		// and the counter reads 5.
		assertTrue(AppRunner.waitFor(() -> a.pageLoader.getPage() == pages + 2 && list.getFooterViewsCount() == 0, 10000));
		scroll(list, 1);
		AppRunner.run(300);
		// Once the empty page has been seen, scrolling to the end asks for nothing more.
		assertEquals("no request after the empty page", pages + 2, a.pageLoader.getPage());
		assertEquals(total, a.list.size());

		// pulling down reloads page 1 in place of everything, and paging starts again
		scroll(list, -1);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swiprefresh);
		pullDown(swipe);
		// The drag alone only sets the refreshing state; the reload itself starts from the
		// listener called below.
		assertTrue(swipe.isRefreshing());
		// the spinner's move into place ends in the layout's OnRefreshListener (Robolectric runs no frames for it)
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		// Refreshing replaces the whole list with page 1, and scrolling then fetches page 2 again.
		assertTrue("refresh reloads page 1", AppRunner.waitFor(() -> a.list.size() == 10, 10000));
		assertEquals(serverTitle(1), title(a, 0));
		scroll(list, 1);
		assertTrue(AppRunner.waitFor(() -> a.list.size() == 20, 10000));
	}

	@Test
	public void calendarGridOfAMonth() {
		SpecialCalendar sc = new SpecialCalendar();
		// The cases cover the rules of the Gregorian calendar: years divisible by 4 are leap,
		// century years are not unless divisible by 400.
		assertTrue(sc.isLeapYear(2024) && sc.isLeapYear(2000) && !sc.isLeapYear(2100) && !sc.isLeapYear(2023));
		GridView grid = new GridView(app);

		// February 2024 (leap) from 10 Feb 2024: the 1st is a Thursday, so 4 cells of January come first
		CalendarAdapter feb = new CalendarAdapter(app, app.getResources(), 0, 0, 2024, 2, 10, new ArrayList<>());
		// The 4 leading January cells plus 29 days make 33 cells, which are padded to 35, five
		// full weeks, with the first days of March.
		assertEquals(35, feb.getCount());
		assertEquals("31", feb.getItem(3));
		assertEquals("1", feb.getItem(4));
		assertEquals("29", feb.getItem(32));
		assertEquals("1", feb.getItem(33));
		assertEquals("1", ((TextView) feb.getView(4, null, grid)).getText().toString());
		// getStartPositon and getEndPosition count 7 above the item indices: the 1st at index 4
		// gives 4+7=11, and the 29th at index 32 gives 4+29+7-1=39.
		assertEquals(4 + 7, feb.getStartPositon());
		assertEquals(4 + 29 + 7 - 1, feb.getEndPosition());

		// two months on from December 2022 is February 2023: a Wednesday, 28 days
		CalendarAdapter feb23 = new CalendarAdapter(app, app.getResources(), 2, 0, 2022, 12, 15, new ArrayList<>());
		assertEquals("2023", feb23.getShowYear());
		assertEquals("2", feb23.getShowMonth());
		// A Wednesday start leaves 3 leading cells, so the 1st sits at index 3, the 28th at
		// 3+28-1=30 and March begins at 31.
		assertEquals("1", feb23.getItem(3));
		assertEquals("28", feb23.getItem(30));
		assertEquals("1", feb23.getItem(31));

		// September 2024 starts on a Sunday: no blank cells; March 2024 (Friday + 31 days) needs six weeks
		assertEquals("1", new CalendarAdapter(app, app.getResources(), 0, 0, 2024, 9, 1, new ArrayList<>()).getItem(0));
		CalendarAdapter mar = new CalendarAdapter(app, app.getResources(), 0, 0, 2024, 3, 1, new ArrayList<>());
		// A Friday start leaves 5 leading cells (25 to 29 February), and 5+31=36 cells no longer
		// fit in 35, so the grid grows to six weeks, 42 cells; the 31st sits at 5+31-1=35.
		assertEquals(42, mar.getCount());
		assertEquals("25", mar.getItem(0));
		assertEquals("29", mar.getItem(4));
		assertEquals("31", mar.getItem(35));
	}

	@Test
	public void tagLayoutMarksInitialSelectionAndReportsClickedPosition() throws Exception {
		// the hot words of the activity tab (type 1) that SearchActActivity shows
		List<String> words = new ArrayList<>();
		// The expected tags are the backend's hot words of type "1", in server order.
		JSONArray hot = Http.getJson("http://www.app.example/index.php?app=nums&act=hot_search").getJSONArray("hot_search");
		for (int i = 0; i < hot.length(); i++)
			if ("1".equals(hot.getJSONObject(i).getString("type"))) words.add(hot.getJSONObject(i).getString("name"));
		// At least three words are needed so positions 0, 1 and 2 below exist.
		assertTrue(words.size() >= 3);
		Activity a = runner.launch(new Intent(app, SearchActActivity.class));
		FlowTagLayout tags = (FlowTagLayout) a.findViewById(R.id.hot_flow_layout);
		// The tags arrive asynchronously; the wait ends once there is one child per expected word.
		assertTrue(AppRunner.waitFor(() -> tags.getChildCount() == words.size(), 10000));
		// SearchActActivity's TagAdapter selects the even positions at the start
		assertTrue(tags.getChildAt(0).isSelected());
		assertFalse(tags.getChildAt(1).isSelected());
		assertTrue(tags.getChildAt(2).isSelected());

		String second = ((TextView) tags.getChildAt(1).findViewById(R.id.tv_tag)).getText().toString();
		// Tag children follow the server's order, so position 1 shows the second hot word.
		assertEquals(words.get(1), second);
		tags.getChildAt(1).performClick();
		// Clicking a tag starts ListActivityUI with that word as keyword and also copies it into
		// the search field.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ListActivityUI.class.getName(), next.getComponent().getClassName());
		assertEquals(second, next.getStringExtra("keyword"));
		assertEquals(second, ((TextView) a.findViewById(R.id.keyword)).getText().toString());
	}
}
