/*
 * Implements the abstract database for Room. createOpenHelper gives the SQLite open helper a
 * delegate that creates, drops and validates the two tables tbl_favorite and tbl_rewarded at
 * version 3. The invalidation tracker watches the same two tables so that queries on them are
 * re-run after writes. clearAllTables empties both tables in one transaction. get builds one
 * DAO_Impl lazily and shares it with every caller.
 */
package com.norrilor.ai.wallpaper.hd.database.dao;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked first check in get sees a fully constructed DAO_Impl that
   * another thread published.
   */
  private volatile DAO _dAO;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // The 3 passed here must match the version in the @Database annotation. The hash strings
    // passed after the delegate are compared with the value stored in room_master_table, which
    // catches a schema that changed without a version bump.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // saved_date alone is the primary key, so two favorites saved with the same saved_date
        // collide. image_id has no unique constraint, so one image can be stored under several
        // dates.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_favorite` (`saved_date` INTEGER NOT NULL, `image_id` TEXT, `image_name` TEXT, `image_upload` TEXT, `image_url` TEXT, `image_thumb` TEXT, `type` TEXT, `resolution` TEXT, `size` TEXT, `mime` TEXT, `views` INTEGER NOT NULL, `downloads` INTEGER NOT NULL, `featured` TEXT, `tags` TEXT, `category_id` TEXT, `category_name` TEXT, `last_update` TEXT, `rewarded` INTEGER NOT NULL, `media_type` TEXT, `playback_mode` TEXT, PRIMARY KEY(`saved_date`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_rewarded` (`saved_date` INTEGER NOT NULL, `image_id` TEXT, PRIMARY KEY(`saved_date`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash that matches the first string passed to
        // RoomOpenHelper. INSERT OR REPLACE keeps that row single across repeated creates.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '98ea5472637abd421b7889713b510386')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        // Runs on a destructive fallback before the tables are created again. Only the two entity
        // tables are dropped; room_master_table stays and is overwritten by the insert in
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `tbl_favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_rewarded`");
        // The field is read once into a local, so the null check and the loop use the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker is initialized, so the tracker and later DAO
        // queries work on this open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
        // This column set must match the CREATE statement exactly. The fourth argument is the
        // primary-key position: 1 for saved_date and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsTblFavorite = new HashMap<String, TableInfo.Column>(20);
        _columnsTblFavorite.put("saved_date", new TableInfo.Column("saved_date", "INTEGER", true, 1, null, 1));
        _columnsTblFavorite.put("image_id", new TableInfo.Column("image_id", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("image_name", new TableInfo.Column("image_name", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("image_upload", new TableInfo.Column("image_upload", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("image_thumb", new TableInfo.Column("image_thumb", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("mime", new TableInfo.Column("mime", "TEXT", false, 0, null, 1));
        // A notNull of true must match NOT NULL in the CREATE statement. Otherwise the comparison
        // below fails and the database does not open.
        _columnsTblFavorite.put("views", new TableInfo.Column("views", "INTEGER", true, 0, null, 1));
        _columnsTblFavorite.put("downloads", new TableInfo.Column("downloads", "INTEGER", true, 0, null, 1));
        _columnsTblFavorite.put("featured", new TableInfo.Column("featured", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("last_update", new TableInfo.Column("last_update", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("rewarded", new TableInfo.Column("rewarded", "INTEGER", true, 0, null, 1));
        _columnsTblFavorite.put("media_type", new TableInfo.Column("media_type", "TEXT", false, 0, null, 1));
        _columnsTblFavorite.put("playback_mode", new TableInfo.Column("playback_mode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblFavorite = new TableInfo("tbl_favorite", _columnsTblFavorite, _foreignKeysTblFavorite, _indicesTblFavorite);
        // TableInfo.read loads the schema that exists on the device. equals compares the columns,
        // foreign keys and indices. For example, a stored table without playback_mode would show
        // up under Found without it, and the open would fail with this message.
        final TableInfo _existingTblFavorite = TableInfo.read(_db, "tbl_favorite");
        if (!_infoTblFavorite.equals(_existingTblFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_favorite(com.norrilor.ai.wallpaper.hd.model.Wallpaper).\n"
                  + " Expected:\n" + _infoTblFavorite + "\n"
                  + " Found:\n" + _existingTblFavorite);
        }
        // Same check for the rewarded table, which has only saved_date as the key and a nullable
        // image_id.
        final HashMap<String, TableInfo.Column> _columnsTblRewarded = new HashMap<String, TableInfo.Column>(2);
        _columnsTblRewarded.put("saved_date", new TableInfo.Column("saved_date", "INTEGER", true, 1, null, 1));
        _columnsTblRewarded.put("image_id", new TableInfo.Column("image_id", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblRewarded = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblRewarded = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblRewarded = new TableInfo("tbl_rewarded", _columnsTblRewarded, _foreignKeysTblRewarded, _indicesTblRewarded);
        final TableInfo _existingTblRewarded = TableInfo.read(_db, "tbl_rewarded");
        if (!_infoTblRewarded.equals(_existingTblRewarded)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_rewarded(com.norrilor.ai.wallpaper.hd.model.Rewarded).\n"
                  + " Expected:\n" + _infoTblRewarded + "\n"
                  + " Found:\n" + _existingTblRewarded);
        }
        // Reached only when both tables match, so Room continues opening.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "98ea5472637abd421b7889713b510386", "dcf8d617563e53cf6e3b326639616b81");
    // The database name comes from the builder in AppDatabase, and the delegate is passed in as
    // the callback. The factory returns the helper, but the file is opened only on the first
    // database access, not here.
    final Context _context = configuration.context;
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = new SupportSQLiteOpenHelper.Configuration.Builder(_context);
    _builder.name(configuration.name);
    _builder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _builder.build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. The trailing names list
    // the tables whose changes the tracker reports.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_favorite","tbl_rewarded");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes share one transaction, so either both tables end up empty or neither does.
      _db.execSQL("DELETE FROM `tbl_favorite`");
      _db.execSQL("DELETE FROM `tbl_rewarded`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends and copies the write-ahead log into the
      // main file. VACUUM then reclaims space. VACUUM cannot run inside a transaction, so it is
      // skipped when a caller's outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters that DAO_Impl declares, keyed by the DAO interface, so Room can
    // check that each one was supplied.
    _typeConvertersMap.put(DAO.class, DAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so an empty set and an empty list are returned. A version
    // change then relies on the destructive fallback set in AppDatabase.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public DAO get() {
    // Fast path without locking once the DAO exists. The second check inside the lock stops two
    // racing threads from each creating a DAO_Impl.
    if (_dAO != null) {
      return _dAO;
    } else {
      synchronized(this) {
        if(_dAO == null) {
          _dAO = new DAO_Impl(this);
        }
        return _dAO;
      }
    }
  }
}
