/*
 * Checks the game's push notifications under Robolectric. A local push set through the engine
 * becomes an RTC_WAKEUP alarm, and firing that alarm posts a notification. C2DM broadcasts store
 * the registration id and post notifications until the user turns C2DM off. Each test starts from
 * a game screen freshly launched in startGame, and posted() drains the main looper before it reads
 * the notification manager, so asynchronous broadcasts and alarm intents are handled before
 * anything is counted.
 */
package com.rentevo.soccer2012.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rentevo.lib.prefs.PrefStore;
import com.rentevo.nexus2.Engine;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	/**
	 * The launched game screen, used as the Context for system services, broadcasts and inflating
	 * notification views.
	 */
	private SkeletonLauncher game;

	@Before
	public void startGame() throws Exception {
		game = TestGame.launch().get();
	}

	private List<Notification> posted() {
		// Broadcast receivers and the alarm's PendingIntent run on the main looper, so idling it
		// first is what puts their notifications into the list.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(game.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	/** The text of one view of the notification, inflated as the status bar does. */
	private String shown(Notification notification, int id) {
		return ((TextView) notification.contentView.apply(game, null).findViewById(id)).getText().toString();
	}

	private Intent c2dm(String action) {
		// Each C2DM broadcast carries the package name as its category, as C2DM broadcasts do.
		return new Intent("com.google.android.c2dm.intent." + action).addCategory(game.getPackageName());
	}

	@Test
	public void localPushAlarmShowsTheNotification() throws Exception {
		// Read before the call so the alarm time can be checked against it; the 5000 ms delta
		// below allows for the time the call takes.
		long now = System.currentTimeMillis();
		// The texts go as UTF-8 bytes and the last argument is a delay in seconds, so 3600 s shows
		// at the alarm as now + 3 600 000 ms.
		Engine.call("setLocalPushNotification", 7, "Match day".getBytes("UTF-8"), "Coach".getBytes("UTF-8"),
				"Kick-off in 1 hour".getBytes("UTF-8"), "Soccer".getBytes("UTF-8"), 3600);
		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(now + 3600_000L, alarm.triggerAtTime, 5000);

		// Sending the alarm's PendingIntent does what the alarm would do at its trigger time.
		alarm.operation.send();
		Notification notification = posted().get(0);
		assertEquals("Match day", notification.tickerText);
		assertEquals("Coach", shown(notification, R.id.noti_sender));
		assertEquals("Kick-off in 1 hour", shown(notification, R.id.noti_message));
		// The time view is checked only for an hh:mm shape, since its value depends on when the
		// test runs.
		assertTrue(shown(notification, R.id.noti_time).matches("\\d\\d:\\d\\d"));
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		// Cancelling with the same id 7 must remove the alarm, leaving none scheduled.
		Engine.call("cancelLocalPushNotification", 7);
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void c2dmMessagesShowWhileAcceptedAndRegistrationIsStored() throws Exception {
		// The registration goes first so that its id is stored before any message arrives.
		game.sendBroadcast(c2dm("REGISTRATION").putExtra("registration_id", "reg-42"));
		Intent message = c2dm("RECEIVE").putExtra("title", "News").putExtra("sender", "Club").putExtra("message", "New kits");
		game.sendBroadcast(message);
		// The same message goes twice and both are posted, so identical messages are not merged
		// into one.
		game.sendBroadcast(message);
		List<Notification> shown = posted();
		assertEquals(2, shown.size());
		assertEquals("Club", shown(shown.get(0), R.id.noti_sender));
		assertEquals("New kits", shown(shown.get(0), R.id.noti_message));
		assertEquals("reg-42", PrefStore.loadRegistrationId(game));

		// With C2DM turned off through the engine, the third message is not shown and the count
		// stays at 2.
		Engine.call("setUserAcceptC2dm", 0);
		game.sendBroadcast(message);
		assertEquals(2, posted().size());
	}
}
