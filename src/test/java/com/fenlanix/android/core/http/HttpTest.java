package com.fenlanix.android.core.http;

import android.app.Activity;
import android.content.Context;

import com.fenlanix.android.core.data.FinallyInvoker;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.hahaertong.AppRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.*;

/**
 * Http.get through HttpClientHandler and JsonResultHandler against the backend replacement:
 * which callback of the JsonDataInvoker runs for which answer; finallyInvoker runs after
 * each of them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HttpTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		AppRunner.awaitBackend();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs Http.get and returns the calls made: "invoke", "onError" or "onConnectError", then "finally". */
	private List<String> get(String url, List<JSONObject> results) {
		List<String> calls = new ArrayList<>();
		Http.get(activity, url, new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) {
				calls.add("invoke");
				results.add(result);
			}

			@Override
			public void onError(Context context) {
				calls.add("onError");
			}

			@Override
			public void onConnectError(Context context) {
				calls.add("onConnectError");
			}
		}, new FinallyInvoker() {
			@Override
			public void invoke() {
				calls.add("finally");
			}
		});
		assertTrue("no answer for " + url, AppRunner.waitFor(() -> calls.contains("finally"), 25000));
		return calls;
	}

	@Test
	public void jsonObjectIsInvoked() throws Exception {
		List<JSONObject> results = new ArrayList<>();
		assertEquals(List.of("invoke", "finally"), get("http://www.shop.example/index.php?app=tickets&act=get_list&page=1", results));
		assertEquals(10, results.get(0).getJSONArray("data").length());
	}

	@Test
	public void errorsGoToOnErrorOrOnConnectError() {
		List<JSONObject> none = new ArrayList<>();
		// a 200 answer that is an HTML page, not a JSON object
		assertEquals(List.of("onError", "finally"), get("http://www.shop.example/mobile/index.php?app=tickets&act=minfo_desc&id=8001", none));
		// the server answers an unknown route with 404 (its body is JSON, but the status counts)
		assertEquals(List.of("onConnectError", "finally"), get("http://www.shop.example/index.php?app=nosuch&act=route", none));
		// a host that does not resolve
		assertEquals(List.of("onConnectError", "finally"), get("http://nosuchhost.invalid/index.php", none));
		assertTrue(none.isEmpty());
	}

	/** An invoker that fails to read the answer (JSONException) gets onError, then finally; nothing is thrown on the main thread. */
	@Test
	public void jsonExceptionInInvokeGoesToOnError() {
		List<String> calls = new ArrayList<>();
		Http.get(activity, "http://www.shop.example/index.php?app=tickets&act=get_list&page=1", new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) throws JSONException {
				calls.add("invoke " + result.getString("nosuchkey"));
			}

			@Override
			public void onError(Context context) {
				calls.add("onError");
			}
		}, new FinallyInvoker() {
			@Override
			public void invoke() {
				calls.add("finally");
			}
		});
		assertTrue(AppRunner.waitFor(() -> calls.contains("finally"), 25000));
		assertEquals(List.of("onError", "finally"), calls);
	}
}
