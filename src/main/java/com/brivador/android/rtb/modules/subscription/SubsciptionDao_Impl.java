/*
 * Maps DbSubscription objects to and from rows of the subscription table on a RoomDatabase. The
 * constructor builds three statement adapters, for insert, delete and update, and each one binds
 * an entity's fields as SQL parameters. Each write method wraps one adapter call in a transaction
 * that commits only if the call returns normally. Reads go the other way, turning cursor rows back
 * into entities: getLocalSubscription requires every column, while the raw-query methods accept
 * missing columns and substitute defaults. The Instant field is stored as a string through one
 * shared InstantConverter, and booleans are stored as 0 or 1.
 */
package com.brivador.android.rtb.modules.subscription;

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
import com.brivador.android.utils.helpers.InstantConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.datetime.Instant;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubsciptionDao_Impl implements SubsciptionDao {
  // Database that owns the connection; every method runs its check, transaction or query against
  // it.
  private final RoomDatabase db;

  // Holds the INSERT statement and its binding; both roomGeneratedInsert overloads use it.
  private final EntityInsertionAdapter<DbSubscription> __insertionAdapterOfDbSubscription;

  // Holds the DELETE-by-id statement used by delete.
  private final EntityDeletionOrUpdateAdapter<DbSubscription> __deletionAdapterOfDbSubscription;

  // Holds the UPDATE statement used by both roomGeneratedUpdate overloads.
  private final EntityDeletionOrUpdateAdapter<DbSubscription> __updateAdapterOfDbSubscription;

  // One converter instance serves the adapters and both row readers, so trial expiration values
  // are written and read through the same object.
  private final InstantConverter instantConverter = new InstantConverter();

  public SubsciptionDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfDbSubscription = new EntityInsertionAdapter<DbSubscription>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity that still carries id 0 is not
        // stored under a literal key of 0. OR ABORT makes a constraint conflict fail the
        // statement, and the calling method's transaction then rolls back.
        return "INSERT OR ABORT INTO `subscription` (`_id`,`trial_expiration_datetime`,`is_paying`,`is_exempt_from_billing`,`has_ever_paid`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DbSubscription value) {
        // Parameters are 1-based and follow the column order in the INSERT: id, trial expiration,
        // then the three flags.
        statement.bindLong(1, value.getId());
        final String _tmp = instantConverter.fromInstant(value.getTrialExpirationDatetime());
        // A null result from the converter is bound as SQL NULL, because bindString rejects null.
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // Flags are stored as integers, 1 for true and 0 for false; the readers below treat any
        // nonzero value as true.
        final int _tmp_1 = value.isPaying() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        final int _tmp_2 = value.isExemptFromBilling() ? 1 : 0;
        statement.bindLong(4, _tmp_2);
        final int _tmp_3 = value.getHasEverPaid() ? 1 : 0;
        statement.bindLong(5, _tmp_3);
      }
    };
    this.__deletionAdapterOfDbSubscription = new EntityDeletionOrUpdateAdapter<DbSubscription>(__db) {
      @Override
      public String createQuery() {
        // The row is matched on _id alone, so the entity's other fields have no effect on a
        // delete.
        return "DELETE FROM `subscription` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DbSubscription value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDbSubscription = new EntityDeletionOrUpdateAdapter<DbSubscription>(__db) {
      @Override
      public String createQuery() {
        // The id is written into _id and also used in the WHERE clause, so the row is found by its
        // current id and the key itself stays the same.
        return "UPDATE OR ABORT `subscription` SET `_id` = ?,`trial_expiration_datetime` = ?,`is_paying` = ?,`is_exempt_from_billing` = ?,`has_ever_paid` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DbSubscription value) {
        statement.bindLong(1, value.getId());
        final String _tmp = instantConverter.fromInstant(value.getTrialExpirationDatetime());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final int _tmp_1 = value.isPaying() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        final int _tmp_2 = value.isExemptFromBilling() ? 1 : 0;
        statement.bindLong(4, _tmp_2);
        final int _tmp_3 = value.getHasEverPaid() ? 1 : 0;
        statement.bindLong(5, _tmp_3);
        // The sixth parameter fills the WHERE clause with the same id, so an entity whose id has
        // no row updates nothing and handle reports 0.
        statement.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public long roomGeneratedInsert(final DbSubscription obj) {
    // Room check that fails fast if this blocking call is made from inside a suspending
    // transaction's context.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the new row id. A conflict under OR ABORT throws instead, which skips
      // setTransactionSuccessful so the finally block rolls the insert back.
      final long _result = __insertionAdapterOfDbSubscription.insertAndReturnId(obj);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits if setTransactionSuccessful was reached and rolls back otherwise; because it sits
      // in finally, it also ends the transaction when an exception is thrown.
      db.endTransaction();
    }
  }

  @Override
  public List<Long> roomGeneratedInsert(final List<? extends DbSubscription> objs) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // One transaction covers the whole list: ids come back in list order, and a failure on any
      // element rolls back every earlier insert in the same call.
      final List<Long> _result = __insertionAdapterOfDbSubscription.insertAndReturnIdsList(objs);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int delete(final DbSubscription obj) {
    db.assertNotSuspendingTransaction();
    int _total = 0;
    db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 0 when no row has the entity's id, 1 when one
      // does.
      _total +=__deletionAdapterOfDbSubscription.handle(obj);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final DbSubscription obj) {
    db.assertNotSuspendingTransaction();
    int _total = 0;
    db.beginTransaction();
    try {
      _total +=__updateAdapterOfDbSubscription.handle(obj);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final List<? extends DbSubscription> objs) {
    db.assertNotSuspendingTransaction();
    int _total = 0;
    db.beginTransaction();
    try {
      // handleMultiple sums the changed-row counts over the list; for example, three entities of
      // which one has no matching row give 2.
      _total +=__updateAdapterOfDbSubscription.handleMultiple(objs);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public DbSubscription getLocalSubscription() {
    // Sorting by _id descending with LIMIT 1 returns only the row with the largest id, and no row
    // at all for an empty table.
    final String _sql = "\n"
            + "        SELECT * \n"
            + "        FROM subscription\n"
            + "        ORDER BY _id DESC\n"
            + "        LIMIT 1\n"
            + "    ";
    // Pooled query object with zero bind arguments; release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Unlike the lenient reader used by executeSqlWithReturn, these lookups throw if a column is
      // missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrialExpirationDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "trial_expiration_datetime");
      final int _cursorIndexOfIsPaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paying");
      final int _cursorIndexOfIsExemptFromBilling = CursorUtil.getColumnIndexOrThrow(_cursor, "is_exempt_from_billing");
      final int _cursorIndexOfHasEverPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "has_ever_paid");
      final DbSubscription _result;
      // When there is no row, as with an empty table, the method returns null, so callers must
      // handle a missing subscription.
      if(_cursor.moveToFirst()) {
        final int _id;
        _id = _cursor.getInt(_cursorIndexOfId);
        final Instant _tmpTrialExpirationDatetime;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTrialExpirationDatetime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTrialExpirationDatetime);
        }
        // A NULL column reaches the converter as null, and InstantConverter decides what comes
        // back for it.
        _tmpTrialExpirationDatetime = instantConverter.toInstant(_tmp);
        final boolean _tmpIsPaying;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPaying);
        // Any nonzero stored value reads as true: 1 or 2 both give true, and 0 gives false.
        _tmpIsPaying = _tmp_1 != 0;
        final boolean _tmpIsExemptFromBilling;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsExemptFromBilling);
        _tmpIsExemptFromBilling = _tmp_2 != 0;
        final boolean _tmpHasEverPaid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasEverPaid);
        _tmpHasEverPaid = _tmp_3 != 0;
        _result = new DbSubscription(_id,_tmpTrialExpirationDatetime,_tmpIsPaying,_tmpIsExemptFromBilling,_tmpHasEverPaid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbSubscription> executeSqlWithReturn(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    // The caller supplies the query and keeps ownership of it; only the cursor is closed here.
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      // getCount presizes the list, and the loop then converts each row with the lenient reader.
      final List<DbSubscription> _result = new ArrayList<DbSubscription>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbSubscription _item;
        // Partial projections still work: SELECT _id FROM subscription yields entities with only
        // the id set, trial expiration null and every flag false.
        _item = __entityCursorConverter_comBrivadorAndroidRtbModulesSubscriptionDbSubscription(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Long queryForLong(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      final Long _result;
      // Only the first column of the first row is read. No rows and a NULL value both give null,
      // so MAX(_id) over an empty table returns null.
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
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      // getColumnIndex returns -1 for an absent column instead of throwing; an absent name then
      // gives null and an absent unique gives false.
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfIsUnique = CursorUtil.getColumnIndex(_cursor, "unique");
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
        final boolean _tmpIsUnique;
        if (_cursorIndexOfIsUnique == -1) {
          _tmpIsUnique = false;
        } else {
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsUnique);
          _tmpIsUnique = _tmp != 0;
        }
        _item = new DbIndex(_tmpName,_tmpIsUnique);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Reports no converters that the database must supply, because this class creates its own
  // InstantConverter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Lenient row reader: each column is looked up by name, and a missing column becomes 0, null or
  // false instead of causing a failure.
  private DbSubscription __entityCursorConverter_comBrivadorAndroidRtbModulesSubscriptionDbSubscription(
      final Cursor cursor) {
    final DbSubscription entity;
    // Indexes are looked up again for every row, because the cursor comes from whatever query the
    // caller passed.
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfTrialExpirationDatetime = cursor.getColumnIndex("trial_expiration_datetime");
    final int _cursorIndexOfIsPaying = cursor.getColumnIndex("is_paying");
    final int _cursorIndexOfIsExemptFromBilling = cursor.getColumnIndex("is_exempt_from_billing");
    final int _cursorIndexOfHasEverPaid = cursor.getColumnIndex("has_ever_paid");
    final Instant _tmpTrialExpirationDatetime;
    final boolean _tmpIsPaying1;
    final boolean _tmpIsExemptFromBilling1;
    final boolean _tmpHasEverPaid1;
    final int _tmpId;
    if (_cursorIndexOfId != -1) {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    } else {
      // A missing _id gives 0, the same value the insert statement maps to NULL.
      _tmpId = 0;
    }
    if (_cursorIndexOfTrialExpirationDatetime != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfTrialExpirationDatetime)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfTrialExpirationDatetime);
      }
      _tmpTrialExpirationDatetime = instantConverter.toInstant(_tmp);
    } else {
      _tmpTrialExpirationDatetime = null;
    }
    if (_cursorIndexOfIsPaying != -1) {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsPaying);
      _tmpIsPaying1 = _tmp_1 != 0;
    } else {
      _tmpIsPaying1 = false;
    }
    if (_cursorIndexOfIsExemptFromBilling != -1) {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfIsExemptFromBilling);
      _tmpIsExemptFromBilling1 = _tmp_2 != 0;
    } else {
      _tmpIsExemptFromBilling1 = false;
    }
    if (_cursorIndexOfHasEverPaid != -1) {
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_cursorIndexOfHasEverPaid);
      _tmpHasEverPaid1 = _tmp_3 != 0;
    } else {
      _tmpHasEverPaid1 = false;
    }
    entity = new DbSubscription(_tmpId,_tmpTrialExpirationDatetime,_tmpIsPaying1,_tmpIsExemptFromBilling1,_tmpHasEverPaid1);
    return entity;
  }
}
