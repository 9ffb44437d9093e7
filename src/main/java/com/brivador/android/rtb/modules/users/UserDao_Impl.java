package com.brivador.android.rtb.modules.users;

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
import com.brivador.android.rtb.modules.database.ApiMappedIdDto;
import com.brivador.android.utils.helpers.InstantConverter;
import com.brivador.android.utils.helpers.LocalDateConverter;
import kotlinx.datetime.Instant;
import kotlinx.datetime.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the `users` table. The query methods' SQL follows their names: "active only" flags
 * are bound as 1/0, and api group ids are matched through the `groups` table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbUser> __insertionAdapterOfDbUser;

  private final EntityDeletionOrUpdateAdapter<DbUser> __deletionAdapterOfDbUser;

  private final EntityDeletionOrUpdateAdapter<DbUser> __updateAdapterOfDbUser;

  private final LocalDateConverter __localDateConverter = new LocalDateConverter();
  private final InstantConverter __instantConverter = new InstantConverter();

  public UserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbUser = new EntityInsertionAdapter<DbUser>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // An id of 0 is bound as NULL, so SQLite assigns the key of a new row.
        return "INSERT OR ABORT INTO `users` (`_id`,`api_id`,`first_name`,`last_name`,`display_name`,`group_id`,`username`,`active`,`submitted_to`,`approved_to`,`email`,`phone_number`,`client_url`,`company_name`,`profile_image_url`,`ctime`,`mtime`,`synchronized`,`json_object`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbUser value) {
        statement.bindLong(1, value.getId());
        if (value.getApiId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getApiId());
        }
        if (value.getFirstName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFirstName());
        }
        if (value.getLastName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getLastName());
        }
        if (value.getDisplayName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDisplayName());
        }
        statement.bindLong(6, value.getGroupId());
        if (value.getUsername() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getUsername());
        }
        statement.bindLong(8, value.getActive() ? 1L : 0L);
        final String _tmp = __localDateConverter.fromInstant(value.getSubmittedTo());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        final String _tmp_1 = __localDateConverter.fromInstant(value.getApprovedTo());
        if (_tmp_1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_1);
        }
        if (value.getEmail() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getEmail());
        }
        if (value.getPhoneNumber() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getPhoneNumber());
        }
        if (value.getClientUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getClientUrl());
        }
        if (value.getCompanyName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getCompanyName());
        }
        if (value.getProfileImageUrl() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getProfileImageUrl());
        }
        final String _tmp_2 = __instantConverter.fromInstant(value.getCTime());
        if (_tmp_2 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_2);
        }
        final String _tmp_3 = __instantConverter.fromInstant(value.getMTime());
        if (_tmp_3 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp_3);
        }
        statement.bindLong(18, value.isSynchronized() ? 1L : 0L);
        if (value.getJsonObject() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getJsonObject());
        }
      }
    };
    this.__deletionAdapterOfDbUser = new EntityDeletionOrUpdateAdapter<DbUser>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `users` WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbUser value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDbUser = new EntityDeletionOrUpdateAdapter<DbUser>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR ABORT `users` SET `_id` = ?,`api_id` = ?,`first_name` = ?,`last_name` = ?,`display_name` = ?,`group_id` = ?,`username` = ?,`active` = ?,`submitted_to` = ?,`approved_to` = ?,`email` = ?,`phone_number` = ?,`client_url` = ?,`company_name` = ?,`profile_image_url` = ?,`ctime` = ?,`mtime` = ?,`synchronized` = ?,`json_object` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DbUser value) {
        statement.bindLong(1, value.getId());
        if (value.getApiId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getApiId());
        }
        if (value.getFirstName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFirstName());
        }
        if (value.getLastName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getLastName());
        }
        if (value.getDisplayName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDisplayName());
        }
        statement.bindLong(6, value.getGroupId());
        if (value.getUsername() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getUsername());
        }
        statement.bindLong(8, value.getActive() ? 1L : 0L);
        final String _tmp = __localDateConverter.fromInstant(value.getSubmittedTo());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        final String _tmp_1 = __localDateConverter.fromInstant(value.getApprovedTo());
        if (_tmp_1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_1);
        }
        if (value.getEmail() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getEmail());
        }
        if (value.getPhoneNumber() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getPhoneNumber());
        }
        if (value.getClientUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getClientUrl());
        }
        if (value.getCompanyName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getCompanyName());
        }
        if (value.getProfileImageUrl() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getProfileImageUrl());
        }
        final String _tmp_2 = __instantConverter.fromInstant(value.getCTime());
        if (_tmp_2 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_2);
        }
        final String _tmp_3 = __instantConverter.fromInstant(value.getMTime());
        if (_tmp_3 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp_3);
        }
        statement.bindLong(18, value.isSynchronized() ? 1L : 0L);
        if (value.getJsonObject() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getJsonObject());
        }
        statement.bindLong(20, value.getId());
      }
    };
  }

  @Override
  public long roomGeneratedInsert(final DbUser obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDbUser.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> roomGeneratedInsert(final List<? extends DbUser> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfDbUser.insertAndReturnIdsList(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DbUser obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfDbUser.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final DbUser obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfDbUser.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int roomGeneratedUpdate(final List<? extends DbUser> objs) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfDbUser.handleMultiple(objs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DbUser> getAllActiveUsers(final int offset, final int limit) {
    final String _sql = "SELECT * FROM users WHERE active = 1 ORDER BY first_name COLLATE NOCASE ASC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, limit);
    _statement.bindLong(2, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfSubmittedTo = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted_to");
      final int _cursorIndexOfApprovedTo = CursorUtil.getColumnIndexOrThrow(_cursor, "approved_to");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfClientUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "client_url");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_image_url");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ctime");
      final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
      final int _cursorIndexOfSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
      final int _cursorIndexOfJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
      final List<DbUser> _result = new ArrayList<DbUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbUser _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpApiId;
        if (_cursor.isNull(_cursorIndexOfApiId)) {
          _tmpApiId = null;
        } else {
          _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
        }
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        final boolean _tmpActive;
        final int _tmp_0;
        _tmp_0 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_0 != 0;
        final LocalDate _tmpSubmittedTo;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSubmittedTo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSubmittedTo);
        }
        _tmpSubmittedTo = __localDateConverter.toLocalDate(_tmp_1);
        final LocalDate _tmpApprovedTo;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfApprovedTo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfApprovedTo);
        }
        _tmpApprovedTo = __localDateConverter.toLocalDate(_tmp_2);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        final String _tmpClientUrl;
        if (_cursor.isNull(_cursorIndexOfClientUrl)) {
          _tmpClientUrl = null;
        } else {
          _tmpClientUrl = _cursor.getString(_cursorIndexOfClientUrl);
        }
        final String _tmpCompanyName;
        if (_cursor.isNull(_cursorIndexOfCompanyName)) {
          _tmpCompanyName = null;
        } else {
          _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        }
        final String _tmpProfileImageUrl;
        if (_cursor.isNull(_cursorIndexOfProfileImageUrl)) {
          _tmpProfileImageUrl = null;
        } else {
          _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        }
        final Instant _tmpCTime;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCTime);
        }
        _tmpCTime = __instantConverter.toInstant(_tmp_3);
        final Instant _tmpMTime;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfMTime);
        }
        _tmpMTime = __instantConverter.toInstant(_tmp_4);
        final boolean _tmpSynchronized;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSynchronized);
        _tmpSynchronized = _tmp_5 != 0;
        final String _tmpJsonObject;
        if (_cursor.isNull(_cursorIndexOfJsonObject)) {
          _tmpJsonObject = null;
        } else {
          _tmpJsonObject = _cursor.getString(_cursorIndexOfJsonObject);
        }
        _item = new DbUser(_tmpId,_tmpApiId,_tmpFirstName,_tmpLastName,_tmpDisplayName,_tmpGroupId,_tmpUsername,_tmpActive,_tmpSubmittedTo,_tmpApprovedTo,_tmpEmail,_tmpPhoneNumber,_tmpClientUrl,_tmpCompanyName,_tmpProfileImageUrl,_tmpCTime,_tmpMTime,_tmpSynchronized,_tmpJsonObject);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> getAllLocalUserIdsWithLocalGroupId(final int localGroupId, final boolean getActiveUsersOnly) {
    final String _sql = "SELECT _id FROM users WHERE group_id = ? AND (? = 0 OR active = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, localGroupId);
    final int _tmp = getActiveUsersOnly ? 1 : 0;
    _statement.bindLong(2, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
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

  @Override
  public List<Long> getAllApiUserIdsWithApiGroupId(final int brivadorGroupId, final boolean getActiveUsersOnly) {
    final String _sql = "SELECT u.api_id FROM users u INNER JOIN groups g ON u.group_id = g._id WHERE g.api_id = ? AND (? = 0 OR u.active = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, brivadorGroupId);
    final int _tmp = getActiveUsersOnly ? 1 : 0;
    _statement.bindLong(2, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> getAllUserIds(final List<Integer> excludingIds, final boolean getActiveUsersOnly) {
    final int _inputSize = excludingIds.size();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT _id FROM users WHERE _id NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND (? = 0 OR active = 1)");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : excludingIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final int _tmp = getActiveUsersOnly ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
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

  @Override
  public List<DbUser> getAllUsers(final List<Integer> excludingIds, final boolean getActiveUsersOnly) {
    final int _inputSize = excludingIds.size();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM users WHERE _id NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND (? = 0 OR active = 1)");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : excludingIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final int _tmp = getActiveUsersOnly ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfSubmittedTo = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted_to");
      final int _cursorIndexOfApprovedTo = CursorUtil.getColumnIndexOrThrow(_cursor, "approved_to");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfClientUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "client_url");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_image_url");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ctime");
      final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
      final int _cursorIndexOfSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
      final int _cursorIndexOfJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
      final List<DbUser> _result = new ArrayList<DbUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbUser _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpApiId;
        if (_cursor.isNull(_cursorIndexOfApiId)) {
          _tmpApiId = null;
        } else {
          _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
        }
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        final boolean _tmpActive;
        final int _tmp_0;
        _tmp_0 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_0 != 0;
        final LocalDate _tmpSubmittedTo;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSubmittedTo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSubmittedTo);
        }
        _tmpSubmittedTo = __localDateConverter.toLocalDate(_tmp_1);
        final LocalDate _tmpApprovedTo;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfApprovedTo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfApprovedTo);
        }
        _tmpApprovedTo = __localDateConverter.toLocalDate(_tmp_2);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        final String _tmpClientUrl;
        if (_cursor.isNull(_cursorIndexOfClientUrl)) {
          _tmpClientUrl = null;
        } else {
          _tmpClientUrl = _cursor.getString(_cursorIndexOfClientUrl);
        }
        final String _tmpCompanyName;
        if (_cursor.isNull(_cursorIndexOfCompanyName)) {
          _tmpCompanyName = null;
        } else {
          _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        }
        final String _tmpProfileImageUrl;
        if (_cursor.isNull(_cursorIndexOfProfileImageUrl)) {
          _tmpProfileImageUrl = null;
        } else {
          _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        }
        final Instant _tmpCTime;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCTime);
        }
        _tmpCTime = __instantConverter.toInstant(_tmp_3);
        final Instant _tmpMTime;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfMTime);
        }
        _tmpMTime = __instantConverter.toInstant(_tmp_4);
        final boolean _tmpSynchronized;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSynchronized);
        _tmpSynchronized = _tmp_5 != 0;
        final String _tmpJsonObject;
        if (_cursor.isNull(_cursorIndexOfJsonObject)) {
          _tmpJsonObject = null;
        } else {
          _tmpJsonObject = _cursor.getString(_cursorIndexOfJsonObject);
        }
        _item = new DbUser(_tmpId,_tmpApiId,_tmpFirstName,_tmpLastName,_tmpDisplayName,_tmpGroupId,_tmpUsername,_tmpActive,_tmpSubmittedTo,_tmpApprovedTo,_tmpEmail,_tmpPhoneNumber,_tmpClientUrl,_tmpCompanyName,_tmpProfileImageUrl,_tmpCTime,_tmpMTime,_tmpSynchronized,_tmpJsonObject);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbUser> getManagedUsers(final List<Long> apiGroupIds, final boolean getActiveUsersOnly) {
    final int _inputSize = apiGroupIds.size();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT u.* FROM users u INNER JOIN groups g ON u.group_id = g._id WHERE g.api_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND (? = 0 OR u.active = 1)");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : apiGroupIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final int _tmp = getActiveUsersOnly ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfSubmittedTo = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted_to");
      final int _cursorIndexOfApprovedTo = CursorUtil.getColumnIndexOrThrow(_cursor, "approved_to");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfClientUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "client_url");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_image_url");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ctime");
      final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
      final int _cursorIndexOfSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
      final int _cursorIndexOfJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
      final List<DbUser> _result = new ArrayList<DbUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbUser _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpApiId;
        if (_cursor.isNull(_cursorIndexOfApiId)) {
          _tmpApiId = null;
        } else {
          _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
        }
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        final boolean _tmpActive;
        final int _tmp_0;
        _tmp_0 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_0 != 0;
        final LocalDate _tmpSubmittedTo;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSubmittedTo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSubmittedTo);
        }
        _tmpSubmittedTo = __localDateConverter.toLocalDate(_tmp_1);
        final LocalDate _tmpApprovedTo;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfApprovedTo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfApprovedTo);
        }
        _tmpApprovedTo = __localDateConverter.toLocalDate(_tmp_2);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        final String _tmpClientUrl;
        if (_cursor.isNull(_cursorIndexOfClientUrl)) {
          _tmpClientUrl = null;
        } else {
          _tmpClientUrl = _cursor.getString(_cursorIndexOfClientUrl);
        }
        final String _tmpCompanyName;
        if (_cursor.isNull(_cursorIndexOfCompanyName)) {
          _tmpCompanyName = null;
        } else {
          _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        }
        final String _tmpProfileImageUrl;
        if (_cursor.isNull(_cursorIndexOfProfileImageUrl)) {
          _tmpProfileImageUrl = null;
        } else {
          _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        }
        final Instant _tmpCTime;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCTime);
        }
        _tmpCTime = __instantConverter.toInstant(_tmp_3);
        final Instant _tmpMTime;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfMTime);
        }
        _tmpMTime = __instantConverter.toInstant(_tmp_4);
        final boolean _tmpSynchronized;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSynchronized);
        _tmpSynchronized = _tmp_5 != 0;
        final String _tmpJsonObject;
        if (_cursor.isNull(_cursorIndexOfJsonObject)) {
          _tmpJsonObject = null;
        } else {
          _tmpJsonObject = _cursor.getString(_cursorIndexOfJsonObject);
        }
        _item = new DbUser(_tmpId,_tmpApiId,_tmpFirstName,_tmpLastName,_tmpDisplayName,_tmpGroupId,_tmpUsername,_tmpActive,_tmpSubmittedTo,_tmpApprovedTo,_tmpEmail,_tmpPhoneNumber,_tmpClientUrl,_tmpCompanyName,_tmpProfileImageUrl,_tmpCTime,_tmpMTime,_tmpSynchronized,_tmpJsonObject);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getUsernamesWithPrefix(final String prefix) {
    final String _sql = "SELECT username FROM users WHERE username LIKE ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (prefix == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, prefix);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean doesUserExistWithEmail(final String email) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM users WHERE email = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (email == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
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
  public boolean doesUserExistWithPhoneNumber(final String phoneNumber) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM users WHERE phone_number = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (phoneNumber == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, phoneNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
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
  public List<DbUser> executeSqlWithReturn(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<DbUser> _result = new ArrayList<DbUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbUser _item;
        _item = __entityCursorConverter_comBrivadorAndroidRtbModulesUsersDbUser(_cursor);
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

  @Override
  public List<ApiMappedIdDto> queryForApiMappedIds(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndex(_cursor, "api_id");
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
        if (_cursorIndexOfApiId == -1) {
          _tmpApiId = 0;
        } else {
          _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
        }
        _item = new ApiMappedIdDto(_tmpId,_tmpApiId);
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

  private DbUser __entityCursorConverter_comBrivadorAndroidRtbModulesUsersDbUser(@NonNull final Cursor cursor) {
    // Columns missing from the projection give -1 and fall back to a default value.
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfApiId = cursor.getColumnIndex("api_id");
    final int _cursorIndexOfFirstName = cursor.getColumnIndex("first_name");
    final int _cursorIndexOfLastName = cursor.getColumnIndex("last_name");
    final int _cursorIndexOfDisplayName = cursor.getColumnIndex("display_name");
    final int _cursorIndexOfGroupId = cursor.getColumnIndex("group_id");
    final int _cursorIndexOfUsername = cursor.getColumnIndex("username");
    final int _cursorIndexOfActive = cursor.getColumnIndex("active");
    final int _cursorIndexOfSubmittedTo = cursor.getColumnIndex("submitted_to");
    final int _cursorIndexOfApprovedTo = cursor.getColumnIndex("approved_to");
    final int _cursorIndexOfEmail = cursor.getColumnIndex("email");
    final int _cursorIndexOfPhoneNumber = cursor.getColumnIndex("phone_number");
    final int _cursorIndexOfClientUrl = cursor.getColumnIndex("client_url");
    final int _cursorIndexOfCompanyName = cursor.getColumnIndex("company_name");
    final int _cursorIndexOfProfileImageUrl = cursor.getColumnIndex("profile_image_url");
    final int _cursorIndexOfCTime = cursor.getColumnIndex("ctime");
    final int _cursorIndexOfMTime = cursor.getColumnIndex("mtime");
    final int _cursorIndexOfSynchronized = cursor.getColumnIndex("synchronized");
    final int _cursorIndexOfJsonObject = cursor.getColumnIndex("json_object");
    final int _tmpId;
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
    final String _tmpFirstName;
    if (_cursorIndexOfFirstName == -1) {
      _tmpFirstName = null;
    } else {
      if (cursor.isNull(_cursorIndexOfFirstName)) {
        _tmpFirstName = null;
      } else {
        _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
      }
    }
    final String _tmpLastName;
    if (_cursorIndexOfLastName == -1) {
      _tmpLastName = null;
    } else {
      if (cursor.isNull(_cursorIndexOfLastName)) {
        _tmpLastName = null;
      } else {
        _tmpLastName = cursor.getString(_cursorIndexOfLastName);
      }
    }
    final String _tmpDisplayName;
    if (_cursorIndexOfDisplayName == -1) {
      _tmpDisplayName = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = cursor.getString(_cursorIndexOfDisplayName);
      }
    }
    final int _tmpGroupId;
    if (_cursorIndexOfGroupId == -1) {
      _tmpGroupId = 0;
    } else {
      _tmpGroupId = cursor.getInt(_cursorIndexOfGroupId);
    }
    final String _tmpUsername;
    if (_cursorIndexOfUsername == -1) {
      _tmpUsername = null;
    } else {
      if (cursor.isNull(_cursorIndexOfUsername)) {
        _tmpUsername = null;
      } else {
        _tmpUsername = cursor.getString(_cursorIndexOfUsername);
      }
    }
    final boolean _tmpActive;
    if (_cursorIndexOfActive == -1) {
      _tmpActive = false;
    } else {
      final int _tmp_0;
      _tmp_0 = cursor.getInt(_cursorIndexOfActive);
      _tmpActive = _tmp_0 != 0;
    }
    final LocalDate _tmpSubmittedTo;
    if (_cursorIndexOfSubmittedTo == -1) {
      _tmpSubmittedTo = null;
    } else {
      final String _tmp_1;
      if (cursor.isNull(_cursorIndexOfSubmittedTo)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_cursorIndexOfSubmittedTo);
      }
      _tmpSubmittedTo = __localDateConverter.toLocalDate(_tmp_1);
    }
    final LocalDate _tmpApprovedTo;
    if (_cursorIndexOfApprovedTo == -1) {
      _tmpApprovedTo = null;
    } else {
      final String _tmp_2;
      if (cursor.isNull(_cursorIndexOfApprovedTo)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getString(_cursorIndexOfApprovedTo);
      }
      _tmpApprovedTo = __localDateConverter.toLocalDate(_tmp_2);
    }
    final String _tmpEmail;
    if (_cursorIndexOfEmail == -1) {
      _tmpEmail = null;
    } else {
      if (cursor.isNull(_cursorIndexOfEmail)) {
        _tmpEmail = null;
      } else {
        _tmpEmail = cursor.getString(_cursorIndexOfEmail);
      }
    }
    final String _tmpPhoneNumber;
    if (_cursorIndexOfPhoneNumber == -1) {
      _tmpPhoneNumber = null;
    } else {
      if (cursor.isNull(_cursorIndexOfPhoneNumber)) {
        _tmpPhoneNumber = null;
      } else {
        _tmpPhoneNumber = cursor.getString(_cursorIndexOfPhoneNumber);
      }
    }
    final String _tmpClientUrl;
    if (_cursorIndexOfClientUrl == -1) {
      _tmpClientUrl = null;
    } else {
      if (cursor.isNull(_cursorIndexOfClientUrl)) {
        _tmpClientUrl = null;
      } else {
        _tmpClientUrl = cursor.getString(_cursorIndexOfClientUrl);
      }
    }
    final String _tmpCompanyName;
    if (_cursorIndexOfCompanyName == -1) {
      _tmpCompanyName = null;
    } else {
      if (cursor.isNull(_cursorIndexOfCompanyName)) {
        _tmpCompanyName = null;
      } else {
        _tmpCompanyName = cursor.getString(_cursorIndexOfCompanyName);
      }
    }
    final String _tmpProfileImageUrl;
    if (_cursorIndexOfProfileImageUrl == -1) {
      _tmpProfileImageUrl = null;
    } else {
      if (cursor.isNull(_cursorIndexOfProfileImageUrl)) {
        _tmpProfileImageUrl = null;
      } else {
        _tmpProfileImageUrl = cursor.getString(_cursorIndexOfProfileImageUrl);
      }
    }
    final Instant _tmpCTime;
    if (_cursorIndexOfCTime == -1) {
      _tmpCTime = null;
    } else {
      final String _tmp_3;
      if (cursor.isNull(_cursorIndexOfCTime)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getString(_cursorIndexOfCTime);
      }
      _tmpCTime = __instantConverter.toInstant(_tmp_3);
    }
    final Instant _tmpMTime;
    if (_cursorIndexOfMTime == -1) {
      _tmpMTime = null;
    } else {
      final String _tmp_4;
      if (cursor.isNull(_cursorIndexOfMTime)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getString(_cursorIndexOfMTime);
      }
      _tmpMTime = __instantConverter.toInstant(_tmp_4);
    }
    final boolean _tmpSynchronized;
    if (_cursorIndexOfSynchronized == -1) {
      _tmpSynchronized = false;
    } else {
      final int _tmp_5;
      _tmp_5 = cursor.getInt(_cursorIndexOfSynchronized);
      _tmpSynchronized = _tmp_5 != 0;
    }
    final String _tmpJsonObject;
    if (_cursorIndexOfJsonObject == -1) {
      _tmpJsonObject = null;
    } else {
      if (cursor.isNull(_cursorIndexOfJsonObject)) {
        _tmpJsonObject = null;
      } else {
        _tmpJsonObject = cursor.getString(_cursorIndexOfJsonObject);
      }
    }
    final DbUser _entity = new DbUser(_tmpId,_tmpApiId,_tmpFirstName,_tmpLastName,_tmpDisplayName,_tmpGroupId,_tmpUsername,_tmpActive,_tmpSubmittedTo,_tmpApprovedTo,_tmpEmail,_tmpPhoneNumber,_tmpClientUrl,_tmpCompanyName,_tmpProfileImageUrl,_tmpCTime,_tmpMTime,_tmpSynchronized,_tmpJsonObject);
    return _entity;
  }
}
