/*
 * Shows one match from MainActivity.jsonObjects, picked by the "index" intent extra, and keeps it
 * refreshed while the match is live. onCreate binds the views and calls fetchData, which fills the
 * header from currentJson and rebuilds the static stats and lineUps lists that StatsFragment and
 * LineUpFragment display through their static adapters. onResume posts the runnable, and the
 * runnable calls reloadData. reloadData polls /matches/current and swaps in the fresh match object
 * when its fifa_id appears there. When the match is absent, reloadData marks it not live and
 * reloads the full /matches list through getLatestData. onPause removes the pending runnable and
 * cancels the field client's requests.
 */
package com.jallevel.scores;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity {

    TextView matchNo, time, scoreBoard, homeTeam, awayTeam, homeEvent, awayEvent;
    ImageView homeFlag, awayFlag;
    /**
     * The match on screen. reloadData and getLatestData replace it, and fetchData reads every
     * field it draws from this object.
     */
    JSONObject currentJson;
    AsyncHttpClient client;
    /**
     * Static reference to the running instance, returned by getContext so the fragments can use it
     * as the Context for their layout managers and adapters.
     */
    private static DetailsActivity context;
    public static Context getContext() {
        return context;
    }
    /**
     * Rows for the Stats and Line-up tabs. fetchData clears and refills these lists in place
     * rather than reassigning them. Each change is followed by notifyDataSetChanged on the
     * fragment's static adapter when one exists.
     */
    public static List<Stat> stats;
    public static List<LineUp> lineUps;
    ViewPager viewPager;
    TabLayout tabLayout;
    Handler handler;
    Runnable runnable;
    /**
     * Position of this match in MainActivity.jsonObjects. It also picks the stage label in
     * fetchData and the entry that getLatestData reloads.
     */
    int index;
    /**
     * reloadData sets live from whether the match appears in /matches/current. timerRunning
     * records whether the runnable has rescheduled itself, so that a live reply in reloadData does
     * not start a second polling chain.
     */
    private boolean live = true;
    private boolean timerRunning = false;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        context = this;
        // Without a valid index there is no match to show, so the activity opens MainActivity and
        // ends before any view is bound or any field is set.
        index = getIntent().getIntExtra("index",-1);
        if(index == -1) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        currentJson = MainActivity.jsonObjects.get(index);
        matchNo = findViewById(R.id.matchNo);
        time = findViewById(R.id.time);
        scoreBoard = findViewById(R.id.scoreBoard);
        homeTeam = findViewById(R.id.homeTeamName);
        awayTeam = findViewById(R.id.awayTeamName);
        homeFlag = findViewById(R.id.homeFlagB);
        awayFlag = findViewById(R.id.awayFlagB);
        homeEvent = findViewById(R.id.homeEvent);
        awayEvent = findViewById(R.id.awayEvent);
        progressBar = findViewById(R.id.progressBar2);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.GREEN));
        // The lists are created before fetchData fills them, and before the fragments build their
        // adapters from them.
        stats = new ArrayList<>();
        lineUps = new ArrayList<>();

        // Draws from the cached match object first, so the screen has content before any network
        // reply.
        fetchData();

        handler = new Handler();
        // Each run starts a refresh and, while live is true, reposts itself 30000 ms later, which
        // gives one poll every 30 seconds. The live value checked here comes from the previous
        // reply, because the request just started by reloadData has not answered yet.
        runnable = new Runnable() {
            @Override
            public void run() {
                reloadData(time);
                if(live)
                {
                    timerRunning = true;
                    handler.postDelayed(this,30000);
                } else {
                    timerRunning = false;
                }
            }
        };

        viewPager = findViewById(R.id.viewPager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tabs are added in this order: Stats, then Line-up.
        adapter.addFragments(new StatsFragment(),"Stats");
        adapter.addFragments(new LineUpFragment(),"Line-up");
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Requests /matches/current and compares each entry's fifa_id with currentJson. A match found
     * there counts as live: the progress bar shows, the clock turns green, and the fresh object
     * replaces the old one in both MainActivity.jsonObjects and currentJson. Polling starts if it
     * is not already running. When no entry matches, the view is switched to the not-live state
     * and the whole match list is reloaded.
     */
    private void reloadData(View v) {
        client = new AsyncHttpClient();
        // The client is kept in a field so that onPause can cancel its requests.
        client.get(Spalsh.server(getApplicationContext()) + "/matches/current", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                boolean check = true;
                for(int i= 0;i < response.length();i++)
                {
                    try {
                        if (response.getJSONObject(i).getString("fifa_id").equals(currentJson.getString("fifa_id"))) {
                            live = true;
                            check = false;
                            progressBar.setVisibility(View.VISIBLE);
                            time.setTextColor(Color.GREEN);
                            // indexOf relies on equals, which JSONObject inherits from Object, so
                            // this looks for this very object. When the object is absent, the
                            // whole handler returns, which also skips the redraw at the end.
                            if(MainActivity.jsonObjects.indexOf(currentJson) < 0) return;
                            MainActivity.jsonObjects.set(MainActivity.jsonObjects.indexOf(currentJson),response.getJSONObject(i));
                            currentJson = response.getJSONObject(i);
                            MainActivity.recyclerAdapter.notifyDataSetChanged();
                            // Only a live reply that arrives while no chain is running posts the
                            // runnable. A running chain keeps itself going.
                            if (!timerRunning) {
                                handler.postDelayed(runnable, 1000);
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // check stays true only when no entry had this match's fifa_id.
                if(check)
                {
                    live = false;
                    time.setTextColor(Color.WHITE);
                    progressBar.setVisibility(View.INVISIBLE);
                    // getLatestData redraws when its own reply arrives. The fetchData call below
                    // redraws at once from the data already held.
                    getLatestData();
                }
                // When the match was live, currentJson now holds the fresh object, so this shows
                // the new score, time and events.
                fetchData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }

    /**
     * Fills every view and both tab lists from currentJson. Each section has its own try block, so
     * a missing or mistyped field stops only that section and the rest still run. The stats and
     * line-up lists are cleared first, so a failure there leaves them empty or partly filled.
     */
    private void fetchData() {

        // The label comes from the 0-based index. Index 63 gives "Match 64, Final" and 62 gives
        // the third-place play-off. Indexes 60 and 61 give Semi-final 1 and 2 (index - 59).
        // Indexes 56 to 59 give Quarter-final index - 55, so 57 shows "Match 58, Quarter-final 2".
        // Indexes 48 to 55 are Round of 16, and any lower index shows only the match number.
        if(index == 63)
            matchNo.setText(String.format("Match %s, Final", String.valueOf(index + 1)));
        else if(index == 62)
            matchNo.setText(String.format("Match %s, Play-off for 3rd place", String.valueOf(index + 1)));
        else if(index == 60 || index == 61)
            matchNo.setText(String.format("Match %s, Semi-final %s", String.valueOf(index + 1), String.valueOf(index - 59)));
        else if(index >= 56 && index <= 59)
            matchNo.setText(String.format("Match %s, Quarter-final %s", String.valueOf(index + 1), String.valueOf(index - 55)));
        else if(index >= 48 && index <= 55)
            matchNo.setText(String.format("Match %s, Round of 16", String.valueOf(index + 1)));
        else
            matchNo.setText(String.format("Match %s", String.valueOf(index + 1)));

        try {
            String name;
            // A team not yet decided has code "TBD". Its team_tbd text is shown in parentheses,
            // and the place_holder drawable is used in place of a flag.
            if(currentJson.getJSONObject("home_team").getString("code").equals("TBD"))
            {
                homeTeam.setText(MessageFormat.format("TBD ({0})", currentJson.getJSONObject("home_team").getString("team_tbd")));
                name = "place_holder";
            } else {
                homeTeam.setText(currentJson.getJSONObject("home_team").getString("country"));
                name = currentJson.getJSONObject("home_team").getString("code").toLowerCase();
            }
            // The flag is looked up by the lower-case team code, so code "XYZ" looks up
            // drawable/xyz; getIdentifier returns 0 when no such resource exists. This lookup goes
            // through MainActivity's context, while the away flag uses this activity's own
            // resources.
            int id = MainActivity.getContext().getResources().getIdentifier("drawable/" + name,null,MainActivity.getContext().getPackageName());
            homeFlag.setImageResource(id);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        try {
            String name;
            if(currentJson.getJSONObject("away_team").getString("code").equals("TBD"))
            {
                awayTeam.setText(MessageFormat.format("TBD ({0})", currentJson.getJSONObject("away_team").getString("team_tbd")));
                name = "place_holder";
            } else {
                awayTeam.setText(currentJson.getJSONObject("away_team").getString("country"));
                name = currentJson.getJSONObject("away_team").getString("code").toLowerCase();
            }
            int id = getResources().getIdentifier("drawable/" + name,null,getPackageName());
            awayFlag.setImageResource(id);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            // A future match, or one whose time is null, shows a blank board. Otherwise the two
            // goal counts are joined, giving for example "2 : 1".
            if(currentJson.getString("status").equals("future") || currentJson.isNull("time"))
                scoreBoard.setText(" - : - ");
            else {
                String score = "";
                score += String.valueOf(currentJson.getJSONObject("home_team").getInt("goals"));
                score += " : ";
                score += String.valueOf(currentJson.getJSONObject("away_team").getInt("goals"));
                scoreBoard.setText(score);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try
        {
            time.setText(currentJson.getString("time"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        try {
            JSONArray h = currentJson.getJSONArray("home_team_events");
            JSONArray a = currentJson.getJSONArray("away_team_events");
            ArrayList<String> homeString = new ArrayList<>();
            ArrayList<String> awayString = new ArrayList<>();
            int i = 0, j = 0;
            // Merge both event lists in id order; own goals are credited to the other side
            while(i < h.length() && j < a.length())
            {
                // A tie in id goes to the away event, because the home event is taken only when
                // its id is strictly smaller. Home lines read name then time, and away lines read
                // time then name. Penalties get a (P) tag and own goals an (OG) tag. Any other
                // event type adds nothing but still advances its index.
                if(h.getJSONObject(i).getInt("id") < a.getJSONObject(j).getInt("id"))
                {
                    switch (h.getJSONObject(i).getString("type_of_event")) {
                        case "goal":
                            homeString.add(h.getJSONObject(i).getString("player") + " " + h.getJSONObject(i).getString("time"));
                            break;
                        case "goal-own":
                            awayString.add("(OG) " + h.getJSONObject(i).getString("time") + " " + h.getJSONObject(i).getString("player"));
                            break;
                        case "goal-penalty":
                            homeString.add(h.getJSONObject(i).getString("player") + " " + h.getJSONObject(i).getString("time") + " (P)");
                            break;
                    }
                    i++;
                } else {
                    switch (a.getJSONObject(j).getString("type_of_event")) {
                        case "goal":
                            awayString.add(a.getJSONObject(j).getString("time") + " " + a.getJSONObject(j).getString("player"));
                            break;
                        case "goal-own":
                            homeString.add(a.getJSONObject(j).getString("player") + " " + a.getJSONObject(j).getString("time") + " (OG)");
                            break;
                        case "goal-penalty":
                            awayString.add("(P) " + a.getJSONObject(j).getString("time") + " "+a.getJSONObject(j).getString("player"));
                            break;
                    }
                    j++;
                }
            }
            // Once one list runs out, the remainder of the other is handled by the same rules. At
            // most one of these two loops does any work.
            while(i<h.length()) {
                switch (h.getJSONObject(i).getString("type_of_event")) {
                    case "goal":
                        homeString.add(h.getJSONObject(i).getString("player") + " " + h.getJSONObject(i).getString("time"));
                        break;
                    case "goal-own":
                        awayString.add("(OG) " + h.getJSONObject(i).getString("time") + " " + h.getJSONObject(i).getString("player"));
                        break;
                    case "goal-penalty":
                        homeString.add(h.getJSONObject(i).getString("player") + " " + h.getJSONObject(i).getString("time") + " (P)");
                        break;
                }
                i++;
            }
            while(j < a.length()) {
                switch (a.getJSONObject(j).getString("type_of_event")) {
                    case "goal":
                        awayString.add(a.getJSONObject(j).getString("time") + " " + a.getJSONObject(j).getString("player"));
                        break;
                    case "goal-own":
                        homeString.add(a.getJSONObject(j).getString("player") + " " + a.getJSONObject(j).getString("time") + " (OG)");
                        break;
                    case "goal-penalty":
                        awayString.add("(P) " + a.getJSONObject(j).getString("time") + " "+a.getJSONObject(j).getString("player"));
                        break;
                }
                j++;
            }
            // Joins each column with newlines and no trailing newline. An empty column gives an
            // empty string, which clears the view.
            String auxhome = "", auxaway = "";
            for(int k = 0;k<homeString.size();k++)
                auxhome = (k > 0)?auxhome + "\n" + homeString.get(k):auxhome + homeString.get(k);
            for(int k = 0;k<awayString.size();k++)
                auxaway = (k > 0)?auxaway + "\n" + awayString.get(k):auxaway + awayString.get(k);
            homeEvent.setText(auxhome);
            awayEvent.setText(auxaway);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If either statistics object is missing, the catch below leaves the Stats tab empty.
        stats.clear();
        try {
            JSONObject home = currentJson.getJSONObject("home_team_statistics");
            JSONObject away = currentJson.getJSONObject("away_team_statistics");

            if(home != null && away != null) {

                // A blank row with -1 values always goes first, ahead of the real statistics.
                Stat stat = new Stat();
                stat.stat = "";
                stat.awayStat = -1;
                stat.homeStat = -1;
                stats.add(stat);
                if (StatsFragment.recyclerAdapter != null)
                    StatsFragment.recyclerAdapter.notifyDataSetChanged();

                // Adds one row per key of the home statistics and skips country and tactics. The
                // same key is read from the away object, so a key missing there, or a value that
                // is not an integer, jumps to the catch and keeps only the rows added so far.
                // Underscores become spaces, so a key "x_y" is listed as "x y".
                Iterator<String> keys = home.keys();
                while (keys.hasNext()) {
                    stat = new Stat();
                    String s = keys.next();
                    if (s.equals("country") || s.equals("tactics")) continue;
                    stat.stat = removeUnderscore(s);
                    stat.homeStat = home.getInt(s);
                    stat.awayStat = away.getInt(s);
                    stats.add(stat);
                }
                if (StatsFragment.recyclerAdapter != null)
                    StatsFragment.recyclerAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The rows are built in a fixed order. First comes a type 0 row, then a type 1 row with
        // both tactics strings, then a type 3 row. Next come type 2 rows pairing the starters, a
        // type 4 row, and finally type 2 rows for the substitutes.
        lineUps.clear();
        try {
            JSONObject home = currentJson.getJSONObject("home_team_statistics");
            JSONObject away = currentJson.getJSONObject("away_team_statistics");

            if(home != null && away != null) {
                LineUp lineUp = new LineUp();
                lineUp.type = 0;
                lineUps.add(lineUp);
                if (LineUpFragment.recyclerAdapter != null)
                    LineUpFragment.recyclerAdapter.notifyDataSetChanged();
            }

            LineUp lineUp = new LineUp();
            lineUp.type = 1;
            lineUp.formHome = home.getString("tactics");
            lineUp.formAway = away.getString("tactics");
            lineUps.add(lineUp);
            if (LineUpFragment.recyclerAdapter != null)
                LineUpFragment.recyclerAdapter.notifyDataSetChanged();

            lineUp = new LineUp();
            lineUp.type = 3;
            lineUps.add(lineUp);
            if (LineUpFragment.recyclerAdapter != null)
                LineUpFragment.recyclerAdapter.notifyDataSetChanged();

            // The loop pairs the i-th starter of each side in one row and runs for the length of
            // the home array. An away array with fewer entries makes getJSONObject throw, and the
            // rest of the line-up is skipped. Home names end with the position's first letter in
            // parentheses, and away names begin with it.
            for(int i = 0;i<home.getJSONArray("starting_eleven").length();i++)
            {
                lineUp = new LineUp();
                lineUp.type = 2;
                lineUp.playerNameHome = shortenName(home.getJSONArray("starting_eleven").getJSONObject(i).getString("name")) + " (" + home.getJSONArray("starting_eleven").getJSONObject(i).getString("position").charAt(0) + ")";
                lineUp.homePlayerNum = home.getJSONArray("starting_eleven").getJSONObject(i).getString("shirt_number");
                lineUp.homeCap = home.getJSONArray("starting_eleven").getJSONObject(i).getBoolean("captain");
                lineUp.playerNameAway = "(" + away.getJSONArray("starting_eleven").getJSONObject(i).getString("position").charAt(0) + ") " + shortenName(away.getJSONArray("starting_eleven").getJSONObject(i).getString("name"));
                lineUp.awayPlayerNum = away.getJSONArray("starting_eleven").getJSONObject(i).getString("shirt_number");
                lineUp.awayCap = away.getJSONArray("starting_eleven").getJSONObject(i).getBoolean("captain");
                lineUps.add(lineUp);
                if(LineUpFragment.recyclerAdapter != null)
                    LineUpFragment.recyclerAdapter.notifyDataSetChanged();
            }

            lineUp = new LineUp();
            lineUp.type = 4;
            lineUps.add(lineUp);
            if (LineUpFragment.recyclerAdapter != null)
                LineUpFragment.recyclerAdapter.notifyDataSetChanged();

            // The loop runs to the longer of the two substitute lists and fills the shorter side
            // with empty strings and no captain flag. For example, 12 home and 10 away substitutes
            // give 12 rows, and the last two have blank away cells.
            for(int i=0;i<home.getJSONArray("substitutes").length() || i<away.getJSONArray("substitutes").length();i++)
            {
                lineUp = new LineUp();
                lineUp.type = 2;
                if(i >= home.getJSONArray("substitutes").length())
                {
                    lineUp.playerNameHome = "";
                    lineUp.homePlayerNum = "";
                    lineUp.homeCap = false;
                } else {
                    lineUp.playerNameHome = shortenName(home.getJSONArray("substitutes").getJSONObject(i).getString("name")) + " (" + home.getJSONArray("substitutes").getJSONObject(i).getString("position").charAt(0) + ")";
                    lineUp.homePlayerNum = home.getJSONArray("substitutes").getJSONObject(i).getString("shirt_number");
                    lineUp.homeCap = home.getJSONArray("substitutes").getJSONObject(i).getBoolean("captain");
                }
                if(i >= away.getJSONArray("substitutes").length())
                {
                    lineUp.playerNameAway = "";
                    lineUp.awayPlayerNum = "";
                    lineUp.awayCap = false;
                } else {
                    lineUp.playerNameAway = "(" + away.getJSONArray("substitutes").getJSONObject(i).getString("position").charAt(0) + ") " + shortenName(away.getJSONArray("substitutes").getJSONObject(i).getString("name"));
                    lineUp.awayPlayerNum = away.getJSONArray("substitutes").getJSONObject(i).getString("shirt_number");
                    lineUp.awayCap = away.getJSONArray("substitutes").getJSONObject(i).getBoolean("captain");
                }
                lineUps.add(lineUp);
                if(LineUpFragment.recyclerAdapter != null)
                    LineUpFragment.recyclerAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lower-cases the name, keeps the last word with a capital first letter, and cuts every
     * earlier word to its capital initial plus ". ", so "AAA BBB CCC" becomes "A. B. Ccc". Empty
     * words caused by repeated spaces are skipped. A name without spaces comes back with only its
     * first letter capitalised.
     */
    private String shortenName(String n) {
        n=n.toLowerCase();
        StringBuilder ret= new StringBuilder();
        String[] arr=n.split(" ");
        for(int i=0;i<arr.length;i++) {
            if(i==arr.length-1) {
                if(arr[i].length()>0){
                    ret.append(arr[i].substring(0, 1).toUpperCase());
                    ret.append(arr[i].substring(1));
                }
            } else {
                if(arr[i].length()>0){
                    ret.append(arr[i].substring(0, 1).toUpperCase());
                    ret.append(". ");
                }
            }
        }
        return ret.toString();
    }

    /**
     * Replaces every underscore with a space. A string without underscores is returned unchanged.
     */
    private String removeUnderscore(String s) {
        String ret;
        if(s.contains("_")) {
            ret = s.replace('_', ' ');
        } else {
            ret = s;
        }
        return ret;
    }

    /**
     * Stops polling by removing any pending run of the runnable. Only the field client is
     * cancelled, the one reloadData created last. getLatestData makes its requests on a separate
     * local client.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
        client.cancelAllRequests(true);
    }

    /**
     * The activity finishes whenever it stops, so leaving the screen ends it rather than keeping
     * it alive in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Restarts the polling chain that onPause removed, with the first refresh run as soon as the
     * main thread gets to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(runnable,0);
    }

    /**
     * Replaces the contents of MainActivity.jsonObjects with the full /matches reply, then takes
     * the entry at index as currentJson and redraws. An entry that fails to parse is skipped,
     * which shifts every later match to a lower position.
     */
    private void getLatestData()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Spalsh.server(getApplicationContext()) + "/matches", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                MainActivity.jsonObjects.clear();
                for(int i=0;i<response.length();i++)
                {
                    try {
                        MainActivity.jsonObjects.add(response.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                currentJson = MainActivity.jsonObjects.get(index);
                fetchData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

}
