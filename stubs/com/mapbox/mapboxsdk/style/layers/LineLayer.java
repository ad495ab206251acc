// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.style.layers;

/** A line layer drawing a source. */
public class LineLayer extends Layer {

    /**
     * Unlike Mapbox's LineLayer, this stub has no withProperties, so properties go in through
     * setProperties.
     */
    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public PropertyValue<String> getLineColor() {
        return getProperty("line-color");
    }
}
