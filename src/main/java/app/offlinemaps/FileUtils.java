/*
 * Stream and path helpers: copying an asset or a stream, resolving a Uri to a file path, and
 * taking a file's base name, which TileStore uses to match tile sources.
 */
package app.offlinemaps;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Copies an asset to a file of the same name in the app's files directory.
     */
    public static void copyAsset(Context context, String assetName) {
        try (InputStream input = context.getAssets().open(assetName);
             OutputStream output = new FileOutputStream(new File(context.getFilesDir(), assetName))) {
            // Both streams are closed by try-with-resources; an IOException is only logged, so the
            // caller gets no signal of failure.
            copy(input, output);
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset " + assetName, e);
        }
    }

    /**
     * Neither stream is closed here; the caller owns both.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
    }

    /**
     * The file system path of a file Uri, or the path a content provider reports for it;
     * null when it has none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // Asks the provider for its DATA column; a provider that lacks the column gives null,
            // and one that throws gives null after a logged warning.
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "No path for " + uri, e);
            }
        }
        return null;
    }

    /**
     * The last segment of a path or Uri text without its extension, e.g. "wales_06_21" for
     * ".../maps/wales_06_21.mbtiles".
     */
    public static String getFileNameWithoutExtension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot whole, e.g. ".nomedia"; a name with no
        // dot is returned whole, and "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
