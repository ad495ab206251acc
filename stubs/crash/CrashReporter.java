// Stand-in for the crash reporting service (a remote service that cannot be reached here): it
// writes what it is given to the log.
package crash;

import android.util.Log;

public class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static final CrashReporter instance = new CrashReporter();
    private boolean enabled;

    public static CrashReporter getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        Log.i(TAG, "collection enabled: " + enabled);
    }

    public void log(String message) {
        if (enabled) Log.i(TAG, message);
    }

    public void logException(Throwable throwable) {
        if (enabled) Log.e(TAG, "exception", throwable);
    }

    public void recordException(Throwable throwable) {
        logException(throwable);
    }

    public void setBoolean(String key, boolean value) {
        log(key + " = " + value);
    }

    public void setString(String key, String value) {
        log(key + " = " + value);
    }
}
