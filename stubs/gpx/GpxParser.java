/*
 * Small working replacement for the GPX parser library (Android GPX parser): reads a GPX 1.0/1.1
 * document with Android's XmlPullParser into routes (rte/rtept) and tracks (trk/trkseg/trkpt).
 * Only latitude and longitude are kept; other elements are skipped.
 */
package gpx;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class GpxParser {

    /**
     * Parses the whole stream and closes it. A document that is not well-formed GPX throws.
     */
    public Gpx parse(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "gpx");
            Gpx gpx = new Gpx();
            while (nextChild(parser)) {
                if (parser.getName().equals("rte")) {
                    gpx.routes.add(readRoute(parser));
                } else if (parser.getName().equals("trk")) {
                    gpx.tracks.add(readTrack(parser));
                } else {
                    skip(parser);
                }
            }
            return gpx;
        } finally {
            in.close();
        }
    }

    private Route readRoute(XmlPullParser parser) throws IOException, XmlPullParserException {
        Route route = new Route();
        while (nextChild(parser)) {
            if (parser.getName().equals("rtept")) {
                RoutePoint point = new RoutePoint();
                readPoint(parser, point);
                route.routePoints.add(point);
            } else {
                skip(parser);
            }
        }
        return route;
    }

    private Track readTrack(XmlPullParser parser) throws IOException, XmlPullParserException {
        Track track = new Track();
        while (nextChild(parser)) {
            if (parser.getName().equals("trkseg")) {
                track.trackSegments.add(readSegment(parser));
            } else {
                skip(parser);
            }
        }
        return track;
    }

    private TrackSegment readSegment(XmlPullParser parser) throws IOException, XmlPullParserException {
        TrackSegment segment = new TrackSegment();
        while (nextChild(parser)) {
            if (parser.getName().equals("trkpt")) {
                TrackPoint point = new TrackPoint();
                readPoint(parser, point);
                segment.trackPoints.add(point);
            } else {
                skip(parser);
            }
        }
        return segment;
    }

    /** Reads lat/lon from the point's attributes and skips its children (ele, time, ...). */
    private void readPoint(XmlPullParser parser, Point point) throws IOException, XmlPullParserException {
        String lat = parser.getAttributeValue(null, "lat");
        String lon = parser.getAttributeValue(null, "lon");
        if (lat == null || lon == null) {
            throw new XmlPullParserException("point without lat/lon", parser, null);
        }
        point.latitude = Double.valueOf(lat);
        point.longitude = Double.valueOf(lon);
        skip(parser);
    }

    /**
     * Moves to the next child start tag of the current element (true) or to its end tag (false).
     */
    private boolean nextChild(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (true) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    return true;
                case XmlPullParser.END_TAG:
                    return false;
                case XmlPullParser.END_DOCUMENT:
                    throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }

    /** Skips the element whose start tag is current, with everything inside it. */
    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }
}
