/*
 * Room data-access implementation for the ItemStore table, holding the queued Item rows. Every
 * write (insert, delete by id, purge, delete oldest) runs inside a database transaction and
 * returns the affected row count where it has one. Reads map each row back into an Item, oldest
 * timeStamp first, and ItemTypeConverter turns the object column to and from text. Shared
 * statements are acquired for each call and released in finally, so they can be reused.
 */
package com.intuit.utilities.components.reliabletransmission;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemDao_Impl implements ItemDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE means a row that conflicts on a uniqueness constraint is overwritten rather
  // than causing an error.
  private final EntityInsertionAdapter<Item> __insertionAdapterOfItem;

  // Turns Item payloads into the text stored in the object column and back again on read.
  private final ItemTypeConverter __itemTypeConverter = new ItemTypeConverter();

  // Deletes match on uniqueId alone, so only the id of each Item passed in matters.
  private final EntityDeletionOrUpdateAdapter<Item> __deletionAdapterOfItem;

  private final SharedSQLiteStatement __preparedStmtOfPurgeAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldestItem;

  public ItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem = new EntityInsertionAdapter<Item>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ItemStore` (`object`,`uniqueId`,`timeStamp`,`objectSize`,`serialNumber`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item value) {
        final String _tmp;
        _tmp = __itemTypeConverter.toString(value.getObject());
        // A payload that converts to null is stored as SQL NULL.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUniqueId());
        }
        stmt.bindLong(3, value.getTimestamp());
        stmt.bindLong(4, value.getObjectSize());
        stmt.bindLong(5, value.getSerialNumber());
      }
    };
    this.__deletionAdapterOfItem = new EntityDeletionOrUpdateAdapter<Item>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ItemStore` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item value) {
        if (value.getUniqueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueId());
        }
      }
    };
    this.__preparedStmtOfPurgeAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemStore";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldestItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks one uniqueId with the smallest timeStamp, so at most one row is
        // removed. When timestamps tie, the query does not fix which row goes.
        final String _query = "DELETE From ItemStore WHERE uniqueId IN (SELECT uniqueId FROM ItemStore ORDER BY timeStamp LIMIT 1)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Item item) {
    // Room rejects blocking DAO calls made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteItems(final Item... items) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      // Returns the total rows removed; items whose id is not stored add 0.
      _result = __deletionAdapterOfItem.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int purgeAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfPurgeAll.acquire();
    int _result = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 on an empty table.
      _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the shared statement can be reused by the next
      // purge.
      __preparedStmtOfPurgeAll.release(_stmt);
    }
  }

  @Override
  public int deleteOldestItem() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldestItem.acquire();
    int _result = 0;
    __db.beginTransaction();
    try {
      // Returns 1 if a row was removed, or 0 if the table was empty.
      _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldestItem.release(_stmt);
    }
  }

  @Override
  public int getOverallItemCount() {
    final String _sql = "SELECT COUNT(uniqueId) FROM ItemStore";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT always yields a single row; the fallback to 0 covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Item[] getAllItems(final int count) {
    // Returns at most count rows, oldest first. In SQLite a negative LIMIT means no limit, and 0
    // gives an empty array.
    final String _sql = "SELECT * FROM ItemStore ORDER BY timeStamp ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfObject = CursorUtil.getColumnIndexOrThrow(_cursor, "object");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfObjectSize = CursorUtil.getColumnIndexOrThrow(_cursor, "objectSize");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      // The array is sized from the cursor's row count and filled in row order, so the index
      // matches the timeStamp ordering.
      final Item[] _result = new Item[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Item _item;
        // The no-arg constructor generates a fresh id and timestamp; both are overwritten from the
        // row below.
        _item = new Item();
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfObject)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfObject);
        }
        // setObject recomputes objectSize from the converted payload; the stored size then
        // replaces it.
        _item.setObject(__itemTypeConverter.toObject(_tmp));
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        // Restoring the stored id is what lets equals and deleteItems match this Item to its row.
        _item.setUniqueId(_tmpUniqueId);
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _item.setObjectSize(_cursor.getInt(_cursorIndexOfObjectSize));
        _item.setSerialNumber(_cursor.getLong(_cursorIndexOfSerialNumber));
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Item[] getAllItems() {
    // Same mapping as the limited version, but over every row in the table.
    final String _sql = "SELECT * FROM ItemStore ORDER BY timeStamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfObject = CursorUtil.getColumnIndexOrThrow(_cursor, "object");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfObjectSize = CursorUtil.getColumnIndexOrThrow(_cursor, "objectSize");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final Item[] _result = new Item[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Item _item;
        _item = new Item();
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfObject)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfObject);
        }
        _item.setObject(__itemTypeConverter.toObject(_tmp));
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        _item.setUniqueId(_tmpUniqueId);
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _item.setObjectSize(_cursor.getInt(_cursorIndexOfObjectSize));
        _item.setSerialNumber(_cursor.getLong(_cursorIndexOfSerialNumber));
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty because the converter is created directly in this class rather than supplied
  // from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
