/*
 * Starts one local OnlineServer with two members for the whole class and points the online library
 * at it through the online.apiURL system property. The tests then check OnlineConnection's login,
 * logout and failure, the badge and leaderboard lists, and the badge toast under Robolectric. The
 * server is static and shared by every test, so a test that stops it must start it again before it
 * ends.
 */
package com.valtelin.android.common.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtelin.android.common.online.accounts.Member;
import com.valtelin.android.common.online.badges.Badge;
import com.valtelin.android.common.online.badges.BadgeListView;
import com.valtelin.android.common.online.badges.BadgeToast;
import com.valtelin.android.common.online.leaderboard.LeaderboardListView;
import com.valtelin.android.common.online.leaderboard.LeaderboardScore;
import com.valtelin.mobile.android.gamekitfree.Ui;

import online.OnlineServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineLibraryTest {
	private static final String API_KEY = "game-kit", SECRET_KEY = "0123456789abcdef";
	private static OnlineServer server;
	/**
	 * Zero on the first start; afterwards it holds the port start() returned, so the restart in
	 * wrongPasswordOrNoServerFailsWithoutThrowing binds the same port and the URL set below stays
	 * valid.
	 */
	private static int port = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		// The login test reads the colon-separated fields back in this order: username, password,
		// ID number, badges earned, games played, picture URL. The passwords hold a double quote
		// and non-ASCII letters, so both must reach the server intact.
		server = new OnlineServer(port, API_KEY, SECRET_KEY, "ann:pa\"ss:7:3:12:http://example.com/ann.png",
				"zoë:pässwörd:8:0:1:http://example.com/zoe.png");
		port = server.start();
		// Set after start() so the URL carries the port actually bound.
		System.setProperty("online.apiURL", "http://127.0.0.1:" + port + "/api/v1/");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Logs in as the first member with the given password; a test may switch the username before
	 * calling login.
	 */
	private static OnlineConnection connection(String password) {
		OnlineConnection online = new OnlineConnection();
		online.setUsername("ann");
		online.setPassword(password);
		online.setApiKey(API_KEY);
		online.setSecretKey(SECRET_KEY);
		return online;
	}

	@Test
	public void loginFillsTheMemberAndLogoutForgetsIt() {
		OnlineConnection online = connection("pa\"ss");
		assertTrue(online.login());
		assertTrue(online.isLoggedIn());
		Member member = online.getMember();
		assertEquals("ann", member.getUsername());
		assertEquals(7, member.getIDNumber());
		assertEquals(3, member.getBadgesEarned());
		assertEquals(12, member.getGamesPlayed());
		assertEquals("http://example.com/ann.png", member.getProfilePictureURL());
		online.logout();
		assertFalse(online.isLoggedIn());
		assertNull(online.getMember());
		online = connection("pässwörd");
		online.setUsername("zoë");
		assertTrue(online.login());
		assertEquals(8, online.getMember().getIDNumber());
	}

	@Test
	public void wrongPasswordOrNoServerFailsWithoutThrowing() throws Exception {
		OnlineConnection online = connection("guess");
		assertFalse(online.login());
		assertEquals("Wrong username or password.", online.getError());
		assertNull(online.getMember());
		// With the server down, login must still return false instead of throwing; finally
		// restarts it for the tests that follow.
		server.stop();
		try {
			assertFalse(connection("pa\"ss").login());
		} finally {
			startServer();
		}
	}

	private static Activity caller() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Badge badge(String name, String description) {
		Badge b = new Badge();
		b.setName(name);
		b.setDescription(description);
		return b;
	}

	private static String row(ListView list, int i) {
		// Rows exist only once the list has laid out, which runs on the main looper.
		ShadowLooper.idleMainLooper();
		return ((TextView) list.getChildAt(i)).getText().toString();
	}

	@Test
	public void badgesAreListedByNameAndATapDescribesOne() {
		Activity caller = caller();
		BadgeListView badges = new BadgeListView(caller, Robolectric.buildAttributeSet().build());
		caller.setContentView(badges);
		badges.addBadge(badge("First Win", "Won a game."));
		badges.addBadge(badge("Roller", "Rolled 100 dice."));
		assertEquals("First Win", row(badges, 0));
		assertEquals("Roller", row(badges, 1));
		// Tapping the second row opens a dialog titled with that badge's name and showing its
		// description.
		shadowOf(badges).performItemClick(1);
		assertEquals("Roller", Ui.title());
		assertEquals("Rolled 100 dice.", shadowOf(Ui.dialog()).getMessage().toString());
	}

	@Test
	public void leaderboardListsScores() {
		Activity caller = caller();
		LeaderboardListView board = new LeaderboardListView(caller, Robolectric.buildAttributeSet().build());
		caller.setContentView(board);
		LeaderboardScore score = new LeaderboardScore();
		score.setName("ann");
		score.setScore(120);
		board.addScore(score);
		assertEquals("ann: 120", row(board, 0));
	}

	@Test
	public void badgeToastShowsThreeTimes() throws Exception {
		new BadgeToast(caller(), badge("First Win", "Won a game.")).show();
		// Polls for up to ten seconds until three toasts have shown, then waits another 2.5
		// seconds so that a fourth, if any, would be counted.
		for (int wait = 0; wait < 100 && ShadowToast.shownToastCount() < 3; wait++)
			Thread.sleep(100);
		Thread.sleep(2500);
		assertEquals(3, ShadowToast.shownToastCount());
		// The toast's view is a layout holding the heading first and the badge name second.
		ViewGroup shown = (LinearLayout) ShadowToast.getLatestToast().getView();
		assertEquals("Badge Unlocked!", ((TextView) shown.getChildAt(0)).getText().toString());
		assertEquals("First Win", ((TextView) shown.getChildAt(1)).getText().toString());
	}
}
