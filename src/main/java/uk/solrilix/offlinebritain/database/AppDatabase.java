package uk.solrilix.offlinebritain.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.marker.MarkerDao;

public abstract class AppDatabase extends RoomDatabase {

    public static AppDatabase instance;

    public abstract MarkerDao markerDao();

    /**
     * Lazily builds the single "ob-database" Room instance, one thread at a time. The application
     * context keeps no Activity alive.
     */
    public static synchronized AppDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(
                    context.getApplicationContext(),
                    AppDatabase.class,
                    "ob-database"
            ).build();
        }
        return instance;
    }

}
