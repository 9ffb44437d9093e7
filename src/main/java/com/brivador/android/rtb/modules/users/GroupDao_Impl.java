/*
 * Maps `DbGroup` objects to and from rows of the SQLite `groups` table, and runs caller-built
 * queries whose rows become groups, numbers, index entries or id pairs. The constructor builds
 * three statement adapters, for insert, delete by id and update by id. Each adapter binds the
 * object's fields to numbered parameters in the column order of its SQL. Every write method wraps
 * one adapter call in a transaction, and every read method closes its cursor in a `finally` block.
 * One shared `IsoDateConverter` turns `mtime` into a string when writing and back into a `Date`
 * when reading.
 */
package com.brivador.android.rtb.modules.users;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivador.android.rtb.modules.database.ApiMappedIdDto;
import com.brivador.android.rtb.modules.database.DbIndex;
import com.brivador.android.utils.helpers.IsoDateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class GroupDao_Impl implements GroupDao {
  /**
   * The database that every method runs against; the write methods begin and end their
   * transactions on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbGroup> __insertionAdapterOfDbGroup;

  private final EntityDeletionOrUpdateAdapter<DbGroup> __deletionAdapterOfDbGroup;

  private final EntityDeletionOrUpdateAdapter<DbGroup> __updateAdapterOfDbGroup;

  /**
   * The same converter instance serves the insert and update binders and the row reader, so
   * `mtime` is always written and read in one string format.
   */
  private final IsoDateConverter __isoDateConverter = new IsoDateConverter();

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds parameters 1 to 6 in the column order of the INSERT below; a null API id, name, date
    // string or JSON is bound as SQL NULL, not as 0 or an empty string.
    this.__insertionAdapterOfDbGroup = new EntityInsertionAdapter<DbGroup>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, DbGroup value) {
        // The id goes through `nullif(?, 0)`, so an id of 0 becomes NULL and SQLite picks a new
        // rowid, while any nonzero id is inserted as given.
        stmt.bindLong(1, value.getId());
        if (value.getApiId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApiId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final String _tmp;
        _tmp = __isoDateConverter.fromDate(value.getMTime());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final int _tmp_1;
        // The boolean is stored as an integer, 1 for true and 0 for false, and the readers map any
        // nonzero value back to true.
        _tmp_1 = value.isSynchronized() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getRawApiJsonObject() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRawApiJsonObject());
        }
      }

      @Override
      public String createQuery() {
        // Under OR ABORT a constraint conflict, such as an `_id` that already exists, fails the
        // statement and throws, so `setTransactionSuccessful` is skipped in the insert methods.
        return "INSERT OR ABORT INTO `groups` (`_id`,`api_id`,`group_name`,`mtime`,`synchronized`,`json_object`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfDbGroup = new EntityDeletionOrUpdateAdapter<DbGroup>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, DbGroup value) {
        // Only the primary key is bound, so the row to delete is found by `_id` alone and the
        // other fields of the passed object play no part.
        stmt.bindLong(1, value.getId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `groups` WHERE `_id` = ?";
      }
    };
    // Binds the same six values as the insert and then the id again as parameter 7 for the WHERE
    // clause, so the row with that `_id` has every column rewritten.
    this.__updateAdapterOfDbGroup = new EntityDeletionOrUpdateAdapter<DbGroup>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, DbGroup value) {
        stmt.bindLong(1, value.getId());
        if (value.getApiId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApiId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final String _tmp;
        _tmp = __isoDateConverter.fromDate(value.getMTime());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.isSynchronized() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getRawApiJsonObject() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRawApiJsonObject());
        }
        stmt.bindLong(7, value.getId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `groups` SET `_id` = ?,`api_id` = ?,`group_name` = ?,`mtime` = ?,`synchronized` = ?,`json_object` = ? WHERE `_id` = ?";
      }
    };
  }

  /**
   * Returns the rowid that SQLite reports for the new row, which is the assigned id when the
   * object's id was 0.
   */
  @Override
  public long roomGeneratedInsert(final DbGroup obj) {
    // Blocks this blocking call from running while a suspending transaction is open on the same
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long result = __insertionAdapterOfDbGroup.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All objects go in under one transaction, so a failure on any row rolls back the rows already
   * inserted; the returned ids follow the input order.
   */
  @Override
  public List<Long> roomGeneratedInsert(final List<? extends DbGroup> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfDbGroup.insertAndReturnIdsList(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed, which is 0 when no row has the object's id.
   */
  @Override
  public int delete(final DbGroup obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __deletionAdapterOfDbGroup.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final DbGroup obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfDbGroup.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * `handleMultiple` adds up the rows changed across the whole list inside one transaction;
   * objects whose id matches no row add 0.
   */
  @Override
  public int roomGeneratedUpdate(final List<? extends DbGroup> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfDbGroup.handleMultiple(objs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Builds one `?` per id, so three ids give `IN (?,?,?)`; names come back in cursor order, ids
   * with no row are skipped, and a repeated id still matches its row only once.
   */
  @Override
  public List<String> getGroupNames(final List<Integer> groupIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT group_name ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM groups  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE _id IN (");
    final int _inputSize = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, because the IN list holds the only parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : groupIds) {
      // A null id is bound as NULL, which an IN comparison never matches.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item_1;
        // A row whose `group_name` is NULL adds a null element rather than being skipped.
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Each row of the caller's query goes through the row converter, which tolerates missing
   * columns, so a query may select only some of the group columns.
   */
  @Override
  public List<DbGroup> executeSqlWithReturn(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<DbGroup> _result = new ArrayList<DbGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comBrivadorAndroidRtbModulesUsersDbGroup(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reads only the first column of the first row and returns null both when there are no rows and
   * when that value is NULL.
   */
  @Override
  public Long queryForLong(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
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

  /**
   * Columns are found by the names `name` and `unique`; a missing `name` gives a null name, a
   * missing `unique` gives false, and any nonzero `unique` gives true.
   */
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
        if (_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpUnique;
        final int _tmp;
        if (_cursorIndexOfUnique == -1) {
          _tmp = 0;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUnique);
        }
        _tmpUnique = _tmp != 0;
        _item = new DbIndex(_tmpName,_tmpUnique);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reads `_id` and `api_id` by name; a column absent from the result makes that field 0 for every
   * row.
   */
  @Override
  public List<ApiMappedIdDto> queryForApiMappedIds(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndex(_cursor, "api_id");
      final List<ApiMappedIdDto> _result = new ArrayList<ApiMappedIdDto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ApiMappedIdDto _item;
        final int _tmp_id;
        if (_cursorIndexOfId == -1) {
          _tmp_id = 0;
        } else {
          _tmp_id = _cursor.getInt(_cursorIndexOfId);
        }
        final long _tmpApiId;
        if (_cursorIndexOfApiId == -1) {
          _tmpApiId = 0l;
        } else {
          _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
        }
        _item = new ApiMappedIdDto(_tmp_id,_tmpApiId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list because the only converter this class uses is the one it creates itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Looks up the column positions by name on each call, getting -1 for absent columns; a missing
   * `_id` gives 0, a missing `synchronized` gives false, and missing nullable columns give null.
   */
  private DbGroup __entityCursorConverter_comBrivadorAndroidRtbModulesUsersDbGroup(
      final Cursor cursor) {
    final int _id = cursor.getColumnIndex("_id");
    final int _apiId = cursor.getColumnIndex("api_id");
    final int _name = cursor.getColumnIndex("group_name");
    final int _mtime = cursor.getColumnIndex("mtime");
    final int _synchronized_ = cursor.getColumnIndex("synchronized");
    final int _rawApiJsonObject = cursor.getColumnIndex("json_object");
    final int _tmpId;
    if (_id == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_id);
    }
    final Long _tmpApiId;
    if(_apiId == -1 || cursor.isNull(_apiId)) {
      _tmpApiId = null;
    } else {
      _tmpApiId = cursor.getLong(_apiId);
    }
    final String _tmpName;
    if(_name == -1 || cursor.isNull(_name)) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_name);
    }
    final Date _tmpMTime;
    if(_mtime == -1) {
      _tmpMTime = null;
    } else {
      final String _tmp;
      final boolean _isNull;
      _isNull = cursor.isNull(_mtime);
      if (_isNull) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_mtime);
      }
      // `toDate` receives null when the stored `mtime` is NULL; what it returns then depends on
      // the converter.
      _tmpMTime = __isoDateConverter.toDate(_tmp);
    }
    final boolean _tmpSynchronized;
    final int _tmp_1;
    if (_synchronized_ == -1) {
      _tmp_1 = 0;
    } else {
      _tmp_1 = cursor.getInt(_synchronized_);
    }
    _tmpSynchronized = _tmp_1 != 0;
    final String _tmpRawApiJsonObject;
    if(_rawApiJsonObject == -1 || cursor.isNull(_rawApiJsonObject)) {
      _tmpRawApiJsonObject = null;
    } else {
      _tmpRawApiJsonObject = cursor.getString(_rawApiJsonObject);
    }
    return new DbGroup(_tmpId,_tmpApiId,_tmpName,_tmpMTime,_tmpSynchronized,_tmpRawApiJsonObject);
  }
}
