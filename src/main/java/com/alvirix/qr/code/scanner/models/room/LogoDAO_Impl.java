/*
 * Stores logo records in the SQLite table logo_entity through Room; each row holds a string id, an
 * image blob and two long timestamps. The constructor prepares an insert adapter and a shared
 * delete statement tied to one RoomDatabase. insertLogo and clearAllLogo run those inside a
 * transaction, while getAllLogo and size run one-off queries and read the cursor. Each method
 * asserts first that it is not inside a suspending transaction, and each releases its cursor,
 * query or statement in a finally block.
 */
package com.alvirix.qr.code.scanner.models.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogoDAO_Impl implements LogoDAO {
  private final androidx.room.RoomDatabase __db;

  private final EntityInsertionAdapter<LogoEntity> __insertionAdapterOfLogoEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearAllLogo;

  public LogoDAO_Impl(final androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogoEntity = new EntityInsertionAdapter<LogoEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row whose id already exists instead of failing; the four
        // placeholders are filled by bind below, in the same column order.
        return "INSERT OR REPLACE INTO `logo_entity` (`id`,`image_bytes_array`,`time_created`,`time_modified`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LogoEntity value) {
        if (value.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.id);
        }
        if (value.imageBytesArray == null) {
          statement.bindNull(2);
        } else {
          statement.bindBlob(2, value.imageBytesArray);
        }
        statement.bindLong(3, value.timeCreated);
        statement.bindLong(4, value.timeModified);
      }
    };
    // SharedSQLiteStatement compiles the delete once and lends it out through acquire and release,
    // so each use must hand it back.
    this.__preparedStmtOfClearAllLogo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM logo_entity";
        return _query;
      }
    };
  }

  @Override
  public void insertLogo(final LogoEntity logoEntity) {
    __db.assertNotSuspendingTransaction();
    // The write commits only if setTransactionSuccessful runs before endTransaction; if insert
    // throws, endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogoEntity.insert(logoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllLogo() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in the outer finally, so it
    // is returned even when the delete or the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllLogo.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.execute();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAllLogo.release(_stmt);
    }
  }

  @Override
  public List<LogoEntity> getAllLogo() {
    final String _sql = "SELECT * FROM logo_entity";
    // The 0 means no bind arguments; the pooled query object is handed back by release in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name once, before the loop; a missing column throws
      // IllegalArgumentException instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      // Sized from the row count; an empty table gives an empty list, not null.
      final List<LogoEntity> _result = new ArrayList<LogoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LogoEntity _item;
        _item = new LogoEntity();
        // isNull is checked first so that SQL NULL becomes Java null for id and image; the
        // timestamps are read with no such check.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int size() {
    final String _sql = "SELECT COUNT(*) FROM logo_entity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields a single row, so the fallback to 0 applies only to a cursor with no rows,
      // and getInt narrows the count to an int.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps directly to a String, byte array or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
