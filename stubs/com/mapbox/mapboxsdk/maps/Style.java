// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A loaded map style: its sources by id and its layers in drawing order (bottom first), read from
 * the style JSON and then changed by the app.
 */
public class Style {
    private final String uri;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();

    /** Told when a style set on the map has loaded. */
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    /** Reads the sources and layers of a style JSON document ("{}" gives an empty style). */
    Style(String uri, String json) throws JSONException {
        this.uri = uri;
        JSONObject root = new JSONObject(json);
        JSONObject sourceObjects = root.optJSONObject("sources");
        if (sourceObjects != null) {
            for (Iterator<String> ids = sourceObjects.keys(); ids.hasNext(); ) {
                String id = ids.next();
                sources.put(id, readSource(id, sourceObjects.getJSONObject(id)));
            }
        }
        JSONArray layerObjects = root.optJSONArray("layers");
        for (int i = 0; layerObjects != null && i < layerObjects.length(); i++) {
            layers.add(readLayer(layerObjects.getJSONObject(i)));
        }
    }

    /** GeoJSON sources keep inline data (a URL as data is not fetched); others are kept by id. */
    private static Source readSource(String id, JSONObject object) {
        if ("geojson".equals(object.optString("type"))) {
            GeoJsonSource source = new GeoJsonSource(id);
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                source.setGeoJson(data.toString());
            }
            return source;
        }
        return new Source(id) {
        };
    }

    private static Layer readLayer(JSONObject object) throws JSONException {
        String id = object.getString("id");
        String sourceId = object.optString("source", null);
        Layer layer;
        switch (object.optString("type")) {
            case "fill":
                layer = new FillLayer(id, sourceId);
                break;
            case "line":
                layer = new LineLayer(id, sourceId);
                break;
            case "symbol":
                layer = new SymbolLayer(id, sourceId);
                break;
            // Layer types other than fill, line and symbol, such as background or circle, become a
            // plain Layer in this stub, while the SDK builds the matching layer class for each
            // type.
            default:
                layer = new Layer(id, sourceId) {
                };
        }
        for (String group : new String[] {"layout", "paint"}) {
            JSONObject properties = object.optJSONObject(group);
            for (Iterator<String> names = properties != null ? properties.keys() : null; names != null && names.hasNext(); ) {
                String name = names.next();
                Object value = properties.get(name);
                if (value instanceof Number) {
                    value = ((Number) value).floatValue();
                } else if (value instanceof JSONArray || value instanceof JSONObject) {
                    value = value.toString();
                }
                layer.setProperties(new PropertyValue<>(name, value));
            }
        }
        layer.setMinZoom((float) object.optDouble("minzoom", 0));
        layer.setMaxZoom((float) object.optDouble("maxzoom", 24));
        return layer;
    }

    /** The URL the style was loaded from (null for an empty style). */
    public String getUri() {
        return uri;
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    /** The layers bottom first. */
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            // A duplicate source id throws IllegalStateException in this stub, whereas the SDK
            // throws CannotAddSourceException.
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    /** Adds the layer on top. */
    public void addLayer(Layer layer) {
        addLayerAt(layer, layers.size());
    }

    /** Adds the layer just under the named one, or on top when that is missing. */
    public void addLayerBelow(Layer layer, String below) {
        Layer other = getLayer(below);
        addLayerAt(layer, other != null ? layers.indexOf(other) : layers.size());
    }

    /** Adds the layer just over the named one, or on top when that is missing. */
    public void addLayerAbove(Layer layer, String above) {
        Layer other = getLayer(above);
        addLayerAt(layer, other != null ? layers.indexOf(other) + 1 : layers.size());
    }

    public void addLayerAt(Layer layer, int index) {
        if (getLayer(layer.getId()) != null) {
            // A duplicate layer id throws IllegalStateException in this stub, whereas the SDK
            // throws CannotAddLayerException.
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(index, layer);
    }

    public boolean removeLayer(String id) {
        Layer layer = getLayer(id);
        return layer != null && layers.remove(layer);
    }

    /** As in the SDK, a source still drawn by a layer is not removed. */
    public boolean removeSource(String id) {
        for (Layer layer : layers) {
            if (id.equals(layer.getSourceId())) {
                return false;
            }
        }
        return sources.remove(id) != null;
    }

    /** Names the style to load; an empty Builder gives an empty style. */
    public static class Builder {
        private String uri;

        public Builder fromUri(String uri) {
            this.uri = uri;
            return this;
        }

        public String getUri() {
            return uri;
        }
    }
}
