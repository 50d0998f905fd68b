/*
 * Splash screen that fetches the match list from the configured server before opening
 * MainActivity. A successful response is cached as a string under "JSON" in the default
 * preferences, so a later failed fetch can still go ahead. On failure the cache is parsed: if it
 * holds a JSON array the app opens with that stored data; otherwise a toast appears and a retry
 * button replaces the progress bar. The button sends the same request with the same handling.
 */
package com.jallevel.scores;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spalsh extends AppCompatActivity {

    ProgressBar progressBar;
    FloatingActionButton fab;

    /**
     * The feed's address: the default preferences' "server", http://worldcup.sfg.io unless set.
     */
    static String server(Context context) {
        // Read on each call, so a changed "server" preference applies to the next request.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("server", "http://worldcup.sfg.io");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, behind the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        progressBar = findViewById(R.id.progressBar);
        fab = findViewById(R.id.floatingActionButton);

        // Retry path: hides the button and shows progress while it repeats the startup request.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);

                AsyncHttpClient client = new AsyncHttpClient();
                client.get(server(getApplicationContext()) + "/matches", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // The array is stored in its string form; apply writes it asynchronously,
                        // and MainActivity is started straight after.
                        editor.putString("JSON", String.valueOf(response)).apply();

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        // finish removes the splash from the back stack, so Back does not return
                        // to it.
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Both other failure overloads forward here with a null object, so every
                        // failure shares one cache fallback.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        try {
                            // Fall back to cached data if it is valid
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            // The parse only checks the cache, and its result is discarded. The
                            // "defValue" default is not a JSON array, so with no cache this throws
                            // and control goes to the catch.
                            new JSONArray(sharedPref.getString("JSON", "defValue"));

                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Spalsh.this is needed for the toast because inside the handler, this
                            // refers to the anonymous handler.
                            Toast.makeText(Spalsh.this, "Can't connect to server", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            fab.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        // The startup fetch is sent as soon as the layout is set, without waiting for any tap.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(server(getApplicationContext()) + "/matches", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("JSON", String.valueOf(response)).apply();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    // Fall back to cached data if it is valid
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Same cache check as the retry path.
                    new JSONArray(sharedPref.getString("JSON", "defValue"));

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Spalsh.this, "Can't connect to server", Toast.LENGTH_SHORT).show();
                    // Unlike the retry path, the progress bar here becomes INVISIBLE rather than
                    // GONE, so it keeps its layout space.
                    progressBar.setVisibility(View.INVISIBLE);
                    fab.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
