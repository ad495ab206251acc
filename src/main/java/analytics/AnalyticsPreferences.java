/*
 * Keeps three persistent download counters (started, completed, failed) in a preference store
 * named AnalyticsPrefs, reached through one static instance. initialize must run before
 * getInstance; otherwise getInstance logs an error and returns null. Each counter reads as 0 until
 * first set, and each increment reads the stored value and writes it back plus one.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import app.offlinemaps.PreferenceStore;

import uk.solrilix.offlinebritain.R;

public class AnalyticsPreferences extends PreferenceStore {
    /**
     * Key names are static and filled in by init from string resources, so they stay null until
     * init has run.
     */
    public static String completeCountKey;
    public static AnalyticsPreferences instance;
    public static String failedCountKey;

    public static String startCountKey;

    public AnalyticsPreferences(Context context) {
        super(context, "AnalyticsPrefs", R.xml.preferences);
    }

    public static AnalyticsPreferences getInstance() {
        if (instance == null) {
            Log.e("AnalyticsPreferences", "Fatal - Must be initialised with a Context first");
        }
        return instance;
    }

    public static void initialize(Context context) {
        instance = new AnalyticsPreferences(context);
    }

    @Override
    public void init() {
        startCountKey = resources.getString(R.string.pref_download_start_count);
        completeCountKey = resources.getString(R.string.pref_download_complete_count);
        failedCountKey = resources.getString(R.string.pref_download_failed_count);
    }

    public int getDownloadCompleteCount() {
        return getInt(completeCountKey, 0);
    }

    public int getDownloadFailedCount() {
        return getInt(failedCountKey, 0);
    }

    public int getDownloadStartCount() {
        return getInt(startCountKey, 0);
    }

    public void incrementCompleteCount() {
        setInt(completeCountKey, getDownloadCompleteCount() + 1);
    }

    public void incrementFailedCount() {
        setInt(failedCountKey, getDownloadFailedCount() + 1);
    }

    /**
     * At Integer.MAX_VALUE the sum wraps to a negative int.
     */
    public void incrementStartCount() {
        setInt(startCountKey, getDownloadStartCount() + 1);
    }
}
