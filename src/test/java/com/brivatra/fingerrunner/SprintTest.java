/*
 * Robolectric tests that drive the Sprint activity end to end: each test builds it with start(),
 * moves the main looper's clock with idle() to run the countdown, and reads the timer and distance
 * text views. They simulate running by dragging the road scroll view, then check the latest alert
 * dialog, the stored best distance and the scores kept by the leaderboard stub. The @Before method
 * marks the intro as already seen, so only a test that clears the preferences sees it.
 */
package com.brivatra.fingerrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.swarmconnect.SwarmLeaderboard;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SprintTest {
	private SharedPreferences prefs;

	@Before
	public void laterRun() {
		// Mode 0 is Context.MODE_PRIVATE; every Sprint built in a test shares this same preference
		// file.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FingerRunnerPrefs", 0);
		prefs.edit().putBoolean("firstSprint", false).commit();
		// The stub's score map is static and outlives a single test, so it is emptied to let the
		// size check in the last submit test start from zero.
		SwarmLeaderboard.submittedScores.clear();
	}

	private static Sprint start() {
		return Robolectric.buildActivity(Sprint.class).setup().get();
	}

	private static void idle(int seconds) {
		// This advances the looper clock by the given time and runs every task due by then;
		// idle(0) runs only tasks already due.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	private static String text(Sprint sprint, int id) {
		return ((TextView) sprint.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void pressOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click before the test checks its effects.
		idle(0);
	}

	/**
	 * Moving the finger down by the given pixels scrolls the view back toward the top, so scrollY
	 * falls and the computed feet rise.
	 */
	private static void drag(ScrollView road, int pixels) {
		road.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		road.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100 + pixels, 0));
		road.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100 + pixels, 0));
	}

	/** The distance in feet that the road shows as run: its height less the scroll offset. */
	private static int feet(Sprint sprint) {
		ScrollView road = sprint.findViewById(R.id.scrollView1);
		// Integer division truncates: for example, a content height of 125500 and a scrollY of
		// 124996 give 504 / 252 = 2 feet.
		return (road.getChildAt(0).getHeight() - road.getScrollY()) / 252;
	}

	@Test
	public void firstRunShowsIntroAndCountsDownOnlyAfterGotIt() {
		// Removing firstSprint makes Sprint treat this as a first run.
		prefs.edit().clear().commit();
		Sprint sprint = start();
		AlertDialog intro = dialog();
		assertEquals("Intro!", shadowOf(intro).getTitle());
		assertEquals("The objective of distance mode is to see how far you can run in 15 seconds!",
				shadowOf(intro).getMessage());
		assertFalse(prefs.getBoolean("firstSprint", true));
		// The clock runs 20 seconds while the dialog is open, yet the timer stays blank, so the
		// countdown waits for the button.
		idle(20);
		assertEquals("", text(sprint, R.id.textView1));
		pressOk(intro);
		idle(16);
		assertEquals("Times Up!", text(sprint, R.id.textView1));
	}

	@Test
	public void laterRunCountsDownAtOnce() {
		Sprint sprint = start();
		assertNull(dialog());
		// Checking only the prefix accepts any value from 00:10 to 00:19 that remains after setup.
		assertTrue(text(sprint, R.id.textView1).startsWith("00:1"));
	}

	@Test
	public void countdownPadsSingleDigitsThenSaysTimesUp() {
		Sprint sprint = start();
		idle(6);
		// After 6 of 15 seconds, 9 remain, shown padded as 00:09.
		assertEquals("00:09", text(sprint, R.id.textView1));
		idle(9);
		// At 15 seconds in total no result has appeared yet; the one more second below ends the
		// run.
		assertNull(dialog());
		idle(1);
		assertEquals("Times Up!", text(sprint, R.id.textView1));
		assertEquals("Completed!", shadowOf(dialog()).getTitle());
	}

	@Test
	public void draggingDownTheRoadShowsTheFeetRun() {
		Sprint sprint = start();
		ScrollView road = sprint.findViewById(R.id.scrollView1);
		LinearLayout tiles = sprint.findViewById(R.id.linearLayout1);
		assertEquals(251, tiles.getChildCount());
		assertEquals(251 * 500, tiles.getHeight());
		// The road starts scrolled to the bottom, so feet() starts at the viewport height divided
		// by 252.
		assertEquals(tiles.getHeight() - road.getHeight(), road.getScrollY());
		drag(road, 600);
		int shortRun = feet(sprint);
		assertEquals(shortRun + " Feet", text(sprint, R.id.textView2));
		drag(road, 6000);
		assertTrue(feet(sprint) > shortRun);
		assertEquals(feet(sprint) + " Feet", text(sprint, R.id.textView2));
	}

	@Test
	public void resultShowsDistanceAndStoresOnlyANewBest() {
		Sprint sprint = start();
		idle(16);
		int distance = feet(sprint);
		assertEquals("Time: 15 Seconds\nDistance: " + distance + " Feet", shadowOf(dialog()).getMessage());
		assertEquals(distance, prefs.getInt("longestDistance", -1));

		// The stored best of 10000 is above what an undragged run reaches, so the second run must
		// leave it alone.
		prefs.edit().putInt("longestDistance", 10000).commit();
		start();
		idle(16);
		assertEquals(10000, prefs.getInt("longestDistance", -1));
	}

	@Test
	public void okSubmitsOnlyANewBestAndFinishes() {
		Sprint sprint = start();
		drag((ScrollView) sprint.findViewById(R.id.scrollView1), 2000);
		idle(16);
		pressOk(dialog());
		// The dragged run is the first best, so board 1635 holds exactly its distance.
		assertEquals(Arrays.asList(feet(sprint)), SwarmLeaderboard.submittedScores.get(1635));
		assertTrue(sprint.isFinishing());

		Sprint notBest = start();
		idle(16);
		pressOk(dialog());
		// The undragged run falls short of the stored best, so it adds no score.
		assertEquals(1, SwarmLeaderboard.submittedScores.get(1635).size());
		assertTrue(notBest.isFinishing());
	}

	@Test
	public void backKeyOrDestroyEndsWithNoResult() {
		Sprint sprint = start();
		sprint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(sprint.isFinishing());
		// Even after the full 16 seconds, a finished activity shows no result dialog.
		idle(16);
		assertNull(dialog());

		Robolectric.buildActivity(Sprint.class).setup().destroy();
		idle(16);
		assertNull(dialog());
		assertFalse(prefs.contains("longestDistance"));
	}
}
