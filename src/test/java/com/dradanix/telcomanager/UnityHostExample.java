/*
 * Plays the host with a Robolectric activity whose carrier name is preset, and prints the carrier
 * name and mobile state. Only when a url system property is given does it issue one GET and wait
 * up to ten seconds for the reply.
 */
package com.dradanix.telcomanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The start: plays the Unity host's part under Robolectric, which stands in for the phone.
 * mvn -B test -Dtest=UnityHostExample [-Durl=http://127.0.0.1:8000/]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Example Telco");
		UnityPlayer.currentActivity = game;
		// The activity is published in UnityPlayer.currentActivity and then handed to the bridge,
		// the same order the other tests use before calling the plug-in.
		MainActivity.instance().setContext(UnityPlayer.currentActivity);

		System.out.println("AccessCarrierName: " + MainActivity.instance().AccessCarrierName());
		System.out.println("isConnectedMobile: " + MainActivity.instance().isConnectedMobile(game));
		String url = System.getProperty("url");
		if (url != null) {
			MainActivity.instance().DoGet(url);
			// The poll keeps the test alive until the reply arrives on OkHttp's thread or ten
			// seconds pass. The reply is shown only through UnityPlayer's own printing.
			UnityPlayer.messages.poll(10, TimeUnit.SECONDS);
		}
	}
}
