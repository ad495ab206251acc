// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.style.layers;

/** A symbol layer drawing a source. */
public class SymbolLayer extends Layer {

    /**
     * Unlike Mapbox's SymbolLayer, this stub has no withProperties, so properties go in through
     * setProperties.
     */
    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}
