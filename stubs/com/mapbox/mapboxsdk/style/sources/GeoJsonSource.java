// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.Collections;

/** A source holding GeoJSON features. */
public class GeoJsonSource extends Source {
    private FeatureCollection featureCollection = FeatureCollection.fromFeatures(new ArrayList<>());

    public GeoJsonSource(String id) {
        super(id);
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        setGeoJson(features);
    }

    public GeoJsonSource(String id, String geoJson) {
        super(id);
        setGeoJson(geoJson);
    }

    public void setGeoJson(FeatureCollection features) {
        featureCollection = features;
    }

    public void setGeoJson(Feature feature) {
        featureCollection = FeatureCollection.fromFeatures(Collections.singletonList(feature));
    }

    /** Takes a FeatureCollection or a single Feature as JSON text. */
    public void setGeoJson(String json) {
        // Mapbox also takes a bare geometry as GeoJSON text, while this stub reads only a
        // FeatureCollection or a single Feature.
        if (json.contains("\"FeatureCollection\"")) {
            featureCollection = FeatureCollection.fromJson(json);
        } else {
            setGeoJson(Feature.fromJson(json));
        }
    }

    /** The features last given to this source. */
    public FeatureCollection getFeatureCollection() {
        return featureCollection;
    }
}
