/*
 * Creates each folder that MapServer.getMapFolders lists. mkdirs on a folder that already exists
 * just returns false, so running this on every start does no harm.
 */
package settings;

import android.content.Context;

import java.io.File;

import app.maps.server.MapServer;

/**
 * First startup stage: makes the map folders, so that downloads have somewhere to go and the map
 * server can watch them from its start.
 */
public class StartupHelper {
    public static void start(Context context) {
        for (File folder : MapServer.getMapFolders(context)) {
            folder.mkdirs();
        }
    }
}
