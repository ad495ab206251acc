/*
 * Main map screen that shows a map fragment whose style comes either from a local map server
 * serving downloaded region files (offline mode) or from an online style, and that manages
 * overlays, location tracking, marker context menus, routing and region downloads. onCreate builds
 * the views and requests the map asynchronously; onMapReady attaches the overlays and calls
 * applyMapStyle, whose style callback onStyleLoaded re-enables location and adjusts layers after
 * every style change. onResume registers downloadListener and checks the stored download id, and
 * the listener callbacks drive the prompt, progress and paused dialogs until completion
 * re-initialises the map server and reloads the map. Shared fields such as offlineOnly, mapStyle,
 * currentDownloadFile and contextMenuMode carry state between these handlers, and
 * onCreateContextMenu reads contextMenuMode to decide which menu to build.
 */
package uk.solrilix.offlinebritain.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.TransitionManager;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.storage.FileSource;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;

import download.Download;
import download.DownloadError;
import download.DownloadListener;
import download.DownloadState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.map.overlay.GridOverlay;
import app.map.overlay.SavedPlacesLayer;
import app.map.overlay.TracksLayer;
import app.maps.server.MapServer;
import app.maps.server.ServerPingTask;
import app.offlinemaps.CountryNames;
import app.offlinemaps.MapDownloader;
import app.offlinemaps.MapHelper;
import app.offlinemaps.PreferenceStore;
import geo.CoordinateConverter;
import graticule.GraticuleLayer;
import crash.CrashReporter;
import routing.Route;
import routing.RouteResult;
import routing.RoutingCheckResult;
import routing.RoutingEngine;
import routing.RoutingProfile;
import routing.SegmentNotFoundException;
import routing2.RoutingRunner;
import settings.AppSettings;
import styles.StyleLayers;
import theme.MapTheme;
import transfer.DownloadPiece;
import uk.solrilix.offlinebritain.R;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback
{
    /**
     * Tag for every Log call here, including those made inside downloadListener.
     */
    public static final String logTag = MainActivity.class.getSimpleName();

    //request codes
    /** Request for standard multiple permissions */
    private static final int REQUEST_MULTIPLE_PERMISSIONS = 1001;
    /** Request for read storage permission */
    private static final int REQUEST_READ_STORAGE_PERMISSION = 1002;
    /** Request for write storage permission */
    private static final int REQUEST_WRITE_STORAGE_PERMISSION = 1003;
    /** Request for goto activity */
    private static final int REQUEST_GOTO = 52;
    /** Request for track activity */
    private static final int REQUEST_TRACKS = 53;

    // Mapbox
    public SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs, which is why several callers guard on it before touching the
     * camera or style.
     */
    public MapboxMap mapboxMap;
    /**
     * Fetched again in onStyleLoaded on every style load, so it stays null until the first style
     * has loaded and the FAB handlers do nothing before then.
     */
    public LocationComponent locationComponent;

    //Custom Map layers
    public SavedPlacesLayer markerManager;
    /**
     * The single "Location" marker placed by a map tap or a geo intent; placeLocationMarker
     * removes the previous one before adding a new one, so this field tracks at most one such
     * marker.
     */
    public Marker selectedLocationMarker = null;
    /**
     * Saved-place marker most recently tapped, used by the "Remove" item when contextMenuMode is
     * 1.
     */
    public Marker selectedMarker;
    /**
     * Chooses the menu onCreateContextMenu builds: 1 saved marker, 2 selected location, 3 my
     * location, 4 routing; any other value shows an empty menu.
     */
    public int contextMenuMode = 2;

    //Routing
    public TracksLayer trailLoader;

    //grid Layers
    public GraticuleLayer graticuleLayer;
    /**
     * Its visibility is persisted under KEY_OS_GRID and restored in onCreate before the checkbox
     * is bound.
     */
    public GridOverlay osGridOverlay;

    //Location
    public double pendingLatitude = Double.MIN_VALUE;
    /**
     * Double.MIN_VALUE marks "no pending coordinate"; a geo intent fills both when the map is not
     * yet available, and onMapReady places the marker and resets them.
     */
    public double pendingLongitude = Double.MIN_VALUE;
    /**
     * Static, so it is shared by every instance; onResume consumes it once and clears it, and the
     * value "all" is turned into a null currentDownloadFile.
     */
    public static String pendingDownloadFile;

    //UI components
    public RelativeLayout rootLayout;
    /**
     * A new task is created and started on each onResume once the map exists.
     */
    public ServerPingTask serverPingTask;
    public FrameLayout fragmentContainer;
    public TextView mapCenterText;
    public ImageView mapCenterImage;
    public View stylePanel;
    public CheckBox contoursCheck;
    public AppCompatImageButton layersButton;
    public AppCompatImageButton onlineOfflineButton;
    /**
     * Each dialog field holds at most one live dialog; the show methods cancel or replace the
     * previous one, and the dismiss helpers close them.
     */
    public AlertDialog pausedDialog = null;
    public AlertDialog downloadPromptDialog;
    public ProgressDialog progressDialog;

    //The current download filename we are offline checking
    public String currentDownloadFile = null;
    /**
     * Lets onPause remove the listener only when onResume has added it.
     */
    public boolean downloadListenerActive = false;

    /**
     * Whether the map is currently rotation locked. This prevents rotation
     * (eg on tracking mode enable) of the map until this is re-enabled.
     */
    public boolean rotationLocked = false;
    /**
     * True means the style is loaded from MapServer using downloaded files; false means the online
     * style with addApiKey applied to each request. Persisted by applySourceChange.
     */
    public boolean offlineOnly = true;
    /**
     * Persisted as its ordinal under KEY_MAP_STYLE and restored in onCreate.
     */
    public MapTheme mapStyle = MapTheme.OUTDOOR;
    /**
     * Both flags are persisted; onStyleLoaded hides the matching layers when they are false, but
     * only in offline mode.
     */
    public boolean buildingsEnabled = true;
    public boolean contoursEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Called before any view is bound, and again from applyMapStyle.
        ensureMapReady();

        BottomAppBar bottomAppBar = findViewById(R.id.bottom_bar);

        // The replacement menu's clicks are routed to onBottomMenuItemSelected by the next line.
        bottomAppBar.replaceMenu(R.menu.navigation_items);

        bottomAppBar.setOnMenuItemClickListener(this::onBottomMenuItemSelected);

        // The overlays are created here without a map and are attached in onMapReady, so they must
        // exist before the getMapAsync callback can run.
        markerManager = new SavedPlacesLayer();
        trailLoader = new TracksLayer();
        graticuleLayer = new GraticuleLayer();
        osGridOverlay = new GridOverlay();
        osGridOverlay.setGridVisible(
                AppSettings.getInstance().getBoolean(AppSettings.KEY_OS_GRID, false));

        rootLayout = findViewById(R.id.relative_layout);
        fragmentContainer = findViewById(R.id.fragment_container);
        stylePanel = findViewById(R.id.style_view);

        //get user preferences
        AppSettings settings = AppSettings.getInstance();

        // Forces online mode until onboarding is done, so a first launch shows a map without
        // needing downloaded files.
        if (!settings.isOnboarded())
            settings.setOfflineOnly(false); //set default to online for onboarding

        offlineOnly = settings.isOfflineOnly();

        // On first creation the fragment is added under the tag "com.mapbox.map"; after recreation
        // the fragment manager restores it and it is found again by the same tag, so the two tags
        // must stay identical.
        if (savedInstanceState == null) {
            // Create supportMapFragment
            mapFragment = SupportMapFragment.newInstance(
                    MapHelper.createMapOptions(this, true));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, mapFragment, "com.mapbox.map");
            transaction.commit();
        } else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag("com.mapbox.map");
        }

        // Request the map
        if (mapFragment != null) {
            // The null check covers a recreation where no fragment was found by tag; in that case
            // onMapReady never runs.
            mapFragment.getMapAsync(this);
        }

        ImageButton fab = findViewById(R.id.fab);
        // A tap enables tracking if needed and centres on the last fix, while a long press toggles
        // the camera tracking mode.
        fab.setOnClickListener(view ->  onFabClicked(settings, view));
        fab.setOnLongClickListener(view -> onFabLongClicked(view));

        findViewById(R.id.btn_info).setOnClickListener(this::showAttribution);
        mapCenterText = findViewById(R.id.text_view_map_center);
        mapCenterImage = findViewById(R.id.image_view_map_center);

        // Layers panel
        layersButton = findViewById(R.id.btn_layers);
        layersButton.setOnClickListener(this::onLayersClicked);
        findViewById(R.id.btn_close_layers).setOnClickListener(this::onCloseLayersClicked);

        // Online/offline floating button
        onlineOfflineButton = findViewById(R.id.btn_online_offline);
        onlineOfflineButton.setOnClickListener(v -> onOnlineOfflineToggled(settings, v));
        // Needs both layersButton and onlineOfflineButton to be assigned first, since it sets the
        // visibility of one and the image of the other.
        updateOnlineOfflineButton();

        // Buildings toggle
        buildingsEnabled = settings.getBoolean(AppSettings.KEY_BUILDINGS, buildingsEnabled);
        CheckBox buildingsCheck = findViewById(R.id.buildings_check);
        buildingsCheck.setChecked(buildingsEnabled);
        buildingsCheck.setOnClickListener(v -> onBuildingsToggled(settings, v));

        // Contours toggle
        contoursEnabled = settings.getBoolean(AppSettings.KEY_CONTOURS, contoursEnabled);
        contoursCheck = findViewById(R.id.contours_check);
        contoursCheck.setChecked(contoursEnabled);
        contoursCheck.setOnClickListener(v -> onContoursToggled(settings, v));

        // OS grid toggle
        CheckBox osGridCheck = findViewById(R.id.os_grid_check);
        // Reflects the visibility restored from settings at the overlay's creation above.
        osGridCheck.setChecked(osGridOverlay.isGridVisible());
        osGridCheck.setOnClickListener(v -> onOsGridToggled(settings, v));

        findViewById(R.id.road_check).setOnClickListener(this::onRoadStyleClicked);
        findViewById(R.id.outdoor_check).setOnClickListener(this::onOutdoorStyleClicked);
        findViewById(R.id.night_check).setOnClickListener(this::onNightStyleClicked);

        try {
            // The stored ordinal indexes MapTheme.values(); a stored index past the last constant
            // throws and the catch falls back to ROAD, while a missing value keeps the OUTDOOR
            // default.
            mapStyle = MapTheme.values()[settings.getInt(AppSettings.KEY_MAP_STYLE, mapStyle.ordinal())];

        } catch (Exception e) {
            mapStyle = MapTheme.ROAD;
        }

        // A transparent status bar is only applied on API 21 and later, where
        // Window.setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        if (getIntent() != null && getIntent().getAction() != null) {
            try {
                Intent intent = getIntent();
                final Uri data = intent.getData();

                // Only ACTION_VIEW geo URIs with a query part are handled; other intents are
                // ignored.
                if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null &&
                        "geo".equals(data.getScheme()) && data.getQuery() != null) {
                    // The first two characters of the query are dropped and the rest split on a
                    // comma; for a query "q=51.5,-0.12" this gives latitude 51.5 and longitude
                    // -0.12.
                    String ll = data.getQuery().substring(2);
                    pendingLatitude = Double.parseDouble(ll.split(",")[0]);
                    pendingLongitude = Double.parseDouble(ll.split(",")[1]);
                    // mapboxMap is normally still null this early, so the coordinates usually wait
                    // in the pending fields for onMapReady.
                    if (mapboxMap != null) {
                        placeLocationMarker(new LatLng(pendingLatitude, pendingLongitude));
                        pendingLatitude = Double.MIN_VALUE;
                        pendingLongitude = Double.MIN_VALUE;
                    }
                }
            }
            catch (Exception e) {
                // Any parse failure, such as a missing comma or a non-numeric part, is logged and
                // the intent is otherwise ignored.
                CrashReporter.getInstance().log("Failed to parse Intent. " + getIntent().toString());
            }
        }
    }

    /** When the user clicks the online/offline indicator button. */
    private void onOnlineOfflineToggled(AppSettings settings, View v) {
        // Flips the mode, then applySourceChange persists it and reloads the style from the new
        // source.
        offlineOnly = !offlineOnly;
        applySourceChange();

        if (offlineOnly) {
            // On switching to offline with no ready map server and no prompt shown yet, the user
            // is asked to download; a null currentDownloadFile gives the generic prompt.
            if (!MapServer.getInstance().isReady()
                    && !AppSettings.getInstance().isDownloadPromptShown()) {
                showDownloadPrompt(currentDownloadFile);
            }
        }

        settings.refreshDownloadState();
    }

    /** When the user clicks the buildings toggle */
    private void onBuildingsToggled(AppSettings settings, View v) {
        // Does nothing until a style has loaded. The night theme uses a single "buildings" layer,
        // the other themes a 2D and a 3D layer, and the returned visibility is what gets
        // persisted.
        if (mapboxMap.getStyle() != null) {
            buildingsEnabled =
                    MapHelper.toggleLayerVisibility(
                            mapboxMap.getStyle(),
                            mapStyle == MapTheme.NIGHT ? "buildings" : "buildings 2D",
                            mapStyle == MapTheme.NIGHT ? null : "buildings 3D");

            settings.setBoolean(AppSettings.KEY_BUILDINGS, buildingsEnabled);
        }
    }

    /** When the user clicks the contours toggle. */
    private void onContoursToggled(AppSettings settings, View v) {
        if (mapboxMap.getStyle() != null) {
            // Toggles the contour lines and their labels together and stores the resulting
            // visibility.
            contoursEnabled =
                    MapHelper.toggleLayerVisibility(
                            mapboxMap.getStyle(), "contours", "contour labels");

            settings.setBoolean(AppSettings.KEY_CONTOURS, contoursEnabled);
        }
    }

    /** When the user clicks the OS grid toggle */
    private void onOsGridToggled(AppSettings settings, View v) {
        if (mapboxMap.getStyle() != null) {
            // Flips the overlay and saves the new state, but only once a style has loaded.
            osGridOverlay.setGridVisible(!osGridOverlay.isGridVisible());
            settings.setBoolean(AppSettings.KEY_OS_GRID, osGridOverlay.isGridVisible());
        }
    }

    /**
     * Called with the downloads found for the current download id.
     * @param downloadId the id of the current download
     * @param downloads the downloads found for that id
     */
    private void onDownloadStatusChanged(int downloadId, List<Download> downloads) {
        // An empty result means the download manager no longer knows the stored id, so the stored
        // state is cleared and the user is prompted again.
        if (downloads.isEmpty()) {
            Log.e(logTag, "No download for id: " + downloadId);
            MapDownloader.clearDownloads();
            showDownloadPrompt(currentDownloadFile);
            return;
        }

        // Only the first download returned for the id is examined.
        Download download = downloads.get(0);

        switch (download.getState()) {
            case QUEUED:

                Log.d(logTag, "Download Queued");
                Toast.makeText(this, "Download is queued", Toast.LENGTH_SHORT).show();
                break;

            case DOWNLOADING:

                if (mapboxMap != null) {
                    // Animates the camera one zoom level out when the download is found running.
                    mapboxMap.animateCamera(CameraUpdateFactory.zoomOut());
                }

                onDownloadRunning(download);
                break;

            case PAUSED:

                onDownloadPaused(download);
                break;

            case COMPLETED:

                onDownloadCompleted(download);
                break;

            case CANCELLED:

                onDownloadCancelled(download);
                break;

            case FAILED:

                // A null error means onDownloadError shows no failure toast and only re-prompts
                // for map tile files.
                onDownloadError(download, null, null);
                break;

            case ADDED:
                onOtherDownloadState(DownloadState.ADDED, download);
                break;

            case DELETED:
                onOtherDownloadState(DownloadState.DELETED, download);
                // Deleted and removed downloads also clear the stored download state, while ADDED
                // is only logged.
                MapDownloader.clearDownloads();
                break;

            case REMOVED:
                onOtherDownloadState(DownloadState.REMOVED, download);
                MapDownloader.clearDownloads();
                break;
        }

    }

    /** When the user presses 'yes/download' button on downloading routing files. */
    private void downloadRoutingFile(SegmentNotFoundException error, DialogInterface dialog, int which) {
        // Starts downloading the file named by the routing error through MapDownloader.
        MapDownloader.downloadTile(this, error.getFileName());
    }

    /** When the user presses 'later' button for download prompt to close the dialog. */
    public static void onPromptLaterClicked(DialogInterface dialog, int which) {
        // Records the skip in settings before closing the dialog.
        AppSettings.getInstance().skipDownloadPrompt();
        dialog.dismiss();
    }

    /** When the user clicks the location FAB button, activate the location tracking. */
    private void onFabClicked(AppSettings settings, View v) {
        // Does nothing before the first style load, when locationComponent is still null.
        if (locationComponent != null)
        {
            // Permission is requested only when both fine and coarse location are denied on API
            // 23+; the result arrives as REQUEST_MULTIPLE_PERMISSIONS, which enables tracking and
            // centres the map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, REQUEST_MULTIPLE_PERMISSIONS);
            }
            else
            {
                // A tap on the FAB clears the user's GPS-disabled setting and re-activates
                // tracking before centring.
                if (settings.isGpsDisabled()) {
                    settings.setGpsDisabled(false);
                    enableLocationTracking();
                }

                // Leaves the camera unchanged when there is no last known location.
                centerOnLocation();
            }
        }
    }

    /** When the user long clicks the location FAB button, toggle tracking mode. */
    private boolean onFabLongClicked(View v) {
        if (locationComponent != null &&
                locationComponent.isLocationComponentActivated()) {
            // Switches from no tracking to GPS tracking, using the north-up variant when rotation
            // is locked so the map keeps its bearing; any tracking mode switches back to none.
            @CameraMode.Mode
            int newCam = locationComponent.getCameraMode() == CameraMode.NONE ?
                    (rotationLocked ? CameraMode.TRACKING_GPS_NORTH : CameraMode.TRACKING_GPS)
                    : CameraMode.NONE;
            locationComponent.setCameraMode(newCam);
            // Zooms to level 16 over 3000 ms; the same toast is shown whichever way the mode
            // changed.
            locationComponent.zoomWhileTracking(16, 3000);
            Toast.makeText(MainActivity.this,
                    R.string.toast_tracking_location,
                    Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press; false is returned before location is active.
            return true;
        }

        return false;
    }

    /** When the user clicks the road style item, apply the new road style. */
    private void onRoadStyleClicked(View v) {
        applyMapStyle(MapTheme.ROAD);
    }

    /** When the user clicks the outdoor style item, apply the new outdoor style. */
    private void onOutdoorStyleClicked(View v) {
        applyMapStyle(MapTheme.OUTDOOR);
    }

    /** When the user clicks the night style item, apply the new night style. */
    private void onNightStyleClicked(View v) {
        applyMapStyle(MapTheme.NIGHT);
    }

    /** When the user presses the close button on download paused dialog. */
    public static void onPausedCloseClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /** When the user presses the ok button on geography download prompt. */
    private void onDownloadConfirmed(String downloadFile, DialogInterface dialog, int which) {
        dialog.dismiss();

        // On API 23+ without write permission the download waits for the permission result, which
        // starts currentDownloadFile; showDownloadPrompt has already set that to the same file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]
                    { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    REQUEST_WRITE_STORAGE_PERMISSION);
        }

        else {
            startDownload(downloadFile);
        }
    }

    /** When the user clicks on either the selected location marker or a saved location marker. */
    private boolean onMapMarkerSelected(Marker m) {
        // Returning false for the location marker leaves it to the map's default marker handling;
        // its info window click is handled by onMarkerInfoClicked instead.
        if (selectedLocationMarker != null && m == selectedLocationMarker) {
            return false;
        }

        contextMenuMode = 1;
        selectedMarker = m;
        // Registering, opening and at once unregistering shows the context menu for this one tap
        // without leaving the container registered for long presses.
        registerForContextMenu(fragmentContainer);
        openContextMenu(fragmentContainer);
        unregisterForContextMenu(fragmentContainer);

        return true;
    }

    private boolean onMapClicked(LatLng latLng)
    {
        // Converts the tap to a screen point and looks for features of the three region layers,
        // which onStyleLoaded adds for regions not yet downloaded.
        PointF screenPoint = mapboxMap.getProjection().toScreenLocation(latLng);
        List<Feature> featureList = mapboxMap.queryRenderedFeatures(
                screenPoint,
                "ENG_GEOJSON_LAYER",
                "SCO_GEOJSON_LAYER",
                "WAL_GEOJSON_LAYER");

        if (featureList.size() > 0)
        {
            String regionId = featureList.get(0).getStringProperty("name");
            // Only these three names open a download prompt; a hit on any region feature still
            // prevents a marker from being placed.
            switch (regionId) {
                case "england":
                case "scotland":
                case "wales":
                    // Show prompt to download region
                    showDownloadPrompt(regionId);
                    break;
            }

            // Returning false in both paths lets any other map click listeners see the tap too.
            return false;
        }

        placeLocationMarker(latLng);
        return false;
    }

    /** When the user clicks on the map and we need to move our location pointer. */
    public final void placeLocationMarker(LatLng latLng)
    {
        if (selectedLocationMarker != null) {
            mapboxMap.removeMarker(selectedLocationMarker);
        }

        // The snippet uses the coordinate format chosen in the app settings.
        String snippet = CoordinateConverter.format(latLng.getLatitude(), latLng.getLongitude(),
                AppSettings.getInstance().getCoordinateFormat());

        selectedLocationMarker = mapboxMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title("Location")
                .snippet(snippet)
                .icon(markerManager.getMarkerIcon()));

        // Selecting the marker opens its info window, whose click leads to the mode 2 context
        // menu.
        this.mapboxMap.selectMarker(selectedLocationMarker);
    }

    /** When we click the info button on a map marker. */
    private boolean onMarkerInfoClicked(Marker m) {
        // Only the tap-placed location marker opens the mode 2 menu; info clicks on other markers
        // do nothing here.
        if (selectedLocationMarker != null && m == selectedLocationMarker)
        {
            contextMenuMode = 2;
            registerForContextMenu(fragmentContainer);
            openContextMenu(fragmentContainer);
            unregisterForContextMenu(fragmentContainer);
        }

        return false;
    }

    /** When the user clicks on the marker context menu. */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String msg = null;

        // Items are matched by their title text, so these strings must stay identical to those
        // added in onCreateContextMenu.
        switch (item.getTitle().toString())
        {
            case "Route to":
                // Car is the negative button and On Foot the positive; both go through
                // startRouting with a different profile.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("Create Route")
                        .setMessage("")
                        .setNegativeButton("Car", this::routeByCar)
                        .setPositiveButton("On Foot", this::routeOnFoot)
                        .setNeutralButton("Cancel", null);
                builder.create().show();
                break;

            case "Share Location":
            case "Share My Location":
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared Location");
                double lat = 0;
                double lon = 0;

                // "Share Location" uses the selected marker position, "Share My Location" the last
                // GPS fix.
                if (item.getTitle() == "Share Location") {
                    lat = selectedLocationMarker.getPosition().getLatitude();
                    lon = selectedLocationMarker.getPosition().getLongitude();
                }

                else {
                    Location location = locationComponent.getLastKnownLocation();
                    if (location != null) {
                        lat = location.getLatitude();
                        lon = location.getLongitude();
                    }

                    else {
                        // With no fix yet, nothing is shared and the selection simply ends.
                        return true;
                    }
                }

                // Locale.ROOT keeps a dot as decimal separator, and %f prints six decimals, e.g.
                // 51.5 and -0.12 become "51.500000,-0.120000".
                String uri = "https://maps.google.com/?ll=" +
                        String.format(Locale.ROOT, "%f,%f", lat, lon);
                String body = "Location: " +
                        String.format(Locale.ROOT,
                                "%f,%f", lat, lon)
                        + "\n\n";
                body += "Google Maps Link: " + uri + "\n\n";
                body += "From OpenBritain " + "https://play.google.com/store/apps/details?id=uk.solrilix.offlinebritain";
                shareIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(shareIntent, "Share With"));
                break;

            case "Routing (BETA)":
                contextMenuMode = 4;
                // Switches to the routing menu mode and reopens the menu from a Handler 100 ms
                // later rather than inside this callback.
                new Handler().postDelayed(this::showRoutingMenu,100);
                break;

            case "Set start point":

                // The route's start point becomes the selected location marker's position.
                RoutingRunner.setOrigin(selectedLocationMarker.getPosition());
                msg = "Start position set";
                break;

            case "Remove":

                // Mode 2 removes the tap marker; otherwise the saved marker is handed to
                // markerManager.onMarkerClick.
                if (contextMenuMode == 2)
                    selectedLocationMarker.remove();
                else
                    markerManager.onMarkerClick(selectedMarker);
                break;

            case "Add Marker":

                // Saves the position as a place, then drops the temporary marker.
                SavedPlacesLayer.savePlace(this, selectedLocationMarker.getPosition());
                selectedLocationMarker.remove();
                break;

            case "Add via":

                RoutingRunner.addWaypoint(selectedLocationMarker.getPosition());
                msg = "Via added";
                break;

            case "Clear all":
                RoutingRunner.reset();
                msg = "Routing properties cleared";
                break;
        }

        if (msg != null)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        return false;
    }

    /** When the user long presses on the map to show our context menu. */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Cases 1 and 2 fall through to the shared "Remove" item at the end; cases 3, 4 and any
        // other value return early without it.
        switch (contextMenuMode)
        {
            case 1:
                menu.setHeaderTitle("Marker");
                break;

            case 2:
                menu.setHeaderTitle("Selected Location");
                menu.add(0, v.getId(), 0, "Add Marker");
                menu.add(0, v.getId(), 0, "Share Location");

                // The routing submenu entry is only offered when routing is enabled in settings.
                if (AppSettings.getInstance().isRoutingEnabled())
                    menu.add(0, v.getId(), 0, "Routing (BETA)");
                break;

            case 3:
                menu.setHeaderTitle("My Location");
                menu.add(0, v.getId(), 0, "Share My Location");
                return;

            case 4:
                menu.setHeaderTitle("Routing");
                menu.add(0, v.getId(), 0, "Route to");
                // Routing items use groups 0 to 2, separating the route action, the waypoint
                // actions and the reset.
                menu.add(1, v.getId(), 0, "Set start point");
                menu.add(1, v.getId(), 0, "Add via");
                menu.add(2, v.getId(), 0, "Clear all");
                return;

            default:
                return;
        }

        menu.add(0, v.getId(), 0, "Remove");
    }

    /** When the user selects an item from bottom bar. */
    public final boolean onBottomMenuItemSelected(MenuItem item) {
        Intent intent;
        int requestCode;
        // Goto and trail screens are started for a result, using the request codes
        // onActivityResult dispatches on; settings is started without one.
        switch (item.getItemId()) {
            case R.id.item_goto:
                intent = new Intent(this, GotoActivity.class);
                requestCode = REQUEST_GOTO;
                break;

            case R.id.item_trail:
                intent = new Intent(MainActivity.this, TrackActivity.class);
                requestCode = REQUEST_TRACKS;
                break;

            case R.id.item_settings:
                startActivity(new Intent(this, MapPreferencesActivity.class));
                return false;

            default:
                return false;
        }

        startActivityForResult(intent, requestCode);
        return false;
    }

    /** When the user closes activity with back button. */
    @Override
    public void onBackPressed() {
        // Back first closes the style panel when it is open and only leaves the activity when it
        // is already hidden.
        if (stylePanel.getVisibility() == View.VISIBLE) {
            this.hideLayersPanel();
            return;
        }

        super.onBackPressed();
    }

    /** When we select routing option from marker menu, create route to selected location */
    private void routeByCar(DialogInterface dialog, int which) {
        startRouting(RoutingProfile.CAR_FAST);
    }

    private void showMyLocationMenu() {
        // Reached by tapping the location puck, through the listener added in
        // enableLocationTracking.
        contextMenuMode = 3;
        registerForContextMenu(fragmentContainer);
        openContextMenu(fragmentContainer);
        unregisterForContextMenu(fragmentContainer);
    }

    private void showRoutingMenu() {
        // Relies on contextMenuMode having already been set to 4 by the "Routing (BETA)" item.
        registerForContextMenu(fragmentContainer);
        openContextMenu(fragmentContainer);
        unregisterForContextMenu(fragmentContainer);
    }

    /** When we select routing option from marker menu, create route to selected location */
    private void routeOnFoot(DialogInterface dialog, int which) {
        startRouting(RoutingProfile.HIKING);
    }

    public final void setOfflineOnly() {
        // Does nothing when already offline, so no needless style reload or toast happens.
        if (!offlineOnly) {
            offlineOnly = true;
            applySourceChange();
        }
    }

    /** When we return from a navigation activity. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOTO) {
            // Handle results from goto activity
            if (resultCode == RESULT_OK && data != null) {
                // The goto screen returns a LatLng; the camera jumps there without animation at
                // zoom 15.
                LatLng result = data.getParcelableExtra(GotoActivity.RESULT_EXTRA);
                mapboxMap.setCameraPosition(
                        new CameraPosition.Builder()
                                .target(result)
                                .zoom(15)
                                .build());
            }
        }

        else if (requestCode == REQUEST_TRACKS) {
            // Handle results from trail activity
            if (resultCode == RESULT_OK && data != null) {
                String theKey = null;
                String theVal = null;
                PreferenceStore appSettings = AppSettings.getInstance();

                // Clear the loaded track
                if (data.hasExtra(TrackActivity.RESULT_CLEAR)) {
                    // Clearing removes both stored keys, so onMapReady restores no track on the
                    // next launch.
                    trailLoader.clearTracks();
                    appSettings.setString(AppSettings.KEY_TRAIL_APP, null);
                    appSettings.setString(AppSettings.KEY_TRAIL_FILE, null);
                    return;
                }

                // When both keys are stored, onMapReady loads only KEY_TRAIL_APP.
                if (data.hasExtra(TrackActivity.RESULT_ASSET_TRAIL)) {
                    // Item from our listview
                    theKey = AppSettings.KEY_TRAIL_APP;
                    theVal = data.getStringExtra(TrackActivity.RESULT_ASSET_TRAIL);

                    // Passes true here, while onMapReady restores the same track with false.
                    trailLoader.loadGpxFromAppFile(this, theVal, true);
                }

                else if (data.hasExtra(TrackActivity.RESULT_FILE_TRAIL)) {
                    // Item from file picker
                    theKey = AppSettings.KEY_TRAIL_FILE;
                    theVal = data.getStringExtra(TrackActivity.RESULT_FILE_TRAIL);

                    trailLoader.loadGpxFromUri(this, Uri.parse(theVal), true);
                }

                else {
                    // A result with none of the three extras changes nothing.
                    return;
                }

                // Save loaded track name to shared preferences
                appSettings.setString(theKey, theVal);
            }
        }
    }

    /** Starts a route using the given profile */
    public final void startRouting(RoutingProfile profile) {
        // Routing stops when RoutingRunner.hasLocation is false, which shows its own toast. It
        // returns silently when buildRoute returns null, or when validation fails without an error. A SegmentNotFoundException
        // offers to download the missing file, and any other error is shown as a toast.
        if (!RoutingRunner.hasLocation(this))
            return;

        // The route ends at the selected location marker.
        Route route = RoutingRunner.buildRoute(this, selectedLocationMarker.getPosition(), profile);
        if (route == null)
            return;

        // The route is validated on the UI thread before any background work is started.
        RoutingCheckResult result = RoutingEngine.instance.validate(route);

        if (!result.isValid()) {
            if (result.getError() != null) {
                if (result.getError() instanceof SegmentNotFoundException) {
                    showRoutingFileDialog(result);
                } else {
                    Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
            }
            return;
        }

        // The route is computed in the background by the returned task; its three null arguments
        // are unused Void parameters.
        createRouteTask(route)
                .execute(null, null, null);
    }

    /** Called when we can't find a required routing file. */
    public final void showRoutingFileDialog(RoutingCheckResult result) {
        // The caller has already checked instanceof SegmentNotFoundException, so the cast holds.
        SegmentNotFoundException error = (SegmentNotFoundException) result.getError();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Routing File Required");
        builder.setMessage("Download routing file '" + error.getFileName() + "'?")
                .setPositiveButton("Download", (dialog, which) -> downloadRoutingFile(error, dialog, which))
                .setNegativeButton("Cancel", null).create().show();
    }

    /** Async task to generate the route and update the map. */
    public final AsyncTask<Void, RouteResult, RouteResult> createRouteTask(Route route) {
        return new AsyncTask<Void, RouteResult, RouteResult>() {
            // Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
            private ProgressDialog dialog;
            @Override
            protected RouteResult doInBackground(Void... voids) {
                // Runs on the background thread, so it must not touch views.
                return RoutingRunner.executeRoute(route);
            }
            @Override
            protected void onPostExecute(RouteResult routeResult) {
                super.onPostExecute(routeResult);
                // A successful route replaces the track shown by trailLoader; a failure without an
                // error shows nothing.
                if (routeResult.isSuccess()) {
                    if (trailLoader != null) {
                        trailLoader.setGpxTrack(routeResult.getTrack().getPoints());
                    } else {
                        CrashReporter.getInstance().log("Loaded Routed but no tracksLayer");
                    }
                } else if (routeResult.getError() != null) {
                    Log.e(logTag, routeResult.getError().getMessage());
                    CrashReporter.getInstance().logException(routeResult.getError());
                    Toast.makeText(MainActivity.this, "Failed to create route - " + routeResult.getError().getMessage(), Toast.LENGTH_SHORT).show();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(MainActivity.this);
                dialog.setMessage("Generating Route");
                dialog.show();
            }
        };
    }

    public final void ensureMapReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the graticule settings with the crash reporter on every resume.
        applyGraticuleSettings();
        // Ensure permission codes has been granted
        AppSettings settings = AppSettings.getInstance();

        // Without read storage permission on API 23+, an un-onboarded user is sent to the
        // onboarding screen, otherwise the permission is requested; a grant initialises the map
        // server and reapplies the style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Ask for permission to start map downloads
            if (!settings.isOnboarded())
                startActivity(new Intent(this, PermissionOnboardActivity.class));

            else
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_READ_STORAGE_PERMISSION);
        }

        else if (!offlineOnly ||
                MapServer.getInstance().isReady() ||
                currentDownloadFile != null ||
                settings.isDownloadPromptShown()) {
            // Check if a download was requested for a region
            if (pendingDownloadFile  != null) {
                // "all" becomes null, which gives the generic prompt and progress wording; any
                // other value names the region.
                currentDownloadFile = pendingDownloadFile.equals("all") ?
                        null : MainActivity.pendingDownloadFile;
                checkCurrentDownload();
                // Cleared after use so the same request is handled only once.
                pendingDownloadFile = null;
            }
        }

        else {
            checkCurrentDownload();
        }

        // Keeping the screen on defaults to true when the setting has not been stored.
        findViewById(R.id.coordinator_outer).setKeepScreenOn(settings.getBoolean(AppSettings.KEY_KEEP_SCREEN_ON, true));

        //check we have a MapBox instance before calling any camera movements
        if (mapboxMap != null) {
            // Map-dependent work only runs once onMapReady has set mapboxMap.
            applyRotationSettings();

            try
            {
                serverPingTask = new ServerPingTask();
                serverPingTask.execute();
            }
            catch (Exception e) {}
        }

        // The online/offline button can be hidden entirely by a setting.
        onlineOfflineButton.setVisibility(
                settings.getBoolean(AppSettings.KEY_HIDE_ONLINE_BUTTON, false) ?
                        View.GONE : View.VISIBLE);

        boolean usingGraticule = settings.getBoolean(AppSettings.KEY_GRATICULE_ENABLED, false);

        // A stored config is applied only when the graticule is enabled, and redrawn only if a
        // style is loaded; otherwise the layer is disabled.
        if (usingGraticule) {
            String graticuleCfg = settings.getString(AppSettings.KEY_GRATICULE_CONFIG, null);
            if (graticuleCfg != null) {
                graticuleLayer.setConfig(graticuleCfg);

                if (mapboxMap != null && mapboxMap.getStyle() != null) {
                    graticuleLayer.refresh();
                }
            }
        }
        else {
            graticuleLayer.setEnabled(false);
        }

        // The centre text and the centre image both follow KEY_SHOW_CENTER_TEXT.
        if (settings.getBoolean(AppSettings.KEY_SHOW_CENTER_TEXT, false)) {
            mapCenterText.setVisibility(View.VISIBLE);
        }

        else {
            mapCenterText.setVisibility(View.GONE);
        }

        // Emptied here and filled again on the next camera idle through refreshCenterText.
        mapCenterText.setText("");

        mapCenterImage.setVisibility(settings.getBoolean(
                AppSettings.KEY_SHOW_CENTER_TEXT, false) ?
                View.VISIBLE : View.GONE);

        // Added on every resume and removed in onPause, keeping the registration paired.
        registerDownloadListener();

        if (locationComponent != null && locationComponent.isLocationComponentActivated()) {

            // Honours a GPS-disabled setting changed while away by turning off an active, enabled
            // component.
            if (settings.isGpsDisabled()
                    && locationComponent.isLocationComponentEnabled()) {
                locationComponent.setLocationComponentEnabled(false);
            }
        }
    }

    /** Saves the camera and stops listening for downloads. */
    @Override
    public void onPause() {
        super.onPause();
        if (mapboxMap != null) {
            // The camera position and bounds are saved only when offline data is ready or a
            // download file is set.
            if (MapServer.getInstance().isReady() || currentDownloadFile != null) {
                MapHelper.saveCameraPosition(mapboxMap.getCameraPosition());
                MapHelper.saveCameraBounds(mapboxMap);
            }
        }

        if (downloadListenerActive)
            unregisterDownloadListener();
    }

    @Override
    public void onDestroy() {
        // Dismissed directly: the helpers skip a destroyed activity, and it already is one here.
        if (pausedDialog != null)
            pausedDialog.dismiss();
        if (progressDialog != null)
            progressDialog.dismiss();

        // The dialogs are dismissed before the superclass call runs.
        super.onDestroy();
    }

    public final void dismissDownloadDialogs() {
        // Each helper returns early once the activity is destroyed.
        dismissDownloadPromptDialog();
        dismissPausedDialog();
        dismissProgressDialog();
    }

    /** Called when the map is ready; sets up listeners, overlays and the style. */
    @Override
    public void onMapReady(@NonNull MapboxMap map) {
        mapboxMap = map;

        // Setup map click listeners
        mapboxMap.setOnInfoWindowClickListener(this::onMarkerInfoClicked);
        mapboxMap.setOnMarkerClickListener(this::onMapMarkerSelected);
        mapboxMap.addOnMapClickListener(this::onMapClicked);

        ImageButton layersButton = findViewById(R.id.btn_layers);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layersButton.getLayoutParams();

        final float scale = getResources().getDisplayMetrics().density;
        // Top margin is the status bar height plus 8 dp; at density 2.0 with a 48 px status bar it
        // becomes 64 px.
        lp.setMargins(lp.leftMargin, (int)(CountryNames.getStatusBarHeight(this)
                + (8 * scale)), lp.rightMargin, lp.bottomMargin);
        layersButton.setLayoutParams(lp);

        // The overlays get the map before the first style is applied, so onStyleLoaded can update
        // them.
        markerManager.attach(this, mapboxMap);

        trailLoader.setMap(mapboxMap);

        graticuleLayer.attach(mapboxMap);

        // OS grid overlay
        osGridOverlay.setMap(mapboxMap);
        osGridOverlay.setStyle(mapStyle);

        // Load previously loaded track
        PreferenceStore appSettings = AppSettings.getInstance();
        String appTrail = appSettings.getString(AppSettings.KEY_TRAIL_APP, null);
        String fileTrail = appSettings.getString(AppSettings.KEY_TRAIL_FILE, null);
        // The app-file track is tried first; the file track is only loaded when no app track is
        // stored.
        if (appTrail != null)
            trailLoader.loadGpxFromAppFile(this, appTrail, false);

        else if (fileTrail != null)
            trailLoader.loadGpxFromUri(this, Uri.parse(fileTrail), false);

        // Triggers the first style load, which calls onStyleLoaded when done.
        applyMapStyle(mapStyle);

        MapHelper.setupCameraLimits(mapboxMap);
        mapboxMap.addOnMoveListener(new MapboxMap.OnMoveListener() {
            @Override
            public void onMoveBegin(@NonNull MoveGestureDetector detector) {
                try {
                    // Dragging the map closes the style panel.
                    if (stylePanel.getVisibility() == View.VISIBLE) {
                        hideLayersPanel();
                    }
                    // Any drag while tracking stops tracking and tells the user.
                    if (locationComponent != null && locationComponent
                            .isLocationComponentActivated() && locationComponent
                            .getCameraMode() != CameraMode.NONE) {
                        locationComponent.setCameraMode(CameraMode.NONE);
                        Toast.makeText(MainActivity.this,
                                R.string.toast_tracking_deactivate,
                                Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception e) {
                    // Any exception during a drag start is swallowed so the gesture carries on.
                    return;
                }
            }

            @Override
            public void onMove(@NonNull MoveGestureDetector detector) { }
            @Override
            public void onMoveEnd(@NonNull MoveGestureDetector detector) { }
        });

        // The centre coordinate text is refreshed each time the camera comes to rest.
        mapboxMap.addOnCameraIdleListener(this::refreshCenterText);

        UiSettings uiSettings = mapboxMap.getUiSettings();
        uiSettings.setCompassImage(ContextCompat.getDrawable(this, R.drawable.mapbox_compass_icon));
        uiSettings.setCompassEnabled(true);

        // Applies the rotation lock now that the map exists, as onResume may have skipped it.
        applyRotationSettings();

        // Places the marker for coordinates from a geo intent that arrived before the map was
        // ready, then clears the pending values.
        if (pendingLatitude != Double.MIN_VALUE && pendingLongitude != Double.MIN_VALUE) {
            placeLocationMarker(new LatLng(pendingLatitude, pendingLongitude));
            pendingLatitude = Double.MIN_VALUE;
            pendingLongitude = Double.MIN_VALUE;
        }
    }

    /** Handles the result of the permission requests. */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request counts as successful only when it has results and none is
        // PERMISSION_DENIED; an interrupted request has none.
        boolean allResultsOK = grantResults.length > 0
                && !CountryNames.containsValue(grantResults, PackageManager.PERMISSION_DENIED);

        // The 0 default is never shown, since each case either sets a message or returns.
        int message = 0;
        switch (requestCode) {
            case REQUEST_READ_STORAGE_PERMISSION:

                if (allResultsOK) {
                    // A storage grant lets the map server start and the style reload from it.
                    MapServer.getInstance().initialize();
                    applyMapStyle(mapStyle);
                    return;
                }

                message = R.string.toast_storage_permission_not_granted;
                break;

            case REQUEST_MULTIPLE_PERMISSIONS:

                if (allResultsOK) {
                    // A location grant enables tracking and centres the map, finishing the FAB tap
                    // that asked for it.
                    enableLocationTracking();
                    centerOnLocation();
                    return;
                }

                message = R.string.toast_location_permission_not_granted;
                break;

            case REQUEST_WRITE_STORAGE_PERMISSION:
                if (allResultsOK) {
                    // Starts the file stored by showDownloadPrompt before the permission was
                    // requested.
                    startDownload(currentDownloadFile);
                    return;
                }

                message = R.string.toast_write_storage_permission_not_granted;
                break;

            default:
                return;
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public final void dismissDownloadPromptDialog() {
        // Each dismiss helper skips a destroyed activity and only closes a dialog that is still
        // showing.
        if (isDestroyed())
            return;

        if (downloadPromptDialog != null &&
                downloadPromptDialog.isShowing())
            downloadPromptDialog.dismiss();
    }

    public final void dismissPausedDialog() {
        if (isDestroyed())
            return;

        if (pausedDialog != null &&
                pausedDialog.isShowing())
            pausedDialog.dismiss();
    }

    public final void dismissProgressDialog() {
        if (isDestroyed())
            return;

        if (progressDialog != null &&
                progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void refreshCenterText() {
        // Only reads the camera when the text is visible; the update is run through runOnUiThread.
        if (mapCenterText.getVisibility() == View.VISIBLE) {
            final LatLng center = mapboxMap.getCameraPosition().target;
            runOnUiThread(() -> updateCenterText(center));
        }
    }

    /** Applies a change of the map source (downloaded only or online). */
    public final void applySourceChange() {
        // Persists the new mode, resets the offline cache, closes the style panel and reloads the
        // style from the new source.
        AppSettings.getInstance().setOfflineOnly(offlineOnly);

        MapHelper.resetOfflineCache(this);

        stylePanel.setVisibility(View.GONE);
        updateOnlineOfflineButton();
        applyMapStyle(mapStyle);

        Toast.makeText(MainActivity.this, "Map Source: " +
                (offlineOnly ? "Downloaded Only" : "Online"), Toast.LENGTH_SHORT).show();
    }

    public final void updateOnlineOfflineButton() {
        // The style panel button is only visible offline, since online mode loads the same
        // online.json style for every theme.
        layersButton.setVisibility(offlineOnly ? View.VISIBLE : View.INVISIBLE);
        onlineOfflineButton.setImageResource(offlineOnly ?
                R.drawable.ic_cloud_off_black_24 : R.drawable.ic_cloud_queue_black_24);
    }

    private void updateCenterText(LatLng center) {
        mapCenterText.setText(CoordinateConverter.format(center.getLatitude(), center.getLongitude(),
                AppSettings.getInstance().getCoordinateFormat()));
    }

    /**
     * Starts downloading the given mbtile file remotely
     */
    public final void startDownload(final String downloadFile) {
        // Hands the file to MapDownloader, which starts the region download.
        MapDownloader.selectRegion(this, downloadFile);
    }

    /** Called when a style has loaded; sets up the location component and the overlays. */
    private void onStyleLoaded(final MapTheme theme, @NonNull Style style) {
        // Fetched again on every style load, because each style is loaded through this callback.
        locationComponent = mapboxMap.getLocationComponent();

        // Location is re-enabled only with permission and when the user has not disabled GPS.
        if (hasLocationPermission(this) && !AppSettings.getInstance().isGpsDisabled()) {
            enableLocationTracking();
        }

        // Layer visibility, theme and region layers are only adjusted for the offline style.
        if (offlineOnly) {
            if (mapboxMap.getStyle() != null && !contoursEnabled) {
                MapHelper.setLayerVisibility(mapboxMap.getStyle(), false,
                        "contours", "contour labels");
            }

            if (mapboxMap.getStyle() != null && !buildingsEnabled) {
                MapHelper.setLayerVisibility(mapboxMap.getStyle(), false,
                        theme == MapTheme.NIGHT ? "buildings" : "buildings 2D",
                        theme == MapTheme.NIGHT ? null : "buildings 3D");
            }

            // The contours checkbox is hidden for the night theme.
            this.contoursCheck.setVisibility(theme == MapTheme.NIGHT ? View.GONE : View.VISIBLE);

            if (mapboxMap.getStyle() != null) {
                StyleLayers.applyTheme(this, mapboxMap.getStyle(), theme);

                // A region layer is added for every region whose tile is missing or when the
                // server is not ready; e.g. with only "england" downloaded, the Wales and Scotland
                // layers are added. onMapClicked queries these layers.
                if (!MapServer.getInstance().isReady() ||
                        !MapServer.getInstance().hasTile("england")) {
                    StyleLayers.addEnglandLayer(this, mapboxMap.getStyle());
                }

                if (!MapServer.getInstance().isReady() ||
                        !MapServer.getInstance().hasTile("wales")) {
                    StyleLayers.addWalesLayer(this, mapboxMap.getStyle());
                }

                if (!MapServer.getInstance().isReady() ||
                        !MapServer.getInstance().hasTile("scotland")) {
                    StyleLayers.addScotlandLayer(this, mapboxMap.getStyle());
                }
            }
        }

        else {
            // Set background layer
            Layer backLayer = style.getLayer("Background");
            if (backLayer instanceof FillLayer) {
                StyleLayers.applyBackground(this, mapboxMap.getStyle(),
                        ((FillLayer) backLayer).getFillColor());
            }
        }

        // Refresh the overlays
        osGridOverlay.updateGrid();
        graticuleLayer.refresh();
    }

    /**
     * Activates the location component with the best available location engine.
     */
    public final void enableLocationTracking() {
        // Returns silently on API 23+ when neither fine nor coarse location has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }

        // Activation needs a loaded style, so nothing happens before one exists.
        if (mapboxMap != null && mapboxMap.getStyle() != null) {
            LocationEngine locationEngine = LocationEngineProvider.getBestLocationEngine(this);

            LocationComponentActivationOptions options =
                    LocationComponentActivationOptions.builder(this, mapboxMap.getStyle())
                            .locationEngine(locationEngine)
                            .build();

            // Each style load comes here again, but the component keeps its click listener.
            boolean firstActivation = !locationComponent.isLocationComponentActivated();
            locationComponent.activateLocationComponent(options);
            // Enables the component even if the user had disabled it, since callers only reach
            // here when location should be shown.
            locationComponent.setLocationComponentEnabled(true);

            // Set the component's render mode
            locationComponent.setRenderMode(RenderMode.COMPASS);

            // Asks for high-accuracy updates at a 1000 ms interval.
            LocationEngineRequest request = new LocationEngineRequest.Builder(1000)
                    .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
                    .build();

            locationComponent.setLocationEngineRequest(request);

            // Click on location marker for options
            if (firstActivation)
                locationComponent.addOnLocationClickListener(this::showMyLocationMenu);
        }
    }

    public final void centerOnLocation() {
        // Jumps to the last known fix at zoom 16; with no fix or no active component the camera
        // stays put.
        if (locationComponent != null && locationComponent.isLocationComponentActivated()) {
            Location location = locationComponent.getLastKnownLocation();
            if (location != null) {
                CameraPosition position = new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .zoom(16)
                        .build();

                mapboxMap.setCameraPosition(position);
            }
        }
    }

    /** Check that the user has granted required permission. */
    public static boolean hasLocationPermission(Context context) {
        // True below API 23, or when fine or coarse location is granted; short-circuiting means
        // checkSelfPermission is only called on API 23 and later.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) ||
                (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Sets the map style to either Road, Outdoor or Night
     * @param style either Road, Outdoor or Night
     */
    public final void applyMapStyle(MapTheme style) {
        // Without a map the theme is not stored; only the grid style and text colour below are
        // updated.
        if (mapboxMap != null) {
            mapStyle = style;

            AppSettings.getInstance().setInt(AppSettings.KEY_MAP_STYLE, mapStyle.ordinal());

            ensureMapReady();

            // Offline requests go unchanged to the local server; online each resource URL is
            // passed through addApiKey.
            FileSource.getInstance(this)
                    .setResourceTransform(offlineOnly ?
                            null : (resourceType, url) -> {
                                return addApiKey(resourceType, url);
                            });

            // The style loads asynchronously, and onStyleLoaded receives the theme this call asked
            // for.
            mapboxMap.setStyle(buildStyleUrl(style),
                    loadedStyle -> onStyleLoaded(style, loadedStyle));

            // The selected theme gets a highlighted border; View.setForeground needs API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById(R.id.road_check).setForeground(
                        ContextCompat.getDrawable(this, style == MapTheme.ROAD ?
                                R.drawable.border_selected : R.drawable.border));

                findViewById(R.id.outdoor_check).setForeground(
                        ContextCompat.getDrawable(this, style == MapTheme.OUTDOOR ?
                                R.drawable.border_selected : R.drawable.border));

                findViewById(R.id.night_check).setForeground(
                        ContextCompat.getDrawable(this, style == MapTheme.NIGHT ?
                                R.drawable.border_selected : R.drawable.border));
            }
        }

        if (osGridOverlay != null) {
            osGridOverlay.setStyle(style);
        }

        // Night uses the secondary dark colour for the centre text, other themes the primary dark
        // colour.
        mapCenterText.setTextColor(getResources().getColor(style == MapTheme.NIGHT ?
                R.color.secondaryDarkColor : R.color.primaryDarkColor));
    }

    public final String buildStyleUrl(MapTheme style) {
        if (offlineOnly) {
            // Each call puts a fresh random UUID into the path, so no two calls return the same
            // URL; offline the theme name is lowercased, e.g. NIGHT gives "night.json".
            String uuid = UUID.randomUUID().toString();
            return MapServer.getBaseUrl() + "/trans-" + uuid + "/" +
                    style.name().toLowerCase(Locale.ROOT) + ".json";
        }

        else {
            String uuid = UUID.randomUUID().toString();
            // Online mode always loads online.json, whatever the theme.
            return MapServer.getBaseUrl() + "/trans-" + uuid + "/online.json";
        }
    }

    /**
     * Registers the download listener
     */
    public final void registerDownloadListener() {
        // Adds the listener to the manager returned by createDownloadManager and records that it
        // is active.
        MapDownloader.createDownloadManager(this).addListener(downloadListener);

        downloadListenerActive = true;
    }

    public DownloadListener downloadListener = new DownloadListener() {

        private void updateProgressDialog(Download download) {
            // Only updates a dialog that is already showing; onRunning creates a new one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(download.getProgress());
            }
        }

        @Override
        public void onProgress(final Download download, long estimatedTimeRemainingInMilliseconds, long downloadedBytesPerSecond) {
            Log.d(logTag, "onProgress progress: " + download.getProgress()
                    + " eta:" + estimatedTimeRemainingInMilliseconds);

            // Files ending in .rd5 never update the progress dialog; their completion is handled
            // with a toast only.
            if (download.getFileName().endsWith(".rd5")) {
                return;
            }

            if (isFinishing()) {
                return;
            }

            // The dialog update is run through runOnUiThread so the dialog is touched on the UI
            // thread.
            runOnUiThread(() -> updateProgressDialog(download));
        }

        @Override
        public void onError(final Download download, DownloadError error, @Nullable Throwable throwable) {

            MainActivity.this.onDownloadError(download, error, throwable);
        }

        @Override
        public void onRunning(@NonNull Download download, @NonNull List<? extends DownloadPiece> pieces, int totalPieces) {
            if (download.getFileName().endsWith(".rd5")) {
                return;
            }

            // Each running callback rebuilds the progress dialog through showDownloadProgress.
            MainActivity.this.onDownloadRunning(download);
        }

        @Override
        public void onPieceComplete(@NonNull Download download, @NonNull DownloadPiece piece, int totalPieces) {

        }

        @Override
        public void onComplete(@NonNull Download download) {
            MainActivity.this.onDownloadCompleted(download);
        }

        @Override
        public void onCancel(@NonNull Download download) {
            MainActivity.this.onDownloadCancelled(download);
        }

        @Override
        public void onDelete(@NonNull Download download) {
            // Deleted, removed and added events are only logged.
            MainActivity.this.onOtherDownloadState(DownloadState.DELETED, download);
        }

        @Override
        public void onResume(@NonNull Download download) {
            Log.d(logTag, "Download Resumed");
        }

        @Override
        public void onRemove(@NonNull Download download) {
            MainActivity.this.onOtherDownloadState(DownloadState.REMOVED, download);
        }

        @Override
        public void onAdd(@NonNull Download download) {
            MainActivity.this.onOtherDownloadState(DownloadState.ADDED, download);
        }

        @Override
        public void onWaiting(@NonNull Download download) {
            Log.d(logTag, "Download onWaiting " + download.getId());
            Toast.makeText(MainActivity.this,
                    "Download waiting on Wifi", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {
            Log.d(logTag, "Download onQueued " + download.getId() + " waitingOnNetwork: " + waitingOnNetwork);
            // The Wi-Fi toast is shown only when the queued download is waiting on the network.
            if (waitingOnNetwork)
                Toast.makeText(MainActivity.this,
                        "Download Queued: Waiting for WiFi to start", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPause(@NonNull Download download) {
            MainActivity.this.onDownloadPaused(download);
        }
    };

    public final void onOtherDownloadState(DownloadState state, Download download) {
        Log.d(logTag, "onOtherDownloadState: " + state);
    }

    /**
     * Performs operation when a download fails
     */
    public final void onDownloadError(Download download, @Nullable DownloadError error, @Nullable Throwable throwable)
    {
        Log.e(logTag, "onDownloadError");
        // Stored download state is cleared before any reporting.
        MapDownloader.clearDownloads();

        // A null error, as from the FAILED state, skips the log detail and the toast.
        if (error != null) {
            Log.e(logTag, error.name(), throwable);

            if (error.getCause() != null) {
                Log.e(logTag, error.getCause().toString());
            }

            Toast.makeText(this, "Download failed - " +
                            MapDownloader.getErrorMessage(error),
                    Toast.LENGTH_SHORT).show();
        }

        // Only failed .mbtiles files bring the download prompt back.
        if (download.getFileName().endsWith(".mbtiles")) {
            showDownloadPrompt(currentDownloadFile);
        }
    }

    /**
     * Performs operation when a download gets cancelled
     */
    public final void onDownloadCancelled(Download download)
    {
        Log.d(logTag, "onDownloadCancelled " + download.getId());

        Toast.makeText(this, "Download Cancelled", Toast.LENGTH_SHORT).show();
        // Also cancels the download id stored in settings, then clears stored state and closes the
        // dialogs.
        MapDownloader.createDownloadManager(this).cancel(AppSettings.getInstance().getCurrentDownloadId());

        MapDownloader.clearDownloads();
        dismissDownloadDialogs();
    }

    /**
     * Performs operation when a download is paused
     */
    public final void onDownloadPaused(Download download)
    {
        Log.d(logTag, "onDownloadPaused");
        showDownloadPausedDialog(download);
    }

    /**
     * Performs operation when a download is running
     */
    public final void onDownloadRunning(Download download)
    {
        Log.d(logTag, "onDownloadRunning");
        // Replaces any progress dialog with a new one at the download's current progress.
        showDownloadProgress(download.getProgress());
    }

    /**
     * Performs operation when a download is finished
     */
    public final void onDownloadCompleted(Download download)
    {
        Log.d(logTag, "onDownloadCompleted " + download.getId());
        // Dialogs and stored state are cleared for every completed download, .rd5 ones included.
        dismissDownloadDialogs();
        MapDownloader.clearDownloads();

        if (download.getFileName().endsWith(".rd5")) {
            Toast.makeText(this, "Download Complete", Toast.LENGTH_SHORT).show();
            return;
        }

        MapServer server = MapServer.getInstance();
        // Initialising the server again lets it see the newly finished file.
        server.initialize();

        // Check if server is ready to go
        if (server.isReady() && server.hasTile(currentDownloadFile)) {
            setOfflineOnly();
            reloadMap();
        }

        else {
            checkCurrentDownload();
        }
    }

    /**
     * Resets the map server and reloads the current map style
     */
    public final void reloadMap()
    {
        Log.d(logTag, "Reload Map");
        MapServer server = MapServer.getInstance();
        // The server is reset and refreshed before the style is reapplied.
        server.reset();
        server.refresh();

        if (mapboxMap != null) {
            // An empty style is set first, then applyMapStyle loads the current theme afresh.
            mapboxMap.setStyle(new Style.Builder());
            applyMapStyle(mapStyle);
            // Two zoomIn updates are requested, each one level.
            mapboxMap.animateCamera(CameraUpdateFactory.zoomIn());
            mapboxMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    /**
     * Unregisters the download listener
     */
    public final void unregisterDownloadListener() {
        MapDownloader.createDownloadManager(this).removeListener(downloadListener);

        downloadListenerActive = false;
    }

    /**
     * Creates the prompt that starts downloading a file
     */
    public final void showDownloadPrompt(String prefix) {
        // The prefix becomes currentDownloadFile, which later permission and completion handling
        // rely on. Null gives the generic title and message. Otherwise the title is "Download" and
        // the message "Download <display name> file (<size>MB)".
        currentDownloadFile = prefix;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        String message;

        if (prefix == null) {
            message = getString(R.string.download_prompt_message);
            builder.setTitle(getString(R.string.download_prompt_title));
        }

        else {
            builder.setTitle("Download");
            String title = "Download";
            title += " " + CountryNames.getDisplayName(prefix);
            title += " file (" + MapDownloader.getRegionDownloadSize(prefix) + "MB)";
            message = title;
        }

        builder.setMessage(message)
                .setPositiveButton(R.string.download, (dialog, which) ->
                        onDownloadConfirmed(prefix, dialog, which))
                .setNegativeButton(R.string.button_later, MainActivity::onPromptLaterClicked);

        // Kept so dismissDownloadPromptDialog can close it when a download starts or pauses.
        downloadPromptDialog = builder.create();
        downloadPromptDialog.show();
    }

    /**
     * Creates the ProgressDialog shown while doing a download
     */
    public final void showDownloadProgress(int currentProgress) {

        try {
            // The prompt is closed and any previous progress dialog cancelled, so only one is
            // shown.
            dismissDownloadPromptDialog();

            if (progressDialog != null) {
                progressDialog.cancel();
            }

            progressDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);

            // Progress values are shown against a maximum of 100.
            progressDialog.setMax(100);
            progressDialog.setProgress(currentProgress);

            if (currentDownloadFile != null) {
                String message = "Downloading ";
                message += CountryNames.getDisplayName(currentDownloadFile);
                message += " map file (total size ";
                message += MapDownloader.getRegionDownloadSize(currentDownloadFile);
                message += "MB)";

                progressDialog.setMessage(message);
            } else {
                progressDialog.setMessage(getString(
                        R.string.dialog_download_progress_message));
            }

            progressDialog.setTitle(getString(R.string.dialog_download_progress_title));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so back does not close it; dismissDownloadDialogs does.
            progressDialog.setCancelable(false);

            progressDialog.show();

        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged.
            Log.e(logTag, "createDownloadProgressDialog()", e);
        }
    }

    /**
     * Shows the dialog for a paused download
     */
    public final void showDownloadPausedDialog(Download download) {
        // Skips a destroyed activity, then replaces the prompt and progress dialogs with the
        // paused dialog.
        if (isDestroyed())
            return;

        dismissDownloadPromptDialog();
        dismissProgressDialog();

        if (pausedDialog != null) {
            pausedDialog.cancel();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);

        builder.setTitle(getString(R.string.download_paused_title))
                .setMessage(getString(R.string.download_paused_message))
                .setNegativeButton(R.string.button_close, MainActivity::onPausedCloseClicked)
                .setPositiveButton(R.string.button_resume, (dialog, which) ->
                        onResumeDownloadClicked(download, dialog, which));

        pausedDialog = builder.create();
        pausedDialog.show();
    }

    private void onResumeDownloadClicked(Download download, DialogInterface dialog, int which) {
        // Resumes the paused download by its id.
        MapDownloader.createDownloadManager(this).resume(download.getId());
    }

    public static String addApiKey(int resType, String url) {
        // URLs for the local server go back unchanged.
        if (url.startsWith("http://localhost:"))
            return url;

        // The key parameter is only added when the URL does not already carry one.
        if (!url.contains("?key="))
            url += "?key=YOUR_API_KEY";

        // resource type 1 is the style itself, which gets no srs
        if (resType != 1) {
            // For a URL without a query, resource type 1 gets only the key, while every other type
            // also gets "&srs=3857".
            url += "&srs=3857";
        }

        return url;
    }

    /** Checks if there is a pending download map file in the map server. */
    public final void checkCurrentDownload() {
        // Check if we have an ongoing download
        AppSettings appSettings = AppSettings.getInstance();
        int downloadId = appSettings.getCurrentDownloadId();
        // An id of 0 means no download is stored.
        if (downloadId == 0)
        {
            Log.d(logTag, "No current download");
            // Stays quiet only when no download was requested and the prompt has already been
            // shown; otherwise it prompts for currentDownloadFile.
            if (pendingDownloadFile == null && appSettings.isDownloadPromptShown())
                return;

            showDownloadPrompt(currentDownloadFile);
            return;
        }

        List<Integer> ids = new ArrayList<>();
        ids.add(downloadId);

        // The lookup is asynchronous; the result goes to onDownloadStatusChanged with the same id.
        MapDownloader.createDownloadManager(this).getDownloadsById(ids,
                (downloadList) -> onDownloadStatusChanged(downloadId, downloadList));
    }

    private void showAttribution(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);

        dialog.setTitle(getString(R.string.dialog_title_data_attribution));

        // Sizes are in dp scaled by density; at density 2.0 the side padding is 48 px, the top
        // padding 24 px and the logo 108 px high.
        final float scale = this.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int sidePadding = (int) (24 * scale);
        int topPadding = (int) (12 * scale);
        content.setPadding(sidePadding, topPadding, sidePadding, 0);

        ImageView logo = new ImageView(this);
        logo.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (54 * scale)));
        logo.setImageResource(R.mipmap.os_logo);
        logo.setPadding(topPadding, topPadding, topPadding, topPadding);
        content.addView(logo);

        TextView licensesText = new TextView(this);
        licensesText.setText(Html.fromHtml(getString(R.string.licenses)));
        // The HTML licence text gets clickable links through LinkMovementMethod.
        licensesText.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(licensesText);

        dialog.setView(content);

        // Set up the buttons
        dialog.setPositiveButton(getString(R.string.button_ok),
                MainActivity::dismissDialog);

        dialog.show();
    }

    public static void dismissDialog(DialogInterface d, int which) {
        d.dismiss();
    }

    /** Shows the map style panel. */
    private void onLayersClicked(View v) {
        // The panel's appearance is animated within the root layout.
        TransitionManager.beginDelayedTransition(rootLayout);
        stylePanel.setVisibility(View.VISIBLE);
    }

    /** Hide map style panel. */
    public final void hideLayersPanel() {
        TransitionManager.beginDelayedTransition(rootLayout);
        stylePanel.setVisibility(View.GONE);
    }

    private void onCloseLayersClicked(View v) {
        hideLayersPanel();
    }

    public final void applyGraticuleSettings() {
        PreferenceStore settings = AppSettings.getInstance();
        // Stores the graticule flag and config as crash reporter keys, with an empty config when
        // none is set.
        CrashReporter.getInstance().setBoolean("GRATICULE_ENABLED",
                settings.getBoolean(AppSettings.KEY_GRATICULE_ENABLED, false));
        CrashReporter.getInstance().setString("GRATICULE_CONFIG",
                settings.getString(AppSettings.KEY_GRATICULE_CONFIG, ""));
    }

    /** Rotation gestures can be enabled or disabled by user preference. */
    public final void applyRotationSettings() {
        // Re-read from settings on each call, so a change made in the preferences screen applies
        // on resume.
        rotationLocked = AppSettings.getInstance().getBoolean(
                AppSettings.KEY_ROTATION_LOCKED, false);

        UiSettings uiSettings = mapboxMap.getUiSettings();
        // Tilt gestures are locked together with rotation.
        uiSettings.setRotateGesturesEnabled(!rotationLocked);
        uiSettings.setTiltGesturesEnabled(!rotationLocked);

        // A locked map is animated back to bearing 0 and tilt 0, giving a flat, north-up view.
        if (rotationLocked) {
            mapboxMap.animateCamera(CameraUpdateFactory.bearingTo(0.0));
            mapboxMap.animateCamera(CameraUpdateFactory.tiltTo(0.0));
        }
    }
}
