/*
 * Carries the outcome of a routing request. The two-argument constructor marks success with a
 * track and no error, and the one-argument constructor marks failure with the error and a null
 * track.
 */
package routing;

import track.Track;

public final class RouteResult {
    public final Throwable error;
    public final boolean success;
    public final Track track;

    public RouteResult(boolean success, int status, Track track, Throwable error) {
        this.success = success;
        this.track = track;
        this.error = error;
    }

    public final Track getTrack() {
        return this.track;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final Throwable getError() {
        return this.error;
    }

    public RouteResult(int status, Track track) {
        this(true, status, track, null);
    }

    public RouteResult(Throwable error) {
        this(false, 0, null, error);
    }
}
