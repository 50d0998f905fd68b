/*
 * Drives the match details screen under Robolectric the way a user reaches it. The sample is
 * cached, a FeedServer serves the given matches, the main list is built, a card is clicked, and
 * the intent that click starts opens the details activity. Tests then read the header views, the
 * rows of the statistics and line-up lists, and the live polling against the served file, which
 * one test rewrites to end a live match. The server is stopped after each test.
 */
package com.jallevel.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    /**
     * Set by open; it stays null when a test builds the activity directly, which the teardown
     * allows for.
     */
    private FeedServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Caches the sample, serves the matches, then opens a card of the main list as a tap does. */
    private ActivityController<DetailsActivity> open(JSONArray matches, int card) throws Exception {
        // Only the server gets the given matches; the cache, and so the main list and its card
        // positions, always holds the unmodified sample.
        server = Phone.serve(matches);
        Phone.set("JSON", Phone.sample().toString());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clicking the card, rather than building an intent here, carries whatever extras the list
        // puts on it; that started intent is then replayed into a fully set-up details activity.
        new ViewHolder(Phone.rows(main.recyclerView).get(card)).cardView.performClick();
        return Robolectric.buildActivity(DetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shows(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsAFinishedMatchWithItsGoalsMerged() throws Exception {
        DetailsActivity details = open(Phone.sample(), 0).get();

        assertEquals("Match 1", details.matchNo.getText().toString());
        assertEquals("Russia", details.homeTeam.getText().toString());
        assertEquals("Saudi Arabia", details.awayTeam.getText().toString());
        assertEquals("3 : 3", details.scoreBoard.getText().toString());
        assertEquals("full-time", details.time.getText().toString());
        // Goals from both sides are merged into one text per side in minute order (12, 50, 60 and
        // 38, 40, 80); away lines mirror the home format with the marker in front.
        assertEquals("Iury GAZINSKY 12'\nOsama HAWSAWI 50' (OG)\nArtem DZYUBA 60' (P)", details.homeEvent.getText().toString());
        assertEquals("(P) 38' Salem ALDAWSARI\n(OG) 40' Ilya KUTEPOV\n80' Fahad ALMUWALLAD", details.awayEvent.getText().toString());
        // Flags are checked by the resource they were created from, so no pixels are compared.
        assertEquals(R.drawable.rus, shadowOf(details.homeFlag.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ksa, shadowOf(details.awayFlag.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void statsTabShowsASpacerThenEachNumericStatistic() throws Exception {
        DetailsActivity details = open(Phone.sample(), 0).get();
        List<View> rows = Phone.rows((RecyclerView) details.findViewById(R.id.recStats));

        // Four statistics plus a spacer row whose card is hidden, so the statistics start at index
        // 1.
        assertEquals(5, rows.size());
        assertFalse(shows(rows.get(0), R.id.card));
        String[][] expected = {{"13", "attempts on goal", "6"}, {"7", "on target", "3"}, {"40", "ball possession", "60"},
                {"22", "fouls committed", "10"}};
        for (int i = 0; i < expected.length; i++) {
            assertTrue(shows(rows.get(i + 1), R.id.card));
            assertEquals(expected[i][0], text(rows.get(i + 1), R.id.home));
            assertEquals(expected[i][1], text(rows.get(i + 1), R.id.stat));
            assertEquals(expected[i][2], text(rows.get(i + 1), R.id.away));
        }
    }

    @Test
    public void lineUpTabShowsFormationsPlayersAndSubstitutes() throws Exception {
        DetailsActivity details = open(Phone.sample(), 0).get();
        // Tabs are the tab layout's children in page order, so child 1 is the line-up page; the
        // pager index confirms the click switched pages.
        details.tabLayout.getChildAt(1).performClick();
        assertEquals(1, details.viewPager.getCurrentItem());
        List<View> rows = Phone.rows((RecyclerView) details.findViewById(R.id.lineupRec));

        // Eight rows: spacer, formations, the STARTING XI header, two player rows, the
        // SUBSTITUTIONS header and two more player rows.
        assertEquals(8, rows.size());
        assertFalse(shows(rows.get(0), R.id.card));
        assertEquals("4-2-3-1", text(rows.get(1), R.id.home));
        assertEquals("4-1-4-1", text(rows.get(1), R.id.away));
        assertEquals("STARTING XI", text(rows.get(2), R.id.type));
        assertEquals("SUBSTITUTIONS", text(rows.get(5), R.id.type));
        // Where one side has fewer substitutes, its cells in the last row are empty strings.
        String[][] players = {{"I. Akinfeev (G)", "1", "(G) A. Almuaiouf", "1"}, {"I. Gazinsky (M)", "8", "(D) O. Hawsawi", "3"},
                null, {"D. Cheryshev (M)", "6", "(F) F. Almuwallad", "19"}, {"A. Dzyuba (F)", "22", "", ""}};
        for (int i = 0; i < players.length; i++) {
            // The null entry falls on row 5, the substitutions header, which has no player fields
            // to check.
            if (players[i] == null) continue;
            View row = rows.get(i + 3);
            assertTrue(shows(row, R.id.playerLayout));
            assertEquals(players[i][0], text(row, R.id.homePlayerName));
            assertEquals(players[i][1], text(row, R.id.homePlayerNum));
            assertEquals(players[i][2], text(row, R.id.awayPlayerName));
            assertEquals(players[i][3], text(row, R.id.awayPlayerNum));
        }
        // Each side's captain mark shows on one starting row only: home on the first, away on the
        // second.
        assertTrue(shows(rows.get(3), R.id.capHome));
        assertFalse(shows(rows.get(3), R.id.capAway));
        assertFalse(shows(rows.get(4), R.id.capHome));
        assertTrue(shows(rows.get(4), R.id.capAway));
    }

    @Test
    public void followsALiveMatchUntilItEnds() throws Exception {
        // Match 1 is edited before serving, so the served copy is live at 56' with two away goals
        // while the cached copy keeps the original score.
        JSONArray matches = Phone.sample();
        JSONObject live = matches.getJSONObject(1);
        live.put("time", "56'");
        live.getJSONObject("away_team").put("goals", 2);
        DetailsActivity details = open(matches, 1).get();
        RecyclerView mainList = ((MainActivity) MainActivity.getContext()).recyclerView;

        // The time shows 56' only once a poll has answered, since the cached copy lacks it; green
        // marks the live state.
        Phone.idleUntil(() -> "56'".equals(details.time.getText().toString()));
        assertEquals(Color.GREEN, details.time.getCurrentTextColor());
        assertEquals(View.VISIBLE, details.progressBar.getVisibility());
        assertEquals("56'", MainActivity.jsonObjects.get(1).getString("time"));
        // The update reaches the shared list and the main list's card, which now shows 0 : 2
        // instead of the cached 0 : 1.
        assertEquals("0 : 2", new ViewHolder(Phone.rows(mainList).get(1)).score.getText().toString());

        live.put("status", "completed");
        live.put("time", "full-time");
        // The server reads the file at each request, so the next answer is the finished match; the
        // looper is then advanced 30 seconds, which the test relies on to bring the next poll due.
        Phone.write(matches);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Phone.idleUntil(() -> "full-time".equals(details.time.getText().toString()));
        assertEquals(Color.WHITE, details.time.getCurrentTextColor());
        assertEquals(View.INVISIBLE, details.progressBar.getVisibility());
        assertEquals("full-time", MainActivity.jsonObjects.get(1).getString("time"));

        // Once the match is over, no further poll is queued, even after another 30 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(details.handler.hasCallbacks(details.runnable));
    }

    @Test
    public void leavingTheScreenStopsPolling() throws Exception {
        ActivityController<DetailsActivity> controller = open(Phone.sample(), 1);
        Phone.idleUntil(() -> controller.get().time.getCurrentTextColor() == Color.GREEN);
        assertTrue(controller.get().handler.hasCallbacks(controller.get().runnable));

        // Pausing alone removes the queued poll.
        controller.pause();
        assertFalse(controller.get().handler.hasCallbacks(controller.get().runnable));
    }

    @Test
    public void withoutAnIndexItOpensTheMatchList() {
        // The intent has no index extra and the activity is only created, so no server is needed.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent()).create().get();

        assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }
}
