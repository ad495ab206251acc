/*
 * Serves the app's map content through the local web server. loadBytes sends each route to one
 * source: a one-byte ping reply, a bundled asset (trying each font in a comma-separated font
 * stack), a generated TileJSON document, a style asset with the local base URL filled in, or a
 * vector tile from the TileStore. It then returns the stream's bytes. startServer creates the
 * single static instance. start also attaches FileObservers to the map folders; these only set
 * mapsChanged, which initialize clears before reopening the tile store.
 */
package app.maps.server;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.util.JsonWriter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.offlinemaps.FileUtils;

import crash.CrashReporter;

import app.maps.tiles.TileParser;

import app.maps.tiles.TileRequest;

import app.maps.storage.TileStore;

public class MapServer extends LocalWebServer {

	public static final String MAPS_TAG = MapServer.class.getSimpleName();
	public static final String mapsDirectory =  Environment.getExternalStorageDirectory().toString()+"/maps";

	/**
	 * Set only by startServer; until then getInstance logs an error and returns null.
	 */
	public static MapServer instance;

	public TileStore tileStore;
	public ArrayList<String> sourceNames;
	public boolean mapsChanged;
	public List<FileObserver> fileObservers = new ArrayList<>();

	public MapServer(Context context, int port) {
		super(context, port);
		sourceNames = new ArrayList<>();
		tileStore = new TileStore();
		initialize();
	}

	public static MapServer getInstance() {
		if (instance == null) {
			Log.e(MAPS_TAG, "instance must be created in Application singleton first");
		}
		return instance;
	}

	public static String getBaseUrl() {
		return "http://localhost:" + PORT;
	}

	public static List<File> getMapFolders(Context context) {
		List<File> folders = new ArrayList<>();
		// Each app-specific external files directory contributes its maps subfolder: removable
		// ones only when mounted read-write or read-only, others unchecked; a directory that
		// throws is logged and reported, and the loop moves on.
		for (File dir: context.getExternalFilesDirs(null)) {
			try {
				if (Environment.isExternalStorageRemovable(dir)) {
					String state = Environment.getExternalStorageState(dir);
					boolean mounted = state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
					if (mounted) {
						folders.add(new File(dir + "/maps/"));
					}
				} else {
					folders.add(new File(dir + "/maps/"));
				}
			} catch (Exception e) {
					Log.e(MAPS_TAG, "Failed to process map folder: " + dir, e);
					CrashReporter.getInstance().log("Failed externalFilesDir: " + dir);
					CrashReporter.getInstance().recordException(e);
			}
		}
		return folders;
	}

	public static void startServer(Context context, int port) {
		// Only the first call creates and starts the server; later calls, even with another port,
		// are ignored.
		if (instance == null) {
			instance = new MapServer(context, port);
			instance.start();
		}
	}

	public void initialize() {
		mapsChanged = false;
		// The bundled base map is copied into internal storage only when missing, and before the
		// store is opened.
		if (!new File(context.getFilesDir(), "OS_Open_Zoomstack_Z6.mbtiles").exists()) {
			FileUtils.copyAsset(context, "OS_Open_Zoomstack_Z6.mbtiles");
		}
		tileStore.open(context);
	}

	/**
	 * Closes the map files the tile store has open.
	 */
	public void reset() {
		tileStore.close();
	}

	/**
	 * Opens the map files found now, e.g. after a download completed.
	 */
	public void refresh() {
		initialize();
	}

	private static boolean hasParentSegment(String path) {
		// Splits on forward and back slashes and rejects only an exact ".." segment, e.g.
		// "fonts/../x" is refused while "a..b/x" is allowed.
		for (String segment : path.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return true;
			}
		}
		return false;
	}

	public final InputStream openAssetStream(String route) {
		try {
			// Drops the 7-character "assets/" prefix, e.g. "assets/fonts/A/0-255.pbf" opens
			// "fonts/A/0-255.pbf"; a missing file is logged and yields null.
			String assetPath = route.substring(7);
			if (hasParentSegment(assetPath)) {
				Log.e(MAPS_TAG, "Invalid asset path: " + assetPath);
				return null;
			}
			return context.getAssets().open(assetPath);
		} catch (FileNotFoundException e) {
			Log.e(MAPS_TAG, "File not found in Assets: "+e.getMessage());
		} catch (IOException e) {
			Log.e(MAPS_TAG, "Error opening file from Assets: "+e.getMessage());
		}
		return null;
	}

	public final InputStream openStyleStream(String route) {
		try {
			if (hasParentSegment(route)) {
				Log.e(MAPS_TAG, "Invalid asset path: " + route);
				return null;
			}
			InputStream inputStream = context.getAssets().open(route);

			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				// The {localhost} placeholder is replaced only on lines that contain "{" and whose
				// trimmed text starts with the "url", "glyphs" or "sprite" key, so the port chosen
				// at runtime ends up in the style.
				if (line.contains("{")) {
					String trimmed = line.trim();
					if (trimmed.startsWith("\"url\"") || trimmed.startsWith("\"glyphs\"") || trimmed.startsWith("\"sprite\"")) {
						line = line.replace("{localhost}", getBaseUrl());
					}
				}
				// readLine strips the line breaks, so the lines are joined with no separator.
				sb.append(line);
			}
			br.close();

			return new ByteArrayInputStream(sb.toString().getBytes());
		} catch (FileNotFoundException e) {
			Log.e(MAPS_TAG, "File not found in Assets: "+e.getMessage());
		} catch (IOException e) {
			Log.e(MAPS_TAG, "Error opening file from Assets: "+e.getMessage());
		}
		return null;
	}


	@Override
	public byte[] loadBytes(String route) throws IOException {
		InputStream inputStream = null;

		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Only %20 is decoded; escapes such as %2c stay in the route for the font handling
			// below.
			route = route.replace("%20", " ");

			// A single zero byte keeps the body non-empty, so handleClient replies 200 instead of
			// 500.
			if (route.equals("ping.html")) {
				inputStream = new ByteArrayInputStream(new byte[1]);
			} else if (route.startsWith("assets")) {
				if (route.startsWith("assets/fonts/") && (route.contains("%2c") || route.contains("%2C"))) {
					int index = route.lastIndexOf("/");
					// For "assets/fonts/A%2cB/0-255.pbf", the 13-character "assets/fonts/" prefix
					// is skipped to take "A%2cB". Then "assets/fonts/A/0-255.pbf" and
					// ".../B/0-255.pbf" are tried until one opens.
					String fonts = route.substring(13, index);

					String delimiter = "%2c";
					// The lowercase escape is used when present, so a route mixing %2c and %2C is
					// split on %2c only.
					if (!route.contains(delimiter)) {
						delimiter = "%2C";
					}
					for (String font: fonts.split(delimiter)) {
						inputStream = openAssetStream("assets/fonts/" + font + route.substring(route.lastIndexOf("/")));
						if (inputStream != null) {
							break;
						}
					}
				} else {
					inputStream = openAssetStream(route);
				}
			} else if (route.startsWith("gen")) {
				// substring(4) drops "gen" and the character after it.
				inputStream = generateTileJson(route.substring(4));
			} else if (route.startsWith("trans-")) {
				// Skips "trans-", a 36-character UUID string and one separator (6 + 36 + 1 = 43),
				// e.g. "trans-<uuid>/style.json" opens "style.json"; the random UUID serves only
				// for its fixed length.
				inputStream = openStyleStream(route.substring(7 + UUID.randomUUID().toString().length()));
			} else if (route.contains(".mvt")) { // vector tiles
				// Four parts means a leading style name, as in "style/x/y/z.mvt".
				if (route.split("/").length == 4) { // remove style name
					// Removes the first segment and its slash, e.g. "basic/1/2/3.mvt" becomes
					// "1/2/3.mvt" before parsing.
					route = route.replaceFirst(route.split("/")[0] + "/","");
				}
				TileRequest request = TileParser.parse(route);
				inputStream = tileStore.getTile(request);
			}

			// An unmatched route leaves inputStream null, so an empty array is returned and
			// handleClient sends a 500.
			if (inputStream != null) {
				byte[] buffer = new byte[1024];
				while (true) {
					int len = inputStream.read(buffer);
					if (-1 == len) {
						break;
					} else {
						output.write(buffer, 0, len);
					}
				}
				output.flush();
			}
			return output.toByteArray();
		} finally {
			// The source stream is closed even when reading fails, and the exception still
			// propagates.
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	@Override
	public void start() {
		super.start();
		for (File folder: MapServer.getMapFolders(getContext())) {
			watchFolder(folder.toString());
		}
	}

	@Override
	public void stop() {
		// Observers are stopped and dropped before the socket closes, so a later start registers a
		// fresh set instead of adding duplicates.
		for (FileObserver observer: fileObservers) {
			observer.stopWatching();
		}
		fileObservers.clear();
		super.stop();
	}

	public void registerSource(String sourceName) {
		if (!sourceNames.contains(sourceName)) {
			sourceNames.add(sourceName);
		}
	}

	public final void watchFolder(String folder) {
		FileObserver fileObserver = new FileObserver(
				folder,
				FileObserver.CLOSE_WRITE
				| FileObserver.MOVED_FROM
				| FileObserver.MOVED_TO
				| FileObserver.CREATE
				| FileObserver.DELETE
		) {
			@Override
			public void onEvent(int event, String path) {
				// Once a change is flagged, further events are ignored until initialize clears the
				// flag.
				if (mapsChanged) return;
				// Masking with ALL_EVENTS removes extra flag bits before the event is compared
				// with the five watched types.
				switch (event & FileObserver.ALL_EVENTS) {
					case FileObserver.CLOSE_WRITE:
					case FileObserver.MOVED_FROM:
					case FileObserver.MOVED_TO:
					case FileObserver.CREATE:
					case FileObserver.DELETE:
						mapsChanged = true;
						break;
				}
			}
		};
		fileObserver.startWatching();
		fileObservers.add(fileObserver);
	}

	public final InputStream generateTileJson(String route) {
		InputStream inputStream = null;

		if (route.contains("-tile.json")) {
			HashMap<String, Object> json = new HashMap<>();

			json.put("tilejson", "2.2.0");
			json.put("scheme", "xyz");
			json.put("attribution", "<a href='https://www.ordnancesurvey.co.uk/business-and-government/products/os-open-zoomstack.html'>Contains OS data © Crown copyright and database right</a>");

			String parameters = "";
			// The query string from "?" on is appended to the tile URL template, e.g.
			// "x-tile.json?source=a" gives ".../{x}/{y}/{z}.mvt?source=a".
			if (route.contains("?")) {
				parameters = route.substring(route.indexOf("?"));
			}
			json.put("tiles", Collections.singletonList(getBaseUrl() + "/{x}/{y}/{z}.mvt" + parameters));

			// Zoom bounds 0 to 14 are declared only when the query names no source.
			if (!parameters.contains("source")) {
				json.put("minzoom", 0);
				json.put("maxzoom", 14);
			}
			inputStream = toJsonStream(json);
		}

		return inputStream;
	}

	/**
	 * Generates an Input Stream from a map with simple
	 * parsing steps. The following types are supported:
	 * - String
	 * - Integer
	 * - List(String)
	 *
	 * @param map - The Map to be serialized
	 * @return The Input Stream ready to be read from
	 */
	public static InputStream toJsonStream(HashMap<String, Object> map) {
		StringWriter writer = new StringWriter();

		JsonWriter jsonWriter = new JsonWriter(writer);
		try {

			jsonWriter.beginObject();

			// HashMap iteration order is unspecified, so key order in the output varies; a value
			// of any other type is logged and left out with its key.
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				Object value = entry.getValue();

				if (value instanceof String) {
					jsonWriter.name(entry.getKey()).value((String) value);
				} else if (value instanceof Integer) {
					jsonWriter.name(entry.getKey()).value(((Integer) value).intValue());
				} else if (value instanceof List) {
					jsonWriter.name(entry.getKey());
					jsonWriter.beginArray();
					for (String s : (List<String>) value) {
						jsonWriter.value(s);
					}
					jsonWriter.endArray();
				} else {
					Log.e(MAPS_TAG, "Failed to write " + entry.getKey());
				}
			}

			jsonWriter.endObject();
			jsonWriter.flush();
			jsonWriter.close();

			String jsonString = writer.toString();
			writer.close();

			return new ByteArrayInputStream(jsonString.getBytes());

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only when writing fails; loadBytes then returns an empty array, which becomes a
		// 500.
		return null;
	}

	public Context getContext() {
		return context;
	}

	public TileStore getTileStore() {
		return tileStore;
	}

	public boolean isReady() {
		return tileStore.isReady();
	}

	public boolean isRegisteredSource(String sourceName) {
		return sourceNames.contains(sourceName);
	}

	public boolean hasTile(String region) {
		// Readiness is checked first, so contains is only called on a store that reports ready.
		return tileStore.isReady() && tileStore.contains(region);
	}

}
