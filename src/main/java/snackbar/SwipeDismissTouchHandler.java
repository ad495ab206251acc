/*
 * Sets a SwipeDismissBehavior to start-to-end swipes, with the fade running between 0.1 and 0.6 of
 * the view's width. It also forwards touches on a snackbar to SnackbarManager so the timeout stops
 * while the user holds it.
 */
package snackbar;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar.SnackbarLayout;

public class SwipeDismissTouchHandler {
    /**
     * Must be set before touches arrive. While it is null, SnackbarManager matches no record, so
     * touches neither pause nor restore anything.
     */
    public SnackbarManager.Callback listener;

    public SwipeDismissTouchHandler(SwipeDismissBehavior<?> swipeDismissBehavior) {
        swipeDismissBehavior.setStartAlphaSwipeDistance(0.1f);
        swipeDismissBehavior.setEndAlphaSwipeDistance(0.6f);
        swipeDismissBehavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }

    public boolean isSnackbarView(View view) {
        return view instanceof SnackbarLayout;
    }

    public void handleTouchEvent(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // Touch down inside the view pauses the timeout; up or cancel restores it
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            // Up and cancel restore the timeout wherever the touch ends. Only a record that was
            // paused is rescheduled.
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                SnackbarManager.getInstance().restoreTimeout(this.listener);
                return;
            }
            return;
        }
        // Touch coordinates are truncated to int for the bounds test, and a down outside the view
        // changes nothing.
        if (coordinatorLayout.isPointInChildBounds(view, (int) motionEvent.getX(), (int) motionEvent.getY())) {
            SnackbarManager.getInstance().pauseTimeout(this.listener);
        }
    }
}
