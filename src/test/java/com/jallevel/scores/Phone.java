package com.jallevel.scores;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import stub.FeedServer;

/**
 * What the tests share: the sample feed, the stub server as the app's "server" setting, the main
 * looper run until an answer arrives, and the rows that a list shows.
 */
final class Phone {

    static JSONArray sample() throws Exception {
        // The path is relative to the working directory, so the tests must run where stubs/ is
        // found.
        return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/matches.json")), StandardCharsets.UTF_8));
    }

    static void set(String key, String value) {
        // commit writes at once, so the value is in place before the activity under test reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    private static Path feed;

    /** Writes the matches to the file that the stub server reads at each request. */
    static Path write(JSONArray matches) throws Exception {
        // One temporary file is reused for the whole run, so a later write also changes what an
        // earlier server answers.
        if (feed == null) feed = Files.createTempFile("matches", ".json");
        return Files.write(feed, matches.toString().getBytes(StandardCharsets.UTF_8));
    }

    static FeedServer serve(JSONArray matches) throws Exception {
        FeedServer server = new FeedServer(write(matches));
        set("server", server.url());
        return server;
    }

    /** Runs the main looper until the supplier gives something, failing after ten seconds. */
    static <T> T idleUntil(Supplier<T> result) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep each give about ten seconds.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = result.get();
            // Boolean.FALSE counts as no answer, so a condition can be polled like a value.
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(10);
        }
        throw new AssertionError("nothing arrived");
    }

    static List<View> rows(RecyclerView list) {
        // Idling first applies pending adapter updates and layout before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup column = (ViewGroup) list.getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) rows.add(column.getChildAt(i));
        return rows;
    }
}
