package com.fenlanix.hahaertong.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.hahaertong.service.MediaPlayerService;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the listening and Baby Show job tests: a fresh app state, the audio device (every source
 * plays, a long item; {@link #player} is the MediaPlayer the app made last), storage mounted.
 */
@Config(shadows = ShadowSdkSandboxActivityAuthority.class) // screens that embed others (ActivityGroup)
public abstract class MediaSteps extends JobSteps {
	protected Application app;
	protected MediaPlayer player;

	@Before
	public void freshApp() {
		app = RuntimeEnvironment.getApplication();
		// the app's statics outlive a test: start with the default play mode
		MediaPlayerService.playModel = MediaPlayerService.ALL_LOOP;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 10));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
	}

	/** The screen the app started last, checked to be of that class. */
	protected Intent next(Class<?> expected) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen started", i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static String rowsText(ListView list) {
		return String.join("\n", rows(list));
	}
}
