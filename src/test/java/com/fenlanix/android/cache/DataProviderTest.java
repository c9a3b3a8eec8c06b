/*
 * Checks that DataContext.getJson answers from its cache while the given expire holds, and fetches
 * again otherwise. setUp starts a local HttpServer. Each request to it bumps the shared requests
 * counter and returns the new value as n. get asks for one URL and runs the main looper until the
 * invoker holds the answer. When the returned n is below the counter and the counter has not
 * moved, the answer came from the cache.
 */
package com.fenlanix.android.cache;

import android.app.Activity;

import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.hahaertong.AppRunner;
import com.fenlanix.hahaertong.utils.DataContext;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.*;

/**
 * DataProvider's JSON cache through DataContext. A counting JSON source on this machine
 * answers {"n": number of requests so far}, so a cached answer shows an old n and no new request.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DataProviderTest {

	private HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();
	private String base;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and base reads that port back after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] b = ("{\"n\":" + requests.incrementAndGet() + "}").getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/json");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?app=test&act=";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Asks DataContext for the url and returns the n of the answer the caller got. */
	private int get(String url, long expire) {
		List<Integer> got = new ArrayList<>();
		DataContext.getJson(activity, url, expire, new JsonDataInvoker() {
			@Override
			public void invoke(JSONObject result) {
				got.add(result.optInt("n"));
			}
		});
		// The answer comes through the paused main looper, so waitFor must run it; after 10 s the
		// test fails instead of hanging.
		assertTrue("no answer for " + url, AppRunner.waitFor(() -> !got.isEmpty(), 10000));
		return got.get(0);
	}

	@Test
	public void hitWithinExpireMissForOtherUrlAndRefetchAfterExpiry() {
		String a = base + "a";
		assertEquals(1, get(a, 1));
		assertEquals("second call within expire comes from the cache", 1, get(a, 1));
		assertEquals(1, requests.get());

		assertEquals("another url is a miss", 2, get(base + "b", 60));
		assertEquals(2, requests.get());

		long cachedAt = System.currentTimeMillis();
		// Waits just over one second after b was fetched, so the expire of 1 on the earlier answer
		// for a has run out; only the time passed matters, not what waitFor returns.
		AppRunner.waitFor(() -> System.currentTimeMillis() > cachedAt + 1100, 2000);
		assertEquals("expired: fetched again", 3, get(a, 1));
		assertEquals("and cached again", 3, get(a, 60));
		assertEquals(3, requests.get());
	}

	@Test
	public void expireZeroNeverUsesNorFillsTheCache() {
		String c = base + "c";
		// Trace: two fetches with expire 0 give 1 and 2. Expire 60 then finds nothing stored, so
		// it fetches 3 and stores it. Expire 0 fetches 4 without storing it, so the last expire 60
		// still gets 3.
		assertEquals(1, get(c, 0));
		assertEquals(2, get(c, 0));
		assertEquals("nothing was stored by expire 0", 3, get(c, 60));
		assertEquals("expire 0 bypasses a stored answer too", 4, get(c, 0));
		assertEquals(3, get(c, 60));
		assertEquals(4, requests.get());
	}
}
