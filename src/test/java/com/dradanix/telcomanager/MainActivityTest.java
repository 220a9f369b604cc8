/*
 * Checks the non-HTTP parts of the MainActivity bridge against Robolectric shadows of the platform
 * services. Each test prepares shadow state on the activity given to setContext and then calls the
 * plug-in. The tests cover the carrier name, a text report of the SIM slots, SMS, the keyboard,
 * share intents, the active network type, a reachability check against StableCheckUrl and a list
 * of active subscriptions.
 */
package com.dradanix.telcomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Activity activity;
	private MainActivity plugin;

	@Before
	public void startHost() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// instance returns one shared object, so setContext here replaces whatever activity an
		// earlier test left in it.
		plugin = MainActivity.instance();
		plugin.setContext(activity);
	}

	private ShadowTelephonyManager phone() {
		return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type stands for no active network, which the shadow reports as a null
		// NetworkInfo.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void bridgeKeepsOneInstanceAndItsContext() {
		assertSame(plugin, MainActivity.instance());
		phone().setNetworkOperatorName("Telco One");
		assertEquals("Telco One", MainActivity.instance().AccessCarrierName());
	}

	@Test
	public void dualSimReportsEachSlot() {
		phone().setPhoneCount(2);
		phone().setDeviceId(0, "111");
		phone().setDeviceId(1, "222");
		phone().setSimState(0, TelephonyManager.SIM_STATE_READY);
		phone().setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
		// The report lists, in order, IME1, IME2, dual SIM, SIM1 ready and SIM2 ready, each line
		// starting with a space and ending with a newline. Slot 1 is ABSENT, so SIM2 reads false.
		assertEquals(" IME1 : 111\n IME2 : 222\n IS DUAL SIM : true\n IS SIM1 READY : true\n IS SIM2 READY : false\n",
				plugin.DualSimChecking());

		phone().setPhoneCount(1);
		// Dropping to one slot turns the dual-SIM line to false.
		assertTrue(plugin.DualSimChecking().contains(" IS DUAL SIM : false\n"));
	}

	@Test
	public void sendsSms() {
		plugin.SendSMS("5551234", "hello");
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5551234", sent.getDestinationAddress());
		assertEquals("hello", sent.getText());
	}

	@Test
	public void keyboardOpensAndClosesFromTheFocusedView() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		plugin.OpenKeyboard();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		plugin.CloseKeyboard();
		assertTrue("no focused view: nothing happens", shadowOf(imm).isSoftInputVisible());

		EditText field = new EditText(activity);
		activity.setContentView(field);
		// CloseKeyboard works from the focused view, so focus is set by hand before the second
		// close takes effect.
		shadowOf(activity).setCurrentFocus(field);
		plugin.CloseKeyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void sharesPlainText() {
		plugin.DoSharing("http://x", "p", "Title", "Description");
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("text/plain", shared.getType());
		assertEquals("Title", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Description", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void networkTypeMatchesTheActiveNetwork() {
		network(ConnectivityManager.TYPE_WIFI);
		assertTrue(plugin.isConnectedWifi(activity));
		assertFalse(plugin.isConnectedMobile(activity));
		network(ConnectivityManager.TYPE_MOBILE);
		assertTrue(plugin.isConnectedMobile(activity));
		assertFalse(plugin.isConnectedWifi(activity));
		// With no active network, both checks answer false.
		network(-1);
		assertFalse(plugin.isConnectedWifi(activity));
		assertFalse(plugin.isConnectedMobile(activity));
	}

	@Test
	public void connectionIsStableOnlyWhenTheCheckAddressAnswers200() throws Exception {
		MockWebServer server = new MockWebServer();
		server.enqueue(new MockResponse().setResponseCode(200));
		server.enqueue(new MockResponse().setResponseCode(500));
		plugin.StableCheckUrl = server.url("/").toString();
		network(ConnectivityManager.TYPE_MOBILE);
		assertTrue(plugin.isClientConnectionStable(activity));
		assertFalse(plugin.isClientConnectionStable(activity));
		network(-1);
		assertFalse(plugin.isClientConnectionStable(activity));
		// Responses are served in the order they were queued, so the first check sees 200 and the
		// second sees 500. With no network the check returns false without a request, which is why
		// the server counts two requests and not three.
		assertEquals(2, server.getRequestCount());
		server.shutdown();
	}

	@Test
	public void listsActiveSubscriptions() {
		SubscriptionManager sm = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
		shadowOf(sm).setActiveSubscriptionInfoList(null);
		assertEquals("empty", plugin.MncExist(1));
		shadowOf(sm).setActiveSubscriptionInfos(
				SubscriptionInfoBuilder.newBuilder().setId(1).setMnc("01").buildSubscriptionInfo(),
				SubscriptionInfoBuilder.newBuilder().setId(2).setMnc("02").buildSubscriptionInfo());
		String list = plugin.MncExist(1);
		assertTrue(list, list.contains("id=1") && list.contains("id=2") && list.endsWith("*_*"));
		// A null list gives "empty". Otherwise each subscription's text is followed by the *_*
		// separator, so two subscriptions split into two pieces and the result ends with the
		// separator.
		assertEquals(2, list.split("\\*_\\*").length);
	}
}
