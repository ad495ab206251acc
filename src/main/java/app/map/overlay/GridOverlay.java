/*
 * Draws a grid of OSGB36 cells over the visible part of a Mapbox map, and rebuilds it each time
 * the camera stops moving while the grid is shown. updateGrid picks the cell size from the zoom: 1
 * km cells with labels above zoom 11, 10 km cells above zoom 9, and nothing at lower zoom.
 * buildGrid samples points across the visible bounds and turns each one into a grid cell, and
 * addCellPolygon and addGridLabels fill the feature lists. The three render methods push those
 * lists into GeoJSON sources; they create each source and layer on first use and afterwards only
 * replace the data, while removeGridLayers drops them. setMap must be called before anything is
 * drawn, and the theme in the style field is read only when a layer is first created.
 */
package app.map.overlay;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.turf.TurfMeasurement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import theme.MapTheme;

import geo.CoordinateConverter;
import app.grid.GridCell;

import app.osgrid.LatLon;
import app.osgrid.OSGB36;

public class GridOverlay {
    public MapboxMap map;
    public MapTheme style;

    /**
     * Starts hidden, so updateGrid returns at once until setGridVisible(true) is called.
     */
    public boolean gridVisible = false;
    /**
     * Read only in buildGrid, and it matters only for 1 km builds, because the 10 km build passes
     * no label list.
     */
    public boolean labelsEnabled = true;

    public boolean isGridVisible() {
        return gridVisible;
    }

    /**
     * Turning the grid on draws it at once rather than waiting for the next camera idle. Turning
     * it off removes the layers and sources, which render methods recreate later.
     */
    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
        if (this.gridVisible) {
            updateGrid();
        } else {
            removeGridLayers();
        }
    }

    public void setMap(MapboxMap map) {
        this.map = map;
        // After this, updateGrid runs on every camera idle; it returns early by itself while the
        // grid is hidden.
        this.map.addOnCameraIdleListener(this::updateGrid);
    }

    public void setStyle(MapTheme style) {
        this.style = style;
    }

    public void updateGrid() {

        if (this.map == null || !gridVisible) {
            return;
        }

        Style mapStyle = this.map.getStyle();
        // The style is null until the map has loaded one; there is nowhere to draw yet.
        if (mapStyle == null) {
            return;
        }

        // Parse OS Grid Lines and Labels
        ArrayList<Feature> gridLines1km = new ArrayList<>();
        ArrayList<Feature> gridLabels1km = new ArrayList<>();
        ArrayList<Feature> gridLines10km = new ArrayList<>();


        double[] b = new double[4];
        // The array is filled with the four edges of the visible area, in the order
        // LatLngBounds.from takes them.
        this.map.getProjection().getVisibleCoordinateBounds(b);
        LatLngBounds visibleBounds = LatLngBounds.from(b[0], b[1], b[2], b[3]);
        // At most one of the two builds runs. The unused level's list stays empty, e.g. at zoom 10
        // only gridLines10km is filled.
        if (this.map.getCameraPosition().zoom > 11) {
            buildGrid(gridLines1km, gridLabels1km, visibleBounds, 1);
        } else if (this.map.getCameraPosition().zoom > 9) {
            buildGrid(gridLines10km, null, visibleBounds, 10);
        }

        // All three collections are rendered on every update, even the empty ones, so the level
        // not built for this zoom is cleared. For example, zooming from 12 to 10 replaces the 1 km
        // lines and labels with empty data, and at zoom 9 or below all three are emptied.
        renderLines1km(mapStyle, FeatureCollection.fromFeatures(gridLines1km));
        renderLabels1km(mapStyle, FeatureCollection.fromFeatures(gridLabels1km));
        renderLines10km(mapStyle, FeatureCollection.fromFeatures(gridLines10km));

    }

    public final void removeGridLayers() {
        if (this.map == null) {
            return;
        }

        Style style = this.map.getStyle();
        if (style == null) {
            return;
        }

        // Each source is removed only when its layer exists, and only after that layer.
        if (style.getLayer("OS_GRID_LINE_LAYER_1KM") != null) {
            style.removeLayer("OS_GRID_LINE_LAYER_1KM");
            style.removeSource("OS_GRID_LINE_SOURCE_1KM");
        }
        if (style.getLayer("OS_GRID_LABEL_LAYER_1KM") != null) {
            style.removeLayer("OS_GRID_LABEL_LAYER_1KM");
            style.removeSource("OS_GRID_LABEL_SOURCE_1KM");

        }
        if (style.getLayer("OS_GRID_LINE_LAYER_10KM") != null) {
            style.removeLayer("OS_GRID_LINE_LAYER_10KM");
            style.removeSource("OS_GRID_LINE_SOURCE_10KM");
        }
    }

    // Utils

    public final void renderLines1km(Style style, FeatureCollection featureCollection) {

        // On the first call the source is created with the data; later calls swap the data in
        // place, so the existing layer keeps drawing from the same source id.
        if (style.getSource("OS_GRID_LINE_SOURCE_1KM") == null) {
            style.addSource(new GeoJsonSource("OS_GRID_LINE_SOURCE_1KM", featureCollection));
        } else {
            ((GeoJsonSource) style.getSource("OS_GRID_LINE_SOURCE_1KM")).setGeoJson(featureCollection);
        }

        // The layer is created only once, so the colour picked from the theme here stays until
        // removeGridLayers runs; calling setStyle afterwards does not recolour it.
        if (style.getLayer("OS_GRID_LINE_LAYER_1KM") == null) {

            // @formatter:off
            LineLayer lineLayer = new LineLayer("OS_GRID_LINE_LAYER_1KM", "OS_GRID_LINE_SOURCE_1KM");
            lineLayer.setProperties(
                PropertyFactory.lineColor(
                    this.style == MapTheme.NIGHT ? "#1c5969" : "#3bb2d0"
                )
            );
            // @formatter:on

            lineLayer.setMinZoom(11.0f);

            // Min zoom 11 hides these lines below zoom 11. When the location shadow layer exists,
            // the grid goes beneath it so it is drawn under the location marker; otherwise it goes
            // on top of every layer.
            if (style.getLayer("mapbox-location-shadow-layer") != null) {
                style.addLayerBelow(lineLayer, "mapbox-location-shadow-layer");
            } else {
                style.addLayer(lineLayer);
            }
        }
    }

    public final void renderLabels1km(Style style, FeatureCollection featureCollection) {

        if (style.getSource("OS_GRID_LABEL_SOURCE_1KM") == null) {
            style.addSource(new GeoJsonSource("OS_GRID_LABEL_SOURCE_1KM", featureCollection));
        } else {
            ((GeoJsonSource) style.getSource("OS_GRID_LABEL_SOURCE_1KM")).setGeoJson(featureCollection);
        }

        if (style.getLayer("OS_GRID_LABEL_LAYER_1KM") == null) {
            // @formatter:off
            SymbolLayer symbolLayer = new SymbolLayer("OS_GRID_LABEL_LAYER_1KM", "OS_GRID_LABEL_SOURCE_1KM");
            // The text comes from each feature's "label" property, set in addGridLabels. Overlap
            // is allowed so that no grid numbers are dropped.
            symbolLayer.setProperties(
                PropertyFactory.textField("{label}"),
                PropertyFactory.textColor(
                    this.style == MapTheme.NIGHT ? "#1c5969" : "#3bb2d0"
                ),
                PropertyFactory.textAllowOverlap(true),
                PropertyFactory.textHaloWidth(0.2f),
                PropertyFactory.textRotationAlignment("map"),
                PropertyFactory.textAnchor("center"),
                PropertyFactory.textPitchAlignment("map")
            );
            // @formatter:on
            symbolLayer.setMinZoom(11.0f);
            // updateGrid renders the 1 km lines just before this, so normally the labels sit
            // directly above them.
            if (style.getLayer("OS_GRID_LINE_LAYER_1KM") != null) {
                style.addLayerAbove(symbolLayer, "OS_GRID_LINE_LAYER_1KM");
            } else {
                style.addLayer(symbolLayer);
            }
        }
    }

    public final void renderLines10km(Style style, FeatureCollection featureCollection) {

        if (style.getSource("OS_GRID_LINE_SOURCE_10KM") == null) {
            style.addSource(new GeoJsonSource("OS_GRID_LINE_SOURCE_10KM", featureCollection));
        } else {
            ((GeoJsonSource) style.getSource("OS_GRID_LINE_SOURCE_10KM")).setGeoJson(featureCollection);
        }

        if (style.getLayer("OS_GRID_LINE_LAYER_10KM") == null) {

            // @formatter:off
            LineLayer lineLayer = new LineLayer("OS_GRID_LINE_LAYER_10KM", "OS_GRID_LINE_SOURCE_10KM");
            // The 10 km lines use max zoom 11 where the 1 km lines use min zoom 11, so the two
            // levels hand over at zoom 11.
            lineLayer.setProperties(
                PropertyFactory.lineColor(
                    this.style == MapTheme.NIGHT ? "#1c5969" : "#3bb2d0"
                )
            );
            // @formatter:on

            lineLayer.setMaxZoom(11.0f);

            if (style.getLayer("mapbox-location-shadow-layer") != null) {
                style.addLayerBelow(lineLayer, "mapbox-location-shadow-layer");
            } else {
                style.addLayer(lineLayer);
            }
        }
    }

    /**
     * Walks east and north from the south-west corner of the bounds at the given spacing, and
     * builds one cell for each lng/lat pair. The offsets are 1, 1+s, 1+2s km and so on, up to one
     * step past the span. For example, with spacing 10 and a 25 km span, i takes 1, 11, 21, 31,
     * giving 5 longitudes including the start; 5 longitudes by 5 latitudes is 25 sample points.
     */
    public final void buildGrid(List<Feature> gridLines, List<Feature> gridLabels, LatLngBounds bounds, int gridSpacingKm) {

        int cellSizeMetres = gridSpacingKm * 1000;

        int spanKm;

        // Corner the grid is measured from
        Point start = Point.fromLngLat(bounds.getLonWest(), bounds.getLatSouth());

        // Corner on the same latitude
        Point southEast = Point.fromLngLat(bounds.getLonEast(), bounds.getLatSouth());

        // Lngs for Easts
        spanKm = (int) Math.ceil(TurfMeasurement.distance(start, southEast, "kilometers"));
        List<Double> lngs = new ArrayList<>();
        lngs.add(start.longitude());
        // Bearing 90 is due east. With spacing 1 and a 3 km span, i runs 1..4, so the grid reaches
        // past the east edge.
        for (int i = 1; i <= spanKm + gridSpacingKm; i += gridSpacingKm) {
            Point p = TurfMeasurement.destination(start, i, 90.0, "kilometers");
            lngs.add(p.longitude());
        }

        // Lats for Norths
        spanKm = (int) Math.ceil(TurfMeasurement.distance(start, Point.fromLngLat(bounds.getLonWest(), bounds.getLatNorth()), "kilometers"));
        List<Double> lats = new ArrayList<>();
        lats.add(start.latitude());
        // Bearing 0 is due north, measured from the same start corner as the longitudes.
        for (int i = 1; i <= spanKm + gridSpacingKm; i += gridSpacingKm) {
            Point p = TurfMeasurement.destination(start, i, 0.0, "kilometers");
            lats.add(p.latitude());
        }

        // For each grid coordinate, draw polygon and label
        LatLng southWest;
        for (Double lng : lngs) {
            for (Double lat : lats) {
                // Any exception while converting or building one point skips only that point; the
                // loop carries on with the rest.
                try {
                    OSGB36 bng = new OSGB36(new LatLon(lat, lng));
                    GridCell cell = new GridCell(bng.getEasting(), bng.getNorthing(), cellSizeMetres);
                    // addGridLabels expects a six-character reference and ignores any label of
                    // another length.
                    String label = bng.toGridReference(OSGB36.Precision.FOUR_DIGITS);
                    southWest = addCellPolygon(gridLines, cell);
                    if (gridLabels != null && labelsEnabled) {
                        addGridLabels(gridLabels, label, southWest);
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Converts the cell's four OSGB36 corners back to lat/lng and adds one closed polygon. The
     * south-west corner is returned as the anchor for that cell's labels.
     */
    public final LatLng addCellPolygon(List<Feature> gridLines, GridCell cell) {

        // Build polygon
        LatLng southWest = CoordinateConverter.toLatLng(new OSGB36(cell.getWest(), cell.getSouth()));
        LatLng northWest = CoordinateConverter.toLatLng(new OSGB36(cell.getWest(), cell.getNorth()));
        LatLng southEast = CoordinateConverter.toLatLng(new OSGB36(cell.getEast(), cell.getSouth()));
        LatLng northEast = CoordinateConverter.toLatLng(new OSGB36(cell.getEast(), cell.getNorth()));
        List<List<Point>> coords = new ArrayList<>();
        List<Point> points = new ArrayList<>();
        points.add(Point.fromLngLat(southWest.getLongitude(), southWest.getLatitude()));
        points.add(Point.fromLngLat(northWest.getLongitude(), northWest.getLatitude()));
        points.add(Point.fromLngLat(northEast.getLongitude(), northEast.getLatitude()));
        points.add(Point.fromLngLat(southEast.getLongitude(), southEast.getLatitude()));
        // The first point is repeated to close the ring, as a GeoJSON polygon ring requires.
        points.add(Point.fromLngLat(southWest.getLongitude(), southWest.getLatitude()));
        coords.add(points);
        Feature gridFeature = Feature.fromGeometry(Polygon.fromLngLats(coords));
        gridLines.add(gridFeature);

        return southWest;
    }

    public final void addGridLabels(List<Feature> gridLabels, String label, LatLng cellPosition) {

        // A null label, or one that is not six characters, gets no labels.
        if (label == null || label.length() != 6) {
            return;
        }

        // Characters 2–3 hold the east digits and 4–5 the north digits; for example "AB1230" gives
        // east 12 and north 30. A non-numeric part throws, and buildGrid's catch skips that point.
        int east = Integer.parseInt(label.substring(2, 4));
        int north = Integer.parseInt(label.substring(4, 6));

        // True only when east is a multiple of 10: 20/10.0 = 2.0 leaves 0, while 23 leaves 0.3. On
        // such columns the northing is placed 0.5 km east of the corner, which is the middle of
        // the cell's bottom edge.
        if (((east / 10.0) % 1.0) == 0) {
            Point pt = Point.fromLngLat(cellPosition.getLongitude(), cellPosition.getLatitude());
            Point mid = TurfMeasurement.destination(pt, 0.5, 90.0, "kilometers");
            Feature feature = Feature.fromGeometry(mid);
            // %02d keeps the leading zero, so 5 shows as "05".
            feature.addStringProperty("label", String.format(Locale.UK, "%02d", north));
            gridLabels.add(feature);
        }
        // Likewise, on rows where north is a multiple of 10, the easting is placed 0.5 km north of
        // the corner, which is the middle of the cell's left edge.
        if (((north / 10.0) % 1.0) == 0) {
            Point pt = Point.fromLngLat(cellPosition.getLongitude(), cellPosition.getLatitude());
            Point mid = TurfMeasurement.destination(pt, 0.5, 0.0, "kilometers");
            Feature feature = Feature.fromGeometry(mid);
            feature.addStringProperty("label", String.format(Locale.UK, "%02d", east));
            gridLabels.add(feature);
        }
    }
}
