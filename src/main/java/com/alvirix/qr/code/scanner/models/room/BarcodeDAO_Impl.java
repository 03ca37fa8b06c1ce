/*
 * Stores and reads BarcodeEntity rows in the barcode_entity table of a RoomDatabase, one row per
 * entity across nineteen columns. Writes go through an insertion adapter, a delete-by-id adapter
 * and four reusable statements, and each write runs in its own transaction that commits only when
 * the statement finishes without throwing. Reads build a pooled query, bind any search key, open a
 * cursor, look up every column index once and copy each row into a new BarcodeEntity. Every read
 * closes its cursor and releases its query in a finally block. The integer column source_created
 * splits rows into the set the Scanned methods filter on (0) and the set the Created methods
 * filter on (1), and is_favorite holds a boolean as 1 or 0.
 */
package com.alvirix.qr.code.scanner.models.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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

/**
 * Implements BarcodeDAO with blocking calls that do their work on the calling thread; nothing here
 * hands work to another thread, so callers choose where these methods run. Room itself rejects
 * database access on the main thread unless the database was built to allow it. The two adapters
 * and four SharedSQLiteStatement fields are created once in the constructor and shared by every
 * call. Each read instead takes its own RoomSQLiteQuery from Room's pool. The unchecked and
 * deprecation warnings are suppressed for the whole class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BarcodeDAO_Impl implements BarcodeDAO {
  // The database every method works against. It supplies transactions, query execution and the
  // thread checks, and it is the same instance that both adapters and all four shared statements
  // were built with.
  private final RoomDatabase __db;

  // Binds all nineteen BarcodeEntity fields into one INSERT OR REPLACE statement. Only
  // insertBarcode uses it, so every path that writes a full row goes through this adapter's bind
  // method.
  private final EntityInsertionAdapter<BarcodeEntity> __insertionAdapterOfBarcodeEntity;

  // Deletes one row by matching its id column. The entity's other fields are ignored when it
  // binds, so an entity holding only the right id is enough to delete the stored row.
  private final EntityDeletionOrUpdateAdapter<BarcodeEntity> __deletionAdapterOfBarcodeEntity;

  // Reusable DELETE that takes no arguments and removes every row whose source_created is 0.
  private final SharedSQLiteStatement __preparedStmtOfClearAllScannedBarcode;

  // Reusable DELETE, also without arguments, for rows whose source_created is 1, the same set the
  // Created queries read.
  private final SharedSQLiteStatement __preparedStmtOfClearAllCreatedBarcode;

  // Reusable DELETE of every row whose is_favorite is true. It has no source_created condition, so
  // favorite rows from both sets are removed.
  private final SharedSQLiteStatement __preparedStmtOfClearAllFavoritesScannedBarcode;

  // Reusable UPDATE with two placeholders: the flag takes the first and the id the second.
  // updateFavoriteBarcode must bind them in that order, or it would compare ids against a 1 or 0
  // and store the id text as the flag.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavoriteBarcode;

  // Builds the two adapters and four shared statements up front so later calls reuse them. At this
  // point each one holds only its SQL text and the database; a statement is compiled when it is
  // first acquired. Each method then runs against whichever database is passed here.
  public BarcodeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The createQuery text of this adapter fixes the column order, and bind must fill the nineteen
    // placeholders in exactly that order. Adding, removing or moving a column means changing both
    // together, or values land in the wrong columns without any error when types happen to fit.
    this.__insertionAdapterOfBarcodeEntity = new EntityInsertionAdapter<BarcodeEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, BarcodeEntity entity) {
        // A null id is bound as SQL NULL rather than left out. Whether such a row can be stored
        // depends on the table's constraints. A NULL id can never be found again by
        // getBarcodeEntityById or deleted by deleteBarcode, because id = NULL is never true.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
        // rawData is the column that every keyword search matches with LIKE. A NULL stored here
        // never matches any of those searches, so such a row only appears through the unfiltered
        // lists.
        if (entity.rawData == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.rawData);
        }
        // barcodeTitle is the key of the name sort. In that ascending order SQLite places NULL
        // before any text, so untitled rows come first.
        if (entity.barcodeTitle == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.barcodeTitle);
        }
        // qrCodeType is the first key of the type sort. A NULL type sorts after all text under its
        // DESC ordering.
        if (entity.qrCodeType == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.qrCodeType);
        }
        // The four design ids are Java ints and go through bindLong, which widens them without
        // loss; for example, 7 is stored as the integer 7. On read they come back through getInt.
        statement.bindLong(5, entity.qrDesignBodyId);
        statement.bindLong(6, entity.qrDesignMarkerId);
        statement.bindLong(7, entity.qrDesignLogoId);
        statement.bindLong(8, entity.qrDesignColorsId);
        // The four colour fields are stored as text exactly as given. Nothing here parses, trims
        // or checks their format, and a null becomes SQL NULL.
        if (entity.qrDesignBodyColor == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.qrDesignBodyColor);
        }
        if (entity.qrDesignEyeBallColor == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.qrDesignEyeBallColor);
        }
        if (entity.qrDesignEyeFrameColor == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.qrDesignEyeFrameColor);
        }
        if (entity.qrDesignBgColor == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.qrDesignBgColor);
        }
        // stringNotes is optional free text. It is never searched or sorted, only stored and read
        // back.
        if (entity.stringNotes == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.stringNotes);
        }
        // barcodeFormat and sourceCreated are ints bound as integers. sourceCreated decides which
        // set a row belongs to: 0 for the Scanned methods and 1 for the Created ones. Any other
        // value puts the row in neither set, although the favorites query and the id lookup still
        // return it.
        statement.bindLong(14, entity.barcodeFormat);
        statement.bindLong(15, entity.sourceCreated);
        // Both time fields are longs bound unchanged. The time sorts compare these integers, so a
        // larger time_created counts as newer under DESC. No query filters or sorts on
        // time_modified.
        statement.bindLong(16, entity.timeCreated);
        statement.bindLong(17, entity.timeModified);
        final int _tmp;
        // The flag is written as the integer 1 for true and 0 for false; for example, a favorite
        // entity stores 1. Every read turns it back into a boolean with a nonzero test, and the
        // favorite filters compare it with true, which SQLite reads as 1.
        _tmp = entity.isFavorite ? 1 : 0;
        statement.bindLong(18, _tmp);
        // The image bytes are bound as a BLOB when present. A null array becomes SQL NULL and
        // reads back as a null field.
        if (entity.imageBytesArray == null) {
          statement.bindNull(19);
        } else {
          statement.bindBlob(19, entity.imageBytesArray);
        }
      }

      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a new row that breaks a uniqueness rule, such as an existing row
        // with the same key, makes SQLite delete the old row and insert the new one. Inserting an
        // entity again therefore overwrites the stored row instead of throwing a constraint error,
        // and every column takes the new entity's value.
        return "INSERT OR REPLACE INTO `barcode_entity` (`id`,`raw_data`,`barcode_title`,`qr_code_type`,`qr_design_body_id`,`qr_design_marker_id`,`qr_design_logo_id`,`qr_design_colors_id`,`qr_design_body_color`,`qr_design_eye_ball_color`,`qr_design_eye_frame_color`,`qr_design_bg_color`,`string_notes`,`barcode_format`,`source_created`,`time_created`,`time_modified`,`is_favorite`,`image_bytes_array`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Adapter whose handle call binds the given entity and runs the DELETE below inside the
    // caller's transaction.
    this.__deletionAdapterOfBarcodeEntity = new EntityDeletionOrUpdateAdapter<BarcodeEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, BarcodeEntity entity) {
        // Only the id is bound. If it is null, WHERE id = NULL is never true in SQL, so nothing is
        // deleted and no error is raised.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
      }

      @Override
      public String createQuery() {
        // The match uses only the id column, so two rows sharing an id would both be removed.
        return "DELETE FROM `barcode_entity` WHERE `id` = ?";
      }
    };
    // Deletes every row with source_created 0 and leaves all rows with any other source_created
    // value, favorites included, in place.
    this.__preparedStmtOfClearAllScannedBarcode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM barcode_entity WHERE source_created = 0";
        return _query;
      }
    };
    // Deletes every row with source_created 1. Rows with source_created 0 are untouched.
    this.__preparedStmtOfClearAllCreatedBarcode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM barcode_entity WHERE source_created = 1";
        return _query;
      }
    };
    // SQLite reads the keyword true as the integer 1, so this matches rows stored with is_favorite
    // 1 from either source. Rows with 0 stay.
    this.__preparedStmtOfClearAllFavoritesScannedBarcode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM barcode_entity WHERE is_favorite = true";
        return _query;
      }
    };
    // The SET value comes before the WHERE value, so placeholder 1 is the flag and placeholder 2
    // is the id.
    this.__preparedStmtOfUpdateFavoriteBarcode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE barcode_entity SET is_favorite = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Stores one entity inside its own transaction, adding it as a new row or replacing a row it
  // conflicts with.
  @Override
  public void insertBarcode(final BarcodeEntity barcodeEntity) {
    // Room's guard against running this blocking call while a suspending transaction is in
    // progress that it cannot join; in that case it throws before any work starts. The same check
    // opens every method in this class.
    __db.assertNotSuspendingTransaction();
    // The transaction begins before the insert, so a failing insert leaves the table as it was.
    __db.beginTransaction();
    try {
      // The adapter binds the entity into its shared statement and runs it. If this throws, the
      // success mark below is skipped.
      __insertionAdapterOfBarcodeEntity.insert(barcodeEntity);
      // Marks the transaction successful. Without this mark, endTransaction rolls the insert back
      // even when it ran without error.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, and it commits only if it was marked successful. An exception
      // therefore never leaves the transaction open on this connection.
      __db.endTransaction();
    }
  }

  // Removes the row whose id equals the entity's id. If no row matches, nothing changes and no
  // error is raised.
  @Override
  public void deleteBarcode(final BarcodeEntity barcodeEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE. The number of rows it deleted is returned but not
      // used, so callers cannot tell whether a row existed.
      __deletionAdapterOfBarcodeEntity.handle(barcodeEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every row with source_created 0 in one statement and one transaction.
  @Override
  public void clearAllScannedBarcode() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the outer try, so release runs only for a statement
    // that was actually acquired. Acquiring gives this caller the cached compiled statement, or a
    // fresh one while another call is using the cache.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllScannedBarcode.acquire();
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns how many rows were removed. The count is dropped, so callers
        // cannot tell zero deletions from many.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        // Ends the transaction before the statement is released, so the release in the outer
        // finally always follows the commit or rollback.
        __db.endTransaction();
      }
    } finally {
      // Returns the statement so the next call can reuse it. This outer finally runs after the
      // transaction has ended, whether or not the delete threw.
      __preparedStmtOfClearAllScannedBarcode.release(_stmt);
    }
  }

  // Deletes every row with source_created 1, with the same acquire, transaction and release steps
  // as the scanned purge.
  @Override
  public void clearAllCreatedBarcode() {
    __db.assertNotSuspendingTransaction();
    // Acquired once per call and released in the outer finally, so two concurrent calls never
    // share one compiled statement at the same time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllCreatedBarcode.acquire();
    try {
      __db.beginTransaction();
      try {
        // All matching rows go in one statement, so inside the transaction they are removed
        // together or not at all.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAllCreatedBarcode.release(_stmt);
    }
  }

  // Deletes every row whose is_favorite is 1, whatever its source_created value; rows that are not
  // favorites stay.
  @Override
  public void clearAllFavoritesScannedBarcode() {
    __db.assertNotSuspendingTransaction();
    // Acquired before any transaction opens, so a failure to acquire leaves nothing to roll back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllFavoritesScannedBarcode.acquire();
    try {
      __db.beginTransaction();
      try {
        // The rows removed here are the same ones getAllFavoritesBarcode returns, since both use
        // the condition is_favorite = true.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAllFavoritesScannedBarcode.release(_stmt);
    }
  }

  // Sets or clears the favorite flag on the row with this id and leaves the rest of the row as it
  // was. An id with no row changes nothing and raises no error.
  @Override
  public void updateFavoriteBarcode(final String id, final boolean value) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and both arguments are bound before the transaction starts. Only
    // the execution runs inside the transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavoriteBarcode.acquire();
    int _argIndex = 1;
    final int _tmp;
    // The boolean becomes 1 or 0, matching how the insert stores it. For example, value true binds
    // 1, so a later read of that row sees isFavorite true.
    _tmp = value ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null id binds NULL, and id = NULL is never true, so the update then touches no row.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The outer try guarantees the release even if the transaction calls throw.
    try {
      __db.beginTransaction();
      try {
        // Reports how many rows changed, which is zero for an unknown id, but that number is not
        // passed back to the caller.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing lets the next updateFavoriteBarcode bind fresh values into the same compiled
      // statement.
      __preparedStmtOfUpdateFavoriteBarcode.release(_stmt);
    }
  }

  // Returns every row with source_created 1. The SQL has no ORDER BY, so the order of the list is
  // whatever SQLite produces and callers should not rely on it.
  @Override
  public List<BarcodeEntity> getAllCreatedBarcode() {
    final String _sql = "SELECT * FROM barcode_entity WHERE source_created = 1";
    // Takes a query object from Room's shared pool with room for zero arguments. It has to go back
    // through release, which the finally below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal. The false flag means the cursor is used as
    // returned rather than first copied into memory.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // Everything that reads the cursor sits inside this try, so the cursor is closed and the query
    // released even if a column lookup or a read throws.
    try {
      // Column positions are looked up by name once, before the loop, instead of once per row.
      // Because they are found by name, the mapping keeps working if SELECT * returns the columns
      // in another order. getColumnIndexOrThrow throws if a named column is missing from the
      // result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // getCount gives the number of result rows, so the list is sized once and does not grow
      // while it is filled.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and reports the end.
      // An empty result skips the loop and returns an empty list, never null.
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        // Each row gets a new entity, so changing one returned item never affects another or the
        // database.
        _item = new BarcodeEntity();
        // Text columns are checked for NULL first so that a missing value reaches the entity as
        // Java null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        // Integer columns are read without a NULL check. On an Android cursor a NULL here reads as
        // 0, which cannot be told apart from a stored 0.
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        // barcodeFormat and sourceCreated come back as the ints the insert bound. In this query
        // sourceCreated is always 1 because of the WHERE clause.
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        // Times are read as longs, so the full range the insert stored comes back unchanged.
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        // Any nonzero stored flag reads as true: 1 gives true, 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        // A NULL image column leaves the field null. Otherwise the stored bytes are loaded for
        // every row, so a long list holds every image in memory at once.
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, on success and on
      // failure alike.
      _cursor.close();
      // After release the pooled query may be handed to another call, so nothing here touches it
      // again.
      _statement.release();
    }
  }

  // Returns the rows with source_created 1 whose raw_data contains key, sorted by barcode_title
  // ascending. SQLite puts NULL titles before all others. Rows with equal titles come in no
  // defined order, since there is no second sort key.
  @Override
  public List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByName(final String key) {
    // The pattern is built in SQL as '%' || key || '%', so key abc becomes %abc% and matches
    // raw_data such as xabcx. Percent and underscore characters inside key still act as wildcards.
    // SQLite's LIKE ignores case for ASCII letters by default, so ABC matches as well.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 1 ORDER BY barcode_title ASC";
    // Pool slot sized for one argument, the search key.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL. Concatenating NULL yields NULL, and LIKE NULL is never true, so a
    // null key returns an empty list rather than every row.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      // A non-null key is bound as text even when it looks like a number, so LIKE compares it as a
      // string.
      _statement.bindString(_argIndex, key);
    }
    // The thread check comes after binding here. Binding only fills the in-memory query object, so
    // nothing has reached the database yet.
    __db.assertNotSuspendingTransaction();
    // The bound key travels with the query object. The SQL text itself never contains the key, so
    // quotes inside it cannot change the statement.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // The list is sized from the filtered row count, not the table size.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // Rows are appended in cursor order, which is the ORDER BY order, so the returned list
        // keeps the title sort.
        _result.add(_item);
      }
      // Returning from inside the try still runs the finally first, so the caller gets the list
      // only after the cursor is closed.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows with source_created 1 whose raw_data contains key, newest time_created first.
  // For times 300, 100 and 200 the list comes back as 300, 200, 100. Rows with equal times come in
  // no defined order.
  @Override
  public List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByTime(final String key) {
    // Uses the same containment pattern as the title search; only the ORDER BY clause differs.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 1 ORDER BY time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key again makes the LIKE condition NULL for every row, so the list is empty.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // Each call opens its own cursor. The list it builds is detached from the database once
    // returned, so later writes do not change it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The same nineteen lookups as the other full-row reads; they fail fast if the table lacks
      // any of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // An empty match gives a list with capacity zero that is still returned as an empty list.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        // time_created is the sort key of this query, and here it is read back as the same long
        // that decided the order.
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // Appending preserves the newest-first order from SQL.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally runs on every exit path, including an exception thrown by a column lookup.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows with source_created 1 whose raw_data contains key, grouped by qr_code_type in
  // descending text order, newest first within each type. For example, rows (b, 5), (a, 9) and (b,
  // 7) come back as b/7, b/5, a/9. NULL types come last, because DESC reverses SQLite's
  // NULLs-first ascending order.
  @Override
  public List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByType(final String key) {
    // The second sort key, time_created DESC, only orders rows whose qr_code_type values are
    // equal.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 1 ORDER BY qr_code_type DESC, time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the other keyword searches, null binds NULL and the result is empty.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor belongs to this method and is closed before it returns, so no cursor escapes to
    // the caller.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      // qr_code_type is looked up by name like the other columns, even though it also drives the
      // sort.
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // The capacity equals the row count, so filling the list never reallocates it.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          // Rows arrive grouped by this value, so equal qrCodeType values sit next to each other
          // in the returned list.
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // Appending in cursor order keeps the groups and their newest-first order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes first, then the pooled query returns to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows with source_created 1 whose raw_data contains key. The WHERE clause gives
  // every returned row source_created 1, so the first sort key is equal throughout. The order is
  // therefore set by time_created descending, then by is_favorite descending among rows with the
  // same time; for example, two rows at time 50 list the favorite first.
  @Override
  public List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortBySource(final String key) {
    // Three sort keys are listed, and each one only breaks ties left by the ones before it.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 1 ORDER BY source_created DESC, time_created DESC, is_favorite DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key yields no rows here either.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // No write happens in this method, so it opens no transaction; the single SELECT reads a
    // consistent view by itself.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      // source_created is read back even though the WHERE clause fixes it at 1 for every row here.
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // The list holds exactly the matching rows, in the order of the three sort keys.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        // Always 1 in this result.
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // The list order follows time first, then favorite status, as the SQL sorted it.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cleanup order matches every other read: close the cursor, then release the query.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows with source_created 1 whose raw_data contains key, favorites first, then
  // newest first within each group. For example, (fav, 10), (not, 30) and (fav, 20) come back as
  // fav/20, fav/10, not/30.
  @Override
  public List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByFavorite(final String key) {
    // is_favorite DESC puts 1 before 0. A newer non-favorite still lists after an older favorite.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 1 ORDER BY is_favorite DESC, time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key returns an empty list, not all favorites.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // The query sees data as of this call; the list is not refreshed afterward.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      // The column that drives the first sort key is read with the same nonzero test as elsewhere.
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Sized once from the row count.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // The favorites form an unbroken run at the start of the list, followed by the
        // non-favorites.
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // Items are added in SQL order, so the favorites-first grouping survives into the list.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed even when the loop throws halfway.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row with source_created 0, in no set order. It is the scanned counterpart of
  // getAllCreatedBarcode and applies no keyword filter.
  @Override
  public List<BarcodeEntity> getAllScannedBarcode() {
    // There is no ORDER BY, so callers that need an order must sort the list themselves.
    final String _sql = "SELECT * FROM barcode_entity WHERE source_created = 0";
    // No arguments are bound, so the pooled query is sized for zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor stays open only while this method copies rows out of it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // An empty scanned set returns an empty list, never null.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      // Each step copies one row, all nineteen fields, into a new entity.
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        // Always 0 in this result, because of the WHERE condition.
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          // Rows without an image keep a null field, so callers must handle both cases.
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The same two cleanup steps as every read, run in the same order.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows with source_created 0 whose raw_data contains key, sorted by barcode_title
  // ascending. It differs from the created title search only in the source_created value.
  @Override
  public List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByName(final String key) {
    // NULL titles sort before text here, as in the created title search.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 ORDER BY barcode_title ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key returns no rows.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // The result reflects the table at the moment the query runs.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      // The title column is looked up by name. The list order already follows this column's
      // ascending sort.
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // The list starts with the exact capacity it needs.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          // Empty text and NULL are kept distinct: NULL becomes Java null, and empty text stays an
          // empty string.
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // The list keeps the ascending title order from SQL.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed on every path, including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows with source_created 0 whose raw_data contains key, newest time_created first.
  // For times 10, 40 and 20 the list is 40, 20, 10.
  @Override
  public List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByTime(final String key) {
    // Only this ORDER BY separates it from the scanned title search.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 ORDER BY time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key yields an empty list.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // No transaction is needed for one read-only statement.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      // The time column used for the ordering is looked up by name.
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Capacity comes from the filtered count.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        // Read as a long, the same value the ordering compared.
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // Appended in newest-first order.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows with source_created 0 whose raw_data contains key, by qr_code_type
  // descending, then newest first within each type. For types x, y, x with times 1, 2, 3 the order
  // is y/2, x/3, x/1.
  @Override
  public List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByType(final String key) {
    // As with created rows, NULL types fall to the end under DESC.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 ORDER BY qr_code_type DESC, time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key gives no rows.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      // The first sort key; its values come out grouped in the list.
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Sized to the number of matches.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          // A NULL type stays null and sits at the end of the list.
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // Cursor order, and so the type grouping, is preserved.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows with source_created 0 whose raw_data contains key. All returned rows share
  // source_created 0, so the order comes from time_created descending and then is_favorite
  // descending for equal times.
  @Override
  public List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortBySource(final String key) {
    // The source_created sort key compares equal values only, because the WHERE clause already
    // fixes that column.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 ORDER BY source_created DESC, time_created DESC, is_favorite DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key returns an empty list.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      // Always 0 here.
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // One slot per matching row.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        // Matches the WHERE value for every item.
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // The list keeps time-then-favorite order.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows with source_created 0 whose raw_data contains key, favorites first, each
  // group newest first. For example, (not, 90), (fav, 10) lists fav/10 before not/90.
  @Override
  public List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByFavorite(final String key) {
    // is_favorite DESC places stored 1 values ahead of 0.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 ORDER BY is_favorite DESC, time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key matches nothing.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      // The first sort key, read back with the nonzero test.
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Capacity fixed by the count of matches.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // The favorites form an unbroken run at the start of the list.
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // Added in SQL order.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose is_favorite is 1 from both sources, in no set order. These are the
  // rows clearAllFavoritesScannedBarcode would delete.
  @Override
  public List<BarcodeEntity> getAllFavoritesBarcode() {
    // The keyword true compares equal to the stored 1; a row stored with 0 is excluded.
    final String _sql = "SELECT * FROM barcode_entity WHERE is_favorite = true";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No key is bound; the pooled query holds no arguments.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      // Read back as true for every row here, given the filter.
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // An empty list when nothing is marked as a favorite.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        // sourceCreated lets callers tell the two sets apart inside this mixed list.
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // Items are added in cursor order, which is unspecified without an ORDER BY.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row with source_created 1, favorites first. Its SQL does not filter on
  // is_favorite, so non-favorites follow the favorites, and within each group the order is not
  // set.
  @Override
  public List<BarcodeEntity> getAllFavoritesCreatedBarcode() {
    // There is no time key, so rows inside each favorite group come in no defined order.
    final String _sql = "SELECT * FROM barcode_entity WHERE source_created = 1 ORDER BY is_favorite DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Sized to all created rows, not only favorites.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // Callers can scan until the first false to get just the favorites, since they all come
        // first.
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row with source_created 0, favorites first, with non-favorites included after
  // them.
  @Override
  public List<BarcodeEntity> getAllFavoritesScannedBarcode() {
    // Only source_created filters here. The ORDER BY moves 1 flags ahead of 0 flags.
    final String _sql = "SELECT * FROM barcode_entity WHERE source_created = 0 ORDER BY is_favorite DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // The capacity matches every scanned row.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // All true values precede all false ones in this list.
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the rows with source_created 1.
  @Override
  public int countTotalCreatedBarcode() {
    // COUNT(*) always returns exactly one row, even when nothing matches; for an empty created set
    // it returns 0.
    final String _sql = "SELECT COUNT(*) FROM barcode_entity WHERE source_created = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The fallback to 0 only applies if the cursor unexpectedly has no row.
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column, the count itself.
        _result = _cursor.getInt(0);
      } else {
        // Zero, the same result as an empty table.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the rows with source_created 0; rows with any other value are not counted.
  @Override
  public int countTotalScannedBarcode() {
    // Yields one row holding the count.
    final String _sql = "SELECT COUNT(*) FROM barcode_entity WHERE source_created = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst positions on that single row before it is read.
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

  // True when at least one row has source_created 0.
  @Override
  public boolean isScannedBarcodeExist() {
    // EXISTS produces one row holding 1 or 0. The inner LIMIT 1 makes clear that a single match
    // settles the answer.
    final String _sql = "SELECT EXISTS(SELECT * FROM barcode_entity WHERE source_created = 0 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The single EXISTS row is always present, so this branch is the normal path.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // 1 maps to true, 0 to false.
        _result = _tmp != 0;
      } else {
        // Reported as absent if no row came back.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // True when at least one row has source_created 1.
  @Override
  public boolean isCreatedBarcodeExist() {
    // Same EXISTS form, with source_created set to 1.
    final String _sql = "SELECT EXISTS(SELECT * FROM barcode_entity WHERE source_created = 1 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // True when at least one row with source_created 0 has raw_data containing key, using the same
  // %key% pattern as the keyword lists.
  @Override
  public boolean isScannedBarcodeExistByString(final String key) {
    // Uses the same LIKE rules: wildcards in key apply and ASCII case is ignored.
    final String _sql = "SELECT EXISTS(SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key makes every LIKE NULL, so EXISTS returns 0 and the method returns false.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // A nonzero EXISTS value means a match was found.
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Fetches the row whose id equals key, or returns null when there is none.
  @Override
  public BarcodeEntity getBarcodeEntityById(final String key) {
    // LIMIT 1 means at most one row is read even if ids repeat. Which row comes back among
    // duplicates is not set.
    final String _sql = "SELECT * FROM barcode_entity WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key matches no row, so the method returns null.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The lookups run even when no row matches, so a missing column throws before the null
      // result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Assigned exactly once: either a filled entity or null.
      final BarcodeEntity _result;
      // moveToFirst fails on an empty result, so no entity is built and null is returned; callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        // Built only when a row exists and filled with the same column rules as the list reads.
        _result = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _result.rawData = null;
        } else {
          _result.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _result.barcodeTitle = null;
        } else {
          _result.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _result.qrCodeType = null;
        } else {
          _result.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _result.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _result.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _result.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _result.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _result.qrDesignBodyColor = null;
        } else {
          _result.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _result.qrDesignEyeBallColor = null;
        } else {
          _result.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _result.qrDesignEyeFrameColor = null;
        } else {
          _result.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _result.qrDesignBgColor = null;
        } else {
          _result.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _result.stringNotes = null;
        } else {
          _result.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _result.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _result.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _result.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _result.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _result.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _result.imageBytesArray = null;
        } else {
          _result.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
      } else {
        // An unknown id, a null key or a NULL-id row all lead here.
        _result = null;
      }
      // Returned after the finally closes the cursor.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row with source_created 0, newest time_created first. There is no LIMIT, so
  // every scanned row is returned.
  @Override
  public List<BarcodeEntity> getRecentScannedBarcode() {
    // For times 5, 15 and 10 the list is 15, 10, 5. Equal times have no set order.
    final String _sql = "SELECT * FROM barcode_entity WHERE source_created = 0 ORDER BY time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Holds every scanned row.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        // The long read here is the sort key.
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        // Appended newest first.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists the type converter classes this DAO needs. The list is empty because each field here
  // maps to a plain SQLite type: text, integer or blob.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
