/*
 * Static helpers with no shared state: changing the case of a region name, drawing a resource into
 * a bitmap, reading the system status bar height and searching an int array.
 */
package app.offlinemaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Small helpers shared by the screens: region display names, drawable bitmaps, status bar
 * height and array lookups.
 */
public class CountryNames {

    /** "wales" gives "Wales". */
    public static String getDisplayName(String region) {
        // Only the first character is upper-cased, using the default locale; an empty string
        // throws.
        return region.substring(0, 1).toUpperCase() + region.substring(1);
    }

    /** Draws the drawable (vector or shape) into a bitmap of its intrinsic size. */
    public static Bitmap getBitmapFromDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Shape drawables without a fixed size report -1, and a bitmap needs at least 1 x 1
        // pixels, so each side is raised to at least 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform has no such dimension, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean containsValue(int[] values, int value) {
        for (int v : values) {
            if (v == value) return true;
        }
        return false;
    }
}
