/*
 * Opens the game chest list and checks that its first two rows are the two games, and that
 * clicking each row starts that game's own GameActivity.
 */
package com.valtelin.mobile.android.gamekitfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesActivityTest {
	@Test
	public void listOpensBothGames() {
		GamesActivity chest = Robolectric.buildActivity(GamesActivity.class).setup().get();
		ListView list = chest.findViewById(R.id.gamesListView);
		assertEquals("Tic-Tac-Toe", list.getItemAtPosition(0));
		shadowOf(list).performItemClick(0);
		// getNextStartedActivity takes the intent off the queue, so the second check sees only the
		// intent from the second click.
		assertEquals(com.valtelin.mobile.android.gamekit.games.tic_tac_toe.GameActivity.class.getName(),
				shadowOf(chest).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Sliding Puzzle", list.getItemAtPosition(1));
		shadowOf(list).performItemClick(1);
		assertEquals(com.valtelin.mobile.android.gamekit.games.slidingpuzzle.GameActivity.class.getName(),
				shadowOf(chest).getNextStartedActivity().getComponent().getClassName());
	}
}
