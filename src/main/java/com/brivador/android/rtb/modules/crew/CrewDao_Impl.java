/*
 * Implements the crew DAO on Room: the constructor builds insert, delete and update statement
 * adapters for the crews table, and each write method wraps one adapter call in its own
 * transaction. Reads go through DBUtil.query and map cursor rows to crew ids, to a single long, to
 * index descriptions or, through the private row converter, to DbCrew objects. One
 * InstantConverter is shared by the binders and the row converter, so crew_name, mtime and ctime
 * are written and read in its string form. Every method first asserts it is not inside a
 * suspending transaction.
 */
package com.brivador.android.rtb.modules.crew;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivador.android.rtb.modules.database.DbIndex;
import com.brivador.android.utils.helpers.InstantConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.datetime.Instant;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CrewDao_Impl implements CrewDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<DbCrew> __insertionAdapterOfDbCrew;
  // Shared by all three statement adapters and the cursor converter, so values written by the
  // binders are read back by the same toInstant.
  private final InstantConverter __instantConverter = new InstantConverter();
  private final EntityDeletionOrUpdateAdapter<DbCrew> __deletionAdapterOfDbCrew;
  private final EntityDeletionOrUpdateAdapter<DbCrew> __updateAdapterOfDbCrew;

  public CrewDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbCrew = new EntityInsertionAdapter<DbCrew>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the key, while OR ABORT makes
        // a clashing _id fail instead of replacing the row. Example: a DbCrew with id 0 gets a new
        // id; one with id 5 is stored as 5 or fails if 5 exists.
        return "INSERT OR ABORT INTO `crews` (`_id`,`crew_name`,`mtime`,`ctime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DbCrew entity) {
        // Parameter indexes 1 to 4 follow the column list in createQuery; a null converted value
        // is bound as SQL NULL instead of being passed to bindString.
        statement.bindLong(1, entity.getId());
        final String _tmp = __instantConverter.fromInstant(entity.getCrewName());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final String _tmp_1 = __instantConverter.fromInstant(entity.getMTime());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        final String _tmp_2 = __instantConverter.fromInstant(entity.getCTime());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfDbCrew = new EntityDeletionOrUpdateAdapter<DbCrew>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on the primary key alone, so the entity's other fields are not bound.
        return "DELETE FROM `crews` WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DbCrew entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfDbCrew = new EntityDeletionOrUpdateAdapter<DbCrew>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both as the new _id and in the WHERE clause, so the row is matched and
        // rewritten under its existing key; an id found in no row changes nothing.
        return "UPDATE OR ABORT `crews` SET `_id` = ?,`crew_name` = ?,`mtime` = ?,`ctime` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DbCrew entity) {
        statement.bindLong(1, entity.getId());
        final String _tmp = __instantConverter.fromInstant(entity.getCrewName());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final String _tmp_1 = __instantConverter.fromInstant(entity.getMTime());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        final String _tmp_2 = __instantConverter.fromInstant(entity.getCTime());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_2);
        }
        // Index 5 is the WHERE parameter; left unbound it would be NULL and match no row.
        statement.bindLong(5, entity.getId());
      }
    };
  }

  @Override
  public long roomGeneratedInsert(@NonNull final DbCrew obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On a conflict the insert throws, and finally ends the transaction without it being marked
      // successful, so it rolls back.
      final long _result = __insertionAdapterOfDbCrew.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  @Override
  public List<Long> roomGeneratedInsert(@NonNull final List<? extends DbCrew> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction, so a failure on any element rolls back the whole list.
      final List<Long> _result = __insertionAdapterOfDbCrew.insertAndReturnIdsList(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(@NonNull final DbCrew obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, 0 when no row has the entity's id.
      _total += __deletionAdapterOfDbCrew.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(@NonNull final DbCrew obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfDbCrew.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(@NonNull final List<? extends DbCrew> objs) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the affected rows across the list, so the total counts only
      // entities that matched a row.
      _total += __updateAdapterOfDbCrew.handleMultiple(objs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  @Override
  public List<Integer> getCrewsByLastModified(final int limit) {
    // Returns up to limit ids, newest mtime first; since mtime holds the converter's string, the
    // order is that string's text order.
    final String _sql = "SELECT _id FROM crews ORDER BY mtime DESC LIMIT ?";
    // The statement comes from Room's shared pool; release in the finally block returns it, so it
    // must not be used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A NULL _id yields a null element rather than 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  @Override
  public List<DbCrew> executeSqlWithReturn(@NonNull final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    // Runs caller-supplied SQL; rows are mapped by column name, so a column the query omits leaves
    // that field at its default.
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final List<DbCrew> _result = new ArrayList<DbCrew>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbCrew _item;
        _item = __entityCursorConverter_comBrivadorAndroidRtbModulesCrewDbCrew(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Long queryForLong(@NonNull final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final Long _result;
      // Only the first column of the first row is read; an empty result and a NULL value both give
      // null.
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

  @NonNull
  @Override
  public List<DbIndex> queryIndexList(@NonNull final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // Columns are looked up by name, with -1 when absent; a missing name column yields null and
      // a missing unique column yields false.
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
        boolean _tmpUnique;
        if (_cursorIndexOfUnique == -1) {
          _tmpUnique = false;
        } else {
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfUnique);
          // Any nonzero integer counts as unique.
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
    // Reports no converter classes that have to be provided to this DAO.
    return Collections.emptyList();
  }

  // Builds one DbCrew from the cursor's current row; callers advance the cursor, and column
  // indexes are looked up again for each row.
  private DbCrew __entityCursorConverter_comBrivadorAndroidRtbModulesCrewDbCrew(
      @NonNull final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfCrewName = cursor.getColumnIndex("crew_name");
    final int _cursorIndexOfMTime = cursor.getColumnIndex("mtime");
    final int _cursorIndexOfCTime = cursor.getColumnIndex("ctime");
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      // An absent id column gives 0, the same value the insert binder turns into NULL.
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final Instant _tmpCrewName;
    if (_cursorIndexOfCrewName == -1) {
      _tmpCrewName = null;
    } else {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfCrewName)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfCrewName);
      }
      // Converts with the same instance used when binding, so the written and read formats agree.
      _tmpCrewName = __instantConverter.toInstant(_tmp);
    }
    final Instant _tmpMTime;
    if (_cursorIndexOfMTime == -1) {
      _tmpMTime = null;
    } else {
      final String _tmp_1;
      if (cursor.isNull(_cursorIndexOfMTime)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_cursorIndexOfMTime);
      }
      _tmpMTime = __instantConverter.toInstant(_tmp_1);
    }
    final Instant _tmpCTime;
    if (_cursorIndexOfCTime == -1) {
      _tmpCTime = null;
    } else {
      final String _tmp_2;
      if (cursor.isNull(_cursorIndexOfCTime)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getString(_cursorIndexOfCTime);
      }
      _tmpCTime = __instantConverter.toInstant(_tmp_2);
    }
    return new DbCrew(_tmpId,_tmpCrewName,_tmpMTime,_tmpCTime);
  }
}
