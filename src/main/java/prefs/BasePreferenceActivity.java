/*
 * The activity puts one PreferencesFragment in its content view, and the fragment calls back into
 * it: first for the file name and XML, then onPreferencesCreated with the built screen, then
 * onPreferencesUpdated on each stored change while resumed. The fragment casts requireActivity to
 * this class, so it only works inside a subclass.
 */
package prefs;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

/**
 * An activity showing one preference screen: the screen is inflated from
 * {@link #getPreferencesResource()} and stores its values in the SharedPreferences file
 * {@link #getPreferencesName()}. Subclasses get the screen once it is built and again each time a
 * value on it changes.
 */
public abstract class BasePreferenceActivity extends AppCompatActivity {

    public abstract String getPreferencesName();

    public abstract int getPreferencesResource();

    public abstract void onPreferencesCreated(PreferenceFragmentCompat screen);

    public abstract void onPreferencesUpdated(PreferenceFragmentCompat screen);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a restart the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            // android.R.id.content makes the fragment fill the window without a layout of its own.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PreferencesFragment())
                    .commit();
        }
    }

    /**
     * The fragment holding the screen; it asks its activity for the file name and the XML.
     */
    public static class PreferencesFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            BasePreferenceActivity activity = (BasePreferenceActivity) requireActivity();

            // The file name must be set before inflating, so the preferences read and write it.
            getPreferenceManager().setSharedPreferencesName(activity.getPreferencesName());
            setPreferencesFromResource(activity.getPreferencesResource(), rootKey);

            activity.onPreferencesCreated(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Listening only while resumed, and stopping in onPause before super, means changes
            // made while the screen is paused give no callback.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        /**
         * Fires for any key in the file; the key is not passed on, so subclasses re-read what they
         * need from the screen.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            ((BasePreferenceActivity) requireActivity()).onPreferencesUpdated(this);
        }
    }
}
