package com.fenlanix.hahaertong.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.bean.RecordCommentBean;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.bean.VoiceActivityBean;
import com.fenlanix.hahaertong.modle.BabyDataBean;
import com.fenlanix.hahaertong.service.MediaPlayerService;
import com.fenlanix.hahaertong.ui.BabyActItemActivity;
import com.fenlanix.hahaertong.ui.BabyActivity;
import com.fenlanix.hahaertong.ui.MyRecordUI;
import com.fenlanix.hahaertong.ui.RecordConfirmUI;
import com.fenlanix.hahaertong.ui.RecordPlayLocalUI;
import com.fenlanix.hahaertong.ui.RecordPlayUI;
import com.fenlanix.hahaertong.ui.RecordSuccessUI;
import com.fenlanix.hahaertong.ui.RecordUI;
import com.fenlanix.hahaertong.ui.ShouJiUI;
import com.fenlanix.hahaertong.ui.ShowCenterUI;
import com.fenlanix.hahaertong.ui.ListRecordUI;
import com.fenlanix.hahaertong.ui.ListVoiceActivityUI;
import com.fenlanix.hahaertong.ui.VoiceActivityDetailUI;
import com.fenlanix.hahaertong.ui.VoiceActivityUI;
import com.fenlanix.hahaertong.ui.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import static com.fenlanix.hahaertong.jobs.ListenJobsTest.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Baby Show: lists from the server, flowers, comments, recording, saving, uploading, contests. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecordJobsTest extends MediaSteps {
	@Before
	public void microphone() {
		// the microphone: sound at its real pace (11025 Hz, stereo, 16 bit = 44100 bytes a second)
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(Math.max(1, size * 1000L / 44100));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				for (int i = offset; i < offset + size; i++) data[i] = (byte) (i % 64);
				return size;
			}

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				return size;
			}
		});
	}

	/** The data rows of a list (its adapter's items of that type, headers and footers left out). */
	static <T> List<T> items(ListView list, Class<T> type) {
		List<T> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) if (type.isInstance(a.getItem(i))) out.add(type.cast(a.getItem(i)));
		return out;
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Opens Baby Show and returns its embedded page (hot_baby, new_baby, local_baby, activity_baby). */
	Activity page(String id) {
		ActivityGroup g = (ActivityGroup) launch(BabyActivity.class, new Intent());
		return g.getLocalActivityManager().getActivity(id);
	}

	ListView loaded(Activity page) {
		ListView list = page.findViewById(R.id.list);
		waitFor(() -> !items(list, BabyDataBean.class).isEmpty() || !items(list, VoiceActivityBean.class).isEmpty(), 20000);
		return list;
	}

	/** The item view in my recordings (rows grouped by day) that shows this name. */
	static View recording(ListView list, String name) {
		for (int g = 0; g < list.getAdapter().getCount(); g++) {
			ViewGroup items = list.getAdapter().getView(g, null, list).findViewById(R.id.record_group_items);
			for (int i = 0; i < items.getChildCount(); i++)
				if (((TextView) items.getChildAt(i).findViewById(R.id.itemName)).getText().toString().equals(name)) return items.getChildAt(i);
		}
		throw new AssertionError("not listed: " + name);
	}

	/** A take as RecordUI leaves it: a WAV file on storage (a second of sound). */
	static File take() throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), "hahaertong/record/" + System.nanoTime() + ".wav");
		f.getParentFile().mkdirs();
		byte[] b = new byte[44 + 44100];
		System.arraycopy("RIFF".getBytes(), 0, b, 0, 4);
		System.arraycopy("WAVEfmt ".getBytes(), 0, b, 8, 8);
		b[16] = 16; b[20] = 1; b[22] = 2; b[24] = 0x11; b[25] = 0x2b; b[32] = 4; b[34] = 16;
		System.arraycopy("data".getBytes(), 0, b, 36, 4);
		for (int i = 44; i < b.length; i++) b[i] = (byte) (i % 64);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(b);
		}
		return f;
	}

	/** Saves a take under a name on the confirm screen (as after recording); returns the success screen's intent. */
	Intent save(File take, String name) {
		Activity c = launch(RecordConfirmUI.class, new Intent().putExtra("file", take.getPath()).putExtra("duration", 6));
		c.findViewById(R.id.save).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.itemName)).setText(name);
		d.findViewById(R.id.confirmButton).performClick();
		return next(RecordSuccessUI.class);
	}

	/** Baby Show pages: hot by flowers, newest, contests; the record button. */
	@Test
	public void babyShowPages() {
		ActivityGroup g = (ActivityGroup) launch(BabyActivity.class, new Intent());
		ListView hot = loaded(g.getLocalActivityManager().getActivity("hot_baby"));
		ListView news = loaded(g.getLocalActivityManager().getActivity("new_baby"));
		ListView acts = loaded(g.getLocalActivityManager().getActivity("activity_baby"));
		List<BabyDataBean> byKudos = items(hot, BabyDataBean.class);
		for (int i = 1; i < byKudos.size(); i++)
			assertTrue(Integer.parseInt(byKudos.get(i - 1).getKudos()) >= Integer.parseInt(byKudos.get(i).getKudos()));
		assertNotEquals(byKudos.get(0).getRecordId(), items(news, BabyDataBean.class).get(0).getRecordId());
		assertTrue(rows(acts).toString().contains("六一朗诵大赛"));
		g.getLocalActivityManager().getActivity("hot_baby").findViewById(R.id.img_luyin).performClick();
		next(RecordUI.class);
	}

	/** A flower from the list (signed out → login first), shown at once; sharing links the recording. */
	@Test
	public void flowerAndShareFromList() throws Exception {
		ListView hot = loaded(page("hot_baby"));
		row(hot, 0).findViewById(R.id.zan).performClick();
		next(ShouJiUI.class);
		login(newUser(""), "pw123456");
		hot = loaded(page("hot_baby"));
		BabyDataBean b = items(hot, BabyDataBean.class).get(0);
		int kudos = Integer.parseInt(b.getKudos());
		row(hot, 0).findViewById(R.id.zan).performClick();
		waitFor(() -> toast().equals("点赞成功！"), 20000);
		assertEquals("1", b.getLike());
		assertEquals(String.valueOf(kudos + 1), ((TextView) row(hot, 0).findViewById(R.id.kudoss)).getText().toString());
		row(hot, 0).findViewById(R.id.share).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("http://learn.kidsapp.example/record/" + b.getRecordId(), next(WXEntryActivity.class).getStringExtra("url"));
	}

	/** The recording page plays it, shows who sent flowers, and takes a comment; a tapped comment row is the one replied to, and only the next post is a reply. */
	@Test
	public void recordingPageAndComments() throws Exception {
		login("tiantian", "pass1234");
		Activity p = launch(RecordPlayUI.class, new Intent().putExtra("id", "4001"));
		waitFor(() -> text(p, R.id.txt_title).equals("找朋友（第2段）"), 20000);
		assertTrue(((GridView) p.findViewById(R.id.senders)).getAdapter().getCount() >= 3);
		assertEquals(DataSource.toDataSource("http://learn.kidsapp.example/data/files/record/4001.mp3"), shadowOf(player).getDataSource());
		p.findViewById(R.id.postButton).performClick();
		assertEquals("请输入评论", toast());
		String comment = "唱得真好" + System.nanoTime();
		((EditText) p.findViewById(R.id.content)).setText(comment);
		p.findViewById(R.id.postButton).performClick();
		waitFor(() -> toast().equals("发表成功！"), 20000);
		ListView list = p.findViewById(R.id.list);
		waitFor(() -> rows(list).toString().contains(comment), 20000);
		// a recording without flowers (no flower header row): a comment loads its comments; a tapped row is the one
		// replied to (one's own row does nothing); after the reply the next comment is a plain one again
		Activity q = launch(RecordPlayUI.class, new Intent().putExtra("id", "4018"));
		waitFor(() -> text(q, R.id.txt_title).equals("Baby Shark（第2段）"), 20000);
		EditText box = q.findViewById(R.id.content);
		Consumer<String> send = c -> {
			box.setText(c);
			q.findViewById(R.id.postButton).performClick();
			waitFor(() -> box.getText().length() == 0, 20000);
		};
		String mine = "A" + System.nanoTime(), reply = "B" + System.nanoTime(), plain = "C" + System.nanoTime();
		send.accept(mine);
		ListView comments = q.findViewById(R.id.list);
		waitFor(() -> rows(comments).toString().contains(mine), 20000);
		comments.performItemClick(row(comments, 0), comments.getHeaderViewsCount(), 0);
		comments.performItemClick(row(comments, 1), comments.getHeaderViewsCount() + 1, 1);
		RecordCommentBean other = items(comments, RecordCommentBean.class).get(1);
		assertEquals("回复    " + other.getUsername(), box.getHint().toString());
		send.accept(reply);
		send.accept(plain);
		Map<String, String> parents = new HashMap<>();
		JSONArray all = api("app=record&act=load_comment&id=4018").getJSONArray("data");
		for (int i = 0; i < all.length(); i++) parents.put(all.getJSONObject(i).getString("content"), all.getJSONObject(i).getString("parent_id"));
		assertEquals(Arrays.asList("0", other.getCommentId(), "0"), Arrays.asList(parents.get(mine), parents.get(reply), parents.get(plain)));
	}

	/** Rules: a user sends a recording only one flower. */
	@Test
	public void flowerSentOnlyOnce() throws Exception {
		login(newUser(""), "pw123456");
		Activity p = launch(RecordPlayUI.class, new Intent().putExtra("id", "4002"));
		waitFor(() -> text(p, R.id.txt_title).equals("ABC Song"), 20000);
		int kudos = Integer.parseInt(text(p, R.id.txt_zan));
		p.findViewById(R.id.zan).performClick();
		waitFor(() -> toast().equals("点赞成功！"), 20000);
		assertEquals(String.valueOf(kudos + 1), text(p, R.id.txt_zan));
		p.findViewById(R.id.zan).performClick();
		waitFor(() -> toast().equals("您已经送过花了"), 20000);
		assertEquals(112, shadowOf(p).getResultCode()); // the list marks the row as liked
	}

	/** Record over the microphone (too short is refused), then name and save the take. */
	@Test
	public void recordAndSave() {
		login("tiantian", "pass1234");
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity r = launch(RecordUI.class, new Intent());
		r.findViewById(R.id.record).performClick();
		assertEquals("停止录音", text(r, R.id.time2));
		r.findViewById(R.id.record).performClick();
		assertEquals("录音时长不足5秒", toast());
		waitFor(() -> text(r, R.id.time).equals("00:06"), 15000);
		r.findViewById(R.id.record).performClick();
		Intent confirm = next(RecordConfirmUI.class);
		File wav = new File(confirm.getStringExtra("file"));
		waitFor(() -> wav.length() > 44 + 5 * 44100, 10000); // the take: a WAV header and at least 5 s of sound
		Activity c = runner.launch(confirm);
		assertEquals(DataSource.toDataSource(wav.getPath()), shadowOf(player).getDataSource());
		c.findViewById(R.id.save).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.itemName)).setText("我的儿歌");
		d.findViewById(R.id.confirmButton).performClick();
		RecordDataBean saved = (RecordDataBean) next(RecordSuccessUI.class).getSerializableExtra("bean");
		assertEquals("我的儿歌", saved.getItemName());
		assertEquals(wav.getPath(), saved.getFilePath());
		assertTrue(saved.getDuration() >= 6); // the seconds recorded
		Activity mine = launch(MyRecordUI.class, new Intent());
		assertTrue(rows(mine.findViewById(R.id.list)).toString().contains("我的儿歌"));
	}

	/** Rules: background music is downloaded once on first choice and mixed into the take. */
	@Test
	public void backgroundMusicIsMixedIn() throws IOException {
		login("tiantian", "pass1234");
		File take = take();
		ListenItemBean item = new ListenItemBean();
		item.setItemId("55");
		item.setCourseId("123");
		item.setItemName("第1课");
		Activity c = launch(RecordConfirmUI.class, new Intent().putExtra("file", take.getPath()).putExtra("bean", item).putExtra("duration", 6));
		c.findViewById(R.id.huankuai).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定下载这首背景音乐吗?", ((TextView) ask.findViewById(R.id.message)).getText().toString());
		ask.findViewById(R.id.negativeButton).performClick(); // 确认
		File music = new File(Environment.getExternalStorageDirectory(), "hahaertong/file/huankuai.wav");
		waitFor(() -> music.length() > 0 && !DataSource.toDataSource(take.getPath()).equals(shadowOf(player).getDataSource()), 20000);
		c.findViewById(R.id.save).performClick();
		RecordDataBean saved = (RecordDataBean) next(RecordSuccessUI.class).getSerializableExtra("bean");
		assertEquals("第1课", saved.getItemName());
		File mixed = new File(saved.getFilePath());
		assertNotEquals(take.getPath(), mixed.getPath());
		assertEquals(DataSource.toDataSource(mixed.getPath()), shadowOf(player).getDataSource());
		assertTrue(mixed.length() >= take.length());
	}

	/** Upload a saved take (on mobile data the app asks first); the server then has it. */
	@Test
	public void uploadRecording() throws IOException {
		login("tiantian", "pass1234");
		String name = "上传的录音" + System.nanoTime() % 100000;
		Activity s = runner.launch(save(take(), name));
		s.findViewById(R.id.upload).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.message)).getText().toString().contains("移动网络上传"));
		ask.findViewById(R.id.positiveButton).performClick(); // 确认
		waitFor(() -> toast().equals("上传成功"), 20000);
		Activity mine = launch(MyRecordUI.class, new Intent());
		ListView list = mine.findViewById(R.id.list);
		View item = recording(list, name);
		assertEquals(View.VISIBLE, item.findViewById(R.id.status_uploaded).getVisibility());
		item.findViewById(R.id.item).performClick();
		Activity online = runner.launch(next(RecordPlayUI.class));
		waitFor(() -> text(online, R.id.txt_title).equals(name), 20000);
		ListView local = page("local_baby").findViewById(R.id.list); // Baby Show's "local" page: the take, on the server
		waitFor(() -> rows(local).toString().contains(name + " | 00:06 | 已上传"), 20000);
	}

	/** My recordings: a local take plays from its file; deleting removes the row and the file. */
	@Test
	public void myRecordingsPlayAndDelete() throws IOException {
		login("tiantian", "pass1234");
		Robolectric.buildService(MediaPlayerService.class).create();
		File take = take();
		save(take, "本地录音");
		Activity mine = launch(MyRecordUI.class, new Intent());
		ListView list = mine.findViewById(R.id.list);
		recording(list, "本地录音").findViewById(R.id.item).performClick();
		Activity local = runner.launch(next(RecordPlayLocalUI.class));
		assertEquals("本地录音", text(local, R.id.txt_title));
		AppRunner.run(300);
		assertEquals(DataSource.toDataSource(take.getPath()), shadowOf(player).getDataSource());
		mine.findViewById(R.id.drop).performClick();
		recording(list, "本地录音").findViewById(R.id.drop).performClick();
		assertFalse(take.exists());
		assertEquals(0, ((ListView) launch(MyRecordUI.class, new Intent()).findViewById(R.id.list)).getAdapter().getCount());
	}

	/** Contests: a contest's rankings, its tabs by swiping, rules and joining (an ended one can't be joined). */
	@Test
	public void recordingContest() {
		login("tiantian", "pass1234");
		ListView acts = loaded(page("activity_baby"));
		List<VoiceActivityBean> contests = items(acts, VoiceActivityBean.class);
		acts.performItemClick(row(acts, 0), acts.getHeaderViewsCount(), 0);
		Intent open = next(BabyActItemActivity.class);
		VoiceActivityBean bean = (VoiceActivityBean) open.getSerializableExtra("bean");
		assertEquals(contests.get(0).getActivityId(), bean.getActivityId());
		Activity a = runner.launch(open);
		assertEquals(bean.getTitle(), text(a, R.id.voice_title));
		GridView top = a.findViewById(R.id.id_stickynavlayout_innerscrollview);
		waitFor(() -> top.getAdapter().getCount() > 0, 20000);
		View tabs = a.findViewById(R.id.id_stickynavlayout_viewpager);
		swipeLeft(tabs);
		AppRunner.run(50);
		tabs.computeScroll(); // a frame of the first page change
		swipeLeft(tabs); // swiped again while it still settles: on to the third tab
		for (int i = 0; i < 10; i++) {
			AppRunner.run(50);
			tabs.computeScroll();
		}
		assertEquals(2 * tabs.getWidth(), tabs.getScrollX());
		a.findViewById(R.id.guize).performClick();
		assertEquals(bean.getActivityId(), ((VoiceActivityBean) next(VoiceActivityDetailUI.class).getSerializableExtra("bean")).getActivityId());
		a.findViewById(R.id.join).performClick();
		assertEquals(bean.getActivityId(), next(RecordUI.class).getStringExtra("activityId"));
		VoiceActivityBean ended = contests.stream().filter(c -> !"1".equals(c.getStatus())).findFirst().get();
		Activity e = launch(BabyActItemActivity.class, new Intent().putExtra("bean", ended));
		assertEquals("活动已结束", text(e, R.id.join));
		e.findViewById(R.id.join).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** A quick swipe of the finger from right to left across the view. */
	static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, v.getWidth() * (0.9f - i * 0.1f), y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, v.getWidth() * 0.1f, y, 0));
	}

	/** After a sort button: the reloaded rows, checked to come in descending order of that count. */
	static List<BabyDataBean> sortedBy(ListView list, Function<BabyDataBean, String> count) {
		waitFor(() -> !items(list, BabyDataBean.class).isEmpty(), 20000);
		List<BabyDataBean> l = items(list, BabyDataBean.class);
		for (int i = 1; i < l.size(); i++) assertTrue(Integer.parseInt(count.apply(l.get(i - 1))) >= Integer.parseInt(count.apply(l.get(i))));
		return l;
	}

	/** The show centre's grids and "more" list show recordings that open and sort; a contest shows its recordings, sorts them and records for it. */
	@Test
	public void showCenter() {
		Activity s = launch(ShowCenterUI.class, new Intent());
		GridView top = s.findViewById(R.id.byKudos);
		waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 4, 20000);
		top.getAdapter().getView(0, null, top).performClick();
		assertEquals(((BabyDataBean) top.getAdapter().getItem(0)).getRecordId(), next(RecordPlayUI.class).getStringExtra("id"));
		s.findViewById(R.id.byAddtimeMore).performClick();
		Activity more = runner.launch(next(ListRecordUI.class));
		ListView list = loaded(more);
		more.findViewById(R.id.ranking).performClick();
		List<BabyDataBean> byKudos = sortedBy(list, BabyDataBean::getKudos);
		row(list, 0).performClick();
		assertEquals(byKudos.get(0).getRecordId(), next(RecordPlayUI.class).getStringExtra("id"));
		s.findViewById(R.id.activity).performClick();
		ListView acts = runner.launch(next(ListVoiceActivityUI.class)).findViewById(R.id.list);
		waitFor(() -> rows(acts).toString().contains("六一朗诵大赛"), 20000);
		acts.performItemClick(row(acts, 0), acts.getHeaderViewsCount(), 0);
		Activity v = runner.launch(next(VoiceActivityUI.class));
		assertEquals("六一朗诵大赛", text(v, R.id.title));
		ListView recs = loaded(v);
		List<BabyDataBean> firstPage = sortedBy(recs, BabyDataBean::getKudos); // 最多赞 is checked at start
		AppRunner.run(100); // lays the list out
		shown(recs, recs.getHeaderViewsCount()).performClick();
		assertEquals(firstPage.get(0).getRecordId(), next(RecordPlayUI.class).getStringExtra("id"));
		v.findViewById(R.id.playsBy).performClick();
		List<BabyDataBean> byPlays = sortedBy(recs, BabyDataBean::getPlays);
		AppRunner.run(100);
		shown(recs, recs.getHeaderViewsCount()).performClick();
		assertEquals(byPlays.get(0).getRecordId(), next(RecordPlayUI.class).getStringExtra("id"));
		v.findViewById(R.id.join).performClick();
		assertEquals("1", next(RecordUI.class).getStringExtra("activityId"));
	}
}
