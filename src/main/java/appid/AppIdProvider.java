/*
 * Reads the app id through AppIdReader on the first getAppId call only; the loaded flag, not a
 * null check, marks the read as done, so even a null result is cached.
 */
package appid;

import android.content.Context;

import util.AppIdReader;

public class AppIdProvider implements AppIdSource {
    public String cachedValue;
    public final Context context;

    public boolean loaded = false;

    public AppIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getAppId() {
        if (!this.loaded) {
            this.cachedValue = AppIdReader.read(this.context);
            this.loaded = true;
        }
        return this.cachedValue;
    }
}
