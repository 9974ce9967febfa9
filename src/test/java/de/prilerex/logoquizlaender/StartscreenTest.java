/*
 * Checks the start screen's side work: the reminder alarms and their notifications, the joker
 * exchange dialog for players from version 44, ad removal by purchase, the banner across pause and
 * resume, and the store link. Each test begins with a freshly installed database and empty
 * BillingController sets. Startscreen is always launched through StartTest.starte.
 */
package de.prilerex.logoquizlaender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import com.intentsoftware.addapptr.AATKit;

import de.zennerix.ads.AlarmReceiver;
import de.zennerix.util.BillingController;

@RunWith(RobolectricTestRunner.class)
public class StartscreenTest {

	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long TAG = 24L * 60 * 60 * 1000;
	/**
	 * Product ID of the ad-removal purchase, added to BillingController's sets to mark it paid or
	 * bought.
	 */
	private static final String REMOVEADS = "de.zennerix.logoquizlaender.removeads";
	private SQLiteDatabase db;

	/**
	 * Runs before and after each test so the static purchase sets don't carry over; JUnit makes a
	 * new instance per test, so db is null only in the before call and the install happens once.
	 */
	@Before
	@After
	public void leeren() throws Exception {
		BillingController.bezahlt.clear();
		BillingController.gekauft.clear();
		if (db == null) db = TestHilfe.installiere();
	}

	private static List<ScheduledAlarm> alarme(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("LogoQuizCountry", 0);
	}

	private static ViewGroup adLayout(Activity activity) {
		return (ViewGroup) activity.findViewById(R.id.adLayout);
	}

	@Test
	public void erinnerungenNach14Und17Bis23TagenZeigenIhrenText() throws Exception {
		// vorher and nachher bracket the start, so the trigger times can be checked without
		// knowing the exact moment the alarms were set.
		long vorher = System.currentTimeMillis();
		Startscreen start = StartTest.starte().get();
		long nachher = System.currentTimeMillis();

		List<ScheduledAlarm> alarme = alarme(start);
		// A fresh install with unsolved logos schedules two reminders.
		assertEquals(2, alarme.size());
		NotificationManager nm = (NotificationManager) start.getSystemService(Context.NOTIFICATION_SERVICE);
		for (ScheduledAlarm alarm : alarme) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
			String art = intent.getStringExtra("art");
			boolean joker = "joker".equals(art);
			assertTrue(art, joker || "langeNichtGespielt".equals(art));
			long t = alarm.triggerAtTime;
			// langeNichtGespielt is due exactly 14 days after the start; joker may be due anywhere
			// from 17 to 23 days after it.
			assertTrue(art, t >= vorher + (joker ? 17 : 14) * TAG && t <= nachher + (joker ? 23 : 14) * TAG);

			// Firing the alarm leads to a notification tagged with its art and ID 0; warte polls
			// until it appears.
			shadowOf((AlarmManager) start.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
			TestHilfe.warte(() -> shadowOf(nm).getNotification(art, 0) != null);
			Notification n = shadowOf(nm).getNotification(art, 0);
			assertEquals(start.getString(joker ? R.string.erinnerungJoker : R.string.erinnerungLangeNichtGespielt),
					n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// Tapping the notification must open Startscreen as an activity.
			Intent tippen = shadowOf(n.contentIntent).getSavedIntent();
			assertTrue(shadowOf(n.contentIntent).isActivity());
			assertEquals(Startscreen.class.getName(), tippen.getComponent().getClassName());
		}
		assertEquals(2, shadowOf(nm).size());
	}

	@Test
	public void keineErinnerungWennAllesGeloestKeinJokerAlarmAbZweiJokern() throws Exception {
		// With every logo in both modes solved, no reminder is set.
		db.execSQL("UPDATE Marken SET isGeloest = 1");
		db.execSQL("UPDATE MarkenHard SET isGeloest = 1");
		ActivityController<Startscreen> c = StartTest.starte();
		Startscreen start = c.get();
		assertTrue(alarme(start).isEmpty());
		c.pause().stop().destroy();

		db.execSQL("UPDATE Marken SET isGeloest = 0 WHERE ID = 1");
		db.execSQL("UPDATE score SET joker = 2");
		// One unsolved logo brings back the long-absence reminder, but with two jokers there is no
		// joker reminder.
		StartTest.starte();
		// The first, destroyed activity still reaches the same alarm service.
		assertEquals(1, alarme(start).size());
		assertEquals("langeNichtGespielt", shadowOf(alarme(start).get(0).operation).getSavedIntent().getStringExtra("art"));
	}

	@Test
	public void spielerVonVersion44SiehtJokerUmtauschEinmal() throws Exception {
		db.execSQL("UPDATE score SET joker = 3");
		// Simulates a player coming from version 44 with 3 jokers.
		RuntimeEnvironment.getApplication().getSharedPreferences("LogoQuizCountry", 0).edit().putInt("versionsnummer", 44).commit();
		ActivityController<Startscreen> c = StartTest.starte();
		Startscreen start = c.get();

		SCCustomDialog dialog = (SCCustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Deine Joker", ((TextView) dialog.findViewById(R.id.lHeader)).getText().toString());
		// 3 jokers at 10 stars each make 30 stars.
		assertEquals("Du hast 3 Joker. Sie sind 30 Sterne wert (10 Sterne je Joker).",
				((TextView) dialog.findViewById(R.id.lMessage)).getText().toString());
		// The confirm button closes the dialog and records jokerexchanged, which keeps it from
		// showing again.
		dialog.findViewById(R.id.bLong).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(prefs(start).getBoolean("jokerexchanged", false));

		c.pause().stop().destroy();
		// Clears the dialog record so assertNull checks only the second start.
		ShadowDialog.reset();
		StartTest.starte();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void werbungEntfernenUnbezahltBleibtBezahltVerschwindet() throws Exception {
		ActivityController<Startscreen> c = StartTest.starte();
		Startscreen start = c.get();
		View button = start.findViewById(R.id.bRemoveAds);
		// Without a payment the click changes nothing: the button stays and adsremoved is never
		// written.
		button.performClick();
		assertEquals(View.VISIBLE, button.getVisibility());
		assertFalse(prefs(start).contains("adsremoved"));

		// Once the product counts as paid, the click hides the button and saves adsremoved; after
		// resuming, no banner is placed.
		BillingController.bezahlt.add(REMOVEADS);
		button.performClick();
		assertEquals(View.GONE, button.getVisibility());
		assertTrue(prefs(start).getBoolean("adsremoved", false));
		c.pause().resume();
		assertEquals(0, adLayout(start).getChildCount());
	}

	@Test
	public void gekauftBeimSetupEntferntWerbung() throws Exception {
		// A purchase already known when the screen is set up removes the ads without any click.
		BillingController.gekauft.add(REMOVEADS);
		Startscreen start = StartTest.starte().get();
		assertEquals(View.GONE, start.findViewById(R.id.bRemoveAds).getVisibility());
		assertTrue(prefs(start).getBoolean("adsremoved", false));
		assertEquals(0, adLayout(start).getChildCount());
	}

	@Test
	public void bannerBeimFortsetzenDaBeimPausierenWeg() throws Exception {
		ActivityController<Startscreen> c = StartTest.starte();
		// The banner view is looked up by the application's placement ID; it sits in adLayout
		// while the screen is resumed and is removed on pause.
		View banner = AATKit.getPlacementView(((SCApplication) c.get().getApplication()).getBannerPlacementId());
		assertEquals(adLayout(c.get()), banner.getParent());
		c.pause();
		assertEquals(0, adLayout(c.get()).getChildCount());
		c.resume();
		assertEquals(adLayout(c.get()), banner.getParent());
	}

	@Test
	public void mehrSpieleOeffnetDenStore() throws Exception {
		Startscreen start = StartTest.starte().get();
		start.findViewById(R.id.bMoreGames).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:ExampleStudio", intent.getDataString());
	}
}
