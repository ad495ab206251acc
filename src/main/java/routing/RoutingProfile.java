/*
 * Names the routing profiles and the key string each maps to, which is all that Route keeps.
 * getAll builds a new array on each call, in declaration order.
 */
package routing;

public enum RoutingProfile {
    CAR_FAST("car-fast"),
    CAR_ECO("car-eco"),
    BIKE_TREKKING("trekking"),
    BIKE_FAST("fastbike"),
    HIKING("hiking");

    public final String key;

    public static final RoutingProfile[] getAll() {
        return new RoutingProfile[]{CAR_FAST, CAR_ECO, BIKE_TREKKING, BIKE_FAST, HIKING};
    }

    RoutingProfile(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
