/*
 * Immutable pair of a validity flag and an error, readable through the public final fields or the
 * matching getters.
 */
package routing;

/**
 * Whether a route can be computed, or the error that stops it.
 */
public final class RoutingCheckResult {
    public final boolean valid;
    public final Throwable error;

    public RoutingCheckResult(boolean valid, Throwable error) {
        this.valid = valid;
        this.error = error;
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final Throwable getError() {
        return this.error;
    }
}
