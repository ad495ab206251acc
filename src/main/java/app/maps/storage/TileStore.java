/*
 * Keeps the MBTiles files open between open and close and answers tile lookups from them. open
 * rescans the map folders and the legacy folder, opens each .mbtiles file read-only and records a
 * MapFile for it, then adds the bundled file last. getTile walks the open files in that order, so
 * a downloaded map wins over the bundled one. Every public method is synchronized on the store, so
 * a rescan never runs while a tile is being read.
 */
package app.maps.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.maps.server.MapServer;
import app.maps.tiles.TileRequest;
import app.offlinemaps.FileUtils;
import maps.MapFile;

/**
 * The MBTiles files the map server reads tiles from: every downloaded map found in the map
 * folders and the legacy folder, then the bundled low zoom file.
 */
public class TileStore {

    public static final String TAG = TileStore.class.getSimpleName();
    private static final String BUNDLED_FILE = "OS_Open_Zoomstack_Z6.mbtiles";

    /** Open databases by path, downloaded maps first and the bundled file last. */
    private final Map<String, SQLiteDatabase> databases = new LinkedHashMap<>();
    /**
     * Only the downloaded files that opened; isReady, contains and getMapFiles read this list and
     * never see the bundled file.
     */
    private final List<MapFile> mapFiles = new ArrayList<>();

    /**
     * Closes what is open and opens the map files found now.
     */
    public synchronized void open(Context context) {
        // Closing first means a second open neither leaks the earlier handles nor lists a file
        // twice.
        close();
        List<File> folders = new ArrayList<>(MapServer.getMapFolders(context));
        folders.add(new File(MapServer.mapsDirectory));
        for (File folder : folders) {
            File[] files = folder.listFiles();
            // listFiles gives null for a folder that does not exist or cannot be read; such
            // folders are skipped.
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // The MapFile is recorded only when the database opened, so a file that fails to
                // open leaves no entry.
                if (file.getName().endsWith(".mbtiles") && openDatabase(file)) {
                    mapFiles.add(new MapFile(file.getPath()));
                }
            }
        }
        openDatabase(new File(context.getFilesDir(), BUNDLED_FILE));
    }

    private boolean openDatabase(File file) {
        try {
            // Opened read-only; an SQLiteException is logged and turned into false instead of
            // being thrown.
            databases.put(file.getPath(), SQLiteDatabase.openDatabase(file.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS));
            return true;
        } catch (SQLiteException e) {
            Log.e(TAG, "Cannot open map file " + file, e);
            return false;
        }
    }

    public synchronized void close() {
        for (SQLiteDatabase database : databases.values()) {
            database.close();
        }
        databases.clear();
        mapFiles.clear();
    }

    /**
     * The tile from the file the request names, else from the first open file that holds it.
     * MBTiles numbers rows from the south (TMS), so the XYZ row y is flipped.
     *
     * @return the stored tile bytes, or null when no file holds the tile.
     */
    public synchronized InputStream getTile(TileRequest request) {
        String[] args = {
                String.valueOf(request.getZ()),
                String.valueOf(request.getX()),
                String.valueOf((1 << request.getZ()) - 1 - request.getY())
        };
        for (Map.Entry<String, SQLiteDatabase> entry : databases.entrySet()) {
            // With a source, only the file whose name without extension equals it is searched,
            // e.g. source wales_06_21 matches .../wales_06_21.mbtiles; without one every open file
            // is tried in order.
            if (request.getSource() != null
                    && !request.getSource().equals(FileUtils.getFileNameWithoutExtension(entry.getKey()))) {
                continue;
            }
            Cursor cursor = entry.getValue().rawQuery("SELECT tile_data FROM tiles"
                    + " WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?", args);
            // The cursor is closed in finally, also when the tile is returned from inside the
            // loop.
            try {
                if (cursor.moveToFirst()) {
                    return new ByteArrayInputStream(cursor.getBlob(0));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * True once at least one downloaded map is open; the bundled file alone does not count.
     */
    public synchronized boolean isReady() {
        return !mapFiles.isEmpty();
    }

    /**
     * True when a map of the region, or one of all of Britain, is open.
     */
    public synchronized boolean contains(String region) {
        for (MapFile mapFile : mapFiles) {
            // A MapFile with no region is a map of all of Britain and so covers every region.
            if (mapFile.getRegion() == null || mapFile.getRegion().equals(region)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The downloaded map files found by the last open, without the bundled file.
     */
    public synchronized List<MapFile> getMapFiles() {
        // A copy, so callers can neither change the store's list nor see it change under a later
        // open.
        return new ArrayList<>(mapFiles);
    }
}
