/*
 * Small working replacement for the GPX parser library (Android GPX parser): a track (trk), its
 * segments in order.
 */
package gpx;

import java.util.ArrayList;
import java.util.List;

public class Track {
    final List<TrackSegment> trackSegments = new ArrayList<>();

    public List<TrackSegment> getTrackSegments() {
        return trackSegments;
    }
}
