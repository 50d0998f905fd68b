package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the support library's AppCompatActivity, which no reachable registry serves: a
 * FragmentActivity from the served support-v4 jar, with the framework theme's action bar.
 */
public class AppCompatActivity extends FragmentActivity {
}
