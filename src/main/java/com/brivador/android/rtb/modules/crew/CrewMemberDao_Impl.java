/*
 * Persists crew membership rows in the crew_members table and answers lookups over them through
 * Room. Each insert, update and delete runs its entity adapter inside its own database
 * transaction, so a failure partway through a batch rolls back every row of that call. The mtime
 * Instant is turned into text by one InstantConverter on write and parsed back by the same
 * converter when rows are mapped. getPreviouslyUsedCrewId builds its SQL at call time because its
 * IN list grows with the number of user IDs. The remaining query helpers run caller-built
 * statements and map the first column, whole rows or index metadata from the cursor.
 */
package com.brivador.android.rtb.modules.crew;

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

import com.brivador.android.rtb.modules.database.DbIndex;
import com.brivador.android.utils.helpers.InstantConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.datetime.Instant;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CrewMemberDao_Impl implements CrewMemberDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbCrewMember> __insertionAdapterOfDbCrewMember;

  private final EntityDeletionOrUpdateAdapter<DbCrewMember> __deletionAdapterOfDbCrewMember;

  private final EntityDeletionOrUpdateAdapter<DbCrewMember> __updateAdapterOfDbCrewMember;

  // Shared by the insert and update binders and by the row mapper, so stored mtime text is always
  // written and read by the same rules.
  private final InstantConverter __instantConverter = new InstantConverter();

  public CrewMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbCrewMember = new EntityInsertionAdapter<DbCrewMember>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite assign a fresh row id. A
        // nonzero id is inserted as given, and a clash with an existing row aborts the statement.
        return "INSERT OR ABORT INTO `crew_members` (`_id`,`crew_id`,`user_id`,`mtime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCrewMember value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCrewId());
        stmt.bindLong(3, value.getUserId());
        // A null mtime, or one the converter maps to null, is stored as SQL NULL rather than as
        // text.
        final String _tmp = __instantConverter.fromInstant(value.getMTime());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfDbCrewMember = new EntityDeletionOrUpdateAdapter<DbCrewMember>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `crew_members` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCrewMember value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDbCrewMember = new EntityDeletionOrUpdateAdapter<DbCrewMember>(__db) {
      @Override
      public String createQuery() {
        // Every column, including _id, is rewritten. _id is set to the same value that is bound in
        // the WHERE clause at position 5, so the row keeps its id. An id with no matching row
        // updates nothing.
        return "UPDATE OR ABORT `crew_members` SET `_id` = ?,`crew_id` = ?,`user_id` = ?,`mtime` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCrewMember value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCrewId());
        stmt.bindLong(3, value.getUserId());
        final String _tmp = __instantConverter.fromInstant(value.getMTime());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public long roomGeneratedInsert(final DbCrewMember obj) {
    __db.assertNotSuspendingTransaction();
    // Callers must not be inside a suspending Room transaction. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDbCrewMember.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> roomGeneratedInsert(final List<? extends DbCrewMember> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row ids in the order of objs. One failing row rolls back the whole list.
      List<Long> _result = __insertionAdapterOfDbCrewMember.insertAndReturnIdsList(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DbCrewMember obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 when no row has that id.
      int _total = __deletionAdapterOfDbCrewMember.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final DbCrewMember obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfDbCrewMember.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final List<? extends DbCrewMember> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The total is the sum of rows changed by each object, and either all of the changes are
      // committed or none are.
      int _total = __updateAdapterOfDbCrewMember.handleMultiple(objs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Integer getPreviouslyUsedCrewId(final List<Integer> userIds, final int userCount) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT _id FROM crews WHERE _id IN (");
    _stringBuilder.append("\n");
    _stringBuilder.append("        -- Do a query while filtering userIds, to make sure the crew we find contains all of our users");
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT crew_id FROM crew_members WHERE user_id IN (");
    final int _inputSize = userIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY crew_id HAVING count(*) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        INTERSECT");
    _stringBuilder.append("\n");
    _stringBuilder.append("        -- Do another query without filtering by userIds, to make sure the crew does not have extra people in it");
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT crew_id FROM crew_members GROUP BY crew_id HAVING count(*) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ) ORDER BY mtime DESC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // The placeholders are the userIds followed by two userCount slots. For 2 IDs that makes 4
    // arguments, with userCount bound at positions 3 and 4.
    final int _argCount = 0 + _inputSize + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : userIds) {
      // A null ID is bound as NULL, which never matches inside the IN list.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Positions are recomputed from the list size, so both HAVING counts receive userCount
    // wherever the loop ended.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, userCount);
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, userCount);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // Only the first row is read. If several crews match, the most recently modified one is
      // returned. No match yields null.
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the statement to Room's pool, so it happens only after the cursor that
      // used it is closed.
      _statement.release();
    }
  }

  @Override
  public List<DbCrewMember> executeSqlWithReturn(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Runs a caller-built query and maps every row by column name, so the query may select any
      // subset of crew_members columns. Columns it leaves out fall back to defaults in the row
      // mapper.
      final ArrayList<DbCrewMember> _result = new ArrayList<DbCrewMember>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbCrewMember _item;
        _item = __entityCursorConverter_comBrivadorAndroidRtbModulesCrewDbCrewMember(_cursor);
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
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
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
      // Columns are found by name. A missing name column gives a null name, a missing unique
      // column gives false, and any nonzero unique value counts as true.
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfUnique = CursorUtil.getColumnIndex(_cursor, "unique");
      final ArrayList<DbIndex> _result = new ArrayList<DbIndex>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbIndex _item;
        final String _tmpName;
        if (_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpUnique;
        final int _tmp;
        if (_cursorIndexOfUnique != -1) {
          _tmp = _cursor.getInt(_cursorIndexOfUnique);
          _tmpUnique = _tmp != 0;
        } else {
          _tmpUnique = false;
        }
        _item = new DbIndex(_tmpName,_tmpUnique);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // No converter has to be supplied from outside, because the InstantConverter is created in this
  // class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private DbCrewMember __entityCursorConverter_comBrivadorAndroidRtbModulesCrewDbCrewMember(
      final Cursor cursor) {
    final DbCrewMember _entity;
    // getColumnIndex returns -1 for a column the query did not select. In that case the ids
    // default to 0 and mtime to null.
    final int idIndex = cursor.getColumnIndex("_id");
    final int crewIdIndex = cursor.getColumnIndex("crew_id");
    final int userIdIndex = cursor.getColumnIndex("user_id");
    final int mTimeIndex = cursor.getColumnIndex("mtime");
    final int _tmpId;
    if (idIndex != -1) {
      _tmpId = cursor.getInt(idIndex);
    } else {
      _tmpId = 0;
    }
    final int _tmpCrewId;
    if (crewIdIndex != -1) {
      _tmpCrewId = cursor.getInt(crewIdIndex);
    } else {
      _tmpCrewId = 0;
    }
    final int _tmpUserId;
    if (userIdIndex != -1) {
      _tmpUserId = cursor.getInt(userIdIndex);
    } else {
      _tmpUserId = 0;
    }
    final Instant _tmpMTime;
    if (mTimeIndex != -1) {
      final String _tmp_1;
      if (cursor.isNull(mTimeIndex)) {
        _tmp_1 = null;
      } else {
        // The stored text is parsed back to an Instant by the same converter that wrote it.
        _tmp_1 = cursor.getString(mTimeIndex);
      }
      _tmpMTime = __instantConverter.toInstant(_tmp_1);
    } else {
      _tmpMTime = null;
    }
    _entity = new DbCrewMember(_tmpId,_tmpCrewId,_tmpUserId,_tmpMTime);
    return _entity;
  }
}
