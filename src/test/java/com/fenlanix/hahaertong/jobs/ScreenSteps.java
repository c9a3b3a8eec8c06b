package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.Setting;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the nearby, year-card and calendar job tests: signing in and following the screens the app starts. */
public abstract class ScreenSteps extends JobSteps {

	/** Signs in as the sample user through the login screen and forgets the screens it started. */
	void signIn() {
		login("test", "123456");
		while (next() != null) { }
	}

	/** The next screen the app started (system requests such as the permission dialog are skipped). */
	static Intent next() {
		Intent i;
		do i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); while (i != null && i.getComponent() == null);
		return i;
	}

	/** Waits for the app to start its next screen. */
	static Intent awaitNext() {
		Intent[] i = {null};
		waitFor(() -> (i[0] = next()) != null, 20000);
		return i[0];
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
