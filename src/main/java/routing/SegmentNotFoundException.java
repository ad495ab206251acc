/*
 * Signals that no segment file exists for a coordinate. It keeps the file name for callers and
 * puts the file name and coordinate into the message.
 */
package routing;

public final class SegmentNotFoundException extends Throwable {
    public final String fileName;

    public SegmentNotFoundException(String fileName, Double lat, Double lon) {
        super("Segment file " + fileName + " doesn't exist for " + lat + "," + lon + "}");
        this.fileName = fileName;
    }

    public final String getFileName() {
        return this.fileName;
    }
}
