/*
 * The operations on saved places that MarkerDaoImpl carries out against the Marker table, either
 * once or as LiveData.
 */
package app.marker;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Access to the saved places in the Marker table.
 */
public interface MarkerDao {
    void insert(Marker2 marker);

    void deleteById(int id);

    void deleteAll();

    Marker2[] loadAll();

    LiveData<List<Marker2>> loadAllLive();
}
