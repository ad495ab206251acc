/*
 * Stateless singleton, reached through INSTANCE, that copies lists of Double into primitive
 * arrays.
 */
package routing;

import java.util.List;

/**
 * Turns the builder's lists into the arrays a Route holds.
 */
public final class RoutingUtils {
    public static final RoutingUtils INSTANCE = new RoutingUtils();

    private RoutingUtils() {
    }

    /**
     * The start, then the vias in the order given, then the end.
     */
    public final double[] toCoordinates(double start, double end, List<Double> vias) {
        // Two slots more than the vias, e.g. start 1, vias [2, 3] and end 4 give [1, 2, 3, 4]; no
        // vias gives [start, end].
        double[] coordinates = new double[vias.size() + 2];
        coordinates[0] = start;
        for (int i = 0; i < vias.size(); i++) {
            coordinates[i + 1] = vias.get(i);
        }
        coordinates[coordinates.length - 1] = end;
        return coordinates;
    }

    public final double[] toDoubleArray(List<Double> values) {
        double[] array = new double[values.size()];
        for (int i = 0; i < array.length; i++) {
            // Each element is unboxed, so a null entry throws NullPointerException.
            array[i] = values.get(i);
        }
        return array;
    }
}
