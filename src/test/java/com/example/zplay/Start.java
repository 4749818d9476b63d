/*
 * Walks through the demo app the way a user would, printing each step. It starts the server,
 * launches MainActivity, waits for the announcement to open by itself, and presses quit until the
 * dialog closes, printing each page. Then it presses the webview button and prints the page of the
 * mode 2 dialog.
 */
package com.example.zplay;

import static com.example.zplay.AnnouncentConfigTest.await;
import static com.example.zplay.MainActivityTest.page;

import android.app.Dialog;

import announce.AnnounceServer;

import com.example.gonggao.R;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The README's start: the demo app under Robolectric against the stand-in server, a user's steps, its log lines. */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		// Sending ShadowLog to standard output mixes the app's Log lines in with these step lines.
		ShadowLog.stream = System.out;
		AnnounceServer server = new AnnounceServer(Paths.get("stubs/server/notices.properties"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("start: MainActivity up, GameID " + AnnouncentConfig.gameID + ", ChannelID " + AnnouncentConfig.channelID);
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("start: the announcement opens by itself on " + page(dialog));
		// The loop runs once per page; with the two pages in the notices file, the first press
		// moves to the next page and the second closes the dialog.
		while (dialog.isShowing()) {
			System.out.println("start: quit button pressed");
			dialog.findViewById(R.id.announcement_quitBtn).performClick();
			System.out.println("start: " + (dialog.isShowing() ? "now on " + page(dialog) : "closed"));
		}
		System.out.println("start: webview button pressed");
		activity.webview.performClick();
		// The lambda can capture dialog because it is never reassigned.
		await(() -> ShadowDialog.getLatestDialog() != dialog);
		System.out.println("start: the announcement opens in mode 2 on " + page(ShadowDialog.getLatestDialog()));
		server.stop();
	}
}
