/*
 * Turns the path the renderer requests into a TileRequest: the optional source query parameter is
 * pulled out and URL-decoded first, then the path before ".mvt" is split into x, y and z.
 */
package app.maps.tiles;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TileParser {

    /**
     * Parses a route made from the TileJSON template "{x}/{y}/{z}.mvt", with the query the
     * TileJSON was asked with, e.g. "31/21/6.mvt?source=wales_06_21".
     */
    public static TileRequest parse(String route) throws UnsupportedEncodingException {
        String source = null;
        int queryStart = route.indexOf('?');
        if (queryStart >= 0) {
            for (String parameter : route.substring(queryStart + 1).split("&")) {
                if (parameter.startsWith("source=")) {
                    // If source is given more than once, the last one wins.
                    source = URLDecoder.decode(parameter.substring(7), "UTF-8");
                }
            }
            route = route.substring(0, queryStart);
        }
        // The route must contain ".mvt" and start with the x value; otherwise substring or
        // parseInt throws.
        String[] parts = route.substring(0, route.indexOf(".mvt")).split("/");
        return new TileRequest(
                Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]),
                source);
    }
}
