/*
 * Small working replacement for the colour picker library (Chroma's ColorPickerDialog), which no
 * package registry serves: only the members the app calls, written from its callers.
 */
package colorpicker;

/**
 * The channels the picker offers: red, green and blue.
 */
public enum ColorMode {
    RGB
}
