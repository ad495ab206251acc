/*
 * Coordinates snackbar timeouts through one shared instance. Each snackbar is a SnackbarRecord
 * holding a weakly held callback, its duration and a paused flag. scheduleTimeout posts a message
 * with what 0 to a main-looper handler, and the handler passes it to handleTimeout, which
 * dismisses the record through its callback. pauseTimeout and restoreTimeout, driven by touch
 * handling, remove that pending message for the current record and post it again. The record
 * checks in these paths run under the lock object.
 */
package snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

public class SnackbarManager {
    public SnackbarRecord current;
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    public static SnackbarManager sInstance = null;
    public final Object lock = new Object();
    /**
     * Bound to the main looper, so timeouts and dismiss callbacks run on the main thread. Messages
     * whose what is not 0 are returned unhandled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what != 0) {
                return false;
            }
            SnackbarManager.this.handleTimeout((SnackbarRecord) message.obj);
            return true;
        }
    });
    public SnackbarRecord next;

    public static SnackbarManager getInstance() {
        if (sInstance == null) {
            sInstance = new SnackbarManager();
        }
        return sInstance;
    }

    public interface Callback {
        void onDismissed(int event);
    }

    /**
     * If the weakly held callback has been collected, this returns false and leaves any pending
     * timeout in place. Otherwise it cancels the record's messages before notifying, so no late
     * timeout fires after the dismissal.
     */
    public final boolean dismissRecord(SnackbarRecord snackbarRecord, int event) {
        Callback callback = snackbarRecord.callback.get();
        if (callback == null) {
            return false;
        }
        this.handler.removeCallbacksAndMessages(snackbarRecord);
        callback.onDismissed(event);
        return true;
    }

    /**
     * A timeout for a record that is no longer current or next is ignored, so a late message
     * cannot dismiss a newer snackbar.
     */
    public void handleTimeout(SnackbarRecord snackbarRecord) {
        synchronized (this.lock) {
            if (this.current == snackbarRecord || this.next == snackbarRecord) {
                dismissRecord(snackbarRecord, Snackbar.Callback.DISMISS_EVENT_TIMEOUT);
            }
        }
    }

    /**
     * matchesCallback compares by identity and rejects a null argument, so a null callback never
     * matches.
     */
    public final boolean isCurrentOrNext(Callback callback) {
        SnackbarRecord snackbarRecord = this.current;
        return snackbarRecord != null && snackbarRecord.matchesCallback(callback);
    }

    public void pauseTimeout(Callback callback) {
        synchronized (this.lock) {
            if (isCurrentOrNext(callback)) {
                SnackbarRecord snackbarRecord = this.current;
                // The paused check means repeated down events cancel the timeout once and leave
                // the record paused.
                if (!snackbarRecord.paused) {
                    snackbarRecord.paused = true;
                    this.handler.removeCallbacksAndMessages(snackbarRecord);
                }
            }
        }
    }

    public void restoreTimeout(Callback callback) {
        synchronized (this.lock) {
            if (isCurrentOrNext(callback)) {
                SnackbarRecord snackbarRecord = this.current;
                // Reschedules only a paused record, so an up event with no earlier pause does not
                // restart the timer.
                if (snackbarRecord.paused) {
                    snackbarRecord.paused = false;
                    scheduleTimeout(snackbarRecord);
                }
            }
        }
    }

    public final void scheduleTimeout(SnackbarRecord snackbarRecord) {
        // Example: LENGTH_LONG is 0, which is not LENGTH_SHORT, so the delay becomes 2750 ms. A
        // positive duration such as 4000 is used as given.
        int timeout = snackbarRecord.duration;
        // LENGTH_INDEFINITE never times out; LENGTH_SHORT and other non-positive values use the short
        // and long defaults
        if (timeout == Snackbar.LENGTH_INDEFINITE) {
            return;
        }
        if (timeout <= 0) {
            timeout = timeout == Snackbar.LENGTH_SHORT ? 1500 : 2750;
        }
        // The record is the message's obj, so removing by that token cancels only this record's
        // earlier timeout and leaves at most one pending per record.
        this.handler.removeCallbacksAndMessages(snackbarRecord);
        this.handler.sendMessageDelayed(Message.obtain(this.handler, 0, snackbarRecord), timeout);
    }

    public static class SnackbarRecord {
        /**
         * Weak so that holding a record does not keep the callback's owner alive. Once it is
         * cleared, matchesCallback fails and dismissRecord returns false.
         */
        public WeakReference<Callback> callback;
        public int duration;
        public boolean paused;

        public boolean matchesCallback(Callback callback) {
            return callback != null && this.callback.get() == callback;
        }
    }
}
