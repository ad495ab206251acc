/*
 * Reports how much location access the app holds by checking the fine and coarse location grants
 * through ContextCompat and mapping them to a three-level enum.
 */
package location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class LocationPermissions {

    public enum LocationPermissionLevel {
        NONE,
        PRECISE,
        APPROXIMATE
    }

    public static LocationPermissionLevel checkLocationPermission(Context context) {
        // Fine location is checked first, so an app holding both grants gets PRECISE; coarse alone
        // gives APPROXIMATE and neither gives NONE.
        return hasFineLocation(context) ? LocationPermissionLevel.PRECISE : hasCoarseLocation(context) ? LocationPermissionLevel.APPROXIMATE : LocationPermissionLevel.NONE;
    }

    public static boolean hasCoarseLocation(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasFineLocation(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as not held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
