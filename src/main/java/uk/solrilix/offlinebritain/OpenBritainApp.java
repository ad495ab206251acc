/*
 * Starts the application's services at process start: analytics and crash reporting first, then
 * settings, then the Mapbox SDK with a local map server, and finally download tracking. Each stage
 * sits in its own try block, so a failure is logged to the crash reporter and the later stages
 * still run. onTerminate stops the map server and closes the download manager.
 */
package uk.solrilix.offlinebritain;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.mapbox.android.telemetry.TelemetryEnabler;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.net.ConnectivityReceiver;

import settings.AppSettings;

import settings.StartupHelper;

import crash.CrashReporter;

import app.offlinemaps.MapDownloader;

import analytics.AnalyticsHelper;
import analytics.AnalyticsPreferences;
import analytics.DownloadAnalyticsListener;

import app.maps.server.MapServer;

public class OpenBritainApp extends Application {
    public final static String TAG = OpenBritainApp.class.getSimpleName();
    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsHelper.initialize(this);
        // Crash reporting is switched on before the guarded stages so that their exceptions can be
        // logged.
        CrashReporter.getInstance().setEnabled(true);
        try {
            StartupHelper.start(this);
            AppSettings.init(this);
        } catch (Exception ex) {
            CrashReporter.getInstance().logException(ex);
        }
        try {
            initMapbox();
            // Shares a try block with initMapbox, so a Mapbox failure also skips starting the
            // server on port 11987 and shows the error toast.
            MapServer.startServer(this, 11987);
        } catch (Exception ex) {
            //We can't do anything here, so raise a toast
            Toast.makeText(this, "Error starting application Mapbox/Map Server failure " +ex.getMessage(), Toast.LENGTH_SHORT).show();
            CrashReporter.getInstance().logException(ex);
        }
        try {
            AnalyticsPreferences.initialize(this);
            MapDownloader.createDownloadManager(this).addListener(new DownloadAnalyticsListener());
        } catch (Exception ex) {
            CrashReporter.getInstance().logException(ex);
        }
    }

    public final void initMapbox() {
        Mapbox.getInstance(getApplicationContext(), getString(R.string.access_token));
        TelemetryEnabler.updateTelemetryState(TelemetryEnabler.State.DISABLED);
        ConnectivityReceiver.instance(getApplicationContext()).deactivate();
    }

    /**
     * Android calls onTerminate only in emulated processes, so this cleanup does not run on real
     * devices.
     */
    @Override
    public void onTerminate() {
        MapServer mapServer = MapServer.getInstance();
        if (mapServer != null) mapServer.stop();
        try {
            MapDownloader.createDownloadManager(this).close();
        } catch (Exception ex) {
            Log.e(TAG, "Failed to close Fetch");
        }
        super.onTerminate();
    }
}
