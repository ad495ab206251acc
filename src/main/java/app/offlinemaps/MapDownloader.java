/*
 * Starts downloads through one shared DownloadManager and builds their URLs from a server base
 * that can be set in AppSettings. Map downloads go to the first map folder under a name stamped
 * with month and year, and their id is kept in AppSettings so the current download can be looked
 * up later. Routing segment downloads go to the segments folder and are not tracked. The other
 * methods turn download errors and region names into user text and sizes.
 */
package app.offlinemaps;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.maps.server.MapServer;
import download.Download;
import download.DownloadError;
import download.DownloadManager;
import routing.RoutingEngine;
import settings.AppSettings;
import uk.solrilix.offlinebritain.R;

/**
 * Fetches region map files and routing segment files from the map download server.
 */
public class MapDownloader {

    /**
     * Settings key of the download server's base URL; R.string.map_download_url when not set.
     */
    public static final String KEY_DOWNLOAD_URL = "download_url";

    private static DownloadManager downloadManager;
    private static Context managerContext;

    /**
     * The one download manager of the app; a new application gets a new one.
     */
    public static synchronized DownloadManager createDownloadManager(Context context) {
        Context appContext = context.getApplicationContext();
        // Application contexts are compared by identity; for a different one the old manager is
        // closed before it is replaced.
        if (downloadManager == null || managerContext != appContext) {
            if (downloadManager != null) {
                downloadManager.close();
            }
            downloadManager = new DownloadManager();
            managerContext = appContext;
        }
        return downloadManager;
    }

    /**
     * Forgets the current map download, so the next check finds none.
     */
    public static void clearDownloads() {
        // Only the stored id is reset; nothing is cancelled here.
        AppSettings.getInstance().setCurrentDownloadId(0);
    }

    /**
     * Starts the download of a region's map into the first map folder as
     * {@code <region>_<MM>_<YY>.mbtiles}; null or "all" is the map of all of Britain.
     */
    public static void selectRegion(Context context, String region) {
        if (region == null || region.equals("all")) {
            region = "britain";
        }
        // Month and year of the device clock, two digits each; the server URL carries only the
        // region, so this suffix is the only version mark on the file.
        String version = new SimpleDateFormat("MM_yy", Locale.UK).format(new Date());
        File file = new File(MapServer.getMapFolders(context).get(0), region + "_" + version + ".mbtiles");
        Download download = createDownloadManager(context)
                .enqueue(getBaseUrl(context) + region + ".mbtiles", file.getPath());
        // Replaces any earlier id, so only the latest map download is tracked.
        AppSettings.getInstance().setCurrentDownloadId(download.getId());
    }

    /**
     * Starts the download of a routing segment file (e.g. W5_N50.rd5) into the segments folder.
     */
    public static void downloadTile(Context context, String fileName) {
        File folder = new File(RoutingEngine.paths.outputDirectory(context.getExternalFilesDir(null)));
        createDownloadManager(context)
                .enqueue(getBaseUrl(context) + fileName, new File(folder, fileName).getPath());
    }

    public static String getErrorMessage(DownloadError error) {
        switch (error) {
            case HTTP_NOT_FOUND:
                return "The map file was not found on the server";
            case REQUEST_NOT_SUCCESSFUL:
                return "The server did not accept the request";
            case UNKNOWN_HOST:
            case CONNECTION_FAILED:
                return "The download server could not be reached";
            case FILE_NOT_CREATED:
                return "The file could not be saved";
            default:
                // Every error not named above ends here.
                return "Could not read or write the file";
        }
    }

    /**
     * Approximate size in MB of a region's map file; any other name is all of Britain.
     */
    public static int getRegionDownloadSize(String region) {
        if ("england".equals(region)) {
            return 1600;
        }
        if ("scotland".equals(region)) {
            return 800;
        }
        if ("wales".equals(region)) {
            return 250;
        }
        // Null or unknown names, including "britain" and "all", get the whole-country size.
        return 2650;
    }

    private static String getBaseUrl(Context context) {
        return AppSettings.getInstance().getString(KEY_DOWNLOAD_URL,
                context.getString(R.string.map_download_url));
    }
}
