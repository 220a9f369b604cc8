/*
 * Drives the plug-in's HTTP calls against a local MockWebServer and reads their reports to the
 * game from UnityPlayer.messages, because answers arrive on OkHttp's threads. A request is
 * expected to end in an onResponse message carrying the body on success, or "failure" when the
 * host is unreachable or the call is cancelled. POST bodies are checked as they arrive on the
 * wire, and the header variant adds two pluginDebug lines after its response.
 */
package com.dradanix.telcomanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class MainActivityHttpTest {

	private final MockWebServer server = new MockWebServer();
	private MainActivity plugin;
	private String url;
	private String deadUrl;

	@Before
	public void startHost() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		plugin = MainActivity.instance();
		plugin.setContext(activity);
		// The queue is static and shared by every test, so it is cleared here to keep a late
		// message from an earlier test out of this one.
		UnityPlayer.messages.clear();
		// A server that is started and then shut down leaves a port nobody listens on, so deadUrl
		// fails at once instead of waiting for a timeout.
		MockWebServer dead = new MockWebServer();
		dead.start();
		deadUrl = dead.url("/").toString();
		dead.shutdown();
		url = server.url("/api").toString();
	}

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	private String nextMessage() throws InterruptedException {
		// poll returns null after ten seconds, so a missing message fails the following
		// assertEquals instead of hanging the test.
		return UnityPlayer.messages.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void getSendsTheBodyToTheGame() throws Exception {
		server.enqueue(new MockResponse().setBody("got it"));
		plugin.DoGet(url);
		assertEquals("DataVault.onResponse: got it", nextMessage());
		assertEquals("GET", server.takeRequest().getMethod());

		plugin.DoGet(deadUrl);
		assertEquals("DataVault.onResponse: failure", nextMessage());
	}

	@Test
	public void postSendsTheFields() throws Exception {
		server.enqueue(new MockResponse().setBody("posted"));
		plugin.DoPost(url, "name=Ann Lee&score=7");
		assertEquals("DataVault.onResponse: posted", nextMessage());
		RecordedRequest request = server.takeRequest();
		assertEquals("POST", request.getMethod());
		// The space inside the value is sent as %20, while the & and = that separate fields stay
		// as they are.
		assertEquals("name=Ann%20Lee&score=7", request.getBody().readUtf8());

		server.enqueue(new MockResponse().setBody("posted"));
		plugin.DoPost(url, "note=&sig=x=y&flag");
		assertEquals("DataVault.onResponse: posted", nextMessage());
		// Only the first = splits a field, so "sig=x=y" becomes "sig=x%3Dy". An empty value stays
		// empty, and a field with no = gets one appended, so "flag" becomes "flag=".
		assertEquals("note=&sig=x%3Dy&flag=", server.takeRequest().getBody().readUtf8());

		plugin.DoPost(deadUrl, "a=b");
		assertEquals("DataVault.onResponse: failure", nextMessage());
	}

	@Test
	public void postWithHeaderKeepsEqualsInValuesAndReportsWhatWasSent() throws Exception {
		server.enqueue(new MockResponse().setBody("ok"));
		plugin.DoPost(url, "token=abc==&sig=x=y&n=1", "Authorization", "Bearer t0k");
		assertEquals("DataVault.onResponse: ok", nextMessage());
		// Both trailing = of "abc==" are encoded, giving abc%3D%3D.
		String sent = "token=abc%3D%3D&sig=x%3Dy&n=1";
		RecordedRequest request = server.takeRequest();
		assertEquals(sent, request.getBody().readUtf8());
		assertEquals("Bearer t0k", request.getHeader("Authorization"));
		// The debug lines follow onResponse and show the encoded body rather than the fields as
		// passed in.
		assertEquals("DataVault.pluginDebug: URL: " + url + ", BODY : " + sent, nextMessage());
		assertEquals("DataVault.pluginDebug: HEADER : Authorization, HEADER BODY : Bearer t0k", nextMessage());

		server.enqueue(new MockResponse().setBody("ok").setHeadersDelay(1, TimeUnit.SECONDS));
		plugin.DoPost(url, "flag", "Authorization", "x");
		// Waiting for the POST to reach the server before issuing the GET means the one-second
		// header delay holds back only the POST's answer. The GET's failure therefore arrives
		// first, which shows the calls run concurrently and each call's debug lines follow its own
		// response.
		server.takeRequest();
		plugin.DoGet(deadUrl);
		assertEquals("DataVault.onResponse: failure", nextMessage());
		assertEquals("DataVault.onResponse: ok", nextMessage());
		assertEquals("DataVault.pluginDebug: URL: " + url + ", BODY : flag=", nextMessage());
		assertEquals("DataVault.pluginDebug: HEADER : Authorization, HEADER BODY : x", nextMessage());

		plugin.DoPost(deadUrl, "a=b", "Authorization", "x");
		assertEquals("DataVault.onResponse: failure", nextMessage());
	}

	@Test
	public void timeoutCancelsTheWaitingCall() throws Exception {
		server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
		plugin.DoGet(url);
		// NO_RESPONSE keeps the connection open without answering, so the GET can only end through
		// DoTimeout. takeRequest first makes sure the call is in flight before it is cancelled.
		server.takeRequest();
		plugin.DoTimeout();
		assertEquals("DataVault.onResponse: failure", nextMessage());
	}
}
