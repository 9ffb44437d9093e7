package com.brivador.android.rtb.modules.settings;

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
import java.util.Set;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the `settings` table (one value per user, category and name).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingDao_Impl implements SettingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbSetting> __insertionAdapterOfDbSetting;

  private final EntityDeletionOrUpdateAdapter<DbSetting> __deletionAdapterOfDbSetting;

  private final EntityDeletionOrUpdateAdapter<DbSetting> __updateAdapterOfDbSetting;



  private final SharedSQLiteStatement __preparedStmtOfDeleteByCategoryAndName;

  public SettingDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbSetting = new EntityInsertionAdapter<DbSetting>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // An id of 0 is bound as NULL, so SQLite assigns the key of a new row.
        return "INSERT OR ABORT INTO `settings` (`_id`,`user_id`,`category`,`name`,`value`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbSetting value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getUserId());
        if (value.getCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getCategory());
        }
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        if (value.getValue() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfDbSetting = new EntityDeletionOrUpdateAdapter<DbSetting>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `settings` WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbSetting value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDbSetting = new EntityDeletionOrUpdateAdapter<DbSetting>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR ABORT `settings` SET `_id` = ?,`user_id` = ?,`category` = ?,`name` = ?,`value` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbSetting value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getUserId());
        if (value.getCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getCategory());
        }
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        if (value.getValue() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getValue());
        }
        statement.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByCategoryAndName = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM settings WHERE category = ? AND name = ?";
        return _query;
      }
    };
  }

  @Override
  public long roomGeneratedInsert(final DbSetting obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDbSetting.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> roomGeneratedInsert(final List<? extends DbSetting> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfDbSetting.insertAndReturnIdsList(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DbSetting obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfDbSetting.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final DbSetting obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfDbSetting.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final List<? extends DbSetting> objs) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfDbSetting.handleMultiple(objs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DbSetting findByCategoryAndName(final String category, final String name) {
    final String _sql = "\n"
        + "            SELECT\n"
        + "                *\n"
        + "            FROM\n"
        + "                settings\n"
        + "            WHERE\n"
        + "                category = ? AND name = ?\n"
        + "            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (category == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, category);
    }
    if (name == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final DbSetting _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _result = new DbSetting(_tmpId,_tmpUserId,_tmpCategory,_tmpName,_tmpValue);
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
  public List<DbSetting> findByCategories(final Set<String> categories) {
    final int _inputSize = categories.size();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM settings WHERE category in (");
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (String _item : categories) {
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final List<DbSetting> _result = new ArrayList<DbSetting>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbSetting _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item = new DbSetting(_tmpId,_tmpUserId,_tmpCategory,_tmpName,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbSetting> findByIdsOrCategoriesOrNames(final Set<Integer> ids, final Set<String> categories, final Set<String> names) {
    final int _inputSize = ids.size();
    final int _inputSize_1 = categories.size();
    final int _inputSize_2 = names.size();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM settings WHERE _id in (");
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") or category in (");
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") or name in (");
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + _inputSize_1 + _inputSize_2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    for (String _item : categories) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    for (String _item : names) {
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final List<DbSetting> _result = new ArrayList<DbSetting>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbSetting _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item = new DbSetting(_tmpId,_tmpUserId,_tmpCategory,_tmpName,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByCategoryAndName(final String category, final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategoryAndName.acquire();
    int _argIndex = 1;
    if (category == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, category);
    }
    _argIndex = 2;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByCategoryAndName.release(_stmt);
    }
  }

  @Override
  public List<DbSetting> executeSqlWithReturn(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<DbSetting> _result = new ArrayList<DbSetting>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbSetting _item;
        _item = __entityCursorConverter_comBrivadorAndroidRtbModulesSettingsDbSetting(_cursor);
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

  private DbSetting __entityCursorConverter_comBrivadorAndroidRtbModulesSettingsDbSetting(@NonNull final Cursor cursor) {
    // Columns missing from the projection give -1 and fall back to a default value.
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("user_id");
    final int _cursorIndexOfCategory = cursor.getColumnIndex("category");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfValue = cursor.getColumnIndex("value");
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final int _tmpUserId;
    if (_cursorIndexOfUserId == -1) {
      _tmpUserId = 0;
    } else {
      _tmpUserId = cursor.getInt(_cursorIndexOfUserId);
    }
    final String _tmpCategory;
    if (_cursorIndexOfCategory == -1) {
      _tmpCategory = null;
    } else {
      if (cursor.isNull(_cursorIndexOfCategory)) {
        _tmpCategory = null;
      } else {
        _tmpCategory = cursor.getString(_cursorIndexOfCategory);
      }
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
    }
    final String _tmpValue;
    if (_cursorIndexOfValue == -1) {
      _tmpValue = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValue)) {
        _tmpValue = null;
      } else {
        _tmpValue = cursor.getString(_cursorIndexOfValue);
      }
    }
    final DbSetting _entity = new DbSetting(_tmpId,_tmpUserId,_tmpCategory,_tmpName,_tmpValue);
    return _entity;
  }
}
