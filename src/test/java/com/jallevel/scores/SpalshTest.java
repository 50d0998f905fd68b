/*
 * Tests the splash screen's start-up. With a working feed, it caches the whole array under JSON
 * and opens the match list. Without one, it opens the list from an existing cache, or else shows
 * an error toast and a retry button. Each server is reached through the server setting, and
 * failing answers every request with 503 and a chosen body.
 */
package com.jallevel.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class SpalshTest {

    private static Intent opened(Spalsh spalsh) throws InterruptedException {
        // The next screen starts only after the fetch returns, so this runs the looper until an
        // intent is recorded.
        return Phone.idleUntil(() -> shadowOf(spalsh).getNextStartedActivity());
    }

    /** A feed that answers every request with 503 and the given body. */
    private static HttpServer failing(String body) throws IOException {
        // Port 0 lets the system choose a free port, which is read back for the server setting.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(503, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        Phone.set("server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    @Test
    public void startCachesTheFeedAndOpensTheMatchList() throws Exception {
        FeedServer server = Phone.serve(Phone.sample());
        Spalsh spalsh = Robolectric.setupActivity(Spalsh.class);

        assertEquals(MainActivity.class.getName(), opened(spalsh).getComponent().getClassName());
        assertTrue(spalsh.isFinishing());
        String cached = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("JSON", "");
        // The cache is reparsed and reserialised so the comparison ignores the file's formatting.
        assertEquals(Phone.sample().toString(), new JSONArray(cached).toString());
        server.stop();
    }

    @Test
    public void withoutTheFeedItFallsBackToTheCache() throws Exception {
        // Starting and at once stopping a server leaves the server setting on a closed port, so
        // the fetch fails.
        Phone.serve(new JSONArray()).stop();
        Phone.set("JSON", Phone.sample().toString());
        Spalsh spalsh = Robolectric.setupActivity(Spalsh.class);

        assertEquals(MainActivity.class.getName(), opened(spalsh).getComponent().getClassName());
    }

    @Test
    public void withoutFeedOrCacheItOffersRetryUntilTheFeedAnswers() throws Exception {
        Phone.serve(new JSONArray()).stop();
        Spalsh spalsh = Robolectric.setupActivity(Spalsh.class);

        // The toast marks the end of the failed fetch.
        Phone.idleUntil(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("Can't connect to server", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, spalsh.progressBar.getVisibility());
        assertEquals(View.VISIBLE, spalsh.fab.getVisibility());

        ShadowToast.reset();
        spalsh.fab.performClick();
        // The click shows the progress bar at once, before the retry gets an answer.
        assertEquals(View.VISIBLE, spalsh.progressBar.getVisibility());
        Phone.idleUntil(() -> ShadowToast.getTextOfLatestToast());
        // After a failed retry the bar is GONE, whereas the first failure left it INVISIBLE.
        assertEquals(View.GONE, spalsh.progressBar.getVisibility());
        assertEquals(View.VISIBLE, spalsh.fab.getVisibility());

        // Serving the sample points the setting at a working server, so the next click succeeds.
        FeedServer server = Phone.serve(Phone.sample());
        spalsh.fab.performClick();
        assertEquals(MainActivity.class.getName(), opened(spalsh).getComponent().getClassName());
        server.stop();
    }

    @Test
    public void anErrorBodyThatIsAnArrayOrTextStillOffersRetryAndTheCache() throws Exception {
        // One body is a JSON array and one is not JSON at all; each must still end in the retry
        // button.
        for (String body : new String[] {"[\"down\"]", "Service Unavailable"}) {
            // Emptied so the first attempt has no cache to fall back on.
            Phone.set("JSON", "");
            HttpServer server = failing(body);
            Spalsh spalsh = Robolectric.setupActivity(Spalsh.class);

            Phone.idleUntil(() -> spalsh.fab.getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, spalsh.progressBar.getVisibility());

            // With the cache filled, retry opens the list even though the server still answers
            // 503.
            Phone.set("JSON", Phone.sample().toString());
            spalsh.fab.performClick();
            assertEquals(MainActivity.class.getName(), opened(spalsh).getComponent().getClassName());
            // Stopped at once; each body gets its own server on a fresh port.
            server.stop(0);
        }
    }
}
