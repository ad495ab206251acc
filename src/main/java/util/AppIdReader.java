/*
 * Looks up the string by name at run time, so the app builds even when no app_id resource is
 * declared. getIdentifier returns 0 for a missing name.
 */
package util;

import android.content.Context;

/**
 * Reads the app id the app declares as the string resource "app_id".
 */
public class AppIdReader {

    /**
     * Returns null when the app declares no such resource.
     */
    public static String read(Context context) {
        int id = context.getResources().getIdentifier("app_id", "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return context.getString(id);
    }
}
