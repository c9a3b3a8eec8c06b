package com.fenlanix.hahaertong.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.service.MediaPlayerService;
import com.fenlanix.hahaertong.ui.ListCourseListenUI;
import com.fenlanix.hahaertong.ui.ListHistoryListenUI;
import com.fenlanix.hahaertong.ui.ListListenDongTaiUI;
import com.fenlanix.hahaertong.ui.ListListenSearchUI;
import com.fenlanix.hahaertong.ui.ListListenSongUI;
import com.fenlanix.hahaertong.ui.ListListenStoryUI;
import com.fenlanix.hahaertong.ui.ListenDownloadStudyUI;
import com.fenlanix.hahaertong.ui.ListenHomeUI;
import com.fenlanix.hahaertong.ui.ListenPalyUI;
import com.fenlanix.hahaertong.ui.ListenStudyUI;
import com.fenlanix.hahaertong.ui.ListenUI;
import com.fenlanix.hahaertong.ui.MyFavorUI;
import com.fenlanix.hahaertong.ui.MyListenUI;
import com.fenlanix.hahaertong.ui.RecordUI;
import com.fenlanix.hahaertong.ui.StudyActivity;
import com.fenlanix.hahaertong.ui.WebUI;
import com.fenlanix.hahaertong.utils.MediaPlayerHelper;
import com.fenlanix.hahaertong.view.PreferencesUtil;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Listening: lists from the server, the course page, the player service, downloads. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ListenJobsTest extends MediaSteps {
	MediaPlayerService service;

	/** The player service GlobalApplication starts (Robolectric records the start; the host creates it). */
	void startPlayerService() {
		assertEquals(MediaPlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		service = Robolectric.buildService(MediaPlayerService.class).create().get();
	}

	@After
	public void stopPlayer() {
		if (service != null) service.release(); // ends its progress timer thread
	}

	/** Opens course id and taps its item i: the player screen starts playing it through the service. */
	Activity play(String id, int i) {
		startPlayerService();
		Activity a = course(id);
		item(a.findViewById(R.id.chapters), 0, i).performClick();
		Activity p = runner.launch(next(ListenPalyUI.class));
		waitFor(() -> PreferencesUtil.getPlay(app, "isplay"), 10000);
		return p;
	}

	/** Downloads every item of the course from its page, as downloadCourseForOffline does (permission given). */
	void download(String id) {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity a = course(id);
		a.findViewById(R.id.lrl_downloads).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.selectAll).performClick();
		d.findViewById(R.id.downButton).performClick();
		waitFor(() -> "下载完毕,可以离线播放".equals(toast()), 20000);
	}

	/** Closes the download dialog just opened before it is done: the downloads stop, and no course is recorded or announced. */
	void closeDownloadEarly() {
		Dialog loader = ShadowDialog.getLatestDialog();
		loader.onBackPressed();
		Thread downloads = ReflectionHelpers.getField(loader, "downdThread");
		waitFor(() -> !downloads.isAlive(), 20000);
		AppRunner.run(200);
		assertNotEquals("下载完毕,可以离线播放", toast());
		assertEquals(0, ((ListView) launch(MyListenUI.class, new Intent()).findViewById(R.id.list)).getAdapter().getCount());
	}

	/** Taps data row i of the list (after its headers), as the user does. */
	static void clickRow(ListView list, int i) {
		int p = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
	}

	/** Row position of the list as it is laid out on the screen: it must be there, with room. */
	static View shown(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue("row " + position + " is not on the screen", row != null && row.isShown() && row.getGlobalVisibleRect(new Rect()));
		return row;
	}

	/** The item rows of a course page (chapters list → items list of one chapter). */
	static View item(ListView chapters, int chapter, int i) {
		ListView items = chapters.getAdapter().getView(chapter, null, chapters).findViewById(R.id.items);
		return items.getAdapter().getView(i, null, items);
	}

	Activity course(String id) {
		Activity a = launch(ListenStudyUI.class, new Intent().putExtra("id", id));
		ListView chapters = a.findViewById(R.id.chapters);
		waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 0, 20000);
		return a;
	}

	/** Whether the service's player holds the server's file of that listen item. */
	boolean source(String itemId) {
		return shadowOf(player).getDataSource().equals(DataSource.toDataSource("http://listen.kids-site.example/data/files/listen/" + itemId + ".mp3"));
	}

	/** Opens the listening home once its first loads came: the scenes (header) and the albums (rows), by two requests in either order. */
	Activity studyHome() {
		Activity a = launch(StudyActivity.class, new Intent());
		ListView list = a.findViewById(R.id.list_study);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1 && text(a, R.id.txt_yingyu).length() > 0, 20000);
		return a;
	}

	/** The listening home shows the server's scenes and albums and opens its sections. */
	@Test
	public void studyHomeShowsScenesAndAlbums() {
		Activity a = studyHome();
		ListView list = a.findViewById(R.id.list_study);
		assertTrue(rowsText(list).contains("宝宝儿歌精选"));
		assertEquals("英语启蒙", text(a, R.id.txt_yingyu));
		list.setSelection(list.getHeaderViewsCount()); // scrolls to the albums
		AppRunner.run(100);
		ViewPager albums = shown(list, list.getHeaderViewsCount()).findViewById(R.id.pageview);
		View card = ((GridView) albums.getChildAt(0)).getChildAt(0); // the first album card of the first row, as it is drawn
		assertTrue("no album card on the screen", card != null && card.isShown() && card.getGlobalVisibleRect(new Rect()));
		card.performClick();
		assertEquals("101", next(ListenStudyUI.class).getStringExtra("id"));
		a.findViewById(R.id.txt_stop).performClick(); // "now playing" with nothing played yet
		assertEquals("暂无播放记录!", toast());
		a.findViewById(R.id.listensyingyu).performClick();
		Intent scene = next(ListListenDongTaiUI.class);
		assertEquals("英语启蒙", scene.getStringExtra("name"));
		a.findViewById(R.id.courselisten).performClick();
		assertEquals("27", next(ListCourseListenUI.class).getStringExtra("cateId"));
	}

	/** Textbook audio by grade and version; the choice is remembered; a row opens the course. */
	@Test
	public void courseAudioByGradeAndVersion() {
		Activity a = launch(ListCourseListenUI.class, new Intent().putExtra("cateId", "27"));
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> rowsText(list).contains("一年级语文上册课文朗读"), 20000);
		assertFalse(rowsText(list).contains("二年级"));
		GridView grades = a.findViewById(R.id.cateGrid);
		grades.getAdapter().getView(1, null, grades).performClick();
		waitFor(() -> rowsText(list).contains("二年级语文下册课文朗读"), 20000);
		assertEquals("20", Setting.get("grade"));
		clickRow(list, 0);
		assertEquals("126", next(ListenStudyUI.class).getStringExtra("id"));
	}

	/** Nursery rhymes / stories by category; a category narrows the list. */
	@Test
	public void songsAndStoriesByCategory() {
		Activity a = launch(ListListenSongUI.class, new Intent().putExtra("cateId", "52"));
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> rowsText(list).contains("两只老虎") && rowsText(list).contains("ABC Song") && ((GridView) a.findViewById(R.id.cateGrid)).getAdapter() != null, 20000); // the categories come by a request of their own
		GridView cates = a.findViewById(R.id.cateGrid);
		cates.getAdapter().getView(1, null, cates).performClick(); // 英文儿歌
		waitFor(() -> rowsText(list).contains("ABC Song") && !rowsText(list).contains("两只老虎"), 20000);
		clickRow(list, 0);
		assertEquals("107", next(ListenStudyUI.class).getStringExtra("id"));
		Activity s = launch(ListListenStoryUI.class, new Intent().putExtra("cateId", "53"));
		ListView stories = s.findViewById(R.id.list);
		waitFor(() -> rowsText(stories).contains("小红帽"), 20000);
	}

	/** A scene's playlist. */
	@Test
	public void scenePlaylist() {
		Activity a = launch(ListListenDongTaiUI.class, new Intent().putExtra("id", "2").putExtra("name", "睡前故事"));
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> rowsText(list).contains("小红帽"), 20000);
		assertFalse(rowsText(list).contains("两只老虎"));
		clickRow(list, 0);
		assertEquals("111", next(ListenStudyUI.class).getStringExtra("id"));
	}

	/** Search finds courses by name. */
	@Test
	public void searchAudio() {
		Activity a = launch(ListListenSearchUI.class, new Intent().putExtra("keyword", "小兔"));
		ListView list = a.findViewById(R.id.suolist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
		assertTrue(rowsText(list).contains("小兔子乖乖"));
		clickRow(list, 0);
		assertEquals("106", next(ListenStudyUI.class).getStringExtra("id"));
	}

	/** The course page lists chapters and items; favoriting is stored on the server. */
	@Test
	public void courseFavoriteToggles() {
		login("tiantian", "pass1234");
		Activity a = course("123");
		assertEquals("第1课", ((TextView) item(a.findViewById(R.id.chapters), 0, 0).findViewById(R.id.itemName)).getText().toString());
		String before = text(a, R.id.txt_favor);
		a.findViewById(R.id.lrl_favor).performClick();
		waitFor(() -> toast().contains("收藏成功"), 20000); // 收藏成功！ or 取消收藏成功！
		Activity again = course("123");
		assertNotEquals(before, text(again, R.id.txt_favor));
	}

	/** Tapping an item opens the player, which the service plays; next and pause. */
	@Test
	public void playerPlaysNextAndPauses() {
		Activity p = play("101", 0);
		assertEquals("两只老虎", text(p, R.id.title));
		assertTrue(player.isPlaying() && source("1"));
		p.findViewById(R.id.next).performClick();
		AppRunner.run(300);
		assertEquals("两只老虎（第2段）", text(p, R.id.title));
		assertTrue(source("2"));
		assertEquals(1, PreferencesUtil.getindex(app));
		p.findViewById(R.id.playerPlay).performClick();
		waitFor(() -> !PreferencesUtil.getPlay(app, "isplay"), 5000);
		assertFalse(player.isPlaying());
		course("101").findViewById(R.id.txt_stop).performClick(); // "now playing" while paused: play starts the item again
		Activity again = runner.launch(next(ListenPalyUI.class));
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // as a device: no start while preparing
		again.findViewById(R.id.playerPlay).performClick();
		waitFor(() -> player.isPlaying(), 5000);
		assertTrue(source("2"));
	}

	/** Rules: at an item's end the play mode decides what comes next. */
	@Test
	public void playModeDecidesTheNextItem() {
		Activity p = play("101", 0);
		shadowOf(player).invokeCompletionListener(); // in order, no autoplay: the screen goes on to the next item
		AppRunner.run(300);
		assertEquals("两只老虎（第2段）", text(p, R.id.title));
		assertTrue(source("2"));
		p.findViewById(R.id.loop).performClick();
		AppRunner.run(200);
		assertEquals("单曲播放", toast());
		shadowOf(player).setCurrentPosition(5000);
		shadowOf(player).invokeCompletionListener(); // single: the same item again from its start
		AppRunner.run(300);
		assertEquals("两只老虎（第2段）", text(p, R.id.title));
		assertTrue(source("2") && player.isPlaying());
		assertTrue(player.getCurrentPosition() < 5000);
		p.findViewById(R.id.loop).performClick();
		p.findViewById(R.id.loop).performClick();
		AppRunner.run(200);
		assertEquals("顺序播放", toast());
		((CheckBox) p.findViewById(R.id.zidong)).setChecked(true); // autoplay: the service walks the saved playlist, wrapping
		AppRunner.run(200);
		shadowOf(player).invokeCompletionListener();
		AppRunner.run(300);
		assertTrue(source("1") && player.isPlaying());
		assertEquals(0, PreferencesUtil.getindex(app));
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://listen.kids-site.example/data/files/listen/2.mp3"), new IOException("unreadable"));
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		shadowOf(player).invokeCompletionListener(); // the next item can't be read: nothing plays, its index is not kept
		AppRunner.run(300);
		assertFalse(player.isPlaying());
		assertEquals(0, PreferencesUtil.getindex(app));
		p.findViewById(R.id.playerPlay).performClick(); // play then loads the screen's item again, not an unprepared player
		AppRunner.run(300);
		assertFalse(PreferencesUtil.getPlay(app, "isResumeplay"));
	}

	/** Rules: the sleep timer stops playback when its time is up. */
	@Test
	public void sleepTimerStopsPlayback() {
		Activity p = play("101", 0);
		p.findViewById(R.id.dingshi).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		AppRunner.run(200);
		assertEquals("10分钟后停止", text(p, R.id.dingshi));
		AppRunner.run(1500);
		assertTrue(player.isPlaying());
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // as a device: no start while stopped
		ReflectionHelpers.setField(service, "dingshitime", 599); // the service counts played seconds: the last one is due
		waitFor(() -> !PreferencesUtil.getPlay(app, "isplay"), 5000);
		assertFalse(player.isPlaying());
		p.findViewById(R.id.playerPlay).performClick(); // play again after the stop
		waitFor(() -> player.isPlaying(), 5000);
	}

	/** Once the service has released its player, the next item still plays, and its progress shows. */
	@Test
	public void playerReleasedThenNextItemPlays() {
		Activity p = play("101", 0);
		MediaPlayerHelper.release(p);
		AppRunner.run(200);
		p.findViewById(R.id.next).performClick();
		waitFor(() -> player.isPlaying(), 5000);
		waitFor(() -> !"00:00".equals(text(p, R.id.newtime)), 5000);
	}

	/** Batch download of a course's audio; without storage permission it is asked for first; closing it stops it. */
	@Test
	public void downloadCourseForOffline() {
		Activity a = course("101");
		a.findViewById(R.id.lrl_downloads).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.selectAll).performClick();
		assertTrue(((TextView) d.findViewById(R.id.downButton)).getText().toString().startsWith("下载("));
		d.findViewById(R.id.downButton).performClick();
		assertEquals("请去设置开启权限", toast());
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		d.findViewById(R.id.downButton).performClick();
		closeDownloadEarly();
		download("101");
		Activity mine = launch(MyListenUI.class, new Intent());
		assertTrue(rowsText(mine.findViewById(R.id.list)).contains("两只老虎 | 已下载2个文件"));
	}

	/** One item, from its menu on the course page, is downloaded alone; closing the download stops it. */
	@Test
	public void downloadOneItem() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity a = course("123");
		item(a.findViewById(R.id.chapters), 0, 1).findViewById(R.id.itemRecord).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_down).performClick();
		closeDownloadEarly();
		item(a.findViewById(R.id.chapters), 0, 1).findViewById(R.id.itemRecord).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_down).performClick();
		waitFor(() -> "下载完毕,可以离线播放".equals(toast()), 20000);
		Activity mine = launch(MyListenUI.class, new Intent());
		assertTrue(rowsText(mine.findViewById(R.id.list)).contains("一年级语文上册课文朗读 | 已下载1个文件"));
	}

	/** A downloaded course is listed offline and plays from its file; deleting removes it. */
	@Test
	public void downloadedCoursePlaysOfflineAndDeletes() {
		download("101");
		startPlayerService();
		Activity mine = launch(MyListenUI.class, new Intent());
		ListView list = mine.findViewById(R.id.list);
		clickRow(list, 0);
		Intent local = next(ListenDownloadStudyUI.class);
		assertEquals("yes", local.getStringExtra("bendi"));
		Activity d = runner.launch(local);
		View row = item(d.findViewById(R.id.example_lv_list), 0, 0);
		row.performClick();
		Intent play = next(ListenPalyUI.class);
		assertEquals("是", play.getStringExtra("download"));
		runner.launch(play);
		waitFor(() -> PreferencesUtil.getPlay(app, "isplay"), 10000);
		String path = ((ListenItemBean) play.getSerializableExtra("listenitenbean")).getLocalPath();
		assertTrue(new File(path).length() > 0);
		assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
		mine.findViewById(R.id.drop).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.drop).performClick();
		AppRunner.run(200);
		assertFalse(new File(path).exists());
		Activity after = launch(MyListenUI.class, new Intent());
		assertEquals(0, ((ListView) after.findViewById(R.id.list)).getAdapter().getCount());
	}

	/** Favorite courses and favorite items ("my audio") from the server. */
	@Test
	public void favoriteCourses() {
		login("test", "123456");
		ActivityGroup g = (ActivityGroup) launch(MyFavorUI.class, new Intent());
		Activity f = g.getLocalActivityManager().getActivity("my_study");
		ListView list = f.findViewById(R.id.list);
		waitFor(() -> rowsText(list).contains("丑小鸭"), 20000);
		assertEquals("我喜欢的音频", text(f, R.id.courseName));
		f.findViewById(R.id.lin_my_listen).performClick();
		Intent mine = next(ListenStudyUI.class);
		assertEquals("-1", mine.getStringExtra("id"));
		Activity album = runner.launch(mine);
		assertEquals("两只老虎", ((TextView) item(album.findViewById(R.id.chapters), 0, 0).findViewById(R.id.itemName)).getText().toString());
	}

	/** What was played is in the listening history, which opens the course. */
	@Test
	public void listeningHistory() {
		play("113", 0);
		Activity h = launch(ListHistoryListenUI.class, new Intent());
		ListView list = h.findViewById(R.id.list);
		assertTrue(rowsText(list).contains("丑小鸭"));
		clickRow(list, 0);
		assertEquals("113", next(ListenUI.class).getStringExtra("id"));
	}

	/** The legacy flow: home list → course player page (plays an item) → record over it. */
	@Test
	public void legacyListenFlow() {
		startPlayerService();
		Activity home = launch(ListenHomeUI.class, new Intent());
		ListView list = home.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 20000);
		AppRunner.run(100); // lays the page out
		assertEquals(5, list.getChildCount()); // all its rows are laid out, below the grade grids
		((ScrollView) list.getParent().getParent()).scrollTo(0, list.getTop()); // the user scrolls down to them
		AppRunner.run(100);
		list.performItemClick(shown(list, 0), 0, 0);
		Activity l = runner.launch(next(ListenUI.class)); // 两只老虎 (course 101)
		ListView chapters = l.findViewById(R.id.chapters);
		waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 0, 20000);
		AppRunner.run(100); // lays the chapters out
		ListView items = shown(chapters, 0).findViewById(R.id.items);
		assertEquals(2, items.getChildCount()); // all the chapter's items are laid out
		chapters.setSelectionFromTop(0, -(items.getTop() + items.getChildAt(1).getTop())); // the user scrolls to the chapter's second item
		AppRunner.run(100);
		shown(items, 1).performClick(); // 两只老虎（第2段）
		waitFor(() -> PreferencesUtil.getPlay(app, "isplay"), 10000);
		assertTrue(source("2"));
		l.findViewById(R.id.record).performClick();
		assertNotNull(next(RecordUI.class).getSerializableExtra("bean"));
	}

	/** 读写互动 opens the stroke lookup page in a web view. */
	@Test
	public void strokeLookupPage() {
		Activity a = studyHome();
		a.findViewById(R.id.duxieweb).performClick();
		Activity w = runner.launch(next(WebUI.class));
		assertEquals("汉字笔画查询", text(w, R.id.header));
		assertEquals("http://learn.app.example/index.php?app=chinese", shadowOf((WebView) w.findViewById(R.id.webs)).getLastLoadedUrl());
	}
}
