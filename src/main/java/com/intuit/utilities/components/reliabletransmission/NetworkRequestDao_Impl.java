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

/**
 * Room DAO over the NetworkRequestStore table. Every write runs inside its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NetworkRequestDao_Impl implements NetworkRequestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NetworkRequest> __insertionAdapterOfNetworkRequest;

  private final EntityDeletionOrUpdateAdapter<NetworkRequest> __deletionAdapterOfNetworkRequest;

  private final EntityDeletionOrUpdateAdapter<NetworkRequest> __updateAdapterOfNetworkRequest;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldestNetworkRequest;

  public NetworkRequestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNetworkRequest = new EntityInsertionAdapter<NetworkRequest>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NetworkRequestStore` (`timeStamp`,`id`,`objectSize`,`url`,`method`,`headers`,`queryParams`,`payload`,`retryCount`,`dispatchInProgress`,`retryTime`,`itemCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkRequest value) {
        stmt.bindLong(1, value.getTimestamp());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        stmt.bindLong(3, value.getObjectSize());
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        stmt.bindLong(5, value.getMethod());
        final String _tmp = DataConversion.fromMap(value.getHeaders());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = DataConversion.fromMap(value.getQueryParams());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getPayload() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindBlob(8, value.getPayload());
        }
        stmt.bindLong(9, value.getRetryCount());
        stmt.bindLong(10, value.getDispatchInProgress() ? 1 : 0);
        stmt.bindLong(11, value.getRetryTime());
        stmt.bindLong(12, value.getItemCount());
      }
    };
    this.__deletionAdapterOfNetworkRequest = new EntityDeletionOrUpdateAdapter<NetworkRequest>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NetworkRequestStore` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkRequest value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNetworkRequest = new EntityDeletionOrUpdateAdapter<NetworkRequest>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `NetworkRequestStore` SET `timeStamp` = ?,`id` = ?,`objectSize` = ?,`url` = ?,`method` = ?,`headers` = ?,`queryParams` = ?,`payload` = ?,`retryCount` = ?,`dispatchInProgress` = ?,`retryTime` = ?,`itemCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkRequest value) {
        stmt.bindLong(1, value.getTimestamp());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        stmt.bindLong(3, value.getObjectSize());
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        stmt.bindLong(5, value.getMethod());
        final String _tmp = DataConversion.fromMap(value.getHeaders());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = DataConversion.fromMap(value.getQueryParams());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getPayload() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindBlob(8, value.getPayload());
        }
        stmt.bindLong(9, value.getRetryCount());
        stmt.bindLong(10, value.getDispatchInProgress() ? 1 : 0);
        stmt.bindLong(11, value.getRetryTime());
        stmt.bindLong(12, value.getItemCount());
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteOldestNetworkRequest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NetworkRequestStore WHERE id IN (SELECT id FROM NetworkRequestStore ORDER BY timeStamp LIMIT 1)";
        return _query;
      }
    };
  }

  @Override
  public void insertNetworkRequest(final NetworkRequest networkRequest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNetworkRequest.insert(networkRequest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNetworkRequest(final NetworkRequest networkRequest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNetworkRequest.handle(networkRequest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteNetworkRequests(final NetworkRequest... networkRequests) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      _result = __deletionAdapterOfNetworkRequest.handleMultiple(networkRequests);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteOldestNetworkRequest() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldestNetworkRequest.acquire();
    int _result = 0;
    __db.beginTransaction();
    try {
      _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldestNetworkRequest.release(_stmt);
    }
  }

  @Override
  public NetworkRequest[] getRequestsNotInProgress(final int count) {
    final String _sql = "SELECT * FROM NetworkRequestStore WHERE dispatchInProgress = 0 ORDER BY timeStamp ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final NetworkRequest[] _result = new NetworkRequest[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        _result[_index] = __readNetworkRequest(_cursor);
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * NetworkRequest's url, method and header setters validate their input and declare checked
   * exceptions; a stored row that fails them is reported as an IllegalStateException.
   */
  private static NetworkRequest __readNetworkRequest(final Cursor _cursor) {
    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfObjectSize = CursorUtil.getColumnIndexOrThrow(_cursor, "objectSize");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
    final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
    final int _cursorIndexOfQueryParams = CursorUtil.getColumnIndexOrThrow(_cursor, "queryParams");
    final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
    final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
    final int _cursorIndexOfDispatchInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatchInProgress");
    final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retryTime");
    final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCount");
    final NetworkRequest _item = new NetworkRequest();
    try {
      _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimeStamp));
      _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
      _item.setObjectSize(_cursor.getInt(_cursorIndexOfObjectSize));
      _item.setUrl(_cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl));
      _item.setMethod(_cursor.getInt(_cursorIndexOfMethod));
      _item.setHeaders(DataConversion.toMap(_cursor.isNull(_cursorIndexOfHeaders) ? null : _cursor.getString(_cursorIndexOfHeaders)));
      _item.setQueryParams(DataConversion.toMap(_cursor.isNull(_cursorIndexOfQueryParams) ? null : _cursor.getString(_cursorIndexOfQueryParams)));
      _item.setPayload(_cursor.isNull(_cursorIndexOfPayload) ? null : _cursor.getBlob(_cursorIndexOfPayload));
      _item.setRetryCount(_cursor.getInt(_cursorIndexOfRetryCount));
      _item.setDispatchInProgress(_cursor.getInt(_cursorIndexOfDispatchInProgress) != 0);
      _item.setRetryTime(_cursor.getLong(_cursorIndexOfRetryTime));
      _item.setItemCount(_cursor.getLong(_cursorIndexOfItemCount));
    } catch (Exception e) {
      throw new IllegalStateException("Stored network request cannot be read", e);
    }
    return _item;
  }
}
