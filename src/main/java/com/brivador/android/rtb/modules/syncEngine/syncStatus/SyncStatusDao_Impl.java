package com.brivador.android.rtb.modules.syncEngine.syncStatus;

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
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection;
import com.brivador.android.utils.helpers.InstantConverter;
import kotlinx.datetime.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the `sync_status` table: first and last sync time per endpoint and direction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncStatusDao_Impl implements SyncStatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbSyncStatus> __insertionAdapterOfDbSyncStatus;

  private final EntityDeletionOrUpdateAdapter<DbSyncStatus> __deletionAdapterOfDbSyncStatus;

  private final EntityDeletionOrUpdateAdapter<DbSyncStatus> __updateAdapterOfDbSyncStatus;

  private final SyncDirectionConverter __syncDirectionConverter = new SyncDirectionConverter();
  private final InstantConverter __instantConverter = new InstantConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteEndpoint;

  public SyncStatusDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbSyncStatus = new EntityInsertionAdapter<DbSyncStatus>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // An id of 0 is bound as NULL, so SQLite assigns the key of a new row.
        return "INSERT OR ABORT INTO `sync_status` (`_id`,`endpoint`,`direction`,`first_sync_time`,`last_sync_time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbSyncStatus value) {
        statement.bindLong(1, value.getId());
        if (value.getEndpoint() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getEndpoint());
        }
        final String _tmp = __syncDirectionConverter.fromSyncDirection(value.getDirection());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __instantConverter.fromInstant(value.getFirstSyncTime());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final String _tmp_2 = __instantConverter.fromInstant(value.getLastSyncTime());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfDbSyncStatus = new EntityDeletionOrUpdateAdapter<DbSyncStatus>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `sync_status` WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbSyncStatus value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDbSyncStatus = new EntityDeletionOrUpdateAdapter<DbSyncStatus>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR ABORT `sync_status` SET `_id` = ?,`endpoint` = ?,`direction` = ?,`first_sync_time` = ?,`last_sync_time` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbSyncStatus value) {
        statement.bindLong(1, value.getId());
        if (value.getEndpoint() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getEndpoint());
        }
        final String _tmp = __syncDirectionConverter.fromSyncDirection(value.getDirection());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __instantConverter.fromInstant(value.getFirstSyncTime());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final String _tmp_2 = __instantConverter.fromInstant(value.getLastSyncTime());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
        statement.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteEndpoint = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM sync_status WHERE endpoint=?";
        return _query;
      }
    };
  }

  @Override
  public long roomGeneratedInsert(final DbSyncStatus obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDbSyncStatus.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> roomGeneratedInsert(final List<? extends DbSyncStatus> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfDbSyncStatus.insertAndReturnIdsList(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DbSyncStatus obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfDbSyncStatus.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final DbSyncStatus obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfDbSyncStatus.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final List<? extends DbSyncStatus> objs) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfDbSyncStatus.handleMultiple(objs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DbSyncStatus findByEndpoint(final String endpoint) {
    final String _sql = "SELECT * FROM sync_status WHERE endpoint=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (endpoint == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, endpoint);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfFirstSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "first_sync_time");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_time");
      final DbSyncStatus _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpEndpoint;
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _tmpEndpoint = null;
        } else {
          _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
        }
        final SyncDirection _tmpDirection;
        final String _tmp_0;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmp_0 = null;
        } else {
          _tmp_0 = _cursor.getString(_cursorIndexOfDirection);
        }
        _tmpDirection = __syncDirectionConverter.toSyncDirection(_tmp_0);
        final Instant _tmpFirstSyncTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFirstSyncTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFirstSyncTime);
        }
        _tmpFirstSyncTime = __instantConverter.toInstant(_tmp_1);
        final Instant _tmpLastSyncTime;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLastSyncTime);
        }
        _tmpLastSyncTime = __instantConverter.toInstant(_tmp_2);
        _result = new DbSyncStatus(_tmpId,_tmpEndpoint,_tmpDirection,_tmpFirstSyncTime,_tmpLastSyncTime);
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
  public boolean endpointsExistSyncedDown(final List<String> endpoints, final int count) {
    final int _inputSize = endpoints.size();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(*) = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" FROM sync_status WHERE endpoint in (");
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND direction = 'down'");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    _argIndex = 2;
    for (String _item : endpoints) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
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

  @Override
  public void deleteEndpoint(final String endpoint) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEndpoint.acquire();
    int _argIndex = 1;
    if (endpoint == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, endpoint);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteEndpoint.release(_stmt);
    }
  }

  @Override
  public List<DbSyncStatus> executeSqlWithReturn(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<DbSyncStatus> _result = new ArrayList<DbSyncStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbSyncStatus _item;
        _item = __entityCursorConverter_comBrivadorAndroidRtbModulesSyncEngineSyncStatusDbSyncStatus(_cursor);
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

  private DbSyncStatus __entityCursorConverter_comBrivadorAndroidRtbModulesSyncEngineSyncStatusDbSyncStatus(@NonNull final Cursor cursor) {
    // Columns missing from the projection give -1 and fall back to a default value.
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
    final int _cursorIndexOfDirection = cursor.getColumnIndex("direction");
    final int _cursorIndexOfFirstSyncTime = cursor.getColumnIndex("first_sync_time");
    final int _cursorIndexOfLastSyncTime = cursor.getColumnIndex("last_sync_time");
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final String _tmpEndpoint;
    if (_cursorIndexOfEndpoint == -1) {
      _tmpEndpoint = null;
    } else {
      if (cursor.isNull(_cursorIndexOfEndpoint)) {
        _tmpEndpoint = null;
      } else {
        _tmpEndpoint = cursor.getString(_cursorIndexOfEndpoint);
      }
    }
    final SyncDirection _tmpDirection;
    if (_cursorIndexOfDirection == -1) {
      _tmpDirection = null;
    } else {
      final String _tmp_0;
      if (cursor.isNull(_cursorIndexOfDirection)) {
        _tmp_0 = null;
      } else {
        _tmp_0 = cursor.getString(_cursorIndexOfDirection);
      }
      _tmpDirection = __syncDirectionConverter.toSyncDirection(_tmp_0);
    }
    final Instant _tmpFirstSyncTime;
    if (_cursorIndexOfFirstSyncTime == -1) {
      _tmpFirstSyncTime = null;
    } else {
      final String _tmp_1;
      if (cursor.isNull(_cursorIndexOfFirstSyncTime)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_cursorIndexOfFirstSyncTime);
      }
      _tmpFirstSyncTime = __instantConverter.toInstant(_tmp_1);
    }
    final Instant _tmpLastSyncTime;
    if (_cursorIndexOfLastSyncTime == -1) {
      _tmpLastSyncTime = null;
    } else {
      final String _tmp_2;
      if (cursor.isNull(_cursorIndexOfLastSyncTime)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getString(_cursorIndexOfLastSyncTime);
      }
      _tmpLastSyncTime = __instantConverter.toInstant(_tmp_2);
    }
    final DbSyncStatus _entity = new DbSyncStatus(_tmpId,_tmpEndpoint,_tmpDirection,_tmpFirstSyncTime,_tmpLastSyncTime);
    return _entity;
  }
}
