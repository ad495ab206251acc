/*
 * Tests SnackbarManager timeouts and pausing them by touch. show puts a record straight into the
 * manager as current and schedules its timeout. The Robolectric main looper is then advanced by
 * exact amounts to see when the record's callback is told it was dismissed. The touch test sends
 * events through SwipeDismissTouchHandler to pause and restore that timeout.
 */
package snackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SnackbarTest {
    /**
     * Advancing this looper's clock runs the delayed timeout messages.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /**
     * Records each dismiss event code in order, so a test can check that exactly one dismissal
     * happened.
     */
    static final class Recorder implements SnackbarManager.Callback {
        final List<Integer> events = new ArrayList<>();

        @Override
        public void onDismissed(int event) {
            events.add(event);
        }
    }

    /**
     * Sets the record as current before scheduling, because a timeout only dismisses the current
     * record. The callback is held through a WeakReference, so the caller must keep the Recorder
     * reachable.
     */
    private static SnackbarManager.SnackbarRecord show(SnackbarManager manager, Recorder recorder, int duration) {
        SnackbarManager.SnackbarRecord record = new SnackbarManager.SnackbarRecord();
        record.callback = new WeakReference<>(recorder);
        record.duration = duration;
        manager.current = record;
        manager.scheduleTimeout(record);
        return record;
    }

    /**
     * Nothing may happen at one millisecond before the duration, and exactly one event with code 2
     * must arrive at the full duration.
     */
    private void assertTimesOutAfter(int duration, long millis) {
        Recorder recorder = new Recorder();
        show(new SnackbarManager(), recorder, duration);
        looper.idleFor(millis - 1, TimeUnit.MILLISECONDS);
        assertTrue(recorder.events.isEmpty());
        looper.idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList(2), recorder.events);
    }

    @Test
    public void recordsTimeOutAfterTheirDurationOnTheMainLooper() {
        // A duration of -1 times out after 1500 ms, 0 after 2750 ms, and a positive value is taken
        // as milliseconds.
        assertTimesOutAfter(-1, 1500);
        assertTimesOutAfter(0, 2750);
        assertTimesOutAfter(4000, 4000);

        Recorder never = new Recorder();
        // A duration of -2 never times out, even after an hour.
        show(new SnackbarManager(), never, -2);
        looper.idleFor(1, TimeUnit.HOURS);
        assertTrue(never.events.isEmpty());

        // A late timeout of a record that is no longer current dismisses nothing.
        Recorder replaced = new Recorder();
        SnackbarManager manager = new SnackbarManager();
        show(manager, replaced, -1);
        // Clearing the current record before the timeout fires makes the timeout a no-op.
        manager.current = null;
        looper.idleFor(2, TimeUnit.SECONDS);
        assertTrue(replaced.events.isEmpty());
    }

    @Test
    public void touchDownInsideSnackbarPausesTimeoutAndUpRestoresIt() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light);
        CoordinatorLayout parent = new CoordinatorLayout(context);
        Snackbar.SnackbarLayout view = new Snackbar.SnackbarLayout(context);
        parent.addView(view);
        // The 200 by 50 snackbar sits at the corner of a 400 by 400 parent, so (20, 20) is inside
        // it and (300, 300) is outside.
        parent.layout(0, 0, 400, 400);
        view.layout(0, 0, 200, 50);

        // Clearing the shared singleton gives this test a fresh manager with nothing left over
        // from earlier tests.
        SnackbarManager.sInstance = null;
        SnackbarManager manager = SnackbarManager.getInstance();
        Recorder recorder = new Recorder();
        SwipeDismissTouchHandler handler = new SwipeDismissTouchHandler(new SwipeDismissBehavior<View>());
        handler.listener = recorder;
        assertTrue(handler.isSnackbarView(view));
        assertFalse(handler.isSnackbarView(parent));
        SnackbarManager.SnackbarRecord record = show(manager, recorder, 0);

        // A touch down outside the snackbar's bounds does not pause it.
        handler.handleTouchEvent(parent, view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        assertFalse(record.paused);
        handler.handleTouchEvent(parent, view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        assertTrue(record.paused);
        // While paused, ten seconds pass without a dismissal.
        looper.idleFor(10, TimeUnit.SECONDS);
        assertTrue(recorder.events.isEmpty());

        // The up event restores the timeout even though it lands outside the snackbar. The full
        // 2750 ms for duration 0 then counts again from this point.
        handler.handleTouchEvent(parent, view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 300, 0));
        assertFalse(record.paused);
        looper.idleFor(2749, TimeUnit.MILLISECONDS);
        assertTrue(recorder.events.isEmpty());
        looper.idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList(2), recorder.events);
    }
}
