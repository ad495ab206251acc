/*
 * Collects the IOExceptions from repeated connection attempts: the first stays the cause, later
 * ones are added as suppressed exceptions on it, and lastConnectException tracks the newest.
 */
package routing3;

import java.io.IOException;

public final class RouteException extends RuntimeException {
    public final IOException firstConnectException;
    public IOException lastConnectException;

    public RouteException(IOException firstConnectException) {
        super(firstConnectException);
        this.firstConnectException = firstConnectException;
        // With one attempt, first and last are the same exception.
        this.lastConnectException = firstConnectException;
    }

    public final void addConnectException(IOException e) {
        this.firstConnectException.addSuppressed(e);
        this.lastConnectException = e;
    }

    public final IOException getFirstConnectException() {
        return this.firstConnectException;
    }

    public final IOException getLastConnectException() {
        return this.lastConnectException;
    }
}
