/*
 * Snaps a grid position down to the edges of the square cell around it and keeps those four edges
 * for callers to read.
 */
package app.grid;

/**
 * The square of the national grid, of the given size in metres, that holds a point: its edges
 * are whole multiples of the size, e.g. a 1000 m cell of 216671, 771259 runs from 216000 to
 * 217000 east and 771000 to 772000 north.
 */
public class GridCell {
    private final double west;
    private final double south;
    private final double east;
    private final double north;

    public GridCell(double easting, double northing, int size) {
        // Math.floor, not a cast, so negative values go to the cell below: easting -150 with size
        // 1000 gives west -1000 and east 0.
        this.west = Math.floor(easting / size) * size;
        this.south = Math.floor(northing / size) * size;
        this.east = west + size;
        this.north = south + size;
    }

    public double getWest() {
        return west;
    }

    public double getSouth() {
        return south;
    }

    public double getEast() {
        return east;
    }

    public double getNorth() {
        return north;
    }
}
