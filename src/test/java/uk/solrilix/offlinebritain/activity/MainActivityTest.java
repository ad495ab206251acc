/*
 * Tests MainActivity after onboarding in offline-only mode, with storage permission granted before
 * each test. Each style load is awaited by polling the style's URI. The checks cover theme
 * switching from the layers panel and the settings stored and read back on the next start. They
 * also cover the location menu after several style loads, the fallback for a bad stored theme, URL
 * keying in addApiKey and MapHelper.toggleLayerVisibility.
 */
package uk.solrilix.offlinebritain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.maps.server.MapServer;
import app.offlinemaps.MapHelper;
import settings.AppSettings;
import theme.MapTheme;
import uk.solrilix.offlinebritain.AppStart;
import uk.solrilix.offlinebritain.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void onboardedAndOffline() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppSettings.getInstance().setOnboardAcknowledged();
        AppSettings.getInstance().setOfflineOnly(true);
    }

    /**
     * Polls up to 200 times, 10 ms apart, until the current style's URI ends with the file. It
     * then asserts with the URI as the message, so a failure names the style that did load.
     */
    static Style waitForStyle(MainActivity activity, String file) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Style style = activity.mapboxMap.getStyle();
            if (style != null && style.getUri().endsWith(file)) break;
            Thread.sleep(10);
        }
        assertTrue(activity.mapboxMap.getStyle().getUri(), activity.mapboxMap.getStyle().getUri().endsWith(file));
        return activity.mapboxMap.getStyle();
    }

    @Test
    public void themeAndLayerChoicesLoadFromTheMapServerAndAreKept() throws Exception {
        MainActivity activity = AppStart.startMain();
        // Once onboarded and offline, the first style loaded is the outdoor one.
        waitForStyle(activity, "/outdoor.json");
        assertTrue(activity.mapboxMap.getStyle().getUri().startsWith(MapServer.getBaseUrl() + "/trans-"));

        activity.findViewById(R.id.btn_layers).performClick();
        assertEquals(View.VISIBLE, activity.stylePanel.getVisibility());
        activity.findViewById(R.id.night_check).performClick();
        Style style = waitForStyle(activity, "/night.json");
        assertEquals(MapTheme.NIGHT.ordinal(), AppSettings.getInstance().getInt(AppSettings.KEY_MAP_STYLE, -1));
        // Under the night theme, the contours checkbox is hidden.
        assertEquals(View.GONE, activity.contoursCheck.getVisibility());
        // The chosen theme's tile gets the selected border drawable and the others keep the plain
        // one.
        assertEquals(R.drawable.border_selected,
                shadowOf(activity.findViewById(R.id.night_check).getForeground()).getCreatedFromResId());
        assertEquals(R.drawable.border,
                shadowOf(activity.findViewById(R.id.road_check).getForeground()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.secondaryDarkColor), activity.mapCenterText.getCurrentTextColor());

        activity.findViewById(R.id.buildings_check).performClick();
        // The change applies to the loaded style at once and is stored; reading with a default of
        // true shows that false was actually written.
        assertEquals("none", style.getLayer("buildings").getVisibility().getValue());
        assertFalse(AppSettings.getInstance().getBoolean(AppSettings.KEY_BUILDINGS, true));

        activity.onBackPressed();
        assertEquals(View.GONE, activity.stylePanel.getVisibility());

        // The next start restores the theme, and its style honours the stored building choice.
        MainActivity next = AppStart.startMain();
        // A second activity in the same process reads the stored theme, and its freshly loaded
        // style starts with buildings already hidden.
        Style restored = waitForStyle(next, "/night.json");
        assertEquals("none", restored.getLayer("buildings").getVisibility().getValue());
    }

    @Test
    public void aTapOnTheLocationOpensItsMenuOnceAfterEveryStyleLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LatLng here = new LatLng(52.2, -0.9);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(here.getLatitude());
        fix.setLongitude(here.getLongitude());
        // A last known GPS fix at the tap point, with location permission granted, gives the map a
        // location to show there.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity activity = AppStart.startMain();
        waitForStyle(activity, "/outdoor.json");
        // Three style loads happen before the tap, so finding a single dialog shows that the
        // location's tap handling is not added again with each load.
        activity.findViewById(R.id.night_check).performClick();
        waitForStyle(activity, "/night.json");
        activity.findViewById(R.id.road_check).performClick();
        waitForStyle(activity, "/road.json");

        // Centres the camera on the fix so that the tapped screen point is the location.
        activity.mapboxMap.setCameraPosition(new CameraPosition.Builder().target(here).zoom(12).build());
        AppStart.tap(activity, here);
        // The location menu is the platform's context-menu dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof android.app.AlertDialog).count());
    }

    @Test
    public void storedThemeOutOfRangeFallsBackToRoad() throws Exception {
        // A stored index with no matching MapTheme falls back to ROAD, both in the field and in
        // the style that loads.
        AppSettings.getInstance().setInt(AppSettings.KEY_MAP_STYLE, 7);
        MainActivity activity = AppStart.startMain();
        assertEquals(MapTheme.ROAD, activity.mapStyle);
        waitForStyle(activity, "/road.json");
    }

    @Test
    public void onlineUrlsGetTheKeyAndProjectionButLocalOnesStayAsTheyAre() {
        // Local URLs come back unchanged, while other URLs gain a key parameter after a ?. With 3
        // as the first argument, &srs=3857 is also added. An existing key parameter is kept, so
        // only &srs=3857 is appended.
        assertEquals("http://localhost:11987/a.json", MainActivity.addApiKey(1, "http://localhost:11987/a.json"));
        assertEquals("https://maps.example/style?key=YOUR_API_KEY", MainActivity.addApiKey(1, "https://maps.example/style"));
        assertEquals("https://maps.example/t?key=YOUR_API_KEY&srs=3857", MainActivity.addApiKey(3, "https://maps.example/t"));
        assertEquals("https://maps.example/t?key=K&srs=3857", MainActivity.addApiKey(3, "https://maps.example/t?key=K"));
    }

    @Test
    public void toggleWithoutASecondLayerFlipsOnlyTheFirst() throws Exception {
        MainActivity activity = AppStart.startMain();
        Style style = waitForStyle(activity, "/outdoor.json");

        // The return value is the first layer's new visibility, false on hiding and true on
        // showing again. The 3D layer stays visible throughout because no second layer is given.
        assertFalse(MapHelper.toggleLayerVisibility(style, "buildings 2D", null));
        assertEquals("none", style.getLayer("buildings 2D").getVisibility().getValue());
        assertEquals("visible", style.getLayer("buildings 3D").getVisibility().getValue());
        assertTrue(MapHelper.toggleLayerVisibility(style, "buildings 2D", null));
        assertEquals("visible", style.getLayer("buildings 2D").getVisibility().getValue());
    }
}
