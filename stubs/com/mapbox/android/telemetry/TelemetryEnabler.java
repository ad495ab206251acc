// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.android.telemetry;

/** Keeps the telemetry state the app sets. */
public class TelemetryEnabler {
    public enum State { ENABLED, DISABLED }

    private static State state = State.ENABLED;

    /**
     * Kept in memory only; the SDK also saves the state in shared preferences.
     */
    public static synchronized State updateTelemetryState(State telemetryState) {
        state = telemetryState;
        return state;
    }
}
