/*
 * Describes a routing request and its per-point results as one value. The nested Builder gathers
 * start, destination, via points, profile and limits in fields and lists, and build() converts
 * them into a Route of primitive arrays. Start, destination and via lists are combined by
 * RoutingUtils, the profile is reduced to its key, and the point count is derived from the number
 * of vias. Distances, times and temperatures take the same path, as lists in the builder and
 * arrays in the route. The finished flag is then the only state the class itself changes.
 */
package routing;

import java.util.ArrayList;
import java.util.List;

public final class Route {
    public String directory;
    /**
     * These three array references are final, but their elements can still be written; latitudes
     * and longitudes can be replaced outright.
     */
    public final double[] distances;
    public double[] latitudes;
    public double[] longitudes;
    public String profileKey;
    public String name;
    /**
     * Stored as given by the constructor and not recomputed from the array lengths.
     */
    public int pointCount;
    public int maxPoints;
    public long duration;
    public final double[] times;
    public final double[] temperatures;
    /**
     * Within this class only markFinished changes this, and only to true.
     */
    public boolean finished;
    public int elevationCount;

    /**
     * Unset values keep their defaults: profile CAR_FAST, format NONE, duration 60000, start and
     * destination 0.0, and maxPoints 0. Name stays null, since nothing in the builder assigns it.
     */
    public static final class Builder {
        public final String directory;
        public double startLat;
        public double startLon;
        public long duration;
        public final List<Double> distances;
        public int elevationCount;
        public RoutingProfile profile;
        public String name;
        public final List<Double> latitudes;
        public final List<Double> longitudes;
        public int maxPoints;
        public TrackFormat format;
        public double destinationLon;
        public final List<Double> temperatures;
        public double destinationLat;
        public final List<Double> times;

        /**
         * The five lists start empty and the directory is stored as passed, with no null check.
         */
        public Builder(String baseDirectory) {
            this.directory = baseDirectory;
            this.profile = RoutingProfile.CAR_FAST;
            this.latitudes = new ArrayList<>();
            this.longitudes = new ArrayList<>();
            this.distances = new ArrayList<>();
            this.times = new ArrayList<>();
            this.temperatures = new ArrayList<>();
            this.format = TrackFormat.NONE;
            this.duration = 60000L;
        }

        public final double getStartLat() {
            return this.startLat;
        }

        public final void setStartLat(double lat) {
            this.startLat = lat;
        }

        public final double getStartLon() {
            return this.startLon;
        }

        public final void setStartLon(double lon) {
            this.startLon = lon;
        }

        public final long getDuration() {
            return this.duration;
        }

        /**
         * Returns the builder's own list, so values a caller adds here are what build() converts.
         * No other builder method fills distances, times or temperatures.
         */
        public final List<Double> getDistances() {
            return this.distances;
        }

        public final List<Double> getTimes() {
            return this.times;
        }

        public final List<Double> getTemperatures() {
            return this.temperatures;
        }

        public final int getMaxPoints() {
            return this.maxPoints;
        }

        public final void setMaxPoints(int maxPoints) {
            this.maxPoints = maxPoints;
        }

        public final int getElevationCount() {
            return this.elevationCount;
        }

        public final double getDestinationLat() {
            return this.destinationLat;
        }

        public final void setDestinationLat(double lat) {
            this.destinationLat = lat;
        }

        public final double getDestinationLon() {
            return this.destinationLon;
        }

        public final void setDestinationLon(double lon) {
            this.destinationLon = lon;
        }

        public final String getDirectory() {
            return this.directory;
        }

        public final TrackFormat getFormat() {
            return this.format;
        }

        public final RoutingProfile getProfile() {
            return this.profile;
        }

        public final String getName() {
            return this.name;
        }

        public final List<Double> getLatitudes() {
            return this.latitudes;
        }

        public final List<Double> getLongitudes() {
            return this.longitudes;
        }

        /**
         * A null profile is stored without complaint, but build() then throws NullPointerException
         * when it reads the key.
         */
        public final Builder withProfile(RoutingProfile profile) {
            setProfile(profile);
            return this;
        }

        public final void setProfile(RoutingProfile routingProfile) {
            this.profile = routingProfile;
        }

        /**
         * Chainable form of the two start setters, which return void.
         */
        public final Builder setStart(double lat, double lon) {
            setStartLat(lat);
            setStartLon(lon);
            return this;
        }

        public final Builder setDestination(double lat, double lon) {
            setDestinationLat(lat);
            setDestinationLon(lon);
            return this;
        }

        public final Builder withMaxPoints(int maxPoints) {
            setMaxPoints(maxPoints);
            return this;
        }

        /**
         * Appends to both lists together, which keeps them the same length as long as via points
         * are added only through this method.
         */
        public final Builder addPoint(double lat, double lon) {
            getLatitudes().add(Double.valueOf(lat));
            getLongitudes().add(Double.valueOf(lon));
            return this;
        }

        /**
         * Each call makes a new Route from the builder's current state, and the builder stays
         * usable afterwards.
         */
        public final Route build() {
            return new Route(this);
        }
    }

    /**
     * The profile is reduced to its key string. A route built this way always starts unfinished,
     * and its point count covers start, vias and end.
     */
    public Route(Builder builder) {
        // Example: with three addPoint calls the latitude list has size 3, so pointCount is 5.
        // Because the builder has no setters for elevationCount and duration, they always arrive
        // with their initial values.
        this(builder.getDirectory(),
                RoutingUtils.INSTANCE.toCoordinates(builder.getStartLat(), builder.getDestinationLat(), builder.getLatitudes()),
                RoutingUtils.INSTANCE.toCoordinates(builder.getStartLon(), builder.getDestinationLon(), builder.getLongitudes()),
                builder.getProfile().getKey(), builder.getName(),
                RoutingUtils.INSTANCE.toDoubleArray(builder.getDistances()),
                RoutingUtils.INSTANCE.toDoubleArray(builder.getTimes()),
                RoutingUtils.INSTANCE.toDoubleArray(builder.getTemperatures()),
                builder.getMaxPoints(), builder.getElevationCount(), builder.getDuration(),
                builder.getLatitudes().size() + 2, false);
    }

    /**
     * Stores every array by reference and does not check that array lengths agree with each other
     * or with pointCount.
     */
    public Route(String directory, double[] latitudes, double[] longitudes, String profileKey, String name, double[] distances, double[] times, double[] temperatures, int maxPoints, int elevationCount, long duration, int pointCount, boolean finished) {
        this.directory = directory;
        this.latitudes = latitudes;
        this.longitudes = longitudes;
        this.profileKey = profileKey;
        this.name = name;
        this.distances = distances;
        this.times = times;
        this.temperatures = temperatures;
        this.maxPoints = maxPoints;
        this.elevationCount = elevationCount;
        this.duration = duration;
        this.pointCount = pointCount;
        this.finished = finished;
    }

    public final int getPointCount() {
        return this.pointCount;
    }

    public final String getDirectory() {
        return this.directory;
    }

    public final String getProfileKey() {
        return this.profileKey;
    }

    public final String getName() {
        return this.name;
    }

    public final double[] getLatitudes() {
        return this.latitudes;
    }

    public final double[] getLongitudes() {
        return this.longitudes;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final double[] getDistances() {
        return this.distances;
    }

    public final double[] getTimes() {
        return this.times;
    }

    public final double[] getTemperatures() {
        return this.temperatures;
    }

    public final int getMaxPoints() {
        return this.maxPoints;
    }

    public final int getElevationCount() {
        return this.elevationCount;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Irreversible here, since nothing in the class sets the flag back to false.
     */
    public final void markFinished() {
        this.finished = true;
    }
}
