/*
 * Concrete Room database behind AppDatabase, holding the single table Marker. createOpenHelper
 * supplies the delegate that creates the schema at version 1. On each open that delegate checks
 * the existing Marker table against the expected columns and reports any mismatch. The
 * invalidation tracker watches Marker for changes. markerDao builds its DAO lazily and once.
 * clearAllTables empties Marker and then compacts the file.
 */
package uk.solrilix.offlinebritain.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.marker.MarkerDao;
import app.marker.MarkerDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // This field is volatile so that the lock-free first read in markerDao sees a fully built DAO.
  public volatile MarkerDao _markerDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. The two hash strings passed after the delegate are what
    // RoomOpenHelper compares with the identity hash stored in the database.
    final RoomOpenHelper _openHelperDelegate = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // id is an autoincrement primary key and the coordinates are required REAL values, while
        // name, text and type may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Marker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `text` TEXT, `type` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one identity row, however often tables
        // are created.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '14a26c665a38f70fb50e3c55c68edc77')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Marker is dropped first, and only then are the callbacks told about the destructive
        // migration.
        db.execSQL("DROP TABLE IF EXISTS `Marker`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database is stored and the tracker initialised before the callbacks run, so they see
        // a fully opened database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Column arguments are name, type, not-null, primary-key position, default and origin. id
        // is the only column with key position 1.
        final HashMap<String, TableInfo.Column> _columnsMarker = new HashMap<String, TableInfo.Column>(6);
        _columnsMarker.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMarker.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsMarker.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsMarker.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsMarker.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsMarker.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarker = new TableInfo("Marker", _columnsMarker, _foreignKeysMarker, _indicesMarker);
        final TableInfo _existingMarker = TableInfo.read(db, "Marker");
        // The comparison covers columns, foreign keys and indices, and the last two are expected
        // to be empty. A mismatch returns both descriptions so the difference can be read.
        if (!_infoMarker.equals(_existingMarker)) {
          return new RoomOpenHelper.ValidationResult(false, "Marker(uk.solrilix.offlinebritain.database.Marker).\n"
                  + " Expected:\n" + _infoMarker + "\n"
                  + " Found:\n" + _existingMarker);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "14a26c665a38f70fb50e3c55c68edc77", "ff485d31e12d04b58df46701387b9b59");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelperDelegate).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow tables or views declared, only changes to Marker are tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Marker");
  }

  @Override
  public void clearAllTables() {
    // Clearing is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in its own transaction and is committed only if it completes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Marker`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL is checkpointed after the transaction ends. VACUUM runs only when no outer
      // transaction is still open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MarkerDao markerDao() {
    // Double-checked locking creates the DAO once even when threads race, and later calls skip the
    // lock.
    if (_markerDao != null) {
      return _markerDao;
    } else {
      synchronized(this) {
        if(_markerDao == null) {
          _markerDao = new MarkerDaoImpl(this);
        }
        return _markerDao;
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The converters that MarkerDaoImpl needs are registered under the MarkerDao interface.
    _typeConvertersMap.put(MarkerDao.class, MarkerDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
