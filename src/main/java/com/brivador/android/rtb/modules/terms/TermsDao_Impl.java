/*
 * Stores and reads terms records in the `terms` table of a RoomDatabase, mapping each DbTerms
 * field to one column. Dates, decisions and terms types become strings through three converter
 * instances on write and are turned back by the same converters on read. Each write runs its
 * statement adapter inside its own transaction, which commits only after the adapter returns;
 * otherwise endTransaction rolls it back. Reads open a Cursor through DBUtil.query, map the rows
 * into DbTerms, DbIndex or a single Long, and close the cursor in a finally block. Every instance
 * method checks for an open suspending transaction before it touches the database.
 */
package com.brivador.android.rtb.modules.terms;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivador.android.rtb.modules.database.DbIndex;
import com.brivador.android.rtb.modules.terms.DbTerms.Decision;
import com.brivador.android.rtb.modules.terms.DbTerms.TermsType;
import com.brivador.android.utils.helpers.IsoDateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds one database handle and three statement adapters, all built once in the constructor and
 * reused by every call on this instance.
 */
@SuppressWarnings("unchecked")
public final class TermsDao_Impl implements TermsDao {
  private final RoomDatabase __db;

  /**
   * Created here directly, so no converter has to be supplied from outside; getRequiredConverters
   * lists none for the same reason.
   */
  private final IsoDateConverter __isoDateConverter = new IsoDateConverter();

  private final TermsDecisionConverter __termsDecisionConverter = new TermsDecisionConverter();

  private final TermsTypeConverter __termsTypeConverter = new TermsTypeConverter();

  /**
   * Shared by both roomGeneratedInsert overloads.
   */
  private final EntityInsertionAdapter<DbTerms> __insertionAdapterOfDbTerms;

  /**
   * Identifies the row by `_id` alone, so the other fields of the passed object do not affect
   * which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<DbTerms> __deletionAdapterOfDbTerms;

  /**
   * Rewrites all eight columns of the row whose `_id` equals the object's id.
   */
  private final EntityDeletionOrUpdateAdapter<DbTerms> __updateAdapterOfDbTerms;

  public TermsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTerms = new EntityInsertionAdapter<DbTerms>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL before insertion, while any other id, say 7, is stored
        // as given. OR ABORT makes a conflicting insert fail and undo that statement.
        return "INSERT OR ABORT INTO `terms` (`_id`,`mtime`,`decision`,`review_start`,`review_end`,`version`,`json_object`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTerms value) {
        // Bind positions 1 to 8 must follow the column order in createQuery; swapping two would
        // store each value in the other's column.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // A null from the converter is bound as SQL NULL, because bindString does not accept null;
        // the same pattern repeats for each converted column.
        _tmp = __isoDateConverter.fromDate(value.getMTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __termsDecisionConverter.fromDecision(value.getDecision());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __isoDateConverter.fromDate(value.getReviewStart());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __isoDateConverter.fromDate(value.getReviewEnd());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        // The version is a primitive int, so it needs no null check and a missing value is stored
        // as 0.
        stmt.bindLong(6, value.getVersion());
        // The raw JSON text is stored unchanged, with no converter.
        if (value.getRawApiJsonObject() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRawApiJsonObject());
        }
        final String _tmp_4;
        _tmp_4 = __termsTypeConverter.fromTermsType(value.getType());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
      }
    };
    this.__deletionAdapterOfDbTerms = new EntityDeletionOrUpdateAdapter<DbTerms>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `terms` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTerms value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDbTerms = new EntityDeletionOrUpdateAdapter<DbTerms>(__db) {
      @Override
      public String createQuery() {
        // The ninth placeholder is the WHERE key, which is bound to the same id as the first, so
        // an update never moves a row to another `_id`.
        return "UPDATE OR ABORT `terms` SET `_id` = ?,`mtime` = ?,`decision` = ?,`review_start` = ?,`review_end` = ?,`version` = ?,`json_object` = ?,`type` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTerms value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = __isoDateConverter.fromDate(value.getMTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __termsDecisionConverter.fromDecision(value.getDecision());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __isoDateConverter.fromDate(value.getReviewStart());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __isoDateConverter.fromDate(value.getReviewEnd());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        stmt.bindLong(6, value.getVersion());
        if (value.getRawApiJsonObject() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRawApiJsonObject());
        }
        final String _tmp_4;
        _tmp_4 = __termsTypeConverter.fromTermsType(value.getType());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        // If no row has this id, the statement changes nothing and the update count is 0.
        stmt.bindLong(9, value.getId());
      }
    };
  }

  /**
   * Returns an empty list because the converters are built inside this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long roomGeneratedInsert(final DbTerms obj) {
    // Fails fast if the calling thread is inside a suspending transaction, where a blocking
    // transaction would conflict.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDbTerms.insertAndReturnId(obj);
      // This is reached only if the adapter did not throw; skipping it lets endTransaction roll
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> roomGeneratedInsert(final List<? extends DbTerms> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the whole list in one transaction, so a failure on any element undoes all of them.
      // The ids come back in input order, and an empty list gives an empty result.
      List<Long> _result = __insertionAdapterOfDbTerms.insertAndReturnIdsList(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DbTerms obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Adds the number of rows removed: 0 when no row has the object's `_id`.
      _total +=__deletionAdapterOfDbTerms.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final DbTerms obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfDbTerms.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final List<? extends DbTerms> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple sums the affected-row counts over all objects. For example, three objects
      // of which one matches no row give 2.
      _total +=__updateAdapterOfDbTerms.handleMultiple(objs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DbTerms getMostRecentTermsByType(final TermsType type) {
    // mtime holds the converter's string form, so DESC orders those strings and LIMIT 1 keeps the
    // first. Rows with equal mtime come out in no specified order.
    final String _sql = "\n"
            + "                SELECT * FROM terms\n"
            + "                WHERE type = ?\n"
            + "                ORDER BY mtime DESC \n"
            + "                LIMIT 1\n"
            + "            ";
    // Takes a pooled query with one argument slot; it must be released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    // A null type binds NULL, and `type = NULL` matches no row in SQL, so the method then returns
    // null.
    _tmp = __termsTypeConverter.fromTermsType(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * must include every listed column; if one is missing, getColumnIndexOrThrow throws
      // instead of mapping a partial row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
      final int _cursorIndexOfDecision = CursorUtil.getColumnIndexOrThrow(_cursor, "decision");
      final int _cursorIndexOfReviewStart = CursorUtil.getColumnIndexOrThrow(_cursor, "review_start");
      final int _cursorIndexOfReviewEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "review_end");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfRawApiJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final DbTerms _result;
      // An empty result makes moveToFirst false, so the method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Date _tmpMTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMTime);
        }
        // A NULL column reaches the converter as null; what it returns for null decides the Date
        // field.
        _tmpMTime = __isoDateConverter.toDate(_tmp_1);
        final Decision _tmpDecision;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDecision)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDecision);
        }
        _tmpDecision = __termsDecisionConverter.toDecision(_tmp_2);
        final Date _tmpReviewStart;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfReviewStart)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfReviewStart);
        }
        _tmpReviewStart = __isoDateConverter.toDate(_tmp_3);
        final Date _tmpReviewEnd;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfReviewEnd)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfReviewEnd);
        }
        _tmpReviewEnd = __isoDateConverter.toDate(_tmp_4);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmpRawApiJsonObject;
        if (_cursor.isNull(_cursorIndexOfRawApiJsonObject)) {
          _tmpRawApiJsonObject = null;
        } else {
          _tmpRawApiJsonObject = _cursor.getString(_cursorIndexOfRawApiJsonObject);
        }
        final TermsType _tmpType;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __termsTypeConverter.toTermsType(_tmp_5);
        _result = new DbTerms(_tmpId,_tmpMTime,_tmpDecision,_tmpReviewStart,_tmpReviewEnd,_tmpVersion,_tmpRawApiJsonObject,_tmpType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool; the statement must not be
      // used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbTerms> executeSqlWithReturn(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sizes the list from the row count up front, so adding rows does not need to grow it.
      final List<DbTerms> _result = new ArrayList<DbTerms>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbTerms _item;
        _item = __cursorToDbTerms(_cursor);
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
        final int _tmp_1;
        if (_cursorIndexOfUnique == -1) {
          _tmp_1 = 0;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfUnique);
        }
        // Any nonzero value counts as unique, and a missing `unique` column counts as not unique.
        _tmpUnique = _tmp_1 != 0;
        _item = new DbIndex(_tmpName,_tmpUnique);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Looks up column indexes again on every call, which means once per row. A missing integer
   * column becomes 0, and any other missing column becomes null.
   */
  private DbTerms __cursorToDbTerms(final Cursor _cursor) {
    final int _cursorIndexOfId = _cursor.getColumnIndex("_id");
    final int _cursorIndexOfMTime = _cursor.getColumnIndex("mtime");
    final int _cursorIndexOfDecision = _cursor.getColumnIndex("decision");
    final int _cursorIndexOfReviewStart = _cursor.getColumnIndex("review_start");
    final int _cursorIndexOfReviewEnd = _cursor.getColumnIndex("review_end");
    final int _cursorIndexOfVersion = _cursor.getColumnIndex("version");
    final int _cursorIndexOfRawApiJsonObject = _cursor.getColumnIndex("json_object");
    final int _cursorIndexOfType = _cursor.getColumnIndex("type");
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = _cursor.getInt(_cursorIndexOfId);
    }
    final Date _tmpMTime;
    if (_cursorIndexOfMTime == -1) {
      _tmpMTime = null;
    } else {
      final String _tmp;
      if (_cursor.isNull(_cursorIndexOfMTime)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getString(_cursorIndexOfMTime);
      }
      // Only a present, non-NULL column yields a string for the converter; a NULL column passes
      // null.
      _tmpMTime = __isoDateConverter.toDate(_tmp);
    }
    final Decision _tmpDecision;
    if (_cursorIndexOfDecision == -1) {
      _tmpDecision = null;
    } else {
      final String _tmp_1;
      if (_cursor.isNull(_cursorIndexOfDecision)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getString(_cursorIndexOfDecision);
      }
      _tmpDecision = __termsDecisionConverter.toDecision(_tmp_1);
    }
    final Date _tmpReviewStart;
    if (_cursorIndexOfReviewStart == -1) {
      _tmpReviewStart = null;
    } else {
      final String _tmp_2;
      if (_cursor.isNull(_cursorIndexOfReviewStart)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = _cursor.getString(_cursorIndexOfReviewStart);
      }
      _tmpReviewStart = __isoDateConverter.toDate(_tmp_2);
    }
    final Date _tmpReviewEnd;
    if (_cursorIndexOfReviewEnd == -1) {
      _tmpReviewEnd = null;
    } else {
      final String _tmp_3;
      if (_cursor.isNull(_cursorIndexOfReviewEnd)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = _cursor.getString(_cursorIndexOfReviewEnd);
      }
      _tmpReviewEnd = __isoDateConverter.toDate(_tmp_3);
    }
    final int _tmpVersion;
    if (_cursorIndexOfVersion == -1) {
      _tmpVersion = 0;
    } else {
      _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
    }
    final String _tmpRawApiJsonObject;
    if (_cursorIndexOfRawApiJsonObject == -1) {
      _tmpRawApiJsonObject = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfRawApiJsonObject)) {
        _tmpRawApiJsonObject = null;
      } else {
        _tmpRawApiJsonObject = _cursor.getString(_cursorIndexOfRawApiJsonObject);
      }
    }
    final TermsType _tmpType;
    if (_cursorIndexOfType == -1) {
      _tmpType = null;
    } else {
      final String _tmp_4;
      if (_cursor.isNull(_cursorIndexOfType)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = _cursor.getString(_cursorIndexOfType);
      }
      _tmpType = __termsTypeConverter.toTermsType(_tmp_4);
    }
    // Argument order must match the DbTerms constructor, which is the same order used by
    // getMostRecentTermsByType.
    return new DbTerms(_tmpId,_tmpMTime,_tmpDecision,_tmpReviewStart,_tmpReviewEnd,_tmpVersion,_tmpRawApiJsonObject,_tmpType);
  }
}
