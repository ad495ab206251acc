/*
 * Immutable description of a user grid, carried as JSON through fromJson and toJson with the keys
 * north, east, south, west, metric, cellSize and color. Column and row counts are turf distances
 * along the south and west edges in the config's own unit. isSafeToShow checks the box and that
 * count before anything is drawn.
 */
package grid;

import com.mapbox.geojson.Point;
import com.mapbox.turf.TurfMeasurement;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * A user defined grid: its bounds in degrees, the cell size (km when metric, otherwise miles)
 * and the line colour. Stored as JSON by the grid config screen and drawn by the graticule layer.
 */
public class GridConfig {
    /**
     * The most cells a grid may have and still be shown: every cell adds lines for the map to
     * draw, so larger grids are refused. A plain limit of 10000 cells, e.g. 100 x 100.
     */
    public static final int MAX_CELLS = 10000;

    private final double north;
    private final double east;
    private final double south;
    private final double west;
    private final boolean metric;
    private final double cellSize;
    /**
     * A packed colour int, printed by toString as eight hex digits.
     */
    private final int color;

    public GridConfig(double north, double east, double south, double west, boolean metric, double cellSize, int color) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
        this.metric = metric;
        this.cellSize = cellSize;
        this.color = color;
    }

    /**
     * Returns null when the JSON cannot be read.
     */
    public static GridConfig fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // A missing or unreadable key makes the whole config null, never a partial one.
            return new GridConfig(o.getDouble("north"), o.getDouble("east"), o.getDouble("south"),
                    o.getDouble("west"), o.getBoolean("metric"), o.getDouble("cellSize"), o.getInt("color"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Writes the same keys fromJson reads, so the two round-trip.
     */
    public String toJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("north", north);
            o.put("east", east);
            o.put("south", south);
            o.put("west", west);
            o.put("metric", metric);
            o.put("cellSize", cellSize);
            o.put("color", color);
            return o.toString();
        } catch (JSONException e) {
            // Only NaN or infinite numbers are refused.
            return null;
        }
    }

    public double getNorth() {
        return north;
    }

    public double getEast() {
        return east;
    }

    public double getSouth() {
        return south;
    }

    public double getWest() {
        return west;
    }

    public boolean isMetric() {
        return metric;
    }

    public double getCellSize() {
        return cellSize;
    }

    public int getColor() {
        return color;
    }

    /**
     * The turf unit of the cell size.
     */
    public String getUnits() {
        // The strings are turf unit names, passed to TurfMeasurement for distances and
        // destinations.
        return metric ? "kilometers" : "miles";
    }

    /**
     * Cells across: the width along the south edge divided by the cell size, rounded up.
     */
    public double getColumns() {
        // E.g. 2.4 km along the south edge with 1 km cells gives 3 columns.
        return Math.ceil(TurfMeasurement.distance(Point.fromLngLat(west, south),
                Point.fromLngLat(east, south), getUnits()) / cellSize);
    }

    /**
     * Cells up: the height along the west edge divided by the cell size, rounded up.
     */
    public double getRows() {
        return Math.ceil(TurfMeasurement.distance(Point.fromLngLat(west, south),
                Point.fromLngLat(west, north), getUnits()) / cellSize);
    }

    /**
     * False when the bounds are not a north-east over south-west box, the cell size is not
     * positive, or the grid has more than MAX_CELLS cells.
     */
    public boolean isSafeToShow() {
        // Comparisons with NaN are false, so a NaN bound or cell size also fails here; the cell
        // count is only worked out once cellSize is positive.
        if (!(north > south && east > west && cellSize > 0)) {
            return false;
        }
        // 100 x 100 = 10000 cells passes; 101 x 100 is refused.
        return getColumns() * getRows() <= MAX_CELLS;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps a full stop as the decimal point.
        return String.format(Locale.ENGLISH, "GridConfig{north=%f, east=%f, south=%f, west=%f, metric=%b, cellSize=%f, color=#%08X}",
                north, east, south, west, metric, cellSize, color);
    }
}
