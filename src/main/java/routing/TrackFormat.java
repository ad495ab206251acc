/*
 * Lists track output formats, each with a fixed integer code from 0 to 5. getAll returns a new
 * array in code order.
 */
package routing;

public enum TrackFormat {
    NONE(0),
    AUTO(1),
    LOCUS(2),
    OSMAND(3),
    COMMENT(4),
    GPSIES(5);

    public final int code;

    public final int getCode() {
        return this.code;
    }

    TrackFormat(int code) {
        this.code = code;
    }

    public static final TrackFormat[] getAll() {
        return new TrackFormat[]{NONE, AUTO, LOCUS, OSMAND, COMMENT, GPSIES};
    }
}
