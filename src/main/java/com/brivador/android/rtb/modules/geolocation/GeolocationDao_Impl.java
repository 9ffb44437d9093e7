/*
 * Moves BrivaDorGeolocation objects into and out of the SQLite table `geolocations` through a Room
 * database handle. The constructor builds four reusable statement holders: insert, delete by _id,
 * full-row update, and a date-window delete. All of them share the database and one
 * IsoDateConverter, which turns the mtime Date into text on write and back into a Date on read.
 * Write methods bind an object's fields by position and return a new row id or an affected-row
 * count. Read methods bind parameters, or accept a query the caller built, then turn each cursor
 * row into an object or a scalar. Time-window filters compare DATETIME(mtime) with DATETIME of the
 * bound converted Date, so both sides are normalised before comparing.
 */
package com.brivador.android.rtb.modules.geolocation;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivador.android.rtb.modules.database.ApiMappedIdDto;
import com.brivador.android.rtb.modules.database.DbIndex;
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation;
import com.brivador.android.utils.helpers.IsoDateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Persists and queries BrivaDorGeolocation rows in `geolocations`. Every write runs in its own
 * transaction, and every read closes its cursor and releases its pooled query.
 */
public final class GeolocationDao_Impl implements GeolocationDao {
    /**
     * Database that every statement and query here runs against, and whose beginTransaction,
     * setTransactionSuccessful and endTransaction calls bracket each write.
     */
    private final RoomDatabase __db;

    /**
     * Binds all 18 columns of one geolocation into the INSERT statement; both roomGeneratedInsert
     * overloads use it.
     */
    private final EntityInsertionAdapter<BrivaDorGeolocation> __insertionAdapterOfBrivaDorGeolocation;

    /**
     * Deletes by primary key only, so no field of the passed object except its id affects which
     * row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<BrivaDorGeolocation> __deletionAdapterOfBrivaDorGeolocation;

    /**
     * Rewrites every column of the row whose _id equals the object's id.
     */
    private final EntityDeletionOrUpdateAdapter<BrivaDorGeolocation> __updateAdapterOfBrivaDorGeolocation;

    /**
     * One compiled DELETE that deleteLocationsInDateRange reuses on every call; each use has to
     * acquire it, bind its four parameters and release it so the next caller can rebind.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteLocationsInDateRange;

    /**
     * The single converter for mtime, used for Date-to-text on every write and bound parameter and
     * for text-to-Date on every read, so stored and queried values share one format.
     */
    private final IsoDateConverter __isoDateConverter = new IsoDateConverter();

    /**
     * Only builds the statement holders and keeps the database; no SQL is executed in the
     * constructor.
     */
    public GeolocationDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        // Anonymous adapter pairing the column list in createQuery with the positional binds in
        // bind.
        this.__insertionAdapterOfBrivaDorGeolocation = new EntityInsertionAdapter<BrivaDorGeolocation>(__db) {
            // Parameter positions follow the column list in createQuery one to one, 1 being _id
            // and 18 being synchronized, so adding or reordering a column means changing both
            // places together.
            @Override
            public void bind(SupportSQLiteStatement statement, BrivaDorGeolocation entity) {
                // An id of 0 is bound as 0 here, and nullif in the SQL turns it into NULL. When
                // _id is the integer primary key, SQLite then assigns a fresh rowid, so new
                // objects can carry id 0.
                statement.bindLong(1, entity.getId());
                // api_id is nullable, so a null Long is bound as SQL NULL and is never unboxed.
                if (entity.getApiId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, entity.getApiId());
                }
                // user_id is always bound as a plain integer with no null case.
                statement.bindLong(3, entity.getUserId());
                // Latitude, longitude, altitude, accuracy and speed are each bound as REAL through
                // bindDouble.
                statement.bindDouble(4, entity.getLatitude());
                statement.bindDouble(5, entity.getLongitude());
                statement.bindDouble(6, entity.getAltitude());
                statement.bindDouble(7, entity.getAccuracy());
                statement.bindDouble(8, entity.getSpeed());
                // Heading and confidence are bound as integers.
                statement.bindLong(9, entity.getHeading());
                statement.bindLong(10, entity.getConfidence());
                // fix_age and fix_time are stored as text exactly as the getters return them, with
                // no date conversion, unlike mtime.
                if (entity.getFixAge() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getFixAge());
                }
                if (entity.getFixTime() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getFixTime());
                }
                // address, provider and device_identifier follow the same pattern: a null string
                // becomes SQL NULL and any other value is stored as is.
                if (entity.getAddress() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getAddress());
                }
                if (entity.getProvider() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getProvider());
                }
                if (entity.getDeviceIdentifier() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getDeviceIdentifier());
                }
                // mtime is the only Date column; it is stored as whatever text the converter
                // returns, and a null result from the converter is stored as NULL.
                final String _tmp = __isoDateConverter.fromDate(entity.getMTime());
                if (_tmp == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, _tmp);
                }
                // The raw JSON text from the API is stored whole in json_object, without parsing.
                if (entity.getRawApiJsonObject() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getRawApiJsonObject());
                }
                // The boolean is stored as 1 or 0; every read path in this class treats any
                // nonzero value as true.
                final int _tmp_1 = entity.isSynchronized() ? 1 : 0;
                statement.bindLong(18, _tmp_1);
            }

            @Override
            @NonNull
            public String createQuery() {
                // INSERT OR ABORT makes a constraint violation, such as a clash on a unique key,
                // throw and undo this statement. The transaction in the caller then ends without
                // being marked successful.
                return "INSERT OR ABORT INTO `geolocations` (`_id`,`api_id`,`user_id`,`lat`,`long`,`altitude`,`accuracy`,`speed`,`heading`,`confidence`,`fix_age`,`fix_time`,`address`,`provider`,`device_identifier`,`mtime`,`json_object`,`synchronized`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Adapter that binds only the key of the entity into a single-parameter DELETE.
        this.__deletionAdapterOfBrivaDorGeolocation = new EntityDeletionOrUpdateAdapter<BrivaDorGeolocation>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, BrivaDorGeolocation entity) {
                // Only the id is bound; it fills the one placeholder in the WHERE clause.
                statement.bindLong(1, entity.getId());
            }

            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM `geolocations` WHERE `_id` = ?";
            }
        };
        // Adapter whose bind repeats the insert bindings in the same order and then adds the key
        // for the WHERE clause.
        this.__updateAdapterOfBrivaDorGeolocation = new EntityDeletionOrUpdateAdapter<BrivaDorGeolocation>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, BrivaDorGeolocation entity) {
                // Position 1 sets _id to the entity's own id, and position 19 binds the same id as
                // the WHERE key, so an update never moves a row to another key.
                statement.bindLong(1, entity.getId());
                if (entity.getApiId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, entity.getApiId());
                }
                statement.bindLong(3, entity.getUserId());
                statement.bindDouble(4, entity.getLatitude());
                statement.bindDouble(5, entity.getLongitude());
                statement.bindDouble(6, entity.getAltitude());
                statement.bindDouble(7, entity.getAccuracy());
                statement.bindDouble(8, entity.getSpeed());
                statement.bindLong(9, entity.getHeading());
                statement.bindLong(10, entity.getConfidence());
                if (entity.getFixAge() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getFixAge());
                }
                if (entity.getFixTime() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getFixTime());
                }
                if (entity.getAddress() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getAddress());
                }
                if (entity.getProvider() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getProvider());
                }
                if (entity.getDeviceIdentifier() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getDeviceIdentifier());
                }
                // mtime goes through the same converter as on insert, so an updated row stays
                // comparable by DATETIME with rows that were inserted.
                final String _tmp = __isoDateConverter.fromDate(entity.getMTime());
                if (_tmp == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, _tmp);
                }
                if (entity.getRawApiJsonObject() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getRawApiJsonObject());
                }
                // The synchronized flag is rewritten on every update, so marking a row as synced
                // means updating the whole object with the flag set.
                final int _tmp_1 = entity.isSynchronized() ? 1 : 0;
                statement.bindLong(18, _tmp_1);
                // Nineteenth placeholder, the WHERE key. With id 7, the row with _id 7 gets all 18
                // columns rewritten, _id included with the same 7; if no row has _id 7, nothing
                // changes and the count is 0.
                statement.bindLong(19, entity.getId());
            }

            @Override
            @NonNull
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint violation throw, instead of the row being
                // skipped or replaced.
                return "UPDATE OR ABORT `geolocations` SET `_id` = ?,`api_id` = ?,`user_id` = ?,`lat` = ?,`long` = ?,`altitude` = ?,`accuracy` = ?,`speed` = ?,`heading` = ?,`confidence` = ?,`fix_age` = ?,`fix_time` = ?,`address` = ?,`provider` = ?,`device_identifier` = ?,`mtime` = ?,`json_object` = ?,`synchronized` = ? WHERE `_id` = ?";
            }
        };
        // Statement shared across calls rather than compiled again for each
        // deleteLocationsInDateRange call.
        this.__preparedStmtOfDeleteLocationsInDateRange = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Each bound is optional: a NULL makes its ? IS NULL test true and leaves that
                // side of the window open. With both dates null every row is deleted, and with
                // only from set, rows at or after it are deleted. Rows whose DATETIME(mtime) is
                // NULL fail any comparison that is set and so survive.
                final String _query = "\n"
                        + "        DELETE\n"
                        + "        FROM geolocations\n"
                        + "        WHERE (? IS NULL OR DATETIME(mtime) >= DATETIME(?))\n"
                        + "        AND (? IS NULL OR DATETIME(mtime) <= DATETIME(?))\n"
                        + "    ";
                return _query;
            }
        };
    }

    @Override
    public long roomGeneratedInsert(final BrivaDorGeolocation geolocation) {
        // Fails fast when called inside a suspending transaction, since this method runs its own
        // blocking transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id that SQLite reports for the new row; an aborted insert throws
            // instead, and the finally block then ends the transaction unmarked, so nothing is
            // kept.
            final long _result = __insertionAdapterOfBrivaDorGeolocation.insertAndReturnId(geolocation);
            // Must come after the write and before endTransaction; only a transaction marked here
            // is committed by endTransaction.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs whether the insert returned or threw, so the transaction is never left open on
            // this thread.
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> roomGeneratedInsert(final List<? extends BrivaDorGeolocation> objects) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All rows are inserted in one transaction, so if any insert throws, the rows this
            // call already inserted are rolled back as well. Ids are returned in the same order as
            // the input list.
            final List<Long> _result = __insertionAdapterOfBrivaDorGeolocation.insertAndReturnIdsList(objects);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final BrivaDorGeolocation geolocation) {
        __db.assertNotSuspendingTransaction();
        // Accumulates the affected-row count that the adapter reports.
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted: 1 if a row with that _id existed, 0
            // otherwise, and 0 is not treated as an error.
            _total +=__deletionAdapterOfBrivaDorGeolocation.handle(geolocation);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int roomGeneratedUpdate(final BrivaDorGeolocation geolocation) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // 1 when the row with the object's id exists and was rewritten, 0 when no such row
            // exists; a missing row is not inserted.
            _total +=__updateAdapterOfBrivaDorGeolocation.handle(geolocation);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int roomGeneratedUpdate(final List<? extends BrivaDorGeolocation> objects) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple runs the update once per object and sums the counts. For three
            // objects where one has no matching row, the result is 2, and a throw on any object
            // rolls back all three.
            _total +=__updateAdapterOfBrivaDorGeolocation.handleMultiple(objects);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteLocationsInDateRange(final Date fromMTime, final Date toMTime) {
        __db.assertNotSuspendingTransaction();
        // Parameters are bound before the transaction starts. The statement is released only after
        // endTransaction, in the finally block, so it returns to the holder even when execution
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocationsInDateRange.acquire();
        int _argIndex = 1;
        // Positions 1 and 2 both carry the converted fromMTime: one feeds the IS NULL test and the
        // other the lower-bound comparison.
        final String _tmp = __isoDateConverter.fromDate(fromMTime);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        final String _tmp_1 = __isoDateConverter.fromDate(fromMTime);
        if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp_1);
        }
        _argIndex = 3;
        // Positions 3 and 4 carry toMTime in the same way, for the IS NULL test and the upper
        // bound.
        final String _tmp_2 = __isoDateConverter.fromDate(toMTime);
        if (_tmp_2 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp_2);
        }
        _argIndex = 4;
        final String _tmp_3 = __isoDateConverter.fromDate(toMTime);
        if (_tmp_3 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp_3);
        }
        __db.beginTransaction();
        try {
            // Returns the number of rows deleted, which is 0 when no row falls inside the window.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteLocationsInDateRange.release(_stmt);
        }
    }

    @Override
    public List<BrivaDorGeolocation> getAllUnsynchronized() {
        // Selects rows stored with synchronized = 0, meaning false. There is no ORDER BY, so
        // callers get the rows in whatever order SQLite returns them.
        final String _sql = "\n"
                + "        SELECT *\n"
                + "        FROM geolocations\n"
                + "        WHERE synchronized = 0\n"
                + "    ";
        // Pooled query with no parameters; it goes back to the pool through release in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false asks for the cursor not to be copied into memory first, and null passes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The OrThrow lookups throw before any row is read if the result of SELECT * ever
            // lacks one of these column names.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "long");
            final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
            final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
            final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
            final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
            final int _cursorIndexOfFixAge = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_age");
            final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_time");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
            final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
            final int _cursorIndexOfRawApiJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
            final int _cursorIndexOfIsSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
            // Presized to the cursor's row count; with zero rows the loop never runs and an empty
            // list is returned, not null.
            final List<BrivaDorGeolocation> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BrivaDorGeolocation _item;
                final int _tmpId;
                // _id and user_id are read back as int values.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final Long _tmpApiId;
                // isNull is checked first so that a NULL api_id stays null instead of turning into
                // a number.
                if (_cursor.isNull(_cursorIndexOfApiId)) {
                    _tmpApiId = null;
                } else {
                    _tmpApiId = _cursor.getLong(_cursorIndexOfApiId);
                }
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final double _tmpAltitude;
                _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
                final float _tmpAccuracy;
                // accuracy and speed are read back as float, the type the constructor takes, even
                // though they were written with bindDouble.
                _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                final float _tmpSpeed;
                _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                final int _tmpHeading;
                _tmpHeading = _cursor.getInt(_cursorIndexOfHeading);
                final int _tmpConfidence;
                _tmpConfidence = _cursor.getInt(_cursorIndexOfConfidence);
                final String _tmpFixAge;
                if (_cursor.isNull(_cursorIndexOfFixAge)) {
                    _tmpFixAge = null;
                } else {
                    _tmpFixAge = _cursor.getString(_cursorIndexOfFixAge);
                }
                final String _tmpFixTime;
                if (_cursor.isNull(_cursorIndexOfFixTime)) {
                    _tmpFixTime = null;
                } else {
                    _tmpFixTime = _cursor.getString(_cursorIndexOfFixTime);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvider;
                if (_cursor.isNull(_cursorIndexOfProvider)) {
                    _tmpProvider = null;
                } else {
                    _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                }
                final String _tmpDeviceIdentifier;
                if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
                    _tmpDeviceIdentifier = null;
                } else {
                    _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                }
                final Date _tmpMTime;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMTime);
                }
                // The mtime text, or null, goes through the same converter used on write to
                // rebuild the Date.
                _tmpMTime = __isoDateConverter.toDate(_tmp);
                final String _tmpRawApiJsonObject;
                if (_cursor.isNull(_cursorIndexOfRawApiJsonObject)) {
                    _tmpRawApiJsonObject = null;
                } else {
                    _tmpRawApiJsonObject = _cursor.getString(_cursorIndexOfRawApiJsonObject);
                }
                final boolean _tmpIsSynchronized;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSynchronized);
                // Any nonzero value counts as true, which matches the 1 or 0 written by the
                // adapters.
                _tmpIsSynchronized = _tmp_1 != 0;
                // Constructor arguments follow the entity's column order: 18 values, id first and
                // synchronized last, the same order as the bind positions.
                _item = new BrivaDorGeolocation(_tmpId,_tmpApiId,_tmpUserId,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpAccuracy,_tmpSpeed,_tmpHeading,_tmpConfidence,_tmpFixAge,_tmpFixTime,_tmpAddress,_tmpProvider,_tmpDeviceIdentifier,_tmpMTime,_tmpRawApiJsonObject,_tmpIsSynchronized);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, so that another caller
            // never reuses a query object whose cursor is still open.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public BrivaDorGeolocation getLastLocationFromDevice(final String deviceIdentifier) {
        // Picks the newest row for one device by sorting on the raw mtime text, not on
        // DATETIME(mtime), then keeping one row. A null deviceIdentifier is bound as NULL, and
        // because NULL = NULL is not true in SQL, no row matches and the method returns null.
        final String _sql = "\n"
                + "        SELECT *\n"
                + "        FROM geolocations\n"
                + "        WHERE device_identifier = ?\n"
                + "        ORDER BY mtime DESC\n"
                + "        LIMIT 1\n"
                + "    ";
        // One parameter slot, which holds the device identifier.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceIdentifier == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceIdentifier);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "long");
            final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
            final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
            final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
            final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
            final int _cursorIndexOfFixAge = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_age");
            final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_time");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
            final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
            final int _cursorIndexOfRawApiJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
            final int _cursorIndexOfIsSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
            final BrivaDorGeolocation _result;
            // moveToFirst is false when no row matched, so the method returns null rather than
            // throwing; callers have to handle null.
            if (_cursor.moveToFirst()) {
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
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final double _tmpAltitude;
                _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
                final float _tmpAccuracy;
                _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                final float _tmpSpeed;
                _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                final int _tmpHeading;
                _tmpHeading = _cursor.getInt(_cursorIndexOfHeading);
                final int _tmpConfidence;
                _tmpConfidence = _cursor.getInt(_cursorIndexOfConfidence);
                final String _tmpFixAge;
                if (_cursor.isNull(_cursorIndexOfFixAge)) {
                    _tmpFixAge = null;
                } else {
                    _tmpFixAge = _cursor.getString(_cursorIndexOfFixAge);
                }
                final String _tmpFixTime;
                if (_cursor.isNull(_cursorIndexOfFixTime)) {
                    _tmpFixTime = null;
                } else {
                    _tmpFixTime = _cursor.getString(_cursorIndexOfFixTime);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvider;
                if (_cursor.isNull(_cursorIndexOfProvider)) {
                    _tmpProvider = null;
                } else {
                    _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                }
                final String _tmpDeviceIdentifier;
                if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
                    _tmpDeviceIdentifier = null;
                } else {
                    _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                }
                final Date _tmpMTime;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMTime);
                }
                _tmpMTime = __isoDateConverter.toDate(_tmp);
                final String _tmpRawApiJsonObject;
                if (_cursor.isNull(_cursorIndexOfRawApiJsonObject)) {
                    _tmpRawApiJsonObject = null;
                } else {
                    _tmpRawApiJsonObject = _cursor.getString(_cursorIndexOfRawApiJsonObject);
                }
                final boolean _tmpIsSynchronized;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSynchronized);
                _tmpIsSynchronized = _tmp_1 != 0;
                // Same field mapping as the list queries, applied to the single row.
                _result = new BrivaDorGeolocation(_tmpId,_tmpApiId,_tmpUserId,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpAccuracy,_tmpSpeed,_tmpHeading,_tmpConfidence,_tmpFixAge,_tmpFixTime,_tmpAddress,_tmpProvider,_tmpDeviceIdentifier,_tmpMTime,_tmpRawApiJsonObject,_tmpIsSynchronized);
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
    public List<String> getDeviceIdentifiersForTimePeriod(final Date startTime, final Date endTime) {
        // GROUP BY lists each device_identifier once, sorted ascending; rows with a NULL
        // identifier collapse into one NULL entry, which SQLite sorts first. Both bounds are
        // inclusive. A null start or end makes its comparison NULL, so the result is then empty.
        final String _sql = "\n"
                + "        SELECT device_identifier\n"
                + "        FROM geolocations\n"
                + "        WHERE DATETIME(mtime) >= DATETIME(?) \n"
                + "        AND DATETIME(mtime) <= DATETIME(?) \n"
                + "        GROUP BY device_identifier \n"
                + "        ORDER BY device_identifier\n"
                + "    ";
        // Two parameter slots, start time then end time.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final String _tmp = __isoDateConverter.fromDate(startTime);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        final String _tmp_1 = __isoDateConverter.fromDate(endTime);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The only selected column is read by position 0, not by name.
            final List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // A NULL identifier stays in the list as a null element instead of being skipped.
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
    public List<BrivaDorGeolocation> getLocations(final int userId, final Date fromMTime,
            final Date toMTime) {
        // Returns one user's rows with mtime inside [from, to], both ends inclusive, oldest first
        // by DATETIME(mtime). A row whose mtime text DATETIME cannot parse yields NULL there and
        // never passes the bounds.
        final String _sql = "\n"
                + "        SELECT *\n"
                + "        FROM geolocations\n"
                + "        WHERE user_id = ?\n"
                + "        AND datetime(mtime) >= datetime(?)\n"
                + "        AND datetime(mtime) <= datetime(?)\n"
                + "        ORDER BY datetime(mtime) ASC\n"
                + "    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // userId fills the first placeholder, and the two converted dates fill positions 2 and 3.
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        final String _tmp = __isoDateConverter.fromDate(fromMTime);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 3;
        final String _tmp_1 = __isoDateConverter.fromDate(toMTime);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "long");
            final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
            final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
            final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
            final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
            final int _cursorIndexOfFixAge = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_age");
            final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_time");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
            final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
            final int _cursorIndexOfRawApiJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
            final int _cursorIndexOfIsSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
            final List<BrivaDorGeolocation> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BrivaDorGeolocation _item;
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
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final double _tmpAltitude;
                _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
                final float _tmpAccuracy;
                _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                final float _tmpSpeed;
                _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                final int _tmpHeading;
                _tmpHeading = _cursor.getInt(_cursorIndexOfHeading);
                final int _tmpConfidence;
                _tmpConfidence = _cursor.getInt(_cursorIndexOfConfidence);
                final String _tmpFixAge;
                if (_cursor.isNull(_cursorIndexOfFixAge)) {
                    _tmpFixAge = null;
                } else {
                    _tmpFixAge = _cursor.getString(_cursorIndexOfFixAge);
                }
                final String _tmpFixTime;
                if (_cursor.isNull(_cursorIndexOfFixTime)) {
                    _tmpFixTime = null;
                } else {
                    _tmpFixTime = _cursor.getString(_cursorIndexOfFixTime);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvider;
                if (_cursor.isNull(_cursorIndexOfProvider)) {
                    _tmpProvider = null;
                } else {
                    _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                }
                final String _tmpDeviceIdentifier;
                if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
                    _tmpDeviceIdentifier = null;
                } else {
                    _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                }
                final Date _tmpMTime;
                // Same row mapping as getAllUnsynchronized; these temporaries are named _tmp_2 and
                // _tmp_3 because _tmp and _tmp_1 already hold the bound date strings in this
                // method.
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfMTime)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfMTime);
                }
                _tmpMTime = __isoDateConverter.toDate(_tmp_2);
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
                _item = new BrivaDorGeolocation(_tmpId,_tmpApiId,_tmpUserId,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpAccuracy,_tmpSpeed,_tmpHeading,_tmpConfidence,_tmpFixAge,_tmpFixTime,_tmpAddress,_tmpProvider,_tmpDeviceIdentifier,_tmpMTime,_tmpRawApiJsonObject,_tmpIsSynchronized);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getLocationsCount(final int userId, final Date fromMTime, final Date toMTime) {
        // Uses the same filter as getLocations but counts the matching rows instead of loading
        // them, so for equal arguments the count equals the size of that list.
        final String _sql = "\n"
                + "        SELECT COUNT(*)\n"
                + "        FROM geolocations\n"
                + "        WHERE user_id = ?\n"
                + "        AND datetime(mtime) >= datetime(?)\n"
                + "        AND datetime(mtime) <= datetime(?) \n"
                + "    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        final String _tmp = __isoDateConverter.fromDate(fromMTime);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 3;
        final String _tmp_1 = __isoDateConverter.fromDate(toMTime);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always yields exactly one row; the 0 fallback covers only a cursor with no
            // rows at all.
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
    public int getUnsynchronizedGeolocationsCount() {
        // Counts the same rows that getAllUnsynchronized loads. The count alias is unused, because
        // the value is read by position 0.
        final String _sql = "\n"
                + "        SELECT COUNT(*) AS count\n"
                + "        FROM geolocations \n"
                + "        WHERE synchronized = 0\n"
                + "    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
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
    public List<BrivaDorGeolocation> getLocationsForDeviceIdentifier(
            final String deviceIdentifier, final Date fromMTime, final Date toMTime) {
        // Works like getLocations but filters on device_identifier instead of user_id; a null
        // identifier matches nothing and gives an empty list.
        final String _sql = "\n"
                + "        SELECT * \n"
                + "        FROM geolocations\n"
                + "        WHERE device_identifier = ?\n"
                + "        AND datetime(mtime) >= datetime(?) \n"
                + "        AND datetime(mtime) <= datetime(?)\n"
                + "        ORDER BY datetime(mtime) ASC\n"
                + "    ";
        // Three slots: the identifier, then the lower and upper time bounds.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (deviceIdentifier == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceIdentifier);
        }
        _argIndex = 2;
        final String _tmp = __isoDateConverter.fromDate(fromMTime);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 3;
        final String _tmp_1 = __isoDateConverter.fromDate(toMTime);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "long");
            final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
            final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
            final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
            final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
            final int _cursorIndexOfFixAge = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_age");
            final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_time");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
            final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
            final int _cursorIndexOfMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
            final int _cursorIndexOfRawApiJsonObject = CursorUtil.getColumnIndexOrThrow(_cursor, "json_object");
            final int _cursorIndexOfIsSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "synchronized");
            final List<BrivaDorGeolocation> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BrivaDorGeolocation _item;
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
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final double _tmpAltitude;
                _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
                final float _tmpAccuracy;
                _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                final float _tmpSpeed;
                _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                final int _tmpHeading;
                _tmpHeading = _cursor.getInt(_cursorIndexOfHeading);
                final int _tmpConfidence;
                _tmpConfidence = _cursor.getInt(_cursorIndexOfConfidence);
                final String _tmpFixAge;
                if (_cursor.isNull(_cursorIndexOfFixAge)) {
                    _tmpFixAge = null;
                } else {
                    _tmpFixAge = _cursor.getString(_cursorIndexOfFixAge);
                }
                final String _tmpFixTime;
                if (_cursor.isNull(_cursorIndexOfFixTime)) {
                    _tmpFixTime = null;
                } else {
                    _tmpFixTime = _cursor.getString(_cursorIndexOfFixTime);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvider;
                if (_cursor.isNull(_cursorIndexOfProvider)) {
                    _tmpProvider = null;
                } else {
                    _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                }
                final String _tmpDeviceIdentifier;
                if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
                    _tmpDeviceIdentifier = null;
                } else {
                    _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
                }
                final Date _tmpMTime;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfMTime)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfMTime);
                }
                _tmpMTime = __isoDateConverter.toDate(_tmp_2);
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
                _item = new BrivaDorGeolocation(_tmpId,_tmpApiId,_tmpUserId,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpAccuracy,_tmpSpeed,_tmpHeading,_tmpConfidence,_tmpFixAge,_tmpFixTime,_tmpAddress,_tmpProvider,_tmpDeviceIdentifier,_tmpMTime,_tmpRawApiJsonObject,_tmpIsSynchronized);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean hasLocationsForDeviceIdentifier(final String deviceIdentifier,
            final Date fromMTime, final Date toMTime) {
        // COUNT(*) > 0 evaluates to 1 or 0 in SQLite and is read below as a boolean. It applies
        // the same device and window filter as getLocationsForDeviceIdentifier.
        final String _sql = "\n"
                + "        SELECT COUNT(*) > 0\n"
                + "        FROM geolocations\n"
                + "        WHERE device_identifier = ?\n"
                + "        AND datetime(mtime) >= datetime(?)\n"
                + "        AND datetime(mtime) <= datetime(?)\n"
                + "    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (deviceIdentifier == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceIdentifier);
        }
        _argIndex = 2;
        final String _tmp = __isoDateConverter.fromDate(fromMTime);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 3;
        final String _tmp_1 = __isoDateConverter.fromDate(toMTime);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(0);
                // Any nonzero value means at least one row matched; for example, 5 matching rows
                // make the comparison 1, giving true.
                _result = _tmp_2 != 0;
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
    public List<BrivaDorGeolocation> executeSqlWithReturn(final SupportSQLiteQuery sql) {
        // The query comes from the caller and is not taken from this class's pool, so it is not
        // released here; only the cursor is closed.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, sql, false, null);
        try {
            final List<BrivaDorGeolocation> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BrivaDorGeolocation _item;
                // Uses the lenient converter because a caller-built query may return only some
                // columns; missing columns get default values instead of causing an exception.
                _item = __entityCursorConverter_comBrivadorAndroidRtbModulesLocationBrivaDorGeolocation(_cursor);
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
            // Reads only the first column of the first row. The result is null both when there is
            // no row and when that value is NULL.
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
            // getColumnIndex returns -1 for a column that is absent instead of throwing, and each
            // field below checks for that.
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfUnique = CursorUtil.getColumnIndex(_cursor, "unique");
            final List<DbIndex> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbIndex _item;
                final String _tmpName;
                // A missing name column and a NULL name both give null.
                if (_cursorIndexOfName != -1) {
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                } else {
                    _tmpName = null;
                }
                final boolean _tmpUnique;
                final int _tmp;
                // unique is read as an int, nonzero meaning true; when the column is absent it
                // defaults to false.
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

    @Override
    public List<ApiMappedIdDto> queryForApiMappedIds(final SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            // Missing _id or api_id columns give 0 instead of an error, so every row still
            // produces one DTO.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfApiId = CursorUtil.getColumnIndex(_cursor, "api_id");
            final List<ApiMappedIdDto> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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

    /**
     * Reports no type converters; the IsoDateConverter used here is created by this class's own
     * field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Builds one entity from the cursor's current row without moving the cursor, so callers must
     * position it first. Column indexes are looked up again on every call, once per row.
     */
    private BrivaDorGeolocation __entityCursorConverter_comBrivadorAndroidRtbModulesLocationBrivaDorGeolocation(
            @NonNull final Cursor cursor) {
        final BrivaDorGeolocation entity;
        final int _cursorIndexOfId = cursor.getColumnIndex("_id");
        final int _cursorIndexOfApiId = cursor.getColumnIndex("api_id");
        final int _cursorIndexOfUserId = cursor.getColumnIndex("user_id");
        final int _cursorIndexOfLatitude = cursor.getColumnIndex("lat");
        final int _cursorIndexOfLongitude = cursor.getColumnIndex("long");
        final int _cursorIndexOfAltitude = cursor.getColumnIndex("altitude");
        final int _cursorIndexOfAccuracy = cursor.getColumnIndex("accuracy");
        final int _cursorIndexOfSpeed = cursor.getColumnIndex("speed");
        final int _cursorIndexOfHeading = cursor.getColumnIndex("heading");
        final int _cursorIndexOfConfidence = cursor.getColumnIndex("confidence");
        final int _cursorIndexOfFixAge = cursor.getColumnIndex("fix_age");
        final int _cursorIndexOfFixTime = cursor.getColumnIndex("fix_time");
        final int _cursorIndexOfAddress = cursor.getColumnIndex("address");
        final int _cursorIndexOfProvider = cursor.getColumnIndex("provider");
        final int _cursorIndexOfDeviceIdentifier = cursor.getColumnIndex("device_identifier");
        final int _cursorIndexOfMTime = cursor.getColumnIndex("mtime");
        final int _cursorIndexOfRawApiJsonObject = cursor.getColumnIndex("json_object");
        final int _cursorIndexOfIsSynchronized = cursor.getColumnIndex("synchronized");
        final int _tmpId;
        // An absent column gives the type's zero value: 0 for numbers, null for nullable fields
        // and false for synchronized. For a query that selects only _id and lat, the entity has
        // those two set and everything else defaulted.
        _tmpId = _cursorIndexOfId == -1 ? 0 : cursor.getInt(_cursorIndexOfId);
        final Long _tmpApiId;
        // api_id becomes null both when the column is absent and when the stored value is NULL.
        if (_cursorIndexOfApiId == -1 || cursor.isNull(_cursorIndexOfApiId)) {
            _tmpApiId = null;
        } else {
            _tmpApiId = cursor.getLong(_cursorIndexOfApiId);
        }
        final int _tmpUserId;
        _tmpUserId = _cursorIndexOfUserId == -1 ? 0 : cursor.getInt(_cursorIndexOfUserId);
        final double _tmpLatitude;
        _tmpLatitude = _cursorIndexOfLatitude == -1 ? 0.0d : cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursorIndexOfLongitude == -1 ? 0.0d : cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpAltitude;
        _tmpAltitude = _cursorIndexOfAltitude == -1 ? 0.0d : cursor.getDouble(_cursorIndexOfAltitude);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursorIndexOfAccuracy == -1 ? 0.0f : cursor.getFloat(_cursorIndexOfAccuracy);
        final float _tmpSpeed;
        _tmpSpeed = _cursorIndexOfSpeed == -1 ? 0.0f : cursor.getFloat(_cursorIndexOfSpeed);
        final int _tmpHeading;
        _tmpHeading = _cursorIndexOfHeading == -1 ? 0 : cursor.getInt(_cursorIndexOfHeading);
        final int _tmpConfidence;
        _tmpConfidence = _cursorIndexOfConfidence == -1 ? 0 : cursor.getInt(_cursorIndexOfConfidence);
        final String _tmpFixAge;
        if (_cursorIndexOfFixAge == -1 || cursor.isNull(_cursorIndexOfFixAge)) {
            _tmpFixAge = null;
        } else {
            _tmpFixAge = cursor.getString(_cursorIndexOfFixAge);
        }
        final String _tmpFixTime;
        if (_cursorIndexOfFixTime == -1 || cursor.isNull(_cursorIndexOfFixTime)) {
            _tmpFixTime = null;
        } else {
            _tmpFixTime = cursor.getString(_cursorIndexOfFixTime);
        }
        final String _tmpAddress;
        if (_cursorIndexOfAddress == -1 || cursor.isNull(_cursorIndexOfAddress)) {
            _tmpAddress = null;
        } else {
            _tmpAddress = cursor.getString(_cursorIndexOfAddress);
        }
        final String _tmpProvider;
        if (_cursorIndexOfProvider == -1 || cursor.isNull(_cursorIndexOfProvider)) {
            _tmpProvider = null;
        } else {
            _tmpProvider = cursor.getString(_cursorIndexOfProvider);
        }
        final String _tmpDeviceIdentifier;
        if (_cursorIndexOfDeviceIdentifier == -1 || cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
            _tmpDeviceIdentifier = null;
        } else {
            _tmpDeviceIdentifier = cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final Date _tmpMTime;
        // When mtime is absent the converter is skipped and the Date is null; when the column is
        // present but NULL, the null text still goes through the converter.
        if (_cursorIndexOfMTime == -1) {
            _tmpMTime = null;
        } else {
            final String _tmp;
            if (cursor.isNull(_cursorIndexOfMTime)) {
                _tmp = null;
            } else {
                _tmp = cursor.getString(_cursorIndexOfMTime);
            }
            _tmpMTime = __isoDateConverter.toDate(_tmp);
        }
        final String _tmpRawApiJsonObject;
        if (_cursorIndexOfRawApiJsonObject == -1 || cursor.isNull(_cursorIndexOfRawApiJsonObject)) {
            _tmpRawApiJsonObject = null;
        } else {
            _tmpRawApiJsonObject = cursor.getString(_cursorIndexOfRawApiJsonObject);
        }
        final boolean _tmpIsSynchronized;
        // A missing synchronized column reads as false, the same value that a stored 0 gives.
        if (_cursorIndexOfIsSynchronized == -1) {
            _tmpIsSynchronized = false;
        } else {
            final int _tmp_1;
            _tmp_1 = cursor.getInt(_cursorIndexOfIsSynchronized);
            _tmpIsSynchronized = _tmp_1 != 0;
        }
        // Same 18-argument constructor and order as in the fixed-column queries, so the two paths
        // yield equal objects for a full row.
        entity = new BrivaDorGeolocation(_tmpId, _tmpApiId, _tmpUserId, _tmpLatitude, _tmpLongitude, _tmpAltitude, _tmpAccuracy, _tmpSpeed, _tmpHeading, _tmpConfidence, _tmpFixAge, _tmpFixTime, _tmpAddress, _tmpProvider, _tmpDeviceIdentifier, _tmpMTime, _tmpRawApiJsonObject, _tmpIsSynchronized);
        return entity;
    }
}
