/*
 * Tests AnnouncentConfig's start-up check and its announcement dialog under Robolectric, with an
 * AnnounceServer answering from a temporary data file that each test writes. reset() puts
 * AnnouncentConfig's static fields back before every test, serve() writes one answer and starts
 * the server, and init() runs initSDK, then idles the main looper until the callback has recorded
 * a State. The callback appends every State and ShowState value to two lists, which the tests
 * compare with the sequences they expect. stop() shuts the server after each test.
 */
package com.example.zplay;

import static org.junit.Assert.*;
import static com.example.zplay.MainActivityTest.page;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import announce.AnnounceServer;

import com.example.gonggao.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AnnouncentConfigTest
{
	static final String PAGE1 = "http://activity.example/activity/index.html";
	static final String PAGE2 = "http://activity.example/activity/page2.html";

	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private AnnounceServer server;
	/**
	 * Tests clear states between init calls, because init() returns as soon as the list holds
	 * anything and would otherwise see the previous run's values.
	 */
	private final List<Integer> states = new ArrayList<>(), showStates = new ArrayList<>();
	/**
	 * The same callback is passed to initSDK and set as initcallback in reset(), so
	 * showAnnouncement calls made without initSDK also report into showStates.
	 */
	private final AnnouncentConfig.InitCallBack callback = new AnnouncentConfig.InitCallBack() {
		public void State(int isshow) { states.add(isshow); }
		public void ShowState(int showstate) { showStates.add(showstate); }
	};

	/**
	 * AnnouncentConfig's fields are static and outlive a test in the same JVM; without this, one
	 * test's show = true or leftover urls would change the next test's outcome.
	 */
	@Before
	public void reset()
	{
		AnnouncentConfig.index = 0;
		AnnouncentConfig.urls = null;
		AnnouncentConfig.url = null;
		AnnouncentConfig.show = false;
		AnnouncentConfig.initcallback = callback;
	}

	@After
	public void stop()
	{
		if (server != null)
			server.stop();
	}

	/** Idles the UI thread until done holds, while background work goes on. */
	static void await(BooleanSupplier done) throws InterruptedException
	{
		// 500 rounds of 20 ms give about ten seconds; each round runs pending UI-thread work, such
		// as the web task's onPostExecute, before checking.
		for (int i = 0; i < 500; i++, Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
		}
		fail("timed out");
	}

	/** Starts the stand-in server with this entry (none where null) for the shipped game 1001, channel 2001. */
	private void serve(String answer) throws Exception
	{
		Path data = folder.newFile().toPath();
		// The file is in properties format: the key line that the server signs with, plus an entry
		// named game.channel; a null answer leaves out the entry, so the server answers "0".
		Files.write(data, ("key=YOUR_SIGN_KEY\n" + (answer == null ? "" : "1001.2001=" + answer)).getBytes(StandardCharsets.UTF_8));
		server = new AnnounceServer(data);
	}

	private List<Integer> init(Activity activity) throws InterruptedException
	{
		AnnouncentConfig.initSDK(activity, callback);
		await(() -> !states.isEmpty());
		// The sleep and the second idle catch a State posted after the first one, so tests that
		// expect two values, such as [0, 1], see both.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		return states;
	}

	private static Activity launch()
	{
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void multiPageAnswerGivesState1WithItsUrls() throws Exception
	{
		// httpToD holds two pages joined by "|"; this answer should give one State 1, with urls
		// split in that order.
		serve("{\"httpToD\":\"" + PAGE1 + "|" + PAGE2 + "\",\"Ira\":0,\"AD\":1}");
		assertEquals(Arrays.asList(1), init(launch()));
		assertArrayEquals(new String[] {PAGE1, PAGE2}, AnnouncentConfig.urls);
		assertTrue(AnnouncentConfig.show);
	}

	@Test
	public void noAnnouncementGivesState0() throws Exception
	{
		// Three ways to have no announcement: no entry (the server answers "0"), cut-off JSON, and
		// a stopped server, where the request fails and the web task hands back null.
		for (String answer : new String[] {null, "{\"httpToD\":", "stopped"}) {
			serve(answer);
			if ("stopped".equals(answer))
				server.stop();
			states.clear();
			// The answer is the assertion message, so a failure names its case.
			assertEquals(answer, Arrays.asList(0), init(launch()));
			assertFalse(AnnouncentConfig.show);
		}
	}

	@Test
	public void dailyAnswerShowsOncePerDay() throws Exception
	{
		serve("{\"httpToD\":\"" + PAGE1 + "\",\"Ira\":1,\"AD\":0}");
		Activity activity = launch();
		assertEquals(Arrays.asList(0, 1), init(activity));
		assertEquals(PAGE1, AnnouncentConfig.url);
		assertTrue(AnnouncentConfig.show);
		AnnouncentConfig.showAnnouncement(activity, 1); // as MainActivity does on State 1, with no urls
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(PAGE1, page(dialog));
		dialog.findViewById(R.id.announcement_quitBtn).performClick();
		assertFalse(dialog.isShowing());

		// Storing today's day of the month marks the announcement as seen, so the second init
		// gives only State 0 and show stays false.
		AnnouncentConfig.WritedayData(activity, String.valueOf(AnnouncentConfig.getTime()));
		states.clear();
		assertEquals(Arrays.asList(0), init(activity));
		assertFalse(AnnouncentConfig.show);
	}

	@Test
	@Config(instrumentedPackages = "com.example.zplay") // getTime() reads the paused clock: 1 Jan 1970 plus what is advanced
	public void dayRuleAnswerGivesState2FromThe10th() throws Exception
	{
		// The clock starts paused at 1 Jan 1970, so 4 days 12 hours later the day is still before
		// the 10th: State 0, and nothing is stored. Ten more days pass it, giving State 2 and
		// storing today's day.
		serve("{\"httpToD\":\"" + PAGE1 + "\",\"Ira\":1,\"AD\":2}");
		Activity activity = launch();
		ShadowSystemClock.advanceBy(Duration.ofDays(4).plusHours(12));
		assertEquals(Arrays.asList(0), init(activity));
		assertEquals("", AnnouncentConfig.ReaddayData(activity));

		ShadowSystemClock.advanceBy(Duration.ofDays(10));
		states.clear();
		assertEquals(Arrays.asList(2), init(activity));
		assertEquals(String.valueOf(AnnouncentConfig.getTime()), AnnouncentConfig.ReaddayData(activity));
		assertFalse(AnnouncentConfig.show);
	}

	/**
	 * This activity gives no AssetManager, so nothing can be read from the app's assets.
	 */
	public static class NoConfigActivity extends Activity
	{
		@Override
		public AssetManager getAssets() { return null; }
	}

	@Test
	public void noNetworkOrNoGameAsksNothing() throws Exception
	{
		serve("{\"httpToD\":\"" + PAGE1 + "\",\"Ira\":0,\"AD\":1}");
		Activity activity = launch();
		// With no active network the expected result is State 0 alone.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(Arrays.asList(0), init(activity));

		states.clear();
		AnnouncentConfig.gameID = "";
		assertEquals(Arrays.asList(0), init(Robolectric.buildActivity(NoConfigActivity.class).setup().get()));
		assertFalse(AnnouncentConfig.show);
	}

	@Test
	public void showAnnouncementLoadsThePageOfItsMode() throws Exception
	{
		Activity activity = launch();
		// The fields are set directly, so the dialog can be tested without initSDK or a server.
		AnnouncentConfig.urls = new String[] {PAGE1, PAGE2};
		AnnouncentConfig.url = PAGE2;
		AnnouncentConfig.show = true;
		// Mode 1 should load urls[0] and mode 2 should load url; each opening reports ShowState 1,
		// and closing the mode 2 dialog reports 3.
		AnnouncentConfig.showAnnouncement(activity, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(PAGE1, page(dialog));

		AnnouncentConfig.showAnnouncement(activity, 2);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(PAGE2, page(dialog));
		dialog.findViewById(R.id.announcement_quitBtn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList(1, 1, 3), showStates);
	}

	@Test
	public void showAnnouncementTellsWhyNothingShows() throws Exception
	{
		Activity activity = launch();
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This keeps the real network info so it can be restored after the no-network call.
		NetworkInfo network = manager.getActiveNetworkInfo();
		AnnouncentConfig.urls = new String[] {PAGE1, PAGE2};
		// With show false no dialog appears (ShowState 2); with no network the result is 0; with
		// the network back the dialog opens on PAGE1 (1).
		AnnouncentConfig.showAnnouncement(activity, 1);
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AnnouncentConfig.show = true;
		shadowOf(manager).setActiveNetworkInfo(null);
		AnnouncentConfig.showAnnouncement(activity, 1);
		shadowOf(manager).setActiveNetworkInfo(network);
		AnnouncentConfig.showAnnouncement(activity, 1);
		assertEquals(PAGE1, page(ShadowDialog.getLatestDialog()));
		assertEquals(Arrays.asList(2, 0, 1), showStates);
	}

	@Test
	public void storedValuesLivePerGameAcrossLaunches()
	{
		// Stored values are kept per gameID: unset, Ira reads 1 and the day reads "". Switching to
		// 1002 below gives those defaults again.
		AnnouncentConfig.gameID = "1001";
		Activity activity = launch();
		assertEquals(1, AnnouncentConfig.ReadData(activity, "Ira"));
		assertEquals("", AnnouncentConfig.ReaddayData(activity));
		AnnouncentConfig.WriteData(activity, "Ira", 3);
		AnnouncentConfig.WritedayData(activity, "16");

		// A fresh activity still reads 3 and "16", so the values outlive the activity.
		activity = launch();
		assertEquals(3, AnnouncentConfig.ReadData(activity, "Ira"));
		assertEquals("16", AnnouncentConfig.ReaddayData(activity));
		AnnouncentConfig.gameID = "1002";
		assertEquals(1, AnnouncentConfig.ReadData(activity, "Ira"));
		assertEquals("", AnnouncentConfig.ReaddayData(activity));

		// getTime() is the day of the month, and the test app's version name is "1.0".
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), AnnouncentConfig.getTime());
		assertEquals("1.0", AnnouncentConfig.getAppVersionName(activity));
	}
}
