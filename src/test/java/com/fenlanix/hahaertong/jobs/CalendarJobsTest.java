package com.fenlanix.hahaertong.jobs;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.modle.QinZiHuoDongModle;
import com.fenlanix.hahaertong.ui.ActivityActivity;
import com.fenlanix.hahaertong.ui.HaHaErTongActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The calendar tab — activities of the chosen day, days already past, the seven-month range. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CalendarJobsTest extends ScreenSteps {
	static final String[] MONTHS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

	/** The activities the backend has on a day (the app posts the date as yyyy-M-d). */
	static List<String> serverDay(LocalDate d) throws Exception {
		String body = "date=" + d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://www.kids-events.example/index.php?app=my_goods_count&act=get_activity_day").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		JSONArray data = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) out.add(data.getJSONObject(i).getString("goods_name"));
		return out;
	}

	static List<String> shown(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((QinZiHuoDongModle.Data) list.getAdapter().getItem(i)).getGoods_name());
		return out;
	}

	@Test
	public void activitiesByDate() throws Exception {
		FragmentActivity main = (FragmentActivity) launch(HaHaErTongActivity.class, new Intent());
		main.findViewById(R.id.lrl_rili).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("my") != null
				&& ((GridView) main.getSupportFragmentManager().findFragmentByTag("my").getView().findViewById(R.id.gridview)).getAdapter() != null, 20000);
		View cal = main.getSupportFragmentManager().findFragmentByTag("my").getView();
		GridView grid = cal.findViewById(R.id.gridview);
		ListView list = cal.findViewById(R.id.list_calend);
		LocalDate today = LocalDate.now();
		List<String> todays = serverDay(today);
		waitFor(() -> shown(list).equals(todays), 20000);
		waitFor(() -> cal.findViewById(R.id.rel_duanwang).hasOnClickListeners(), 20000); // the day list's first load came (today may have none: its answer sets the retry)
		int first = 0; // the cell of the 1st
		while (!grid.getAdapter().getItem(first).equals("1")) first++;
		grid.performItemClick(null, first, first); // a day already past is not chosen (the 1st is today at most)
		AppRunner.run(300);
		assertEquals(todays, shown(list));
		cal.findViewById(R.id.xia).performClick(); // next month: its first day the grid marks
		LocalDate next = today.plusMonths(1).withDayOfMonth(1);
		int start = 0;
		while (!grid.getAdapter().getItem(start).equals("1")) start++;
		int pick = start;
		while (!AppRunner.texts(grid.getAdapter().getView(pick, null, grid)).get(0).endsWith("•")) pick++;
		List<String> expected = serverDay(next.withDayOfMonth(pick - start + 1));
		assertTrue(!expected.isEmpty());
		grid.performItemClick(null, pick, pick);
		waitFor(() -> shown(list).equals(expected), 20000);
		list.getAdapter().getView(0, null, list).findViewById(R.id.itemView).performClick();
		assertEquals(ActivityActivity.class.getName(), next().getComponent().getClassName());
		TextView month = cal.findViewById(R.id.tv_month);
		for (int i = 0; i < 8; i++) cal.findViewById(R.id.xia).performClick(); // six months ahead at most
		assertEquals(MONTHS[today.plusMonths(6).getMonthValue() - 1] + "月活动", month.getText().toString());
		for (int i = 0; i < 8; i++) cal.findViewById(R.id.shang).performClick(); // and not before this month
		assertEquals(MONTHS[today.getMonthValue() - 1] + "月活动", month.getText().toString());
		FragmentActivity again = (FragmentActivity) launch(HaHaErTongActivity.class, new Intent());
		again.findViewById(R.id.lrl_rili).performClick();
		again.getSupportFragmentManager().executePendingTransactions(); // shown, its marked days not yet come
		View early = again.getSupportFragmentManager().findFragmentByTag("my").getView();
		early.findViewById(R.id.xia).performClick(); // next month before the grid is built: kept, shown once it is
		waitFor(() -> ((GridView) early.findViewById(R.id.gridview)).getAdapter() != null, 20000);
		TextView shown = early.findViewById(R.id.tv_month);
		assertEquals(MONTHS[today.plusMonths(1).getMonthValue() - 1] + "月活动", shown.getText().toString());
		early.findViewById(R.id.shang).performClick();
		assertEquals(MONTHS[today.getMonthValue() - 1] + "月活动", shown.getText().toString());
	}
}
