/*
 * Checks favouriting on the activity screen and the three favourite lists, and confirms each
 * change against the server's favourite list for the signed-in user. The activity screen
 * implements Favor, whose isFavor gives the heart's state. Tests poll it because a toggle takes
 * effect only after the server answers. For the list tests, favourites are added through the
 * toggle endpoint before each list screen opens.
 */
package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.MyFavorActivityUI;
import com.fenlanix.hahaertong.ui.MyFavorCourseUI;
import com.fenlanix.hahaertong.ui.MyFavorTicketsUI;
import com.fenlanix.hahaertong.ui.NearbysCourseXiangQingActivity;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.TicketsUI;
import com.fenlanix.hahaertong.utils.Favor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Favouriting an activity (on, off, or the login screen when signed out) and my favourite lists. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FavorJobsTest extends JobSteps {

	Activity activity(String id) {
		Activity ui = launch(ActivityActivity.class, new Intent().putExtra("id", id));
		// The favourite button gets its click listener only once the activity's details have
		// loaded. Clicking before this wait would do nothing.
		waitFor(() -> ui.findViewById(R.id.favor).hasOnClickListeners(), 20000);
		return ui;
	}

	static String favourites(String type) throws Exception {
		// Returns the favourites of one type as text, so membership is checked with contains on
		// the goods name.
		return apiText("app=my_favorite&act=get_json&type=" + type);
	}

	@Test
	public void favouriteAnActivityOnAndOff() throws Exception {
		// The activity must start unfavoured for this user. The first click turns it on and the
		// second turns it off, and the toast and the server list are checked after each.
		login(newUser(""), "pw123456");
		Activity ui = activity("230005");
		assertFalse(((Favor) ui).isFavor());
		ui.findViewById(R.id.favor).performClick();
		waitFor(() -> ((Favor) ui).isFavor(), 20000);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(favourites("activity").contains("夏令营：海岛探险五日营"));
		ui.findViewById(R.id.favor).performClick();
		waitFor(() -> !((Favor) ui).isFavor(), 20000);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(favourites("activity").contains("夏令营：海岛探险五日营"));
	}

	@Test
	public void favouritingWhenSignedOutOpensTheLoginScreen() {
		// An empty UserAuthentication counts as signed out, so the favourite click starts the
		// login screen instead of calling the server.
		AuthenticationContext.setUserAuthentication(new UserAuthentication());
		Activity ui = activity("230005");
		ui.findViewById(R.id.favor).performClick();
		assertEquals(ShouJiUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
	}

	ListView list(Class<? extends Activity> screen, String name) {
		Activity ui = launch(screen, new Intent());
		ListView list = ui.findViewById(R.id.list);
		// Rows load after the screen opens. The wait ends once the joined row texts contain the
		// expected name.
		waitFor(() -> String.join(",", rows(list)).contains(name), 20000);
		return list;
	}

	@Test
	public void myFavouriteActivitiesCoursesAndTickets() throws Exception {
		login(newUser(""), "pw123456");
		// One favourite of each type is added for the new user, so each list screen has a known
		// row to wait for.
		api("app=my_favorite&act=toggle", "type", "activity", "id", "230003");
		api("app=my_favorite&act=toggle", "type", "course", "id", "240001");
		api("app=my_favorite&act=toggle", "type", "team", "id", "8001");
		ListView activities = list(MyFavorActivityUI.class, "星空儿童剧《小王子》体验场");
		assertTrue(rows(activities).toString().contains("星空儿童剧《小王子》体验场：")); // its description, not "null"
		ListView courses = list(MyFavorCourseUI.class, "少儿国画启蒙班");
		// The click at position 1 must start the course detail screen with the course's goods_id
		// 240001 and its shop id 3005.
		courses.performItemClick(null, 1, 1);
		Intent course = shadowOf((Activity) courses.getContext()).getNextStartedActivity();
		assertEquals(NearbysCourseXiangQingActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("240001", course.getStringExtra("goods_id"));
		assertEquals("3005", course.getStringExtra("shop_id"));
		ListView tickets = list(MyFavorTicketsUI.class, "儿童剧《白雪公主》");
		// Likewise, a ticket row must open the ticket screen with the team id 8001 as the "id"
		// extra.
		tickets.performItemClick(null, 1, 1);
		Intent ticket = shadowOf((Activity) tickets.getContext()).getNextStartedActivity();
		assertEquals(TicketsUI.class.getName(), ticket.getComponent().getClassName());
		assertEquals("8001", ticket.getStringExtra("id"));
	}
}
