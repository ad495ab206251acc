/*
 * Keeps one Mapbox GeoJSON source and one line layer in step with the user's grid. attach stores
 * the map, setConfig parses the JSON and switches the grid on without redrawing, setEnabled
 * switches and redraws at once, and refresh does all the style work. refresh either rebuilds every
 * line from the GridConfig or removes the layer and source, so it can run any number of times,
 * such as after each style load. Line positions come from buildLines, which walks turf distances
 * from the south-west corner.
 */
package graticule;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.turf.TurfMeasurement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import grid.GridConfig;

/**
 * Draws the user's grid (a GridConfig from the grid config screen) as one line layer in the
 * config's colour. Cells are measured from the south-west corner, getCellSize() km apart when
 * metric, otherwise miles, so the last row and column may reach past the north and east bounds.
 */
public class GraticuleLayer {
    public static final String SOURCE_ID = "GRATICULE_LINE_SOURCE";
    public static final String LAYER_ID = "GRATICULE_LINE_LAYER";

    private MapboxMap map;
    private GridConfig config;
    /**
     * Off until setConfig or setEnabled(true) is called.
     */
    private boolean enabled = false;

    public GraticuleLayer() {
    }

    /**
     * Called before the style loads; the style's onStyleLoaded calls refresh.
     */
    public void attach(MapboxMap map) {
        this.map = map;
    }

    /**
     * The map gives a config only while the grid is switched on, so a config turns the layer on.
     * Unreadable JSON leaves no config, and refresh then removes the grid.
     */
    public void setConfig(String json) {
        this.config = GridConfig.fromJson(json);
        this.enabled = true;
    }

    /**
     * Disabling removes the layer and its source at once.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Without a map or style, the new state is kept and applied at the next refresh.
        refresh();
    }

    /**
     * Draws the grid on the current style, or removes it when disabled, without a config, or too
     * large to show. Does nothing until the map and its style are there.
     */
    public void refresh() {
        if (map == null) {
            return;
        }
        Style style = map.getStyle();
        if (style == null) {
            return;
        }

        if (!enabled || config == null || !config.isSafeToShow()) {
            // The layer goes before the source because the layer refers to it.
            if (style.getLayer(LAYER_ID) != null) {
                style.removeLayer(LAYER_ID);
            }
            if (style.getSource(SOURCE_ID) != null) {
                style.removeSource(SOURCE_ID);
            }
            return;
        }

        FeatureCollection lines = FeatureCollection.fromFeatures(buildLines(config));
        // An existing source gets new data instead of a second source under the same id.
        if (style.getSource(SOURCE_ID) == null) {
            style.addSource(new GeoJsonSource(SOURCE_ID, lines));
        } else {
            ((GeoJsonSource) style.getSource(SOURCE_ID)).setGeoJson(lines);
        }

        Layer layer = style.getLayer(LAYER_ID);
        if (layer == null) {
            // Added without a position, so it sits above the style's other layers.
            layer = new LineLayer(LAYER_ID, SOURCE_ID);
            style.addLayer(layer);
        }
        // Set on every refresh, so a colour changed on the config screen shows after resume.
        layer.setProperties(PropertyFactory.lineColor(config.getColor()), PropertyFactory.lineWidth(1f));
    }

    /**
     * One line per column edge (north-south) and one per row edge (east-west).
     */
    private static List<Feature> buildLines(GridConfig config) {
        String units = config.getUnits();
        double size = config.getCellSize();
        Point southWest = Point.fromLngLat(config.getWest(), config.getSouth());
        int columns = (int) config.getColumns();
        int rows = (int) config.getRows();

        List<Double> lngs = new ArrayList<>();
        // Gives columns + 1 edges, each the longitude reached going i cells due east; e.g. a 2.4
        // km width with 1 km cells gives 3 columns and edges at 0, 1, 2 and 3 km, the last past
        // the east bound.
        for (int i = 0; i <= columns; i++) {
            lngs.add(TurfMeasurement.destination(southWest, i * size, 90.0, units).longitude());
        }
        List<Double> lats = new ArrayList<>();
        for (int i = 0; i <= rows; i++) {
            // Bearing 0 is due north, giving rows + 1 latitudes.
            lats.add(TurfMeasurement.destination(southWest, i * size, 0.0, units).latitude());
        }

        // The last edges, not the configured north and east, end the lines, so every cell is
        // closed.
        double top = lats.get(lats.size() - 1);
        double right = lngs.get(lngs.size() - 1);
        List<Feature> features = new ArrayList<>();
        for (Double lng : lngs) {
            features.add(Feature.fromGeometry(LineString.fromLngLats(Arrays.asList(
                    Point.fromLngLat(lng, config.getSouth()), Point.fromLngLat(lng, top)))));
        }
        for (Double lat : lats) {
            features.add(Feature.fromGeometry(LineString.fromLngLats(Arrays.asList(
                    Point.fromLngLat(config.getWest(), lat), Point.fromLngLat(right, lat)))));
        }
        return features;
    }
}
