/*
 * Runs the MarkerDao operations on a RoomDatabase. Inserts and deletes each run inside their own
 * transaction, with their SQL statements compiled once and reused. Loads run SELECT * FROM Marker
 * and map every row to a Marker2 through readAll: loadAll does this once, and loadAllLive does it
 * again each time Room's invalidation tracker reports a change to the Marker table.
 */
package app.marker;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MarkerDaoImpl implements MarkerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Marker2> __insertionAdapterOfMarker;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MarkerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMarker = new EntityInsertionAdapter<Marker2>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, so a Marker2 with the default id leaves the
        // choice of id to the table; OR ABORT makes a conflicting id throw instead of replacing
        // the row.
        return "INSERT OR ABORT INTO `Marker` (`id`,`name`,`text`,`type`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Marker2 value) {
        stmt.bindLong(1, value.id);
        bindText(stmt, 2, value.name);
        bindText(stmt, 3, value.text);
        bindText(stmt, 4, value.type);
        stmt.bindDouble(5, value.latitude);
        stmt.bindDouble(6, value.longitude);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Marker WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Marker";
      }
    };
  }

  // Null fields are stored as SQL NULL; every other value is bound as text.
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final Marker2 marker) {
    // Room's check that this blocking call is not made inside a suspending transaction; it comes
    // before any work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMarker.insert(marker);
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; execute releases it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    execute(__preparedStmtOfDeleteById, _stmt);
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    execute(__preparedStmtOfDeleteAll, __preparedStmtOfDeleteAll.acquire());
  }

  private void execute(SharedSQLiteStatement statement, SupportSQLiteStatement _stmt) {
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and in finally, so the shared statement is returned even
      // when the update throws.
      statement.release(_stmt);
    }
  }

  @Override
  public Marker2[] loadAll() {
    // A pooled query with no bind arguments; it is released in finally together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Marker", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readAll(_cursor).toArray(new Marker2[0]);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Marker2>> loadAllLive() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Marker", 0);
    // The statement is kept for the life of the LiveData because the callable runs again on every
    // change to Marker; false means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Marker"}, false, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        return readAll(_cursor);
      } finally {
        _cursor.close();
      }
    });
  }

  private static List<Marker2> readAll(Cursor _cursor) {
    // Column indexes are looked up once by name, so the query's column order does not matter; a
    // missing column throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
    // Sized to the row count; an empty table gives an empty list, and loadAll then gives an empty
    // array.
    final List<Marker2> _result = new ArrayList<Marker2>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final Marker2 _item = new Marker2();
      _item.id = _cursor.getInt(_cursorIndexOfId);
      _item.name = _cursor.getString(_cursorIndexOfName);
      _item.text = _cursor.getString(_cursorIndexOfText);
      _item.type = _cursor.getString(_cursorIndexOfType);
      _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
      _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
      _result.add(_item);
    }
    return _result;
  }

  public static List<Class<?>> getRequiredConverters() {
    // The Marker2 fields are all plain types, so no type converters are needed.
    return Collections.emptyList();
  }
}
