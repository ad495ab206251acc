/*
 * Clears the MapServer and AppDatabase singletons, then runs the normal start, which creates them
 * anew for this test.
 */
package uk.solrilix.offlinebritain;

import app.maps.server.MapServer;
import uk.solrilix.offlinebritain.database.AppDatabase;

/**
 * The app as each test starts it: on a device every start is a new process, while here the tests
 * share one, so the process-wide instances of the previous test are dropped first.
 */
public class TestOpenBritainApp extends OpenBritainApp {
    @Override
    public void onCreate() {
        MapServer.instance = null;
        AppDatabase.instance = null;
        super.onCreate();
    }
}
