/*
 * Holds the parsed coordinates and optional source of one tile request; TileParser builds it and
 * TileStore.getTile reads it, flipping y to the MBTiles row and matching source against file
 * names.
 */
package app.maps.tiles;

/**
 * One vector tile asked for by the renderer, in XYZ numbering, and the map file named by the
 * "source" query parameter (null when none is named).
 */
public class TileRequest {

    public final int x;
    public final int y;
    public final int z;
    public final String source;

    public TileRequest(int x, int y, int z, String source) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.source = source;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public String getSource() {
        return source;
    }
}
