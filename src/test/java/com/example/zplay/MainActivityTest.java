/*
 * Runs the demo MainActivity against an AnnounceServer that reads the repository's notices file.
 * The tests check the full-screen window, the SDK set-up for game 1001 and channel 2001, and how
 * the dialog that opens by itself steps through its pages. launch() starts the server before
 * building the activity, so the request sent from setup() has somewhere to go. page() and logged()
 * are also used by the other test classes.
 */
package com.example.zplay;

import static com.example.zplay.AnnouncentConfigTest.PAGE1;
import static com.example.zplay.AnnouncentConfigTest.PAGE2;
import static com.example.zplay.AnnouncentConfigTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import announce.AnnounceServer;

import com.example.gonggao.R;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The demo app against the stand-in server and its shipped data: game 1001, channel 2001, two pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private AnnounceServer server;
	private MainActivity activity;

	@Before
	public void launch() throws Exception
	{
		// The index is static; resetting it makes the dialog start on its first page.
		AnnouncentConfig.index = 0;
		server = new AnnounceServer(Paths.get("stubs/server/notices.properties"));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop()
	{
		server.stop();
	}

	/**
	 * This returns the last URL loaded into the dialog's WebView.
	 */
	static String page(Dialog dialog)
	{
		return shadowOf((WebView) dialog.findViewById(R.id.announcement_webView)).getLastLoadedUrl();
	}

	/**
	 * Log entries under this tag have the state appended to a run of dashes, so "showstate1"
	 * matches a "---------------------showstate1" message.
	 */
	static boolean logged(String showstate)
	{
		return ShadowLog.getLogsForTag("---------------showstate").stream()
				.anyMatch(log -> log.msg.equals("---------------------" + showstate));
	}

	@Test
	public void startsFullScreenWithItsButtonsAndInitsTheSdk() throws Exception
	{
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertSame(activity.findViewById(R.id.guanzhu), activity.guanzhu);
		assertSame(activity.findViewById(R.id.webview), activity.webview);
		assertSame(MainActivity.class, AnnouncentConfig.initcallback.getClass().getEnclosingClass());
		assertEquals("1001", AnnouncentConfig.gameID);
		assertEquals("2001", AnnouncentConfig.channelID);
		await(() -> logged("show1"));
	}

	@Test
	public void announcementOpensByItselfAndStepsToItsClose() throws Exception
	{
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(PAGE1, page(dialog));
		assertTrue(logged("showstate1"));

		// The first quit press moves on to PAGE2 and leaves the dialog open; the second closes it,
		// sets index back to 0 and logs showstate3.
		dialog.findViewById(R.id.announcement_quitBtn).performClick();
		assertEquals(PAGE2, page(dialog));
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.announcement_quitBtn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, AnnouncentConfig.index);
		assertTrue(logged("showstate3"));
	}

	@Test
	public void webviewButtonOpensTheAnnouncementInMode2() throws Exception
	{
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog first = ShadowDialog.getLatestDialog();
		activity.webview.performClick();
		// The button opens a new Dialog object, so the wait is for the latest dialog to differ
		// from the first.
		await(() -> ShadowDialog.getLatestDialog() != first);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(AnnouncentConfig.url, page(ShadowDialog.getLatestDialog()));
	}
}
