/*
 * Implements DAO by hand over one RoomDatabase. Every write goes through write, which binds
 * arguments by position into one of six shared statements and runs it in its own transaction.
 * Reads bind string arguments through query and map each cursor row to a model by column name.
 * They close the cursor and release the pooled query in finally, and the single-row getters take
 * the first element or null.
 */
package com.norrilor.ai.wallpaper.hd.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrilor.ai.wallpaper.hd.model.Rewarded;
import com.norrilor.ai.wallpaper.hd.model.Wallpaper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DAO_Impl implements DAO {
  private final RoomDatabase __db;

  /**
   * Each acquire hands out the cached compiled statement, or a fresh one while that is in use, and
   * a release must follow.
   */
  private final SharedSQLiteStatement __preparedStmtOfAddFavorite;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFavorite;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFavorite;

  private final SharedSQLiteStatement __preparedStmtOfAddRewarded;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRewarded;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRewarded;

  public DAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The nineteen placeholders match the nineteen columns, in the order addFavorite passes its
    // arguments to write.
    this.__preparedStmtOfAddFavorite = statement("INSERT INTO tbl_favorite (saved_date, image_id, image_name, image_upload, image_url, type, resolution, size, mime, views, downloads, featured, tags, category_id, category_name, rewarded, last_update, media_type, playback_mode) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    this.__preparedStmtOfDeleteFavorite = statement("DELETE FROM tbl_favorite WHERE image_id = ?");
    this.__preparedStmtOfDeleteAllFavorite = statement("DELETE FROM tbl_favorite");
    this.__preparedStmtOfAddRewarded = statement("INSERT INTO tbl_rewarded (saved_date, image_id) VALUES (?, ?)");
    this.__preparedStmtOfDeleteRewarded = statement("DELETE FROM tbl_rewarded WHERE image_id = ?");
    this.__preparedStmtOfDeleteAllRewarded = statement("DELETE FROM tbl_rewarded");
  }

  /**
   * Arguments bind by position, so time lands at 1 and views at 10. A views of 5 binds as the
   * integer 5, and a null tags binds NULL at 13.
   */
  @Override
  public void addFavorite(final long time, final String image_id, final String image_name,
      final String image_upload, final String image_url, final String type, final String resolution,
      final String size, final String mime, final int views, final int downloads, final String featured,
      final String tags, final String category_id, final String category_name, final int rewarded,
      final String last_update, final String media_type, final String playback_mode) {
    write(__preparedStmtOfAddFavorite, time, image_id, image_name, image_upload, image_url, type, resolution,
        size, mime, views, downloads, featured, tags, category_id, category_name, rewarded, last_update,
        media_type, playback_mode);
  }

  /**
   * A null image_id binds NULL, and image_id = NULL matches no row in SQL, so the result is null.
   */
  @Override
  public Wallpaper getFavorite(final String image_id) {
    final List<Wallpaper> _result = readWallpapers("SELECT * FROM tbl_favorite WHERE image_id = ? LIMIT 1", image_id);
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * Returns an empty list, not null, when the table is empty.
   */
  @Override
  public List<Wallpaper> getAllFavorite() {
    return readWallpapers("SELECT * FROM tbl_favorite ORDER BY saved_date DESC");
  }

  /**
   * COUNT(*) always yields one row, so an empty table gives 0. Null comes back only if the cursor
   * has no row or the value is NULL.
   */
  @Override
  public Integer getAllFavoriteCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM tbl_favorite", 0);
    // Throws when called from a coroutine context inherited from a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // Passing false returns the cursor without copying it into memory, and no cancellation signal
    // is given.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
    } finally {
      // Both run in finally, so the cursor closes and the query returns to Room's pool even when
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteFavorite(final String image_id) {
    write(__preparedStmtOfDeleteFavorite, image_id);
  }

  @Override
  public void deleteAllFavorite() {
    write(__preparedStmtOfDeleteAllFavorite);
  }

  @Override
  public void addRewarded(final long time, final String image_id) {
    // Only the time and the image id are stored for a rewarded entry.
    write(__preparedStmtOfAddRewarded, time, image_id);
  }

  @Override
  public Rewarded getRewarded(final String image_id) {
    final List<Rewarded> _result = readRewarded("SELECT * FROM tbl_rewarded WHERE image_id = ? LIMIT 1", image_id);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<Rewarded> getAllRewarded() {
    return readRewarded("SELECT * FROM tbl_rewarded ORDER BY saved_date DESC");
  }

  @Override
  public void deleteRewarded(final String image_id) {
    write(__preparedStmtOfDeleteRewarded, image_id);
  }

  @Override
  public void deleteAllRewarded() {
    write(__preparedStmtOfDeleteAllRewarded);
  }

  /**
   * No type converters are needed because every column binds as text, integer or NULL.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private SharedSQLiteStatement statement(final String _query) {
    return new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return _query;
      }
    };
  }

  // Binds the arguments in order (null, whole numbers, text) and runs the statement in a transaction.
  private void write(final SharedSQLiteStatement _shared, final Object... _args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = _shared.acquire();
    // SQLite parameters start at 1, so position i reads _args[i - 1].
    for (int _argIndex = 1; _argIndex <= _args.length; _argIndex++) {
      final Object _arg = _args[_argIndex - 1];
      if (_arg == null) {
        _stmt.bindNull(_argIndex);
      } else if (_arg instanceof Number) {
        // Integer and Long both bind through longValue.
        _stmt.bindLong(_argIndex, ((Number) _arg).longValue());
      } else {
        _stmt.bindString(_argIndex, _arg.toString());
      }
    }
    try {
      // The transaction begins after binding. endTransaction commits only when
      // setTransactionSuccessful has run, so a throw from executeUpdateDelete rolls the write
      // back.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally, so the statement is freed whether the write committed or
      // failed.
      _shared.release(_stmt);
    }
  }

  /**
   * Binds only strings or NULL, since every read here either filters by image_id or takes no
   * arguments.
   */
  private Cursor query(final RoomSQLiteQuery _statement, final String[] _args) {
    for (int _argIndex = 1; _argIndex <= _args.length; _argIndex++) {
      if (_args[_argIndex - 1] == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _args[_argIndex - 1]);
      }
    }
    __db.assertNotSuspendingTransaction();
    return DBUtil.query(__db, _statement, false, null);
  }

  private List<Wallpaper> readWallpapers(final String _sql, final String... _args) {
    // Room sizes the query for exactly _args.length placeholders, which must match the number of ?
    // marks in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _args.length);
    final Cursor _cursor = query(_statement, _args);
    try {
      final List<Wallpaper> _result = new ArrayList<Wallpaper>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Wallpaper _item = new Wallpaper();
        // getColumnIndexOrThrow throws if the column is missing from the result, so a renamed
        // column fails here instead of reading the wrong data.
        _item.saved_date = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "saved_date"));
        _item.image_id = text(_cursor, "image_id");
        _item.image_name = text(_cursor, "image_name");
        _item.image_upload = text(_cursor, "image_upload");
        _item.image_url = text(_cursor, "image_url");
        _item.image_thumb = text(_cursor, "image_thumb");
        _item.type = text(_cursor, "type");
        _item.resolution = text(_cursor, "resolution");
        _item.size = text(_cursor, "size");
        _item.mime = text(_cursor, "mime");
        // views, downloads and rewarded are read as int directly, while text columns go through
        // text so that NULL stays null.
        _item.views = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "views"));
        _item.downloads = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "downloads"));
        _item.featured = text(_cursor, "featured");
        _item.tags = text(_cursor, "tags");
        _item.category_id = text(_cursor, "category_id");
        _item.category_name = text(_cursor, "category_name");
        _item.last_update = text(_cursor, "last_update");
        _item.rewarded = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded"));
        _item.media_type = text(_cursor, "media_type");
        _item.playback_mode = text(_cursor, "playback_mode");
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<Rewarded> readRewarded(final String _sql, final String... _args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _args.length);
    final Cursor _cursor = query(_statement, _args);
    try {
      final List<Rewarded> _result = new ArrayList<Rewarded>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Rewarded _item = new Rewarded();
        _item.saved_date = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "saved_date"));
        _item.image_id = text(_cursor, "image_id");
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks the column up by name on every call, and returns null for NULL instead of calling
   * getString.
   */
  private static String text(final Cursor _cursor, final String _column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, _column);
    return _cursor.isNull(_index) ? null : _cursor.getString(_index);
  }
}
