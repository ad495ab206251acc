/*
 * Checks that a first start brings up the process-wide map server at its fixed base URL, and that
 * the map's style is fetched from that server.
 */
package uk.solrilix.offlinebritain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.maps.server.MapServer;
import uk.solrilix.offlinebritain.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndLoadsItsStyleFromTheLocalMapServer() throws Exception {
        MainActivity activity = AppStart.startMain();

        assertNotNull(MapServer.getInstance());
        assertEquals("http://localhost:11987", MapServer.getBaseUrl());
        assertNotNull(activity.mapboxMap.getStyle());
        String uri = activity.mapboxMap.getStyle().getUri();
        // A first start (not yet onboarded) shows the online style, still served by the app.
        assertTrue(uri, uri.matches("http://localhost:11987/trans-[0-9a-f-]{36}/online\\.json"));
        // Finding a known layer shows that the style document was loaded and parsed, not just that
        // its URI was set.
        assertNotNull(activity.mapboxMap.getStyle().getLayer("Background"));
    }
}
