/*
 * Checks that LocationPermissions.checkLocationPermission reports NONE, APPROXIMATE or PRECISE
 * from the permissions granted to the Robolectric application.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import location.LocationPermissions.LocationPermissionLevel;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionsTest {

    @Test
    public void levelFollowsGrantedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        // A fresh test application has no location permission granted.
        assertEquals(LocationPermissionLevel.NONE, LocationPermissions.checkLocationPermission(app));
        shadow.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(LocationPermissionLevel.APPROXIMATE, LocationPermissions.checkLocationPermission(app));
        // Grants accumulate, so fine location is added while coarse is still granted, and the
        // level rises to PRECISE.
        shadow.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(LocationPermissionLevel.PRECISE, LocationPermissions.checkLocationPermission(app));
    }
}
