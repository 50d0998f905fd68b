/*
 * Checks the match list that MainActivity builds from the cached JSON setting: card texts and
 * order, stage and relative-day labels, flags loaded by Glide, the LIVE badge against
 * connectivity, and which cards open details. cards caches a feed and reads each row through a
 * ViewHolder; played repeats the sample's first match, optionally restamping dates. Tests that
 * change the default time zone rely on restoreZone to put it back.
 */
package com.jallevel.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Captured when the test instance is created, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Caches the matches as Spalsh does and starts the list as Spalsh starts it. */
    private static List<ViewHolder> cards(JSONArray matches) {
        Phone.set("JSON", matches.toString());
        // The activity gets an empty intent and needs no server, because it reads only the cache.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        List<ViewHolder> cards = new ArrayList<>();
        for (View row : Phone.rows(main.recyclerView)) cards.add(new ViewHolder(row));
        return cards;
    }

    /**
     * Copies the sample's first match count times; the first millis.length copies get their
     * datetime replaced by the matching instant formatted as UTC, and the rest keep the sample's.
     */
    private static JSONArray played(int count, long... millis) throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        String finished = Phone.sample().getJSONObject(0).toString();
        JSONArray matches = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject match = new JSONObject(finished);
            if (i < millis.length) match.put("datetime", utc.format(millis[i]));
            matches.put(match);
        }
        return matches;
    }

    @Test
    public void showsACardPerMatchInFeedOrder() throws Exception {
        // The zone is fixed so the local date and time on a card come out the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        List<ViewHolder> cards = cards(Phone.sample());

        assertEquals(4, cards.size());
        assertEquals("Match 1, 15 JUN 2018 - 12:00 AM", cards.get(0).dateTime.getText().toString());
        assertEquals("Moscow, Luzhniki Stadium", cards.get(0).venue.getText().toString());
        assertEquals("Russia", cards.get(0).homeTeam.getText().toString());
        assertEquals("Saudi Arabia", cards.get(0).awayTeam.getText().toString());
        assertEquals("3 : 3", cards.get(0).score.getText().toString());
        assertEquals("0 : 1", cards.get(1).score.getText().toString());
        // An unplayed match shows dashes for the score, and unknown teams show their TBD text.
        assertEquals(" - : - ", cards.get(2).score.getText().toString());
        assertEquals("TBD (W61)", cards.get(3).homeTeam.getText().toString());
        assertEquals("TBD (W62)", cards.get(3).awayTeam.getText().toString());
    }

    @Test
    public void labelsTheStageByPosition() throws Exception {
        // Sixty-four identical matches are needed because the stage label depends only on the
        // card's position.
        List<ViewHolder> cards = cards(played(64));

        String[] labels = {"Match 48,", "Match 49, Round of 16,", "Match 58, Quarter-final 2,", "Match 61, Semi-final 1,",
                "Match 63, 3rd place,", "Match 64, Final,"};
        // Zero-based positions, one below each match number: 47 is Match 48, the last with no
        // stage, and 48 is the first of the round of 16.
        int[] positions = {47, 48, 57, 60, 62, 63};
        for (int i = 0; i < positions.length; i++)
            assertTrue(cards.get(positions[i]).dateTime.getText().toString().startsWith(labels[i] + " "));
    }

    @Test
    public void labelsTheDayRelativeToToday() throws Exception {
        // day is 24 × 60 × 60 × 1000 = 86,400,000 ms.
        long now = System.currentTimeMillis(), day = 24 * 60 * 60 * 1000;
        // The framework's clock under Robolectric starts near 1970; DateUtils reads it, Calendar the real one.
        SystemClock.setCurrentTimeMillis(now);
        // Matches at now, a day back and a day ahead give Today, Yesterday and Tomorrow.
        List<ViewHolder> cards = cards(played(3, now, now - day, now + day));

        assertTrue(cards.get(0).dateTime.getText().toString().startsWith("Match 1, Today - "));
        assertTrue(cards.get(1).dateTime.getText().toString().startsWith("Match 2, Yesterday - "));
        assertTrue(cards.get(2).dateTime.getText().toString().startsWith("Match 3, Tomorrow - "));
    }

    private static int shown(ImageView flag) throws InterruptedException {
        // Glide loads in the background, so this runs the looper until the view holds Glide's
        // bitmap drawable, then samples the pixel at 1,1.
        GlideBitmapDrawable drawable = Phone.idleUntil(() -> flag.getDrawable() instanceof GlideBitmapDrawable ? (GlideBitmapDrawable) flag.getDrawable() : null);
        return drawable.getBitmap().getPixel(1, 1);
    }

    private static void assertColour(int drawable, int pixel) {
        Context context = RuntimeEnvironment.getApplication();
        // The expected colour is the resource's own top-left pixel, decoded directly.
        int expected = BitmapFactory.decodeResource(context.getResources(), drawable).getPixel(0, 0);
        // Glide keeps its copy as a JPEG, which shifts a colour a little.
        assertTrue(Math.abs(Color.red(expected) - Color.red(pixel)) < 10
                && Math.abs(Color.green(expected) - Color.green(pixel)) < 10
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 10);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsEachTeamsFlagAndThePlaceholderForTbd() throws Exception {
        List<ViewHolder> cards = cards(Phone.sample());

        assertColour(R.drawable.rus, shown(cards.get(0).homeFlag));
        assertColour(R.drawable.ksa, shown(cards.get(0).awayFlag));
        // Card 3 has TBD teams, which get the placeholder image.
        assertColour(R.drawable.place_holder, shown(cards.get(3).homeFlag));
    }

    @Test
    public void showsLiveOnlyWhileOnline() throws Exception {
        // Card 1 is the live match and card 0 a finished one; only the live card shows the badge
        // while connected.
        assertEquals(View.VISIBLE, cards(Phone.sample()).get(1).live.getVisibility());
        assertEquals(View.INVISIBLE, cards(Phone.sample()).get(0).live.getVisibility());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Each cards call creates a new activity, which rereads connectivity; with no active
        // network the badge is hidden even on the live card.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.INVISIBLE, cards(Phone.sample()).get(1).live.getVisibility());
    }

    @Test
    public void opensDetailsOnlyForMatchesUnderWay() throws Exception {
        List<ViewHolder> cards = cards(Phone.sample());
        MainActivity main = (MainActivity) MainActivity.getContext();

        // Card 2 is upcoming: tapping it shows a toast and starts nothing.
        cards.get(2).cardView.performClick();
        assertEquals("Match details are not available for upcoming matches", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        cards.get(1).cardView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the card's position as index.
        assertEquals(1, details.getIntExtra("index", -1));
    }
}
