/*
 * Adds layers to a map style and recolours them. Each region method reads a GeoJSON outline from
 * the app's assets into a source and adds a fill layer over it. applyTheme and applyBackground
 * restyle layers that are already in the style. The region fill colour is a static value shared
 * across styles. applyTheme recolours any region layers already present and also sets the colour
 * that later addRegionLayer calls use. Because of that, region layers added after the theme is
 * applied still get its colour.
 */
package styles;

import android.content.Context;
import android.util.Log;

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.offlinemaps.FileUtils;
import theme.MapTheme;

/**
 * Layers the app adds to a loaded style: the shaded outlines of the regions that have no
 * downloaded map yet, and the background colour.
 */
public class StyleLayers {

    public static final String TAG = StyleLayers.class.getSimpleName();

    /**
     * These ids are the add methods' prefixes plus "_LAYER". applyTheme recolours only these ids,
     * and it skips any the style does not contain yet.
     */
    private static final String[] REGION_LAYERS = {
            "ENG_GEOJSON_LAYER", "WAL_GEOJSON_LAYER", "SCO_GEOJSON_LAYER"};

    /** Fill colour of the region outlines, set by the theme. */
    private static String regionColor = "rgba(80, 80, 80, 0.35)";

    /**
     * Region outlines take the theme's colour: light on the night map, dark on the others.
     */
    public static void applyTheme(Context context, Style style, MapTheme theme) {
        regionColor = theme == MapTheme.NIGHT ? "rgba(220, 220, 220, 0.25)" : "rgba(80, 80, 80, 0.35)";
        for (String id : REGION_LAYERS) {
            Layer layer = style.getLayer(id);
            if (layer != null) {
                layer.setProperties(PropertyFactory.fillColor(regionColor));
            }
        }
    }

    /**
     * Gives the style's "background" layer, drawn behind all others, the given colour.
     */
    public static void applyBackground(Context context, Style style, PropertyValue<String> color) {
        Layer layer = style.getLayer("background");
        // A missing layer, a null PropertyValue or a null value leaves the background as it is
        // instead of clearing it.
        if (layer != null && color != null && color.getValue() != null) {
            layer.setProperties(new PropertyValue<>("background-color", color.getValue()));
        }
    }

    public static void addEnglandLayer(Context context, Style style) {
        addRegionLayer(context, style, "england", "ENG_GEOJSON");
    }

    public static void addWalesLayer(Context context, Style style) {
        addRegionLayer(context, style, "wales", "WAL_GEOJSON");
    }

    public static void addScotlandLayer(Context context, Style style) {
        addRegionLayer(context, style, "scotland", "SCO_GEOJSON");
    }

    /**
     * Adds source {@code <prefix>_SOURCE} with the outline from assets/regions/<region>.geojson
     * (its feature carries name = region) and fill layer {@code <prefix>_LAYER} on top.
     */
    private static void addRegionLayer(Context context, Style style, String region, String prefix) {
        // try-with-resources closes the asset stream. A missing or unreadable asset goes to the
        // IOException branch, which only logs, so neither the source nor the layer is added.
        try (InputStream in = context.getAssets().open("regions/" + region + ".geojson")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(in, out);
            // The whole file is buffered and decoded as UTF-8 text, because this GeoJsonSource
            // constructor takes the GeoJSON as a string.
            style.addSource(new GeoJsonSource(prefix + "_SOURCE", out.toString("UTF-8")));
            // The source must be added first, because the fill layer refers to it by id.
            style.addLayer(new FillLayer(prefix + "_LAYER", prefix + "_SOURCE")
                    .withProperties(PropertyFactory.fillColor(regionColor)));
        } catch (IOException e) {
            Log.e(TAG, "Cannot read the outline of " + region, e);
        }
    }
}
