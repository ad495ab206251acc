/*
 * Runs as a foreground service driven by two intent actions. Start shows the ongoing notification
 * and registers for GPS fixes, which onLocationChanged appends to points. Stop unregisters, writes
 * the GPX file, builds the summary and broadcasts it. startTime doubles as the recording flag:
 * zero means idle, so a second start keeps the current recording and a stop without a start only
 * ends the service. With no Looper passed, requestLocationUpdates delivers fixes on the calling
 * thread's looper, which is the main thread for onStartCommand.
 */
package uk.solrilix.offlinebritain.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import uk.solrilix.offlinebritain.R;

/**
 * Records a track in the foreground: "action_start" starts collecting GPS fixes,
 * "action_stop_from_app" stops, writes the fixes as <name>.gpx in the files directory (the name
 * comes from the start time), broadcasts "TrackResult" with a "Result" summary and ends the
 * service.
 */
public class TrackService extends Service implements LocationListener {
    private static final String CHANNEL_ID = "track_recording";
    private static final int NOTIFICATION_ID = 1;

    public final ArrayList<Location> points = new ArrayList<>();
    public long startTime = 0;
    public LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as no action: nothing starts or stops, and the call still
        // returns START_NOT_STICKY.
        String action = intent != null ? intent.getAction() : null;
        if ("action_start".equals(action)) {
            startRecording();
        } else if ("action_stop_from_app".equals(action)) {
            stopRecording();
        }
        // If the process is killed, the system does not recreate the service, so an interrupted
        // recording is not resumed.
        return START_NOT_STICKY;
    }

    public void startRecording() {
        // Notification channels exist from Android 8.0 (API 26). Creating a channel with an
        // existing id only refreshes its name, so repeated starts are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.notification_channel_track),
                    NotificationManager.IMPORTANCE_LOW
            );
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Runs on every start, even while already recording. The fixed NOTIFICATION_ID means the
        // same notification is re-posted rather than a second one added.
        startForeground(
                NOTIFICATION_ID,
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                        .setContentTitle(getString(R.string.notification_track_recording_title))
                        .setOngoing(true)
                        .build()
        );

        // Only the first start records the time and registers the listener, so a repeated
        // action_start neither resets the track nor registers twice.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Asks the GPS provider for fixes at least 1000 ms and 5 m apart; minTime is only a
            // hint. Location permission must already be granted, otherwise the call throws
            // SecurityException.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, this);
        }
    }

    /**
     * Without a recording in progress there is nothing to save, and the service just ends.
     */
    public void stopRecording() {
        if (startTime != 0) {
            locationManager.removeUpdates(this);
            long endTime = System.currentTimeMillis();
            // The name uses the default time zone, unlike the UTC times inside the file. Two
            // recordings started in the same second get the same name, and FileOutputStream
            // replaces the earlier file.
            String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ROOT).format(new Date(startTime));
            String summary;
            try {
                writeGpx(new File(getFilesDir(), name + ".gpx"), name);
                // The summary is built only after the write succeeds. Distance goes in as
                // kilometres (metres / 1000.0) and the duration as H:MM:SS.
                summary = getString(
                        R.string.track_summary,
                        name,
                        points.size(),
                        distanceMetres() / 1000.0,
                        formatDuration(endTime - startTime)
                );
            } catch (IOException e) {
                // On a write failure the broadcast still goes out, carrying the error message
                // instead of the summary.
                summary = getString(R.string.track_save_failed, e.getMessage());
            }
            Intent result = new Intent("TrackResult");
            result.putExtra("Result", summary);
            sendBroadcast(result);
        }
        // Runs whether or not anything was recorded. stopForeground(true) also removes the
        // notification, and stopSelf ends the service.
        stopForeground(true);
        stopSelf();
    }

    public double distanceMetres() {
        // Sums the straight-line distances between consecutive fixes in arrival order. With zero
        // or one fix the loop does not run and the result is 0.
        double distance = 0;
        for (int i = 1; i < points.size(); i++) {
            distance += points.get(i - 1).distanceTo(points.get(i));
        }
        return distance;
    }

    public static String formatDuration(long millis) {
        // Integer division drops leftover milliseconds: 3,725,400 ms is 3725 s, which prints
        // 1:02:05. Hours are not wrapped, so 100 hours prints 100:00:00.
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    public void writeGpx(File file, String name) throws IOException {
        // Point times are written in UTC with a literal Z. Location.getTime gives milliseconds
        // since the epoch, and it is formatted in that zone.
        SimpleDateFormat isoTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        isoTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        // try-with-resources flushes and closes the writer. An IOException from any write
        // propagates to stopRecording, which reports the failure.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            out.write("<gpx version=\"1.1\" creator=\"Offline Britain\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
            // The name holds only digits, dashes and an underscore from the date pattern, so it
            // needs no XML escaping.
            out.write("<trk><name>" + name + "</name><trkseg>\n");
            for (Location point : points) {
                // Locale.ROOT keeps a dot as the decimal separator whatever the device locale.
                // Seven decimals of a degree is about a centimetre.
                out.write(String.format(Locale.ROOT, "<trkpt lat=\"%.7f\" lon=\"%.7f\">",
                        point.getLatitude(), point.getLongitude()));
                if (point.hasAltitude()) {
                    out.write(String.format(Locale.ROOT, "<ele>%.1f</ele>", point.getAltitude()));
                }
                out.write("<time>" + isoTime.format(new Date(point.getTime())) + "</time></trkpt>\n");
            }
            out.write("</trkseg></trk>\n</gpx>\n");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        points.add(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only through start
        // intents.
        return null;
    }
}
