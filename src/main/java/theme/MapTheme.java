/*
 * Lists the three map styles; StyleLayers gives NIGHT its own region colour.
 */
package theme;

/**
 * The map styles; the lower-cased name is the style file served by the map server, and the
 * ordinal is what settings store.
 */
public enum MapTheme {
    OUTDOOR,
    ROAD,
    NIGHT
}
