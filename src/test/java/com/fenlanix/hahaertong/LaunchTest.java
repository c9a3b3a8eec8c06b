/*
 * Resolves the launcher from the manifest and starts it with AppRunner. It follows the activities
 * the app opens until HaHaErTongActivity is on top. It then checks the four tab labels, and that
 * selecting a tab moves both the highlight colour and the single visible fragment.
 */
package com.fenlanix.hahaertong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fenlanix.hahaertong.fragment.HomePageFragment;
import com.fenlanix.hahaertong.fragment.MyFragment;
import com.fenlanix.hahaertong.ui.BootUI;
import com.fenlanix.hahaertong.ui.HaHaErTongActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.*;

/** The start: the manifest's launcher leads to the main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LaunchTest {

	@Test
	public void launcherReachesMainScreenWithFourTabs() throws Exception {
		AppRunner.awaitBackend();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Exactly one activity may answer MAIN/LAUNCHER, and it must be BootUI.
		assertEquals(1, found.size());
		assertEquals(BootUI.class.getName(), found.get(0).activityInfo.name);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

		AppRunner runner = new AppRunner();
		runner.launch(main);
		// Each check calls follow(100), which runs the looper and launches whatever the app
		// started, so the boot screen can move on within the 20 s.
		assertTrue("top is " + runner.top(), AppRunner.waitFor(() -> runner.follow(100) instanceof HaHaErTongActivity, 20000));
		Activity top = runner.top();

		String[] tabs = { "首页", "日历", "年卡", "我的" };
		// ids runs parallel to tabs: ids[i] is the label view that must read tabs[i].
		int[] ids = { R.id.txt_shouye, R.id.txt_rili, R.id.txt_nianka, R.id.txt_wode };
		List<String> shown = AppRunner.texts(top.getWindow().getDecorView());
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(tabs[i], ((TextView) top.findViewById(ids[i])).getText().toString());
			assertTrue(tabs[i] + " not shown in " + shown, shown.contains(tabs[i]));
		}
		// home is the selected tab and its page is shown; tapping 我的 shows the my page instead
		int selected = top.getResources().getColor(R.color.zhuse2);
		// The selected tab's label is drawn in zhuse2. The 我的 label must take that colour after
		// its click, while 首页 loses it.
		assertEquals(selected, ((TextView) top.findViewById(R.id.txt_shouye)).getCurrentTextColor());
		assertTrue(visibleFragment((FragmentActivity) top) instanceof HomePageFragment);
		top.findViewById(R.id.lrl_wode).performClick();
		// Lets the looper run so the tab switch has taken effect before the colours and fragments
		// are read.
		AppRunner.run(200);
		assertEquals(selected, ((TextView) top.findViewById(R.id.txt_wode)).getCurrentTextColor());
		assertNotEquals(selected, ((TextView) top.findViewById(R.id.txt_shouye)).getCurrentTextColor());
		assertTrue(visibleFragment((FragmentActivity) top) instanceof MyFragment);
	}

	/**
	 * Returns the one fragment that is added and not hidden, failing if a second one is; returns
	 * null if there is none.
	 */
	private static Fragment visibleFragment(FragmentActivity a) {
		Fragment shown = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden()) {
				assertNull("two pages shown", shown);
				shown = f;
			}
		}
		return shown;
	}
}
