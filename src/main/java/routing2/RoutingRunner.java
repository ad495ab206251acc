/*
 * Keeps an optional start point and an ordered list of waypoints in static state shared by every
 * caller, and turns them into a Route toward a destination. buildRoute prepares storage, picks the
 * start, adds the waypoints and then consumes the origin and waypoints. hasLocation reports
 * whether a start can be found before buildRoute is called. executeRoute runs a built route and
 * maps any failure to null.
 */
package routing2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mapbox.mapboxsdk.geometry.LatLng;

import routing.Route;
import routing.RouteResult;
import routing.RoutingEngine;
import routing.RoutingProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RoutingRunner {

    /**
     * Points are routed in the order they are added and stay here until buildRoute consumes them
     * or reset clears them.
     */
    public static final List<LatLng> waypoints = new ArrayList<>();
    public static LatLng origin = null;

    public static void addWaypoint (LatLng point) {
        waypoints.add(point);
    }

    public static void reset () {
        origin = null;
        waypoints.clear();
    }

    public static Route buildRoute (Context context, LatLng destination, RoutingProfile
            profile) {

        // Runs on every call, even when the method later returns null.
        prepareStorage(context);

        File dataPath = context.getExternalFilesDir(null);
        if (dataPath == null) {
            return null;
        }

        // The external files directory string is what the Route builder gets as its data location.
        Route.Builder builder = new Route.Builder(dataPath.toString())
                .withProfile(profile)
                .setDestination(destination.getLatitude(), destination.getLongitude());

        // A stored origin is used as the route start; otherwise the last known GPS fix is used,
        // and without either (or without an external files directory) no route is built.
        if (origin != null) {
            builder.setStart(origin.getLatitude(), origin.getLongitude());
        } else {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // This method checks no permission itself; hasLocation is where fine or coarse
            // location permission is checked.
            @SuppressLint("MissingPermission")
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                builder.setStart(location.getLatitude(), location.getLongitude());
            } else {
                return null;
            }
        }

        // Reset the origin to null
        origin = null;
        // And iterate through the waypoints and route through them
        if (waypoints != null) {
            // The origin and waypoints are consumed only after a start is set, so an early null
            // return keeps both for the next call. For example, with waypoints A and B the route
            // runs start, A, B, then the destination.
            for (LatLng waypoint : waypoints) {
                builder.addPoint(waypoint.getLatitude(),
                        waypoint.getLongitude());
            }
            // Clear the waypoints
            waypoints.clear();
        }
        return builder.build();
    }

    public static void prepareStorage (Context context) {
        // Make sure the engine's output directory exists, then let the engine
        // prepare its files in the external files directory.
        File dataPath = context.getExternalFilesDir(null);
        if (dataPath != null) {
            File outputDir = new File(RoutingEngine.paths.outputDirectory(dataPath));
            // mkdirs's result is not checked, so an existing directory is not an error.
            outputDir.mkdirs();
            RoutingEngine.prepare(context, dataPath);
        }
    }

    /**
     * Any exception is logged with its message and turned into null, so callers must treat null as
     * failure.
     */
    public static RouteResult executeRoute (Route route) {
        try {
            return RoutingEngine.run(route);
        } catch (Exception e) {
            Log.e("RoutingRunner", "Error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Passing null clears the origin, so buildRoute falls back to the last known GPS fix.
     */
    public static void setOrigin (@Nullable LatLng point) {
        origin = point;
    }


    /**
     * A stored origin returns true without any permission or GPS check. Otherwise either location
     * permission is enough, and there must also be a last known GPS fix. On failure a short toast
     * explains why.
     */
    public static boolean  hasLocation  (Context context) {
        if (origin == null) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context,
                               "No location permission",
                               Toast.LENGTH_SHORT)
                     .show();
                return false;
            }
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                return true;
            } else {
                Toast.makeText(context,
                               "Current Location Unknown",
                               Toast.LENGTH_SHORT)
                     .show();
                return false;
            }
        }
        return true;
    }

}
