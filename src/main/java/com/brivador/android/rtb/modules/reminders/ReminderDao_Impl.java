/*
 * Implements the reminders data-access interface on a Room database by reading and writing the
 * `reminders` table. Three statement adapters, built once in the constructor, bind a DbReminder's
 * twelve fields to the INSERT, DELETE and UPDATE statements, and each write method wraps its
 * adapter call in a transaction of its own. The read methods bind arguments to a pooled
 * RoomSQLiteQuery and run it through DBUtil.query. They map each cursor row back into a DbReminder
 * by column name, then close the cursor and release the statement in a finally block. The methods
 * that take a caller-built SupportSQLiteQuery tolerate missing columns by falling back to
 * defaults. A single InstantConverter, shared by writers and readers, turns the mtime column
 * between a String and an Instant, and every query or write method first asserts it is not running
 * inside a suspending transaction.
 */
package com.brivador.android.rtb.modules.reminders;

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
import com.brivador.android.utils.helpers.InstantConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlinx.datetime.Instant;

/**
 * Unchecked warnings are suppressed for the whole class; the methods below cast nothing
 * themselves, so the annotation only silences warnings from the generic adapter types.
 */
@SuppressWarnings("unchecked")
public final class ReminderDao_Impl implements ReminderDao {
  /**
   * Database that owns the transactions and the query helper used by every method; it is also
   * handed to each adapter so their statements compile against it.
   */
  private final RoomDatabase db;

  /**
   * Binds all twelve columns for inserts; the nullif(?, 0) in its SQL makes an id of 0 mean "let
   * SQLite assign one".
   */
  private final EntityInsertionAdapter<DbReminder> __insertionAdapterOfDbReminder;

  /**
   * Binds only `_id`, so deletion ignores every other field of the passed reminder.
   */
  private final EntityDeletionOrUpdateAdapter<DbReminder> __deletionAdapterOfDbReminder;

  /**
   * Binds all twelve columns plus the key again for the WHERE clause, thirteen parameters in all.
   */
  private final EntityDeletionOrUpdateAdapter<DbReminder> __updateAdapterOfDbReminder;

  /**
   * One converter instance serves both the binders and the row readers, so mtime is written and
   * parsed through the same String form.
   */
  private final InstantConverter instantConverter = new InstantConverter();

  public ReminderDao_Impl(final RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfDbReminder = new EntityInsertionAdapter<DbReminder>(db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT fails the statement on a key or constraint clash instead of replacing
        // the row. Example: a new DbReminder with id 0 binds 0, nullif turns it into NULL, and
        // SQLite picks the next rowid; a reminder with id 7 is inserted as 7 and aborts if row 7
        // already exists.
        return "INSERT OR ABORT INTO `reminders` (`_id`,`api_id`,`user_id`,`type`,`active`,`enabled`,`due_time`,`due_days_of_week`,`distribution_methods`,`mtime`,`json_object`,`synchronized`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DbReminder value) {
        // Parameter indexes follow the column list in createQuery exactly; reordering either side
        // without the other would store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // A null apiId is stored as SQL NULL, not 0; getAllUnsynchronized treats NULL and 0 alike
        // as "no API id".
        if (value.getApiId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApiId());
        }
        stmt.bindLong(3, value.getUserId());
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        // Booleans are stored as 1 or 0; the readers turn any non-zero integer back into true.
        stmt.bindLong(5, value.getActive() ? 1L : 0L);
        stmt.bindLong(6, value.getEnabled() ? 1L : 0L);
        if (value.getDueTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDueTime());
        }
        if (value.getDueDaysOfWeek() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDueDaysOfWeek());
        }
        if (value.getDistributionMethods() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDistributionMethods());
        }
        // mtime goes through the shared converter first, and a null String from it becomes SQL
        // NULL rather than an empty value.
        final String _tmp = instantConverter.fromInstant(value.getMTime());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        if (value.getRawApiJsonObject() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRawApiJsonObject());
        }
        // The synchronized flag is written like the other booleans, and getAllUnsynchronized
        // filters on it being 0.
        stmt.bindLong(12, value.isSynchronized() ? 1L : 0L);
      }
    };
    this.__deletionAdapterOfDbReminder = new EntityDeletionOrUpdateAdapter<DbReminder>(db) {
      @Override
      public String createQuery() {
        // Rows are matched only by primary key, so a reminder whose id is not in the table deletes
        // nothing and the count returned is 0.
        return "DELETE FROM `reminders` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DbReminder value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDbReminder = new EntityDeletionOrUpdateAdapter<DbReminder>(db) {
      @Override
      public String createQuery() {
        // The SET list rewrites `_id` too, but index 13 binds the same id into the WHERE clause,
        // so the key never changes; a reminder with no matching row updates nothing and counts 0.
        return "UPDATE OR ABORT `reminders` SET `_id` = ?,`api_id` = ?,`user_id` = ?,`type` = ?,`active` = ?,`enabled` = ?,`due_time` = ?,`due_days_of_week` = ?,`distribution_methods` = ?,`mtime` = ?,`json_object` = ?,`synchronized` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DbReminder value) {
        // Indexes 1 to 12 repeat the insert binding column for column, so both statements store a
        // reminder in the same layout.
        stmt.bindLong(1, value.getId());
        if (value.getApiId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApiId());
        }
        stmt.bindLong(3, value.getUserId());
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        stmt.bindLong(5, value.getActive() ? 1L : 0L);
        stmt.bindLong(6, value.getEnabled() ? 1L : 0L);
        if (value.getDueTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDueTime());
        }
        if (value.getDueDaysOfWeek() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDueDaysOfWeek());
        }
        if (value.getDistributionMethods() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDistributionMethods());
        }
        final String _tmp = instantConverter.fromInstant(value.getMTime());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        if (value.getRawApiJsonObject() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRawApiJsonObject());
        }
        stmt.bindLong(12, value.isSynchronized() ? 1L : 0L);
        // The thirteenth parameter is the WHERE key, taken from the same getId() as the value
        // bound at index 1.
        stmt.bindLong(13, value.getId());
      }
    };
  }

  @Override
  public long roomGeneratedInsert(final DbReminder obj) {
    // Each insert runs in its own transaction; if insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the insert
    // back.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the rowid SQLite assigned, which is the new `_id` when the reminder carried 0.
      final long _result = __insertionAdapterOfDbReminder.insertAndReturnId(obj);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Long> roomGeneratedInsert(final List<? extends DbReminder> objs) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All inserts share one transaction, so one aborting row rolls back the whole list; on
      // success the ids come back in the order of the input list.
      final List<Long> _result = __insertionAdapterOfDbReminder.insertAndReturnIdsList(objs);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int delete(final DbReminder obj) {
    // Starts at 0 and adds the adapter's affected-row count, so the result is 0 when no row had
    // that id and 1 when one was deleted.
    int _total = 0;
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      _total +=__deletionAdapterOfDbReminder.handle(obj);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final DbReminder obj) {
    int _total = 0;
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle runs the single UPDATE and returns how many rows matched the id, which is 0 or 1
      // for a primary-key match.
      _total +=__updateAdapterOfDbReminder.handle(obj);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final List<? extends DbReminder> objs) {
    int _total = 0;
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per reminder and sums the matches, all inside one
      // transaction that is rolled back if any update throws.
      _total +=__updateAdapterOfDbReminder.handleMultiple(objs);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<DbReminder> getAllUnsynchronized(final Boolean hasApiId) {
    // Returns rows with synchronized = 0, narrowed by the tri-state hasApiId. With null all three
    // parameters are NULL, "? IS NULL" holds and every unsynchronized row is returned. With true
    // each parameter is 1, so only rows with api_id > 0 pass. With false each is 0, so only rows
    // whose api_id is NULL or 0 pass.
    final String _sql = "\n"
            + "       SELECT * \n"
            + "       FROM reminders\n"
            + "       WHERE synchronized = 0\n"
            + "           AND (\n"
            + "             (? IS NULL) \n"
            + "             OR (? = 1 AND api_id > 0)\n"
            + "             OR (? = 0 AND (api_id IS NULL OR api_id = 0))\n"
            + "           )\n"
            + "    ";
    // Three placeholders are acquired because the SQL refers to the same flag three times; the
    // value is bound once per placeholder below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Maps Boolean to SQL: null stays NULL, true becomes 1 and false becomes 0, the encoding that
    // the predicate above compares against.
    final Integer _tmp = hasApiId == null ? null : (hasApiId ? 1 : 0);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    final Integer _tmp_1 = hasApiId == null ? null : (hasApiId ? 1 : 0);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmp_1);
    }
    final Integer _tmp_2 = hasApiId == null ? null : (hasApiId ? 1 : 0);
    if (_tmp_2 == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindLong(3, _tmp_2);
    }
    db.assertNotSuspendingTransaction();
    // The cursor is opened before the try block, so the finally block can always close it and
    // release the pooled statement, including when column lookup or row mapping throws.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails at once if the result lacks a column; the SELECT * here always
      // returns all twelve, unlike the caller-supplied queries mapped at the end of the class.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfDueTime = CursorUtil.getColumnIndexOrThrow(_cursor, "due_time");
      final int _cursorIndexOfDueDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "due_days_of_week");
      final int _cursorIndexOfDistributionMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_methods");
      final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
      final int _cursorIndexOfRawApiJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
      final int _cursorIndexOfIsSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
      // Presizing to the row count avoids regrowing the list while rows are appended.
      final List<DbReminder> _result = new ArrayList<DbReminder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbReminder _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpApiId;
        // Nullable columns are checked with isNull first so SQL NULL becomes a Java null rather
        // than 0.
        if (_cursor.isNull(_cursorIndexOfApiId)) {
          _tmpApiId = null;
        } else {
          _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
        }
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final boolean _tmpActive;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfActive);
        // Any non-zero stored value reads as true, the reverse of the 1 or 0 written by the
        // binders.
        _tmpActive = _tmp_3 != 0;
        final boolean _tmpEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_4 != 0;
        final String _tmpDueTime;
        if (_cursor.isNull(_cursorIndexOfDueTime)) {
          _tmpDueTime = null;
        } else {
          _tmpDueTime = _cursor.getString(_cursorIndexOfDueTime);
        }
        final String _tmpDueDaysOfWeek;
        if (_cursor.isNull(_cursorIndexOfDueDaysOfWeek)) {
          _tmpDueDaysOfWeek = null;
        } else {
          _tmpDueDaysOfWeek = _cursor.getString(_cursorIndexOfDueDaysOfWeek);
        }
        final String _tmpDistributionMethods;
        if (_cursor.isNull(_cursorIndexOfDistributionMethods)) {
          _tmpDistributionMethods = null;
        } else {
          _tmpDistributionMethods = _cursor.getString(_cursorIndexOfDistributionMethods);
        }
        final Instant _tmpMTime;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMTime);
        }
        // The converter is called even when mtime is NULL, so the Instant for a NULL column is
        // whatever toInstant returns for a null String.
        _tmpMTime = instantConverter.toInstant(_tmp_5);
        final String _tmpRawApiJsonObject;
        if (_cursor.isNull(_cursorIndexOfRawApiJsonObject)) {
          _tmpRawApiJsonObject = null;
        } else {
          _tmpRawApiJsonObject = _cursor.getString(_cursorIndexOfRawApiJsonObject);
        }
        final boolean _tmpIsSynchronized;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsSynchronized);
        _tmpIsSynchronized = _tmp_6 != 0;
        // Constructor arguments follow the DbReminder field order; they must stay aligned with the
        // values read above.
        _item = new DbReminder(_tmpId,_tmpApiId,_tmpUserId,_tmpType,_tmpActive,_tmpEnabled,_tmpDueTime,_tmpDueDaysOfWeek,_tmpDistributionMethods,_tmpMTime,_tmpRawApiJsonObject,_tmpIsSynchronized);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement back to Room's pool both happen on success
      // and on failure.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DbReminder findByTypeAndUserId(final String reminderType, final int localUserId) {
    // Returns the first row matching both type and user, or null when none matches. A null
    // reminderType binds NULL, and "type = NULL" is never true in SQL, so that call always returns
    // null.
    final String _sql = "\n"
            + "       SELECT * \n"
            + "       FROM reminders\n"
            + "       WHERE type = ? AND user_id = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (reminderType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, reminderType);
    }
    _statement.bindLong(2, localUserId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfDueTime = CursorUtil.getColumnIndexOrThrow(_cursor, "due_time");
      final int _cursorIndexOfDueDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "due_days_of_week");
      final int _cursorIndexOfDistributionMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_methods");
      final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
      final int _cursorIndexOfRawApiJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
      final int _cursorIndexOfIsSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
      final DbReminder _result;
      // Only the first row is read; if several rows share the type and user, the one returned
      // depends on the order SQLite yields them.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpApiId;
        if (_cursor.isNull(_cursorIndexOfApiId)) {
          _tmpApiId = null;
        } else {
          _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
        }
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp != 0;
        final boolean _tmpEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_1 != 0;
        final String _tmpDueTime;
        if (_cursor.isNull(_cursorIndexOfDueTime)) {
          _tmpDueTime = null;
        } else {
          _tmpDueTime = _cursor.getString(_cursorIndexOfDueTime);
        }
        final String _tmpDueDaysOfWeek;
        if (_cursor.isNull(_cursorIndexOfDueDaysOfWeek)) {
          _tmpDueDaysOfWeek = null;
        } else {
          _tmpDueDaysOfWeek = _cursor.getString(_cursorIndexOfDueDaysOfWeek);
        }
        final String _tmpDistributionMethods;
        if (_cursor.isNull(_cursorIndexOfDistributionMethods)) {
          _tmpDistributionMethods = null;
        } else {
          _tmpDistributionMethods = _cursor.getString(_cursorIndexOfDistributionMethods);
        }
        final Instant _tmpMTime;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMTime);
        }
        _tmpMTime = instantConverter.toInstant(_tmp_2);
        final String _tmpRawApiJsonObject;
        if (_cursor.isNull(_cursorIndexOfRawApiJsonObject)) {
          _tmpRawApiJsonObject = null;
        } else {
          _tmpRawApiJsonObject = _cursor.getString(_cursorIndexOfRawApiJsonObject);
        }
        final boolean _tmpIsSynchronized;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynchronized);
        _tmpIsSynchronized = _tmp_3 != 0;
        _result = new DbReminder(_tmpId,_tmpApiId,_tmpUserId,_tmpType,_tmpActive,_tmpEnabled,_tmpDueTime,_tmpDueDaysOfWeek,_tmpDistributionMethods,_tmpMTime,_tmpRawApiJsonObject,_tmpIsSynchronized);
      } else {
        // No matching row gives null, so callers must handle a missing reminder.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Checks whether the user has at least one active reminder whose type is in the given set. The
   * IN list gets one placeholder per set element, so the SQL text changes with the set's size.
   */
  @Override
  public boolean isAnyTypeActiveForUserId(final Set<String> reminderTypes, final int localUserId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT EXISTS(");
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM reminders");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE active = 1");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND type IN (");
    final int _inputSize = reminderTypes.size();
    // Example: a set of two types appends "?,?", giving "type IN (?,?)"; the argument count is
    // then 1 + 2 = 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        )");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The user id takes parameter 1 because it comes before the IN list in the SQL; the types then
    // fill parameters 2 onward.
    _statement.bindLong(_argIndex, localUserId);
    _argIndex = 2;
    // Types are bound in the set's iteration order; since IN ignores order, any order matches the
    // same rows.
    for (String _item : reminderTypes) {
      // A null element binds NULL, which never equals any type in an IN comparison, so it adds no
      // match.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final boolean _result;
      // EXISTS always yields a single row with 0 or 1; the false branch only guards against an
      // empty cursor.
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
  public List<DbReminder> findAllActive(final int localUserId) {
    // Returns every active reminder of the given local user, in whatever order SQLite yields them,
    // or an empty list when none match.
    final String _sql = "\n"
            + "       SELECT * \n"
            + "       FROM reminders\n"
            + "       WHERE active = 1 AND user_id = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, localUserId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfDueTime = CursorUtil.getColumnIndexOrThrow(_cursor, "due_time");
      final int _cursorIndexOfDueDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "due_days_of_week");
      final int _cursorIndexOfDistributionMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_methods");
      final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
      final int _cursorIndexOfRawApiJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
      final int _cursorIndexOfIsSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
      final List<DbReminder> _result = new ArrayList<DbReminder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbReminder _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpApiId;
        if (_cursor.isNull(_cursorIndexOfApiId)) {
          _tmpApiId = null;
        } else {
          _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
        }
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp != 0;
        final boolean _tmpEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_1 != 0;
        final String _tmpDueTime;
        if (_cursor.isNull(_cursorIndexOfDueTime)) {
          _tmpDueTime = null;
        } else {
          _tmpDueTime = _cursor.getString(_cursorIndexOfDueTime);
        }
        final String _tmpDueDaysOfWeek;
        if (_cursor.isNull(_cursorIndexOfDueDaysOfWeek)) {
          _tmpDueDaysOfWeek = null;
        } else {
          _tmpDueDaysOfWeek = _cursor.getString(_cursorIndexOfDueDaysOfWeek);
        }
        final String _tmpDistributionMethods;
        if (_cursor.isNull(_cursorIndexOfDistributionMethods)) {
          _tmpDistributionMethods = null;
        } else {
          _tmpDistributionMethods = _cursor.getString(_cursorIndexOfDistributionMethods);
        }
        final Instant _tmpMTime;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMTime);
        }
        _tmpMTime = instantConverter.toInstant(_tmp_2);
        final String _tmpRawApiJsonObject;
        if (_cursor.isNull(_cursorIndexOfRawApiJsonObject)) {
          _tmpRawApiJsonObject = null;
        } else {
          _tmpRawApiJsonObject = _cursor.getString(_cursorIndexOfRawApiJsonObject);
        }
        final boolean _tmpIsSynchronized;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynchronized);
        _tmpIsSynchronized = _tmp_3 != 0;
        _item = new DbReminder(_tmpId,_tmpApiId,_tmpUserId,_tmpType,_tmpActive,_tmpEnabled,_tmpDueTime,_tmpDueDaysOfWeek,_tmpDistributionMethods,_tmpMTime,_tmpRawApiJsonObject,_tmpIsSynchronized);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a caller-built query and maps each row to a DbReminder. The query may select any subset
   * of columns, because the row converter fills in defaults for those that are missing.
   */
  @Override
  public List<DbReminder> executeSqlWithReturn(final SupportSQLiteQuery q) {
    db.assertNotSuspendingTransaction();
    // The caller owns the query object, so only the cursor is closed here; there is no pooled
    // statement to release.
    final Cursor _cursor = DBUtil.query(db, q, false, null);
    try {
      final List<DbReminder> _result = new ArrayList<DbReminder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbReminder _item;
        _item = __entityCursorConverter_comBrivadorAndroidRtbModulesDatabaseDbReminder(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns the first column of the first row as a Long, or null when the query yields no rows or
   * that value is NULL; any further rows or columns are ignored.
   */
  @Override
  public Long queryForLong(final SupportSQLiteQuery q) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, q, false, null);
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

  /**
   * Maps each row of a caller-built query to a DbIndex from its "name" and "unique" columns.
   * getColumnIndex returns -1 for an absent column, and the loop then uses null for the name and
   * false for uniqueness.
   */
  @Override
  public List<DbIndex> queryIndexList(final SupportSQLiteQuery q) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, q, false, null);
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
        final boolean _tmpIsUnique;
        if (_cursorIndexOfUnique == -1) {
          _tmpIsUnique = false;
        } else {
          final int _tmp;
          // A present "unique" column is read as an integer, and any non-zero value counts as
          // unique.
          _tmp = _cursor.getInt(_cursorIndexOfUnique);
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

  /**
   * Maps each row to an ApiMappedIdDto pairing the local `_id` with `api_id`; a column the query
   * did not select is read as 0 for every row.
   */
  @Override
  public List<ApiMappedIdDto> queryForApiMappedIds(final SupportSQLiteQuery q) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, q, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfLong = CursorUtil.getColumnIndex(_cursor, "api_id");
      final List<ApiMappedIdDto> _result = new ArrayList<ApiMappedIdDto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApiMappedIdDto _item;
        final int _tmpId;
        if (_cursorIndexOfId == -1) {
          _tmpId = 0;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final long _tmpApiId;
        if (_cursorIndexOfLong == -1) {
          _tmpApiId = 0;
        } else {
          _tmpApiId = _cursor.getLong(_cursorIndexOfLong);
        }
        _item = new ApiMappedIdDto(_tmpId,_tmpApiId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reports no converter classes the database must supply; mtime conversion uses the converter
   * instance created in this class instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Builds a DbReminder from the cursor's current row by looking up each column by name, so column
   * order in the query does not matter. Absent columns fall back to 0 for ints, false for booleans
   * and null for objects. Example: "SELECT _id, type FROM reminders" yields reminders with their
   * real id and type, userId 0, active false and mtime null.
   */
  private DbReminder __entityCursorConverter_comBrivadorAndroidRtbModulesDatabaseDbReminder(
      final Cursor cursor) {
    // Column indexes are looked up again for every row, because this method receives only the
    // cursor and keeps no state between calls.
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfApiId = cursor.getColumnIndex("api_id");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("user_id");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfActive = cursor.getColumnIndex("active");
    final int _cursorIndexOfEnabled = cursor.getColumnIndex("enabled");
    final int _cursorIndexOfDueTime = cursor.getColumnIndex("due_time");
    final int _cursorIndexOfDueDaysOfWeek = cursor.getColumnIndex("due_days_of_week");
    final int _cursorIndexOfDistributionMethods = cursor.getColumnIndex("distribution_methods");
    final int _cursorIndexOfMTime = cursor.getColumnIndex("mtime");
    final int _cursorIndexOfRawApiJsonObject = cursor.getColumnIndex("json_object");
    final int _cursorIndexOfIsSynchronized = cursor.getColumnIndex("synchronized");
    final int _tmpId;
    // A missing `_id` yields 0, which the insert adapter's nullif would treat as "assign a new id"
    // if such an entity were inserted.
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final Long _tmpApiId;
    if (_cursorIndexOfApiId == -1) {
      _tmpApiId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfApiId)) {
        _tmpApiId = null;
      } else {
        _tmpApiId = cursor.getLong(_cursorIndexOfApiId);
      }
    }
    final int _tmpUserId;
    if (_cursorIndexOfUserId == -1) {
      _tmpUserId = 0;
    } else {
      _tmpUserId = cursor.getInt(_cursorIndexOfUserId);
    }
    final String _tmpType;
    if (_cursorIndexOfType == -1) {
      _tmpType = null;
    } else {
      if (cursor.isNull(_cursorIndexOfType)) {
        _tmpType = null;
      } else {
        _tmpType = cursor.getString(_cursorIndexOfType);
      }
    }
    final boolean _tmpActive;
    if (_cursorIndexOfActive == -1) {
      _tmpActive = false;
    } else {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfActive);
      _tmpActive = _tmp_1 != 0;
    }
    final boolean _tmpEnabled;
    if (_cursorIndexOfEnabled == -1) {
      _tmpEnabled = false;
    } else {
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_cursorIndexOfEnabled);
      _tmpEnabled = _tmp_3 != 0;
    }
    final String _tmpDueTime;
    if (_cursorIndexOfDueTime == -1) {
      _tmpDueTime = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDueTime)) {
        _tmpDueTime = null;
      } else {
        _tmpDueTime = cursor.getString(_cursorIndexOfDueTime);
      }
    }
    final String _tmpDueDaysOfWeek;
    if (_cursorIndexOfDueDaysOfWeek == -1) {
      _tmpDueDaysOfWeek = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDueDaysOfWeek)) {
        _tmpDueDaysOfWeek = null;
      } else {
        _tmpDueDaysOfWeek = cursor.getString(_cursorIndexOfDueDaysOfWeek);
      }
    }
    final String _tmpDistributionMethods;
    if (_cursorIndexOfDistributionMethods == -1) {
      _tmpDistributionMethods = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDistributionMethods)) {
        _tmpDistributionMethods = null;
      } else {
        _tmpDistributionMethods = cursor.getString(_cursorIndexOfDistributionMethods);
      }
    }
    final Instant _tmpMTime;
    // When the mtime column is absent, the converter is skipped and the Instant is null; when it
    // is present but NULL, the null String still passes through toInstant.
    if (_cursorIndexOfMTime == -1) {
      _tmpMTime = null;
    } else {
      final String _tmp_5;
      if (cursor.isNull(_cursorIndexOfMTime)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getString(_cursorIndexOfMTime);
      }
      _tmpMTime = instantConverter.toInstant(_tmp_5);
    }
    final String _tmpRawApiJsonObject;
    if (_cursorIndexOfRawApiJsonObject == -1) {
      _tmpRawApiJsonObject = null;
    } else {
      if (cursor.isNull(_cursorIndexOfRawApiJsonObject)) {
        _tmpRawApiJsonObject = null;
      } else {
        _tmpRawApiJsonObject = cursor.getString(_cursorIndexOfRawApiJsonObject);
      }
    }
    final boolean _tmpIsSynchronized;
    if (_cursorIndexOfIsSynchronized == -1) {
      _tmpIsSynchronized = false;
    } else {
      final int _tmp_7;
      _tmp_7 = cursor.getInt(_cursorIndexOfIsSynchronized);
      _tmpIsSynchronized = _tmp_7 != 0;
    }
    // The fields are passed in constructor order, matching the order used by the typed queries
    // above, so every mapping path builds the same shape of entity.
    final DbReminder _entity = new DbReminder(_tmpId,_tmpApiId,_tmpUserId,_tmpType,_tmpActive,_tmpEnabled,_tmpDueTime,_tmpDueDaysOfWeek,_tmpDistributionMethods,_tmpMTime,_tmpRawApiJsonObject,_tmpIsSynchronized);
    return _entity;
  }
}
