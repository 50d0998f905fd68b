package com.jallevel.scores;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        FeedServer server = new FeedServer(Paths.get(System.getProperty("matches", "stubs/matches.json")));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", server.url()).commit();
        Activity splash = Robolectric.setupActivity(Spalsh.class);
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        server.stop();
        if (next == null) {
            System.out.println("Spalsh opened no screen");
            return;
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = (ViewGroup) ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewHolder card = new ViewHolder(rows.getChildAt(i));
            System.out.println(card.dateTime.getText() + " | " + card.venue.getText() + " | "
                    + card.homeTeam.getText() + " " + card.score.getText() + " " + card.awayTeam.getText()
                    + (card.live.getVisibility() == View.VISIBLE ? " | LIVE" : ""));
        }
    }
}
