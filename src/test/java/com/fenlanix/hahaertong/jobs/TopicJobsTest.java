/*
 * Tests of the topic screens: the date-grouped topic list, a topic's detail with its share link,
 * the replies list, and posting a reply while signed in, while empty and while signed out. Each
 * screen gets a TopicBean built by topic from nothing but a topic_id. The waits then show the
 * screen filling in title, author and replies from the backend. input finds the reply field by its
 * place next to postButton. A lookup by id is not enough, because reply rows hold views of the
 * same name.
 */
package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.TopicBean;
import com.fenlanix.hahaertong.ui.ListTopicGroupUI;
import com.fenlanix.hahaertong.ui.ListTopicResponseUI;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.TopicDetailUI;
import com.fenlanix.hahaertong.ui.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Topics grouped by date, a topic with its share link, its replies and posting one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TopicJobsTest extends JobSteps {

	static TopicBean topic(String id) throws Exception {
		// Only topic_id is set through parseJson; the title and the rest stay as parseJson leaves
		// them until the screen loads the topic.
		TopicBean bean = new TopicBean();
		bean.parseJson(new JSONObject().put("topic_id", id));
		return bean;
	}

	/** The reply box (rows of the reply list also hold views named content). */
	static EditText input(Activity ui) {
		// The reply field is taken as the first EditText among postButton's siblings; null comes
		// back if that container holds none.
		ViewGroup box = (ViewGroup) ui.findViewById(R.id.postButton).getParent();
		for (int i = 0; i < box.getChildCount(); i++) if (box.getChildAt(i) instanceof EditText) return (EditText) box.getChildAt(i);
		return null;
	}

	@Test
	public void browseTopicsByDateAndOpenOne() {
		Activity ui = launch(ListTopicGroupUI.class, new Intent());
		ListView groups = ui.findViewById(R.id.list);
		// More than two rows, headers included, means the date groups have arrived from the
		// backend.
		waitFor(() -> groups.getAdapter().getCount() > 2, 20000);
		// The first row after the headers is the first date group, which holds its own nested
		// ListView of that date's topics; getView builds it fresh so its rows can be read.
		ListView topics = groups.getAdapter().getView(groups.getHeaderViewsCount(), null, groups).findViewById(R.id.topicListView);
		assertTrue(rows(topics).get(0).contains("孩子挑食怎么办？"));
		assertTrue(rows(topics).get(1).contains("周末带娃去哪儿玩"));
		// Clicking position 1 of the nested list opens the second topic, whose bean must carry id
		// 6002.
		topics.performItemClick(null, 1, 1);
		// The start is read from the application's queue rather than the activity's, since the
		// nested list's click does not go through the activity's shadow here.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TopicDetailUI.class.getName(), next.getComponent().getClassName());
		assertEquals("6002", ((TopicBean) next.getSerializableExtra("bean")).getTopicId());
	}

	@Test
	public void readTopicAndShareIt() throws Exception {
		Activity ui = launch(TopicDetailUI.class, new Intent().putExtra("bean", topic("6001")));
		TextView title = ui.findViewById(R.id.title);
		// Waits for both the title and at least two reply rows, because the detail and its replies
		// arrive separately.
		waitFor(() -> title.getText().toString().equals("孩子挑食怎么办？") && rows(ui.findViewById(R.id.list)).size() >= 2, 20000);
		assertEquals("小明爸爸", ((TextView) ui.findViewById(R.id.author)).getText().toString());
		assertTrue(String.join("", rows(ui.findViewById(R.id.list))).contains("谢谢分享"));
		ui.findViewById(R.id.share).performClick();
		AlertDialog share = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The first entry of the share dialog goes to WXEntryActivity with the topic's view link
		// and its title as extras.
		shadowOf(share).clickOnItem(0);
		Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		assertTrue(wx.getStringExtra("url").endsWith("app=topic&act=view&id=6001"));
		assertEquals("孩子挑食怎么办？", wx.getStringExtra("title"));
	}

	@Test
	public void readAllRepliesAndPostOne() throws Exception {
		login("test", "123456");
		Activity ui = launch(ListTopicResponseUI.class, new Intent().putExtra("bean", topic("6009")));
		ListView list = ui.findViewById(R.id.list);
		waitFor(() -> String.join("", rows(list)).contains("可以参考一下专家建议"), 20000);
		// System.nanoTime makes the reply unique, so the check cannot match a reply left on the
		// shared backend by an earlier run.
		String reply = "回复" + System.nanoTime();
		input(ui).setText(reply);
		ui.findViewById(R.id.postButton).performClick();
		// The new reply must appear as the first row after the headers, that is, newest first.
		waitFor(() -> rows(list).get(list.getHeaderViewsCount()).contains(reply), 20000);
		assertEquals("发表成功！", ShadowToast.getTextOfLatestToast());
		// After a successful post the reply field is cleared.
		assertEquals("", input(ui).getText().toString());
	}

	@Test
	public void emptyReplyIsRefused() throws Exception {
		login("test", "123456");
		Activity ui = launch(ListTopicResponseUI.class, new Intent().putExtra("bean", topic("6027")));
		// Posting with an empty field only shows a toast asking for a comment.
		ui.findViewById(R.id.postButton).performClick();
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedOutReplyAsksForLoginThenPosts() throws Exception {
		// An empty UserAuthentication leaves the app signed out, as TicketJobsTest.logout does.
		AuthenticationContext.setUserAuthentication(new UserAuthentication());
		Activity ui = launch(ListTopicResponseUI.class, new Intent().putExtra("bean", topic("6027")));
		waitFor(() -> String.join("", rows(ui.findViewById(R.id.list))).contains("当前还没有人发表讨论哦"), 20000); // the replies' first load came (none yet)
		String reply = "登录后回复" + System.nanoTime();
		input(ui).setText(reply);
		// Signed out, posting does not send the reply but starts the login screen ShouJiUI.
		ui.findViewById(R.id.postButton).performClick();
		assertEquals(ShouJiUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		// Signing in through login, without driving the login screen, is enough for the screen to
		// send the pending reply, which then shows in the list.
		login("xiaoming", "abc12345");
		ListView list = ui.findViewById(R.id.list);
		waitFor(() -> String.join("", rows(list)).contains(reply), 20000);
	}
}
