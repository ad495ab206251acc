/*
 * Small working replacement for the GPX parser library (Android GPX parser): a track segment
 * (trkseg), its points in order.
 */
package gpx;

import java.util.ArrayList;
import java.util.List;

public class TrackSegment {
    final List<TrackPoint> trackPoints = new ArrayList<>();

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}
