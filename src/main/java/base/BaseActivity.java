/*
 * Subclasses get the up-arrow setup in onCreate and the up handling. A subclass that overrides
 * onCreate must call super.onCreate to keep the arrow.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the action bar shows the up arrow. A screen may handle it as
 * android.R.id.home; otherwise it closes the screen.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // The support action bar is null when the theme has none, so the arrow is enabled only
        // when a bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports the up event as handled, so closing this screen replaces any
        // parent-activity navigation.
        finish();
        return true;
    }

    /**
     * Can return null, like getSupportActionBar, when the theme provides no action bar.
     */
    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }
}
