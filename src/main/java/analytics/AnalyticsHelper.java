/*
 * Sends download and map events to Firebase Analytics through static methods that share one weakly
 * held Context. initialize stores the Context and enables collection; every log method then asks
 * getAnalytics for an instance, builds a Bundle of string or int parameters, and logs one named
 * event. If initialize was never called or the Context has been garbage collected, getAnalytics
 * returns null and each log call silently does nothing.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import download.DownloadError;

import java.lang.ref.WeakReference;

import app.offlinemaps.FileUtils;
import app.offlinemaps.Md5Utils;

public class AnalyticsHelper {

    /**
     * Held weakly so the helper does not keep the Context alive; stays null until initialize runs.
     */
    public static WeakReference<Context> contextRef;

    /**
     * Returns null when no Context was set or it has been collected, which every caller checks
     * before logging.
     */
    public static FirebaseAnalytics getAnalytics() {
        WeakReference<Context> ref = contextRef;
        if (ref != null && ref.get() != null) {
            return FirebaseAnalytics.getInstance(contextRef.get());
        }
        return null;
    }

    public static void initialize(Context context) {
        contextRef = new WeakReference<>(context);
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            analytics.setAnalyticsCollectionEnabled(true);
        }
    }

    public static void logDownloadComplete(String mapName) {
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("file", FileUtils.getFileNameWithoutExtension(mapName));
            // The checksum is computed by Md5Utils.md5File on the raw mapName, while the file
            // parameter uses the name after FileUtils.getFileNameWithoutExtension.
            bundle.putString("checksum", Md5Utils.md5File(mapName));
            analytics.logEvent("download_complete", bundle);
        }
    }

    public static void logDownloadCounters(int startCount, int completeCount, int failedCount) {
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("started", startCount);
            bundle.putInt("complete", completeCount);
            bundle.putInt("failed", failedCount);
            analytics.logEvent("download_counters", bundle);
        }
    }

    public static void logDownloadError(String mapName, DownloadError downloadError) {
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("file", FileUtils.getFileNameWithoutExtension(mapName));
            bundle.putInt("error_code", downloadError.getValue());
            analytics.logEvent("download_error", bundle);
        }
    }

    public static void logDownloadState(String downloadState, String mapName) {
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("state", downloadState);
            bundle.putString("file", FileUtils.getFileNameWithoutExtension(mapName));
            analytics.logEvent("download_state", bundle);
        }
    }

    public static void logMapLoaded(String mapName) {
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            Bundle bundle = new Bundle();
            // Unlike the download events, mapName is logged as given, without going through
            // FileUtils.
            bundle.putString("file", mapName);
            analytics.logEvent("map_loaded", bundle);
        }
    }
}
