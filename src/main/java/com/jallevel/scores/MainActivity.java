package com.jallevel.scores;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every match of the array that Spalsh cached under JSON, one card each, in feed order.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared with DetailsActivity, which reads matches by position and writes live updates back.
     */
    public static List<JSONObject> jsonObjects = new ArrayList<>();
    public static RecyclerAdapter recyclerAdapter;
    /**
     * True when the device had no connected network as the list was shown; it hides the LIVE badge.
     */
    public static boolean deviceOffline;
    /**
     * Holds the most recently created MainActivity; getContext gives null until the first
     * onCreate.
     */
    private static MainActivity context;
    public static Context getContext() {
        return context;
    }
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        deviceOffline = networkInfo == null || !networkInfo.isConnected();

        // The list is static and outlives the activity, so it is cleared before reloading;
        // otherwise a recreated screen would show every match twice.
        jsonObjects.clear();
        try {
            // With nothing cached, "[]" gives an empty list. If parsing fails partway, the matches
            // read before the error stay in the list.
            JSONArray jsonArray = new JSONArray(PreferenceManager.getDefaultSharedPreferences(this).getString("JSON", "[]"));
            for (int i = 0; i < jsonArray.length(); i++)
                jsonObjects.add(jsonArray.getJSONObject(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new RecyclerAdapter(jsonObjects);
        recyclerView.setAdapter(recyclerAdapter);
    }
}
