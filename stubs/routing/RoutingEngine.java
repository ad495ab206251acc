/*
 * Stand-in for the routing engine: path finding over the 5x5 degree .rd5 segment files would
 * outgrow all its callers, so this checks that the segment file of every route point is present in
 * the segments folder under the route's directory, and joins start, vias and destination in
 * straight lines into a track.
 */
package routing;

import android.content.Context;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import track.Track;

public final class RoutingEngine {
    public static final Paths paths = new Paths();
    public static final RoutingEngine instance = new RoutingEngine();

    public static final class Paths {
        /**
         * The segments folder under the given base directory.
         */
        public String outputDirectory(File baseDirectory) {
            return new File(baseDirectory, "segments").getPath();
        }
    }

    /**
     * The stand-in has no profile or lookup files to unpack; it only needs the segments folder.
     */
    public static void prepare(Context context, File baseDirectory) {
        new File(paths.outputDirectory(baseDirectory)).mkdirs();
    }

    /**
     * The straight line through the route's points, in their order.
     */
    public static RouteResult run(Route route) {
        double[] latitudes = route.getLatitudes();
        double[] longitudes = route.getLongitudes();
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < latitudes.length; i++) {
            points.add(new LatLng(latitudes[i], longitudes[i]));
        }
        return new RouteResult(0, new Track(points));
    }

    /**
     * Names the first point whose segment file is missing.
     */
    public RoutingCheckResult validate(Route route) {
        File segments = new File(paths.outputDirectory(new File(route.getDirectory())));
        double[] latitudes = route.getLatitudes();
        double[] longitudes = route.getLongitudes();
        for (int i = 0; i < latitudes.length; i++) {
            String fileName = segmentFileName(latitudes[i], longitudes[i]);
            if (!new File(segments, fileName).exists()) {
                return new RoutingCheckResult(false,
                        new SegmentNotFoundException(fileName, latitudes[i], longitudes[i]));
            }
        }
        return new RoutingCheckResult(true, null);
    }

    /**
     * The 5x5 degree cell holding the point, named by its south-west corner, e.g. W5_N50.rd5.
     */
    public static String segmentFileName(double lat, double lon) {
        int lonCell = (int) Math.floor(lon / 5) * 5;
        int latCell = (int) Math.floor(lat / 5) * 5;
        return String.format(Locale.ROOT, "%s%d_%s%d.rd5",
                lonCell < 0 ? "W" : "E", Math.abs(lonCell),
                latCell < 0 ? "S" : "N", Math.abs(latCell));
    }
}
