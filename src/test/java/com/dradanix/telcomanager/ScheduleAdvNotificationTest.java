/*
 * Follows one reminder end to end. SetNotification registers a repeating alarm, firing the alarm's
 * PendingIntent posts a notification under the given id, and CancelNotification with that id
 * leaves no alarm. The package manager is taught a launcher activity for the package so the
 * notification's tap target can resolve to it.
 */
package com.dradanix.telcomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAdvNotificationTest {

	@Test
	public void alarmPostsTheNotificationThatOpensThePackageUntilCancelled() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		MainActivity.instance().setContext(activity);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.game";
		launcher.activityInfo.name = "com.example.game.Start";
		// The entry is registered for a MAIN/LAUNCHER intent limited to the package, so the
		// content intent can resolve to com.example.game.Start.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);

		// 60 is taken as seconds, giving a first trigger 60000 ms after the current elapsed
		// realtime and a repeat interval of 60000 ms. 7 becomes the notification id.
		MainActivity.instance().SetNotification("com.example.game", "Title", "Come back", 60, 7);

		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
		assertEquals(1, alarms.size());
		// Robolectric's clock does not move between scheduling and this check, so the exact sum
		// can be compared.
		assertEquals(SystemClock.elapsedRealtime() + 60000, alarms.get(0).getTriggerAtMs());
		assertEquals(60000, alarms.get(0).getIntervalMs());

		alarms.get(0).operation.send();
		// send only queues the broadcast, so the main looper is idled to deliver it before the
		// notification can exist.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nManager).getNotification(7);
		assertEquals("Title", shadowOf(notification).getContentTitle());
		assertEquals("Come back", shadowOf(notification).getContentText());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.example.game.Start", opens.getComponent().getClassName());

		// Cancelling with the same id 7 leaves the alarm list empty.
		MainActivity.CancelNotification(7);
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
	}
}
