/*
 * Plain fields copied to and from Marker rows by MarkerDaoImpl; an id of 0 is inserted as NULL.
 */
package app.marker;

/**
 * A saved place: one row of the Marker table (see AppDatabase_Impl).
 */
public class Marker2 {
    public int id;
    public String name;
    public String text;
    public String type;
    public double latitude;
    public double longitude;
}
