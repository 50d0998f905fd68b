package com.jallevel.scores;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.FeedServer;

/**
 * Starts the app as a phone would, with Robolectric as the phone, against the stub feed serving
 * -Dmatches (stubs/matches.json by default), and prints each card of the match list. Asserts
 * nothing; the test command does not run it (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Serves the file named by -Dmatches, or the sample if none is given.
        FeedServer server = new FeedServer(Paths.get(System.getProperty("matches", "stubs/matches.json")));
        Phone.set("server", server.url());
        Activity splash = Robolectric.setupActivity(Spalsh.class);
        Intent next;
        try {
            next = Phone.idleUntil(() -> shadowOf(splash).getNextStartedActivity());
        } catch (AssertionError e) {
            System.out.println("Spalsh opened no screen");
            return;
        } finally {
            // Stopped in every case; MainActivity reads only the cache Spalsh wrote, not the feed.
            server.stop();
        }
        // Built from Spalsh's own intent, as the phone would start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (View row : Phone.rows(main.recyclerView)) {
            ViewHolder card = new ViewHolder(row);
            System.out.println(card.dateTime.getText() + " | " + card.venue.getText() + " | "
                    + card.homeTeam.getText() + " " + card.score.getText() + " " + card.awayTeam.getText()
                    + (card.live.getVisibility() == View.VISIBLE ? " | LIVE" : ""));
        }
    }
}
