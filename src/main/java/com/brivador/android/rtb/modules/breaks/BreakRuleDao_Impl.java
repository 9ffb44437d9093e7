/*
 * Stores DbBreakRule records in the break_rules SQLite table through Room and reads them back,
 * mapping each field to a column one to one. Three statement adapters built in the constructor
 * share the database handle: insert, delete by _id, and a full-row update keyed by _id, and each
 * write runs in its own transaction. The two fixed queries require every column and throw if one
 * is absent. The queries a caller passes in tolerate missing columns and fill in 0, false or null
 * instead. Config and mtime pass through the two converter fields, so writes and reads use the
 * same text forms.
 */
package com.brivador.android.rtb.modules.breaks;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivador.android.rtb.modules.database.ApiMappedIdDto;
import com.brivador.android.rtb.modules.database.DbIndex;
import com.brivador.android.utils.helpers.IsoDateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class BreakRuleDao_Impl implements BreakRuleDao {
  /**
   * Shared by all three adapters and every query method, so every read and write here goes through
   * the same database and its transaction state.
   */
  private final RoomDatabase __db;

  /**
   * Turns BreakRuleConfig into the text kept in the config column and back again. Insert, update
   * and all three row readers use this one instance.
   */
  private final BreakRuleConfigConverter __breakRuleConfigConverter = new BreakRuleConfigConverter();

  /**
   * Converts mtime between Date and the string stored in the mtime column, in both directions.
   */
  private final IsoDateConverter __isoDateConverter = new IsoDateConverter();

  /**
   * Built once in the constructor and reused for every insert, the single and the list forms
   * alike.
   */
  private final EntityInsertionAdapter<DbBreakRule> __insertionAdapterOfDbBreakRule;

  private final EntityDeletionOrUpdateAdapter<DbBreakRule> __deletionAdapterOfDbBreakRule;

  private final EntityDeletionOrUpdateAdapter<DbBreakRule> __updateAdapterOfDbBreakRule;

  public BreakRuleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbBreakRule = new EntityInsertionAdapter<DbBreakRule>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of an id of 0, which leaves the choice of key to the
        // table. OR ABORT makes a constraint violation stop the statement and throw, rather than
        // replace or skip the row.
        return "INSERT OR ABORT INTO `break_rules` (`_id`,`api_id`,`name`,`active`,`jobcode_id`,`paid`,`allow_manual`,`auto_apply`,`config`,`json_object`,`mtime`,`synchronized`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbBreakRule value) {
        // Binding positions must follow the column list above exactly: twelve placeholders, with
        // _id at 1 and synchronized at 12.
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
        // Booleans are stored as 1 or 0. The readers treat any nonzero value as true.
        stmt.bindLong(4, value.getActive() ? 1L : 0L);
        // The jobcode id is a primitive, so it is always bound as a number and never as NULL.
        stmt.bindLong(5, value.getLocalJobcodeId());
        stmt.bindLong(6, value.getPaid() ? 1L : 0L);
        stmt.bindLong(7, value.getAllowManual() ? 1L : 0L);
        stmt.bindLong(8, value.getAutoApply() ? 1L : 0L);
        // The config is stored as text. If the converter returns null, the column gets NULL
        // instead of a string.
        final String _tmp = __breakRuleConfigConverter.fromBreakRuleConfig(value.getConfig());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        if (value.getRawApiJsonObject() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRawApiJsonObject());
        }
        // The same null rule holds for mtime: a null string from the date converter binds NULL
        // into column 11.
        final String _tmp_1 = __isoDateConverter.fromDate(value.getMTime());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        stmt.bindLong(12, value.isSynchronized() ? 1L : 0L);
      }
    };
    this.__deletionAdapterOfDbBreakRule = new EntityDeletionOrUpdateAdapter<DbBreakRule>(__db) {
      @Override
      public String createQuery() {
        // The match uses only the entity's _id. All its other fields are ignored when deleting.
        return "DELETE FROM `break_rules` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbBreakRule value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDbBreakRule = new EntityDeletionOrUpdateAdapter<DbBreakRule>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten, _id included, which is set to its own value. The thirteenth
        // placeholder is the WHERE key. An entity whose _id matches no row changes nothing and
        // counts as 0.
        return "UPDATE OR ABORT `break_rules` SET `_id` = ?,`api_id` = ?,`name` = ?,`active` = ?,`jobcode_id` = ?,`paid` = ?,`allow_manual` = ?,`auto_apply` = ?,`config` = ?,`json_object` = ?,`mtime` = ?,`synchronized` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbBreakRule value) {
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
        stmt.bindLong(4, value.getActive() ? 1L : 0L);
        stmt.bindLong(5, value.getLocalJobcodeId());
        stmt.bindLong(6, value.getPaid() ? 1L : 0L);
        stmt.bindLong(7, value.getAllowManual() ? 1L : 0L);
        stmt.bindLong(8, value.getAutoApply() ? 1L : 0L);
        final String _tmp = __breakRuleConfigConverter.fromBreakRuleConfig(value.getConfig());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        if (value.getRawApiJsonObject() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRawApiJsonObject());
        }
        final String _tmp_1 = __isoDateConverter.fromDate(value.getMTime());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        stmt.bindLong(12, value.isSynchronized() ? 1L : 0L);
        // The id is bound a second time, this time for the WHERE clause. Positions 1 and 13 carry
        // the same value.
        stmt.bindLong(13, value.getId());
      }
    };
  }

  @Override
  public long roomGeneratedInsert(final DbBreakRule obj) {
    // Throws if called while a suspending transaction is open on this database. All the blocking
    // methods below make this check first.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert does not throw. endTransaction in
    // finally then commits on success or rolls back on failure.
    __db.beginTransaction();
    try {
      // Returns the rowid that the insert produced.
      final long _result = __insertionAdapterOfDbBreakRule.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> roomGeneratedInsert(final List<? extends DbBreakRule> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so one throwing insert rolls back every row
      // in it. Ids come back in the same order as the input list.
      List<Long> _result = __insertionAdapterOfDbBreakRule.insertAndReturnIdsList(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DbBreakRule obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of rows removed: 1 when the _id exists and 0 when it does not.
      final int _total = __deletionAdapterOfDbBreakRule.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final DbBreakRule obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of rows changed, which is 0 when no row has this entity's _id.
      final int _total = __updateAdapterOfDbBreakRule.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final List<? extends DbBreakRule> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The per-entity counts are added up. For example, a list of three where one _id has no row
      // returns 2. All the updates commit or roll back together.
      int _total = __updateAdapterOfDbBreakRule.handleMultiple(objs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DbBreakRule> getAllActiveBreakRules() {
    // Matches rows stored as exactly 1, which is how the adapters above store true.
    final String _sql = "SELECT * FROM break_rules WHERE active = 1";
    // The statement comes from Room's pool with zero arguments. It goes back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied in memory, so it must stay open until the loop ends.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each required column is looked up by name, and a missing one throws before any row is
      // read. This is unlike the tolerant converter further down.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfLocalJobcodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobcode_id");
      final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
      final int _cursorIndexOfAllowManual = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_manual");
      final int _cursorIndexOfAutoApply = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_apply");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfRawApiJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
      final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
      final int _cursorIndexOfSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
      // The list is sized from the row count up front, so an empty table yields an empty list, not
      // null.
      final List<DbBreakRule> _result = new ArrayList<DbBreakRule>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbBreakRule _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpApiId;
        // A NULL api_id stays null in the entity rather than becoming 0.
        if (_cursor.isNull(_cursorIndexOfApiId)) {
          _tmpApiId = null;
        } else {
          _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Any nonzero stored value counts as true, for example 2 would read as active.
        _tmpActive = _tmp != 0;
        final int _tmpLocalJobcodeId;
        _tmpLocalJobcodeId = _cursor.getInt(_cursorIndexOfLocalJobcodeId);
        final boolean _tmpPaid;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPaid);
        _tmpPaid = _tmp_1 != 0;
        final boolean _tmpAllowManual;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAllowManual);
        _tmpAllowManual = _tmp_2 != 0;
        final boolean _tmpAutoApply;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoApply);
        _tmpAutoApply = _tmp_3 != 0;
        final String _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmpConfig = null;
        } else {
          _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        }
        final BreakRuleConfig _tmpConfig_1;
        // The converter gets null when the column is NULL. What it returns for null is left to the
        // converter.
        _tmpConfig_1 = __breakRuleConfigConverter.toBreakRuleConfig(_tmpConfig);
        final String _tmpRawApiJsonObject;
        if (_cursor.isNull(_cursorIndexOfRawApiJsonObject)) {
          _tmpRawApiJsonObject = null;
        } else {
          _tmpRawApiJsonObject = _cursor.getString(_cursorIndexOfRawApiJsonObject);
        }
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfMTime);
        }
        final Date _tmpMTime;
        // mtime is parsed from its stored string. A NULL column hands null to the converter.
        _tmpMTime = __isoDateConverter.toDate(_tmp_4);
        final boolean _tmpSynchronized;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSynchronized);
        _tmpSynchronized = _tmp_5 != 0;
        // The constructor arguments follow the column order of the table, from _id through
        // synchronized.
        _item = new DbBreakRule(_tmpId,_tmpApiId,_tmpName,_tmpActive,_tmpLocalJobcodeId,_tmpPaid,_tmpAllowManual,_tmpAutoApply,_tmpConfig_1,_tmpRawApiJsonObject,_tmpMTime,_tmpSynchronized);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and then the pooled statement is released. Both happen even when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DbBreakRule getBreakRuleByJobcodeId(final int localJobcodeId) {
    // Only the first matching row is used. With no ORDER BY, which row comes first when several
    // share a jobcode_id is not fixed.
    final String _sql = "SELECT * FROM break_rules WHERE jobcode_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is bound as a long at the first placeholder.
    _statement.bindLong(_argIndex, localJobcodeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfLocalJobcodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobcode_id");
      final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
      final int _cursorIndexOfAllowManual = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_manual");
      final int _cursorIndexOfAutoApply = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_apply");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfRawApiJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
      final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
      final int _cursorIndexOfSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
      final DbBreakRule _result;
      // moveToFirst is false when no row matches, and the method then returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpApiId;
        if (_cursor.isNull(_cursorIndexOfApiId)) {
          _tmpApiId = null;
        } else {
          _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp != 0;
        final int _tmpLocalJobcodeId;
        _tmpLocalJobcodeId = _cursor.getInt(_cursorIndexOfLocalJobcodeId);
        final boolean _tmpPaid;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPaid);
        _tmpPaid = _tmp_1 != 0;
        final boolean _tmpAllowManual;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAllowManual);
        _tmpAllowManual = _tmp_2 != 0;
        final boolean _tmpAutoApply;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoApply);
        _tmpAutoApply = _tmp_3 != 0;
        final String _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmpConfig = null;
        } else {
          _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        }
        final BreakRuleConfig _tmpConfig_1;
        _tmpConfig_1 = __breakRuleConfigConverter.toBreakRuleConfig(_tmpConfig);
        final String _tmpRawApiJsonObject;
        if (_cursor.isNull(_cursorIndexOfRawApiJsonObject)) {
          _tmpRawApiJsonObject = null;
        } else {
          _tmpRawApiJsonObject = _cursor.getString(_cursorIndexOfRawApiJsonObject);
        }
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfMTime);
        }
        final Date _tmpMTime;
        _tmpMTime = __isoDateConverter.toDate(_tmp_4);
        final boolean _tmpSynchronized;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSynchronized);
        _tmpSynchronized = _tmp_5 != 0;
        // The row is built the same way as in getAllActiveBreakRules, field by field.
        _result = new DbBreakRule(_tmpId,_tmpApiId,_tmpName,_tmpActive,_tmpLocalJobcodeId,_tmpPaid,_tmpAllowManual,_tmpAutoApply,_tmpConfig_1,_tmpRawApiJsonObject,_tmpMTime,_tmpSynchronized);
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
  public List<DbBreakRule> executeSqlWithReturn(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<DbBreakRule> _result = new ArrayList<DbBreakRule>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbBreakRule _item;
        // Mapping goes to the tolerant converter, so a projection that leaves out columns still
        // yields entities with default values.
        _item = __entityCursorConverter_comBrivadorAndroidRtbModulesBreaksDbBreakRule(_cursor);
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
        // An empty result also returns null, so callers cannot tell no rows apart from a NULL
        // value.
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
      while (_cursor.moveToNext()) {
        final DbIndex _item;
        final String _tmpName;
        // If the column is missing, name is null for every row, and the next check likewise leaves
        // unique false.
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
          // unique is 1 for a unique index, and any nonzero value counts as true.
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

  @Override
  public List<ApiMappedIdDto> queryForApiMappedIds(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Each row pairs a local _id with an api_id. Either column missing from the projection
      // yields 0 for that field.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndex(_cursor, "api_id");
      final List<ApiMappedIdDto> _result = new ArrayList<ApiMappedIdDto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ApiMappedIdDto _item;
        final int _tmpLocalId;
        if (_cursorIndexOfLocalId == -1) {
          _tmpLocalId = 0;
        } else {
          _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        }
        final long _tmpApiId;
        if (_cursorIndexOfApiId == -1) {
          _tmpApiId = 0;
        } else {
          // api_id is read as a primitive long here, unlike the nullable Long in the entity
          // readers.
          _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
        }
        _item = new ApiMappedIdDto(_tmpLocalId,_tmpApiId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list, because no converter has to be supplied from outside. Both converters
   * are created as fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Maps the cursor's current row without moving it. Column indexes are looked up afresh on each
   * call. An absent column gives 0, false or null instead of an error.
   */
  private DbBreakRule __entityCursorConverter_comBrivadorAndroidRtbModulesBreaksDbBreakRule(
      final Cursor cursor) {
    final int _columnIndexOfId = cursor.getColumnIndex("_id");
    final int _columnIndexOfApiId = cursor.getColumnIndex("api_id");
    final int _columnIndexOfName = cursor.getColumnIndex("name");
    final int _columnIndexOfActive = cursor.getColumnIndex("active");
    final int _columnIndexOfLocalJobcodeId = cursor.getColumnIndex("jobcode_id");
    final int _columnIndexOfPaid = cursor.getColumnIndex("paid");
    final int _columnIndexOfAllowManual = cursor.getColumnIndex("allow_manual");
    final int _columnIndexOfAutoApply = cursor.getColumnIndex("auto_apply");
    final int _columnIndexOfConfig = cursor.getColumnIndex("config");
    final int _columnIndexOfRawApiJsonObject = cursor.getColumnIndex("json_object");
    final int _columnIndexOfMTime = cursor.getColumnIndex("mtime");
    final int _columnIndexOfSynchronized = cursor.getColumnIndex("synchronized");
    final int _tmpId;
    // An absent _id gives 0. This matches the value that the insert statement turns into NULL.
    if (_columnIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_columnIndexOfId);
    }
    final Long _tmpApiId;
    if (_columnIndexOfApiId == -1) {
      _tmpApiId = null;
    } else {
      if (cursor.isNull(_columnIndexOfApiId)) {
        _tmpApiId = null;
      } else {
        _tmpApiId = cursor.getLong(_columnIndexOfApiId);
      }
    }
    final String _tmpName;
    if (_columnIndexOfName == -1) {
      _tmpName = null;
    } else {
      if (cursor.isNull(_columnIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_columnIndexOfName);
      }
    }
    final boolean _tmpActive;
    if (_columnIndexOfActive == -1) {
      _tmpActive = false;
    } else {
      final int _tmp;
      _tmp = cursor.getInt(_columnIndexOfActive);
      _tmpActive = _tmp != 0;
    }
    final int _tmpLocalJobcodeId;
    if (_columnIndexOfLocalJobcodeId == -1) {
      _tmpLocalJobcodeId = 0;
    } else {
      _tmpLocalJobcodeId = cursor.getInt(_columnIndexOfLocalJobcodeId);
    }
    final boolean _tmpPaid;
    if (_columnIndexOfPaid == -1) {
      _tmpPaid = false;
    } else {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_columnIndexOfPaid);
      _tmpPaid = _tmp_1 != 0;
    }
    final boolean _tmpAllowManual;
    if (_columnIndexOfAllowManual == -1) {
      _tmpAllowManual = false;
    } else {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_columnIndexOfAllowManual);
      _tmpAllowManual = _tmp_2 != 0;
    }
    final boolean _tmpAutoApply;
    if (_columnIndexOfAutoApply == -1) {
      _tmpAutoApply = false;
    } else {
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_columnIndexOfAutoApply);
      _tmpAutoApply = _tmp_3 != 0;
    }
    final BreakRuleConfig _tmpConfig;
    // If the config column is absent, the converter is skipped and config is null. If it is
    // present but NULL, the converter still runs and gets null.
    if (_columnIndexOfConfig == -1) {
      _tmpConfig = null;
    } else {
      final String _tmp_4;
      if (cursor.isNull(_columnIndexOfConfig)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getString(_columnIndexOfConfig);
      }
      _tmpConfig = __breakRuleConfigConverter.toBreakRuleConfig(_tmp_4);
    }
    final String _tmpRawApiJsonObject;
    if (_columnIndexOfRawApiJsonObject == -1) {
      _tmpRawApiJsonObject = null;
    } else {
      if (cursor.isNull(_columnIndexOfRawApiJsonObject)) {
        _tmpRawApiJsonObject = null;
      } else {
        _tmpRawApiJsonObject = cursor.getString(_columnIndexOfRawApiJsonObject);
      }
    }
    final Date _tmpMTime;
    // mtime follows the same rule as config: an absent column skips the date converter, while a
    // NULL value still passes null to it.
    if (_columnIndexOfMTime == -1) {
      _tmpMTime = null;
    } else {
      final String _tmp_5;
      if (cursor.isNull(_columnIndexOfMTime)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getString(_columnIndexOfMTime);
      }
      _tmpMTime = __isoDateConverter.toDate(_tmp_5);
    }
    final boolean _tmpSynchronized;
    // An absent synchronized column reads as false, the same default the other boolean fields use.
    if (_columnIndexOfSynchronized == -1) {
      _tmpSynchronized = false;
    } else {
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_columnIndexOfSynchronized);
      _tmpSynchronized = _tmp_6 != 0;
    }
    // Built with the same argument order as the fixed-query readers, so both read paths give equal
    // entities for a full row.
    final DbBreakRule _cursorResult = new DbBreakRule(_tmpId,_tmpApiId,_tmpName,_tmpActive,_tmpLocalJobcodeId,_tmpPaid,_tmpAllowManual,_tmpAutoApply,_tmpConfig,_tmpRawApiJsonObject,_tmpMTime,_tmpSynchronized);
    return _cursorResult;
  }
}
