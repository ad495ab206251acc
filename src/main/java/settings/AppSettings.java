/*
 * Typed getters and setters over the MapPrefs preference file, built on PreferenceStore's get and
 * set helpers, with each default written in the getter. The key constants name the values the
 * settings screen and other screens store, and GRID_ENABLED_KEY and GRID_CONFIG_KEY alias the
 * graticule keys. init(Context) creates the one shared instance that getInstance returns; it is
 * null until init has run.
 */
package settings;

import android.content.Context;

import app.offlinemaps.PreferenceStore;

/**
 * The app's settings, kept in the SharedPreferences file "MapPrefs" that the settings screen
 * writes, so what the user sets there is what the code reads.
 */
public class AppSettings extends PreferenceStore {
    public static final String PREFERENCES_NAME = "MapPrefs";

    public static final String KEY_OS_GRID = "os_grid";
    public static final String KEY_BUILDINGS = "buildings";
    public static final String KEY_CONTOURS = "contours";
    public static final String KEY_MAP_STYLE = "map_style";
    public static final String KEY_TRAIL_APP = "trail_app";
    public static final String KEY_TRAIL_FILE = "trail_file";
    public static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
    public static final String KEY_HIDE_ONLINE_BUTTON = "hide_online_button";
    public static final String KEY_GRATICULE_ENABLED = "graticule_enabled";
    public static final String KEY_GRATICULE_CONFIG = "graticule_config";
    public static final String KEY_SHOW_CENTER_TEXT = "show_center_text";
    public static final String KEY_ROTATION_LOCKED = "rotation_locked";
    public static final String KEY_ASSET_TRAILS = "asset_trails";
    public static final String KEY_GPS_AT_START = "gps_at_start";
    public static final String KEY_CLEAR_MARKERS = "clear_markers";
    public static final String KEY_MAP_LIST = "map_list";
    public static final String KEY_MANAGE_TRACKS = "manage_tracks";
    public static final String KEY_ROUTE_FILES = "route_files";
    public static final String KEY_GRID_CONFIG = "grid_config";
    public static final String KEY_ROUTING_ENABLED = "routing_enabled";
    public static final String KEY_COORDINATE_FORMAT = "coordinate_format";
    /** The grid config screen writes the same values the map reads as the graticule. */
    public static final String GRID_ENABLED_KEY = KEY_GRATICULE_ENABLED;
    public static final String GRID_CONFIG_KEY = KEY_GRATICULE_CONFIG;

    public static final String KEY_ONBOARDED = "onboarded";
    public static final String KEY_OFFLINE_ONLY = "offline_only";
    public static final String KEY_DOWNLOAD_PROMPT_SHOWN = "download_prompt_shown";
    public static final String KEY_CURRENT_DOWNLOAD_ID = "current_download_id";
    public static final String KEY_GPS_DISABLED = "gps_disabled";
    public static final String KEY_LAST_PAGE = "last_page";

    /**
     * Set only by init; a second init replaces it.
     */
    private static AppSettings instance;

    public AppSettings(Context context) {
        super(context, PREFERENCES_NAME, 0);
    }

    public static void init(Context context) {
        // The application context lets the shared instance outlive any activity that called init.
        instance = new AppSettings(context.getApplicationContext());
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Nothing to prepare here; the preference file is named in the constructor.
     */
    @Override
    public void init() {
    }

    public boolean isOnboarded() {
        // False until setOnboardAcknowledged, which cannot be undone through this class.
        return getBoolean(KEY_ONBOARDED, false);
    }

    public void setOnboardAcknowledged() {
        setBoolean(KEY_ONBOARDED, true);
    }

    public boolean isOfflineOnly() {
        // Offline only by default, until the user turns it off.
        return getBoolean(KEY_OFFLINE_ONLY, true);
    }

    public void setOfflineOnly(boolean offlineOnly) {
        setBoolean(KEY_OFFLINE_ONLY, offlineOnly);
    }

    public boolean isDownloadPromptShown() {
        // False until skipDownloadPrompt records the prompt as seen.
        return getBoolean(KEY_DOWNLOAD_PROMPT_SHOWN, false);
    }

    public void skipDownloadPrompt() {
        setBoolean(KEY_DOWNLOAD_PROMPT_SHOWN, true);
    }

    /**
     * The download state (current download id, prompt seen) is read from the preferences on each
     * call, so there is no copy to bring up to date.
     */
    public void refreshDownloadState() {
    }

    public int getCurrentDownloadId() {
        // 0 when no download id has been stored.
        return getInt(KEY_CURRENT_DOWNLOAD_ID, 0);
    }

    public void setCurrentDownloadId(int id) {
        setInt(KEY_CURRENT_DOWNLOAD_ID, id);
    }

    public boolean isGpsDisabled() {
        return getBoolean(KEY_GPS_DISABLED, false);
    }

    public void setGpsDisabled(boolean value) {
        setBoolean(KEY_GPS_DISABLED, value);
    }

    public boolean isRoutingEnabled() {
        // Routing stays off unless the key has been set true.
        return getBoolean(KEY_ROUTING_ENABLED, false);
    }

    public String getCoordinateFormat() {
        // Defaults to "latlon"; CoordinateConverter.format also shows any value it does not know
        // as decimal latitude and longitude.
        return getString(KEY_COORDINATE_FORMAT, "latlon");
    }

    public int getLastPage() {
        // Page 0 when none has been saved.
        return getInt(KEY_LAST_PAGE, 0);
    }

    public void setLastPage(int page) {
        setInt(KEY_LAST_PAGE, page);
    }
}
