package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.R;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScratchTest {
	@Test
	public void explore() throws Exception {
		AppRunner.awaitBackend();
		AppRunner r = new AppRunner();
		if (Boolean.getBoolean("scratch.login")) {
			Activity l = r.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.fenlanix.hahaertong.ui.ShouJiUI"));
			((EditText) l.findViewById(R.id.login_username)).setText("test");
			((EditText) l.findViewById(R.id.login_password)).setText("123456");
			l.findViewById(R.id.login_button).performClick();
			AppRunner.run(2000);
			System.out.println("LOGIN " + AuthenticationContext.isAuthenticated() + " " + ShadowToast.getTextOfLatestToast());
		}
		String[] names = System.getProperty("scratch.cls", "com.fenlanix.hahaertong.ui.NearbysActivity").split(",");
		for (String n : names) {
			String[] p = n.split(":");
			Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), p[0]);
			for (int k = 1; k + 1 < p.length; k += 2) i.putExtra(p[k], p[k + 1]);
			try {
				Activity a = r.launch(i);
				Activity top = r.follow(4000);
				android.widget.ListView lv = top.findViewById(R.id.list);
				if (lv != null) { System.out.println("LIST count=" + lv.getCount() + " children=" + lv.getChildCount() + " h=" + lv.getHeight() + " adapter=" + lv.getAdapter() + " decor=" + top.getWindow().getDecorView().getHeight() + " parent=" + ((android.view.View) lv.getParent()).getHeight() + " vis=" + lv.isShown());
					for (int c = 0; c < lv.getChildCount(); c++) System.out.println("  ROW " + AppRunner.texts(lv.getChildAt(c))); }
				System.out.println("SCREEN " + top.getClass().getName() + " -> " + AppRunner.texts(top.getWindow().getDecorView()));
				System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
			} catch (Throwable t) { System.out.println("FAIL " + n); t.printStackTrace(System.out); }
		}
	}
}
