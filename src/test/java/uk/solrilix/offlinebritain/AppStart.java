/*
 * Starts the app as a device would and records what comes up. startMain builds MainActivity and
 * alternates main-looper idles with short sleeps until the map has a style. tap turns a map
 * coordinate into screen pixels and presses there. The start test lays the window out, prints its
 * visible views and writes a PNG. Other test classes reuse startMain and tap, so they share its
 * polling limit and tap timing.
 */
package uk.solrilix.offlinebritain;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.solrilix.offlinebritain.activity.MainActivity;

/**
 * The start: Robolectric (the host) creates OpenBritainApp and MainActivity as Android does, the
 * main looper runs until the map's style has come from the app's own map server, then the views
 * that are not gone are printed and the screen is drawn to target/screenshots/main.png.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OpenBritainApp.class, qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

    /** Starts MainActivity and runs the main looper until the map's style has loaded. */
    public static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At most 200 rounds with 20 ms sleeps, about four seconds in all; if no style arrives,
        // the activity is returned anyway and the caller's own checks fail.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.mapboxMap != null && activity.mapboxMap.getStyle() != null) break;
            Thread.sleep(20);
        }
        return activity;
    }

    /** Taps the map at the point, as a finger does. */
    public static void tap(MainActivity activity, LatLng point) {
        // The projection follows the current camera, so the point must lie within the visible map
        // for the tap to land on it.
        PointF screen = activity.mapboxMap.getProjection().toScreenLocation(point);
        View view = activity.mapFragment.getView();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screen.x, screen.y, 0));
        // The release keeps the press's down time and comes 50 ms later, which makes a short press
        // at one spot rather than a hold or a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, screen.x, screen.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain();
        View root = activity.getWindow().getDecorView();
        // Without a laid-out size, this falls back to the configured screen in pixels: 411 by 731
        // dp at xhdpi's scale of 2 gives 822 by 1462.
        int w = root.getWidth() > 0 ? root.getWidth() : 822;
        int h = root.getHeight() > 0 ? root.getHeight() : 1462;
        // Exact measure and layout give every view bounds before anything is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        System.out.println("Map style: " + (activity.mapboxMap.getStyle() == null ? "not loaded"
                : activity.mapboxMap.getStyle().getUri()));
        print(root, "");

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white base keeps areas that no view paints from being transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A gone view is skipped together with its subtree; an invisible one is still printed,
        // marked, and its children are walked.
        if (view.getVisibility() == View.GONE) return;
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        CharSequence description = view.getContentDescription();
        // Bare containers get no line of their own, but their children are still visited one
        // indent deeper.
        if (!id.isEmpty() || !text.isEmpty() || description != null) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\"")
                    + (description == null ? "" : " [" + description + "]")
                    + (view.getVisibility() == View.INVISIBLE ? " (invisible)" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
