package com.intuit.utilities.components.reliabletransmission;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of SQLiteItemStore (schema version 1): the ItemStore and NetworkRequestStore
 * tables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SQLiteItemStore_Impl extends SQLiteItemStore {
  private volatile ItemDao _itemDao;

  private volatile NetworkRequestDao _networkRequestDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `ItemStore` (`object` TEXT, `uniqueId` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, `objectSize` INTEGER NOT NULL, `serialNumber` INTEGER NOT NULL, PRIMARY KEY(`uniqueId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `NetworkRequestStore` (`timeStamp` INTEGER NOT NULL, `id` TEXT NOT NULL, `objectSize` INTEGER NOT NULL, `url` TEXT, `method` INTEGER NOT NULL, `headers` TEXT, `queryParams` TEXT, `payload` BLOB, `retryCount` INTEGER NOT NULL, `dispatchInProgress` INTEGER NOT NULL, `retryTime` INTEGER NOT NULL, `itemCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '848a75416af6375e86159d7baff1f3a4')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `ItemStore`");
        db.execSQL("DROP TABLE IF EXISTS `NetworkRequestStore`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsItemStore = new HashMap<String, TableInfo.Column>(5);
        _columnsItemStore.put("object", new TableInfo.Column("object", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStore.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStore.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStore.put("objectSize", new TableInfo.Column("objectSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStore.put("serialNumber", new TableInfo.Column("serialNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemStore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemStore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemStore = new TableInfo("ItemStore", _columnsItemStore, _foreignKeysItemStore, _indicesItemStore);
        final TableInfo _existingItemStore = TableInfo.read(db, "ItemStore");
        if (!_infoItemStore.equals(_existingItemStore)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemStore(com.intuit.utilities.components.reliabletransmission.Item).\n"
              + " Expected:\n" + _infoItemStore + "\n"
              + " Found:\n" + _existingItemStore);
        }
        final HashMap<String, TableInfo.Column> _columnsNetworkRequestStore = new HashMap<String, TableInfo.Column>(12);
        _columnsNetworkRequestStore.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkRequestStore.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkRequestStore.put("objectSize", new TableInfo.Column("objectSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkRequestStore.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkRequestStore.put("method", new TableInfo.Column("method", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkRequestStore.put("headers", new TableInfo.Column("headers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkRequestStore.put("queryParams", new TableInfo.Column("queryParams", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkRequestStore.put("payload", new TableInfo.Column("payload", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkRequestStore.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkRequestStore.put("dispatchInProgress", new TableInfo.Column("dispatchInProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkRequestStore.put("retryTime", new TableInfo.Column("retryTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkRequestStore.put("itemCount", new TableInfo.Column("itemCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetworkRequestStore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetworkRequestStore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNetworkRequestStore = new TableInfo("NetworkRequestStore", _columnsNetworkRequestStore, _foreignKeysNetworkRequestStore, _indicesNetworkRequestStore);
        final TableInfo _existingNetworkRequestStore = TableInfo.read(db, "NetworkRequestStore");
        if (!_infoNetworkRequestStore.equals(_existingNetworkRequestStore)) {
          return new RoomOpenHelper.ValidationResult(false, "NetworkRequestStore(com.intuit.utilities.components.reliabletransmission.NetworkRequest).\n"
              + " Expected:\n" + _infoNetworkRequestStore + "\n"
              + " Found:\n" + _existingNetworkRequestStore);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "848a75416af6375e86159d7baff1f3a4", "848a75416af6375e86159d7baff1f3a4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ItemStore","NetworkRequestStore");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ItemStore`");
      _db.execSQL("DELETE FROM `NetworkRequestStore`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ItemDao.class, ItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NetworkRequestDao.class, NetworkRequestDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public ItemDao getItemStoreDao() {
    if (_itemDao != null) {
      return _itemDao;
    } else {
      synchronized(this) {
        if(_itemDao == null) {
          _itemDao = new ItemDao_Impl(this);
        }
        return _itemDao;
      }
    }
  }

  @Override
  public NetworkRequestDao getNetworkRequestDao() {
    if (_networkRequestDao != null) {
      return _networkRequestDao;
    } else {
      synchronized(this) {
        if(_networkRequestDao == null) {
          _networkRequestDao = new NetworkRequestDao_Impl(this);
        }
        return _networkRequestDao;
      }
    }
  }
}
