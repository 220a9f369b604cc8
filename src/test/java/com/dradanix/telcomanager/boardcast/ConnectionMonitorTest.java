/*
 * Sends the connectivity-change broadcast through the application and checks the message the
 * receiver sends to the game: WIFI, Mobile, or NoConnection when there is no active network.
 */
package com.dradanix.telcomanager.boardcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionMonitorTest {

	private String broadcast(NetworkInfo active) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
		// Clearing first means the poll returns this broadcast's message and not a leftover. poll
		// does not wait, so it returns null if nothing was sent.
		UnityPlayer.messages.clear();
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// Broadcasts are delivered on the main looper, so it must be idled before the receiver's
		// message exists.
		shadowOf(Looper.getMainLooper()).idle();
		return UnityPlayer.messages.poll();
	}

	private NetworkInfo connected(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void networkChangeTellsTheGameTheNetworkType() {
		assertEquals("DradanixSdk.OnNetworkTypeChange: WIFI", broadcast(connected(ConnectivityManager.TYPE_WIFI)));
		assertEquals("DradanixSdk.OnNetworkTypeChange: Mobile", broadcast(connected(ConnectivityManager.TYPE_MOBILE)));
		assertEquals("DradanixSdk.OnNetworkTypeChange: NoConnection", broadcast(null));
	}
}
