/*
 * Checks under Robolectric that RootDetection reports an unrooted device by default, and a rooted
 * one once the build tags carry a sign produced by the private hexToString helper.
 */
package com.dradanix.rootdetection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class RootDetectionTest {

	@Test
	public void rootedOnlyWhenASignIsThere() throws Exception {
		assertFalse(RootDetection.isDeviceRooted());

		// hexToString is private, so it is reached through reflection, and invoke gets a null
		// receiver because the method is static.
		Method hexToString = RootDetection.class.getDeclaredMethod("hexToString", String.class);
		hexToString.setAccessible(true);
		ShadowBuild.setTags("release," + hexToString.invoke(null, "746573742d6b657973"));
		assertTrue(RootDetection.isDeviceRooted());
	}
}
