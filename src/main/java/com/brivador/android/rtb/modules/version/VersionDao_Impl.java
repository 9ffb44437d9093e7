package com.brivador.android.rtb.modules.version;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.brivador.android.rtb.modules.database.DbIndex;
import com.brivador.android.utils.helpers.IsoDateConverter;
import java.util.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the `versions` table (one row per install or upgrade). Each write runs in its own
 * transaction; each query closes its cursor before returning.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VersionDao_Impl implements VersionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbVersion> __insertionAdapterOfDbVersion;

  private final EntityDeletionOrUpdateAdapter<DbVersion> __deletionAdapterOfDbVersion;

  private final EntityDeletionOrUpdateAdapter<DbVersion> __updateAdapterOfDbVersion;

  private final VersionTypeConverter __versionTypeConverter = new VersionTypeConverter();
  private final IsoDateConverter __isoDateConverter = new IsoDateConverter();

  public VersionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbVersion = new EntityInsertionAdapter<DbVersion>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // An id of 0 is bound as NULL, so SQLite assigns the key of a new row.
        return "INSERT OR ABORT INTO `versions` (`_id`,`version`,`type`,`ctime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbVersion value) {
        statement.bindLong(1, value.getId());
        if (value.getVersion() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getVersion());
        }
        final String _tmp = __versionTypeConverter.fromVersionType(value.getType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __isoDateConverter.fromDate(value.getCTime());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfDbVersion = new EntityDeletionOrUpdateAdapter<DbVersion>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `versions` WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbVersion value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDbVersion = new EntityDeletionOrUpdateAdapter<DbVersion>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR ABORT `versions` SET `_id` = ?,`version` = ?,`type` = ?,`ctime` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbVersion value) {
        statement.bindLong(1, value.getId());
        if (value.getVersion() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getVersion());
        }
        final String _tmp = __versionTypeConverter.fromVersionType(value.getType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __isoDateConverter.fromDate(value.getCTime());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        statement.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public long roomGeneratedInsert(final DbVersion obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDbVersion.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> roomGeneratedInsert(final List<? extends DbVersion> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfDbVersion.insertAndReturnIdsList(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DbVersion obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfDbVersion.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final DbVersion obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfDbVersion.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final List<? extends DbVersion> objs) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfDbVersion.handleMultiple(objs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DbVersion getNewestVersion() {
    final String _sql = "SELECT * FROM versions ORDER BY _id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ctime");
      final DbVersion _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final DbVersion.Type _tmpType;
        final String _tmp_0;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_0 = null;
        } else {
          _tmp_0 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __versionTypeConverter.toVersionType(_tmp_0);
        final Date _tmpCTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCTime);
        }
        _tmpCTime = __isoDateConverter.toDate(_tmp_1);
        _result = new DbVersion(_tmpId,_tmpVersion,_tmpType,_tmpCTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DbVersion getOldestVersion() {
    final String _sql = "SELECT * FROM versions ORDER BY _id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ctime");
      final DbVersion _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final DbVersion.Type _tmpType;
        final String _tmp_0;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_0 = null;
        } else {
          _tmp_0 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __versionTypeConverter.toVersionType(_tmp_0);
        final Date _tmpCTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCTime);
        }
        _tmpCTime = __isoDateConverter.toDate(_tmp_1);
        _result = new DbVersion(_tmpId,_tmpVersion,_tmpType,_tmpCTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbVersion> executeSqlWithReturn(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<DbVersion> _result = new ArrayList<DbVersion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbVersion _item;
        _item = __entityCursorConverter_comBrivadorAndroidRtbModulesVersionDbVersion(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Long queryForLong(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<DbIndex> queryIndexList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfUnique = CursorUtil.getColumnIndex(_cursor, "unique");
      final List<DbIndex> _result = new ArrayList<DbIndex>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbIndex _item;
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
          _tmpName = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
        }
        final boolean _tmpUnique;
        if (_cursorIndexOfUnique == -1) {
          _tmpUnique = false;
        } else {
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfUnique);
          _tmpUnique = _tmp != 0;
        }
        _item = new DbIndex(_tmpName,_tmpUnique);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The converters are created as fields here, so none must be supplied by the database.
    return Collections.emptyList();
  }

  private DbVersion __entityCursorConverter_comBrivadorAndroidRtbModulesVersionDbVersion(@NonNull final Cursor cursor) {
    // Columns missing from the projection give -1 and fall back to a default value.
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfVersion = cursor.getColumnIndex("version");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfCTime = cursor.getColumnIndex("ctime");
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final String _tmpVersion;
    if (_cursorIndexOfVersion == -1) {
      _tmpVersion = null;
    } else {
      if (cursor.isNull(_cursorIndexOfVersion)) {
        _tmpVersion = null;
      } else {
        _tmpVersion = cursor.getString(_cursorIndexOfVersion);
      }
    }
    final DbVersion.Type _tmpType;
    if (_cursorIndexOfType == -1) {
      _tmpType = null;
    } else {
      final String _tmp_0;
      if (cursor.isNull(_cursorIndexOfType)) {
        _tmp_0 = null;
      } else {
        _tmp_0 = cursor.getString(_cursorIndexOfType);
      }
      _tmpType = __versionTypeConverter.toVersionType(_tmp_0);
    }
    final Date _tmpCTime;
    if (_cursorIndexOfCTime == -1) {
      _tmpCTime = null;
    } else {
      final String _tmp_1;
      if (cursor.isNull(_cursorIndexOfCTime)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_cursorIndexOfCTime);
      }
      _tmpCTime = __isoDateConverter.toDate(_tmp_1);
    }
    final DbVersion _entity = new DbVersion(_tmpId,_tmpVersion,_tmpType,_tmpCTime);
    return _entity;
  }
}
