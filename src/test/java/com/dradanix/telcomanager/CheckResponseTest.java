/*
 * Starts CheckResponse once with the paid flag and once without. It checks that creating the
 * activity alone shows the matching toast, starts MainActivity carrying the same flag and finishes
 * the screen.
 */
package com.dradanix.telcomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckResponseTest {

	@Test
	public void billingResultIsToastedAndHandedBack() {
		for (boolean paid : new boolean[] { true, false }) {
			Intent start = new Intent(RuntimeEnvironment.getApplication(), CheckResponse.class).putExtra("billingresult", paid);
			CheckResponse screen = Robolectric.buildActivity(CheckResponse.class, start).create().get();
			assertEquals(paid ? "BILLING_SUCCESS" : "BILLING_FAILED", ShadowToast.getTextOfLatestToast());
			Intent back = shadowOf(screen).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
			// The default is the opposite of paid, so the check fails when the extra is missing
			// instead of passing by chance.
			assertEquals(paid, back.getBooleanExtra("billingresult", !paid));
			assertTrue(screen.isFinishing());
		}
	}
}
