/*
 * Builds the SQLite open helper for the database. Its RoomOpenHelper delegate creates both tables
 * and Room's master table on first open, and drops them on a destructive migration. On each open
 * it records the database and starts the invalidation tracker, then runs the registered callbacks.
 * Each DAO is made lazily, once per database, with double-checked locking on a volatile field.
 * clearAllTables empties both tables in one transaction and refuses to run on the main thread.
 */
package com.alvirix.qr.code.scanner.models.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation that Room.databaseBuilder finds by name for {@link RoomDatabase}: it creates
 * the two tables that BarcodeDAO_Impl and LogoDAO_Impl read and write, and hands out the DAOs.
 */
public final class RoomDatabase_Impl extends RoomDatabase {
  /**
   * Written into room_master_table when the tables are created, and passed to RoomOpenHelper as
   * both expected identity hashes.
   */
  private static final String IDENTITY_HASH = "a6c1f0d2e4b35897c1d0e2f3a4b5c6d7";

  /**
   * The tables that drops, deletes and the invalidation tracker cover; a new table must be listed
   * here too, or it is neither dropped, cleared nor tracked.
   */
  private static final String[] TABLES = {"barcode_entity", "logo_entity"};

  /**
   * volatile, so a DAO written inside the lock is seen by threads that read the field without
   * locking.
   */
  private volatile BarcodeDAO _barcodeDAO;

  private volatile LogoDAO _logoDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 is the schema version the delegate reports to RoomOpenHelper.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // The columns follow BarcodeEntity's fields in snake_case: the int, long and boolean
        // fields are INTEGER NOT NULL, while the strings and the image bytes may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `barcode_entity` (`id` TEXT NOT NULL, `raw_data` TEXT, `barcode_title` TEXT, `qr_code_type` TEXT, `qr_design_body_id` INTEGER NOT NULL, `qr_design_marker_id` INTEGER NOT NULL, `qr_design_logo_id` INTEGER NOT NULL, `qr_design_colors_id` INTEGER NOT NULL, `qr_design_body_color` TEXT, `qr_design_eye_ball_color` TEXT, `qr_design_eye_frame_color` TEXT, `qr_design_bg_color` TEXT, `string_notes` TEXT, `barcode_format` INTEGER NOT NULL, `source_created` INTEGER NOT NULL, `time_created` INTEGER NOT NULL, `time_modified` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `image_bytes_array` BLOB, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `logo_entity` (`id` TEXT NOT NULL, `image_bytes_array` BLOB, `time_created` INTEGER NOT NULL, `time_modified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // RoomOpenHelper later reads this row to check the identity hash; INSERT OR REPLACE keeps
        // a single row under the fixed id.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        // The callback list may be null, so it is checked before each loop over it.
        if (mCallbacks != null) {
          for (Callback callback : mCallbacks) {
            callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (Callback callback : mCallbacks) {
            callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Recorded first, so the tracker and the callbacks that follow see the database as open.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (Callback callback : mCallbacks) {
            callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
        .builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory given to the builder creates the helper, which opens the file named config.name.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No views and no view-to-table links, so the tracker watches only the tables in TABLES.
    return new InvalidationTracker(this, new HashMap<String, String>(0),
        new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, even though the builder lets the DAO queries run there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all: if a delete throws before
      // setTransactionSuccessful, endTransaction in finally rolls the transaction back.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // Each DAO implementation reports the type converters it needs.
    _typeConvertersMap.put(BarcodeDAO.class, BarcodeDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(LogoDAO.class, LogoDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public BarcodeDAO barcodeDao() {
    // The unlocked read is the common path once the DAO exists; the second check inside the lock
    // keeps two threads from both building one.
    if (_barcodeDAO == null) {
      synchronized (this) {
        if (_barcodeDAO == null) {
          _barcodeDAO = new BarcodeDAO_Impl(this);
        }
      }
    }
    return _barcodeDAO;
  }

  @Override
  public LogoDAO logoDao() {
    if (_logoDAO == null) {
      synchronized (this) {
        if (_logoDAO == null) {
          _logoDAO = new LogoDAO_Impl(this);
        }
      }
    }
    return _logoDAO;
  }
}
