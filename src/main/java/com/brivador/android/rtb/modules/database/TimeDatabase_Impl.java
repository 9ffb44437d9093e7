package com.brivador.android.rtb.modules.database;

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
import com.brivador.android.rtb.modules.breaks.BreakRuleDao;
import com.brivador.android.rtb.modules.breaks.BreakRuleDao_Impl;
import com.brivador.android.rtb.modules.crew.CrewDao;
import com.brivador.android.rtb.modules.crew.CrewDao_Impl;
import com.brivador.android.rtb.modules.crew.CrewMemberDao;
import com.brivador.android.rtb.modules.crew.CrewMemberDao_Impl;
import com.brivador.android.rtb.modules.geolocation.GeolocationDao;
import com.brivador.android.rtb.modules.geolocation.GeolocationDao_Impl;
import com.brivador.android.rtb.modules.reminders.ReminderDao;
import com.brivador.android.rtb.modules.reminders.ReminderDao_Impl;
import com.brivador.android.rtb.modules.settings.PreferenceDao;
import com.brivador.android.rtb.modules.settings.PreferenceDao_Impl;
import com.brivador.android.rtb.modules.settings.SettingDao;
import com.brivador.android.rtb.modules.settings.SettingDao_Impl;
import com.brivador.android.rtb.modules.subscription.SubsciptionDao;
import com.brivador.android.rtb.modules.subscription.SubsciptionDao_Impl;
import com.brivador.android.rtb.modules.syncEngine.syncStatus.SyncStatusDao;
import com.brivador.android.rtb.modules.syncEngine.syncStatus.SyncStatusDao_Impl;
import com.brivador.android.rtb.modules.terms.TermsDao;
import com.brivador.android.rtb.modules.terms.TermsDao_Impl;
import com.brivador.android.rtb.modules.users.GroupDao;
import com.brivador.android.rtb.modules.users.GroupDao_Impl;
import com.brivador.android.rtb.modules.users.UserDao;
import com.brivador.android.rtb.modules.users.UserDao_Impl;
import com.brivador.android.rtb.modules.version.VersionDao;
import com.brivador.android.rtb.modules.version.VersionDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of TimeDatabase (schema version 134). The tables and indices below are the
 * schema the committed migrations leave behind, so a migrated file validates against them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TimeDatabase_Impl extends TimeDatabase {
  private volatile BreakRuleDao _breakRuleDao;

  private volatile CrewDao _crewDao;

  private volatile CrewMemberDao _crewMemberDao;

  private volatile GroupDao _groupsDao;

  private volatile ReminderDao _reminderDao;

  private volatile SettingDao _settingDao;

  private volatile SubsciptionDao _subscriptionDao;

  private volatile SyncStatusDao _syncStatusDao;

  private volatile TermsDao _termsDao;

  private volatile UserDao _userDao;

  private volatile VersionDao _versionDao;

  private volatile PreferenceDao _preferenceDao;

  private volatile GeolocationDao _geolocationDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(134) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `break_rules` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `api_id` INTEGER, `name` TEXT NOT NULL, `active` INTEGER NOT NULL, `jobcode_id` INTEGER NOT NULL, `paid` INTEGER NOT NULL, `allow_manual` INTEGER NOT NULL, `auto_apply` INTEGER NOT NULL, `config` TEXT, `json_object` TEXT NOT NULL, `mtime` TEXT NOT NULL, `synchronized` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `crews` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `crew_name` TEXT NOT NULL, `mtime` TEXT NOT NULL, `ctime` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `crew_members` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `crew_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `mtime` TEXT NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `by_crewmembers_userid` ON `crew_members` (`user_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `by_crewmembers_crewid` ON `crew_members` (`crew_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `api_id` INTEGER, `group_name` TEXT NOT NULL, `mtime` TEXT NOT NULL, `synchronized` INTEGER NOT NULL, `json_object` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `api_id` INTEGER, `user_id` INTEGER NOT NULL, `type` TEXT NOT NULL, `active` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `due_time` TEXT NOT NULL, `due_days_of_week` TEXT NOT NULL, `distribution_methods` TEXT NOT NULL, `mtime` TEXT NOT NULL, `json_object` TEXT NOT NULL, `synchronized` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `category` TEXT NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_settings_category_name` ON `settings` (`category`, `name`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscription` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trial_expiration_datetime` TEXT NOT NULL, `is_paying` INTEGER NOT NULL, `is_exempt_from_billing` INTEGER NOT NULL, `has_ever_paid` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `sync_status` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `endpoint` TEXT NOT NULL, `direction` TEXT NOT NULL, `first_sync_time` TEXT NOT NULL, `last_sync_time` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `terms` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mtime` TEXT NOT NULL, `decision` TEXT NOT NULL, `review_start` TEXT, `review_end` TEXT, `version` INTEGER NOT NULL, `json_object` TEXT NOT NULL, `type` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `api_id` INTEGER, `first_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `group_id` INTEGER NOT NULL, `username` TEXT NOT NULL, `active` INTEGER NOT NULL, `submitted_to` TEXT, `approved_to` TEXT, `email` TEXT NOT NULL, `phone_number` TEXT NOT NULL, `client_url` TEXT NOT NULL, `company_name` TEXT NOT NULL, `profile_image_url` TEXT NOT NULL, `ctime` TEXT NOT NULL, `mtime` TEXT NOT NULL, `synchronized` INTEGER NOT NULL, `json_object` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `versions` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version` TEXT NOT NULL, `type` TEXT NOT NULL, `ctime` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `preferences` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_preferences_name` ON `preferences` (`name`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `geolocations` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `api_id` INTEGER, `user_id` INTEGER NOT NULL, `lat` REAL NOT NULL, `long` REAL NOT NULL, `altitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `speed` REAL NOT NULL, `heading` INTEGER NOT NULL, `confidence` INTEGER NOT NULL, `fix_age` TEXT NOT NULL, `fix_time` TEXT NOT NULL, `address` TEXT NOT NULL, `provider` TEXT NOT NULL, `device_identifier` TEXT NOT NULL, `mtime` TEXT NOT NULL, `json_object` TEXT NOT NULL, `synchronized` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd311a19743d8569db9292f59060f4ba5')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `break_rules`");
        db.execSQL("DROP TABLE IF EXISTS `crews`");
        db.execSQL("DROP TABLE IF EXISTS `crew_members`");
        db.execSQL("DROP TABLE IF EXISTS `groups`");
        db.execSQL("DROP TABLE IF EXISTS `reminders`");
        db.execSQL("DROP TABLE IF EXISTS `settings`");
        db.execSQL("DROP TABLE IF EXISTS `subscription`");
        db.execSQL("DROP TABLE IF EXISTS `sync_status`");
        db.execSQL("DROP TABLE IF EXISTS `terms`");
        db.execSQL("DROP TABLE IF EXISTS `users`");
        db.execSQL("DROP TABLE IF EXISTS `versions`");
        db.execSQL("DROP TABLE IF EXISTS `preferences`");
        db.execSQL("DROP TABLE IF EXISTS `geolocations`");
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
        final HashMap<String, TableInfo.Column> _columnsBreakRules = new HashMap<String, TableInfo.Column>(12);
        _columnsBreakRules.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreakRules.put("api_id", new TableInfo.Column("api_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreakRules.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreakRules.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreakRules.put("jobcode_id", new TableInfo.Column("jobcode_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreakRules.put("paid", new TableInfo.Column("paid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreakRules.put("allow_manual", new TableInfo.Column("allow_manual", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreakRules.put("auto_apply", new TableInfo.Column("auto_apply", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreakRules.put("config", new TableInfo.Column("config", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreakRules.put("json_object", new TableInfo.Column("json_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreakRules.put("mtime", new TableInfo.Column("mtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBreakRules.put("synchronized", new TableInfo.Column("synchronized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBreakRules = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBreakRules = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBreakRules = new TableInfo("break_rules", _columnsBreakRules, _foreignKeysBreakRules, _indicesBreakRules);
        final TableInfo _existingBreakRules = TableInfo.read(db, "break_rules");
        if (!_infoBreakRules.equals(_existingBreakRules)) {
          return new RoomOpenHelper.ValidationResult(false, "break_rules(com.brivador.android.rtb.modules.breaks.DbBreakRule).\n"
              + " Expected:\n" + _infoBreakRules + "\n"
              + " Found:\n" + _existingBreakRules);
        }
        final HashMap<String, TableInfo.Column> _columnsCrews = new HashMap<String, TableInfo.Column>(4);
        _columnsCrews.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrews.put("crew_name", new TableInfo.Column("crew_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrews.put("mtime", new TableInfo.Column("mtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrews.put("ctime", new TableInfo.Column("ctime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrews = new TableInfo("crews", _columnsCrews, _foreignKeysCrews, _indicesCrews);
        final TableInfo _existingCrews = TableInfo.read(db, "crews");
        if (!_infoCrews.equals(_existingCrews)) {
          return new RoomOpenHelper.ValidationResult(false, "crews(com.brivador.android.rtb.modules.crew.DbCrew).\n"
              + " Expected:\n" + _infoCrews + "\n"
              + " Found:\n" + _existingCrews);
        }
        final HashMap<String, TableInfo.Column> _columnsCrewMembers = new HashMap<String, TableInfo.Column>(4);
        _columnsCrewMembers.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrewMembers.put("crew_id", new TableInfo.Column("crew_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrewMembers.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrewMembers.put("mtime", new TableInfo.Column("mtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrewMembers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrewMembers = new HashSet<TableInfo.Index>(2);
        _indicesCrewMembers.add(new TableInfo.Index("by_crewmembers_userid", false, Arrays.asList("user_id"), Arrays.asList("ASC")));
        _indicesCrewMembers.add(new TableInfo.Index("by_crewmembers_crewid", false, Arrays.asList("crew_id"), Arrays.asList("ASC")));
        final TableInfo _infoCrewMembers = new TableInfo("crew_members", _columnsCrewMembers, _foreignKeysCrewMembers, _indicesCrewMembers);
        final TableInfo _existingCrewMembers = TableInfo.read(db, "crew_members");
        if (!_infoCrewMembers.equals(_existingCrewMembers)) {
          return new RoomOpenHelper.ValidationResult(false, "crew_members(com.brivador.android.rtb.modules.crew.DbCrewMember).\n"
              + " Expected:\n" + _infoCrewMembers + "\n"
              + " Found:\n" + _existingCrewMembers);
        }
        final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(6);
        _columnsGroups.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("api_id", new TableInfo.Column("api_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("mtime", new TableInfo.Column("mtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("synchronized", new TableInfo.Column("synchronized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("json_object", new TableInfo.Column("json_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
        final TableInfo _existingGroups = TableInfo.read(db, "groups");
        if (!_infoGroups.equals(_existingGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "groups(com.brivador.android.rtb.modules.users.DbGroup).\n"
              + " Expected:\n" + _infoGroups + "\n"
              + " Found:\n" + _existingGroups);
        }
        final HashMap<String, TableInfo.Column> _columnsReminders = new HashMap<String, TableInfo.Column>(12);
        _columnsReminders.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("api_id", new TableInfo.Column("api_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("due_time", new TableInfo.Column("due_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("due_days_of_week", new TableInfo.Column("due_days_of_week", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("distribution_methods", new TableInfo.Column("distribution_methods", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("mtime", new TableInfo.Column("mtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("json_object", new TableInfo.Column("json_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("synchronized", new TableInfo.Column("synchronized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReminders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminders = new TableInfo("reminders", _columnsReminders, _foreignKeysReminders, _indicesReminders);
        final TableInfo _existingReminders = TableInfo.read(db, "reminders");
        if (!_infoReminders.equals(_existingReminders)) {
          return new RoomOpenHelper.ValidationResult(false, "reminders(com.brivador.android.rtb.modules.reminders.DbReminder).\n"
              + " Expected:\n" + _infoReminders + "\n"
              + " Found:\n" + _existingReminders);
        }
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(5);
        _columnsSettings.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(1);
        _indicesSettings.add(new TableInfo.Index("index_settings_category_name", true, Arrays.asList("category", "name"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoSettings = new TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        final TableInfo _existingSettings = TableInfo.read(db, "settings");
        if (!_infoSettings.equals(_existingSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "settings(com.brivador.android.rtb.modules.settings.DbSetting).\n"
              + " Expected:\n" + _infoSettings + "\n"
              + " Found:\n" + _existingSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsSubscription = new HashMap<String, TableInfo.Column>(5);
        _columnsSubscription.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("trial_expiration_datetime", new TableInfo.Column("trial_expiration_datetime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("is_paying", new TableInfo.Column("is_paying", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("is_exempt_from_billing", new TableInfo.Column("is_exempt_from_billing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("has_ever_paid", new TableInfo.Column("has_ever_paid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscription = new TableInfo("subscription", _columnsSubscription, _foreignKeysSubscription, _indicesSubscription);
        final TableInfo _existingSubscription = TableInfo.read(db, "subscription");
        if (!_infoSubscription.equals(_existingSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "subscription(com.brivador.android.rtb.modules.subscription.DbSubscription).\n"
              + " Expected:\n" + _infoSubscription + "\n"
              + " Found:\n" + _existingSubscription);
        }
        final HashMap<String, TableInfo.Column> _columnsSyncStatus = new HashMap<String, TableInfo.Column>(5);
        _columnsSyncStatus.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("endpoint", new TableInfo.Column("endpoint", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("direction", new TableInfo.Column("direction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("first_sync_time", new TableInfo.Column("first_sync_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("last_sync_time", new TableInfo.Column("last_sync_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncStatus = new TableInfo("sync_status", _columnsSyncStatus, _foreignKeysSyncStatus, _indicesSyncStatus);
        final TableInfo _existingSyncStatus = TableInfo.read(db, "sync_status");
        if (!_infoSyncStatus.equals(_existingSyncStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "sync_status(com.brivador.android.rtb.modules.syncEngine.syncStatus.DbSyncStatus).\n"
              + " Expected:\n" + _infoSyncStatus + "\n"
              + " Found:\n" + _existingSyncStatus);
        }
        final HashMap<String, TableInfo.Column> _columnsTerms = new HashMap<String, TableInfo.Column>(8);
        _columnsTerms.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerms.put("mtime", new TableInfo.Column("mtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerms.put("decision", new TableInfo.Column("decision", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerms.put("review_start", new TableInfo.Column("review_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerms.put("review_end", new TableInfo.Column("review_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerms.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerms.put("json_object", new TableInfo.Column("json_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerms.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTerms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTerms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTerms = new TableInfo("terms", _columnsTerms, _foreignKeysTerms, _indicesTerms);
        final TableInfo _existingTerms = TableInfo.read(db, "terms");
        if (!_infoTerms.equals(_existingTerms)) {
          return new RoomOpenHelper.ValidationResult(false, "terms(com.brivador.android.rtb.modules.terms.DbTerms).\n"
              + " Expected:\n" + _infoTerms + "\n"
              + " Found:\n" + _existingTerms);
        }
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(19);
        _columnsUsers.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("api_id", new TableInfo.Column("api_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("first_name", new TableInfo.Column("first_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("last_name", new TableInfo.Column("last_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("submitted_to", new TableInfo.Column("submitted_to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("approved_to", new TableInfo.Column("approved_to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("client_url", new TableInfo.Column("client_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("company_name", new TableInfo.Column("company_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("profile_image_url", new TableInfo.Column("profile_image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("ctime", new TableInfo.Column("ctime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("mtime", new TableInfo.Column("mtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("synchronized", new TableInfo.Column("synchronized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("json_object", new TableInfo.Column("json_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(db, "users");
        if (!_infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(com.brivador.android.rtb.modules.users.DbUser).\n"
              + " Expected:\n" + _infoUsers + "\n"
              + " Found:\n" + _existingUsers);
        }
        final HashMap<String, TableInfo.Column> _columnsVersions = new HashMap<String, TableInfo.Column>(4);
        _columnsVersions.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("ctime", new TableInfo.Column("ctime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVersions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVersions = new TableInfo("versions", _columnsVersions, _foreignKeysVersions, _indicesVersions);
        final TableInfo _existingVersions = TableInfo.read(db, "versions");
        if (!_infoVersions.equals(_existingVersions)) {
          return new RoomOpenHelper.ValidationResult(false, "versions(com.brivador.android.rtb.modules.version.DbVersion).\n"
              + " Expected:\n" + _infoVersions + "\n"
              + " Found:\n" + _existingVersions);
        }
        final HashMap<String, TableInfo.Column> _columnsPreferences = new HashMap<String, TableInfo.Column>(3);
        _columnsPreferences.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreferences.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreferences.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreferences = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreferences = new HashSet<TableInfo.Index>(1);
        _indicesPreferences.add(new TableInfo.Index("index_preferences_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final TableInfo _infoPreferences = new TableInfo("preferences", _columnsPreferences, _foreignKeysPreferences, _indicesPreferences);
        final TableInfo _existingPreferences = TableInfo.read(db, "preferences");
        if (!_infoPreferences.equals(_existingPreferences)) {
          return new RoomOpenHelper.ValidationResult(false, "preferences(com.brivador.android.rtb.modules.settings.DbPreference).\n"
              + " Expected:\n" + _infoPreferences + "\n"
              + " Found:\n" + _existingPreferences);
        }
        final HashMap<String, TableInfo.Column> _columnsGeolocations = new HashMap<String, TableInfo.Column>(18);
        _columnsGeolocations.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("api_id", new TableInfo.Column("api_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("long", new TableInfo.Column("long", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("heading", new TableInfo.Column("heading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("confidence", new TableInfo.Column("confidence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("fix_age", new TableInfo.Column("fix_age", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("fix_time", new TableInfo.Column("fix_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("provider", new TableInfo.Column("provider", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("device_identifier", new TableInfo.Column("device_identifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("mtime", new TableInfo.Column("mtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("json_object", new TableInfo.Column("json_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocations.put("synchronized", new TableInfo.Column("synchronized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeolocations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeolocations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeolocations = new TableInfo("geolocations", _columnsGeolocations, _foreignKeysGeolocations, _indicesGeolocations);
        final TableInfo _existingGeolocations = TableInfo.read(db, "geolocations");
        if (!_infoGeolocations.equals(_existingGeolocations)) {
          return new RoomOpenHelper.ValidationResult(false, "geolocations(com.brivador.android.rtb.modules.location.BrivaDorGeolocation).\n"
              + " Expected:\n" + _infoGeolocations + "\n"
              + " Found:\n" + _existingGeolocations);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d311a19743d8569db9292f59060f4ba5", "d311a19743d8569db9292f59060f4ba5");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "break_rules","crews","crew_members","groups","reminders","settings","subscription","sync_status","terms","users","versions","preferences","geolocations");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `break_rules`");
      _db.execSQL("DELETE FROM `crews`");
      _db.execSQL("DELETE FROM `crew_members`");
      _db.execSQL("DELETE FROM `groups`");
      _db.execSQL("DELETE FROM `reminders`");
      _db.execSQL("DELETE FROM `settings`");
      _db.execSQL("DELETE FROM `subscription`");
      _db.execSQL("DELETE FROM `sync_status`");
      _db.execSQL("DELETE FROM `terms`");
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `versions`");
      _db.execSQL("DELETE FROM `preferences`");
      _db.execSQL("DELETE FROM `geolocations`");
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
    _typeConvertersMap.put(BreakRuleDao.class, BreakRuleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CrewDao.class, CrewDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CrewMemberDao.class, CrewMemberDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupDao.class, GroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReminderDao.class, ReminderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SettingDao.class, SettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubsciptionDao.class, SubsciptionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SyncStatusDao.class, SyncStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TermsDao.class, TermsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VersionDao.class, VersionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PreferenceDao.class, PreferenceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeolocationDao.class, GeolocationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public BreakRuleDao breakRuleDao() {
    if (_breakRuleDao != null) {
      return _breakRuleDao;
    } else {
      synchronized(this) {
        if(_breakRuleDao == null) {
          _breakRuleDao = new BreakRuleDao_Impl(this);
        }
        return _breakRuleDao;
      }
    }
  }

  @Override
  public CrewDao crewDao() {
    if (_crewDao != null) {
      return _crewDao;
    } else {
      synchronized(this) {
        if(_crewDao == null) {
          _crewDao = new CrewDao_Impl(this);
        }
        return _crewDao;
      }
    }
  }

  @Override
  public CrewMemberDao crewMemberDao() {
    if (_crewMemberDao != null) {
      return _crewMemberDao;
    } else {
      synchronized(this) {
        if(_crewMemberDao == null) {
          _crewMemberDao = new CrewMemberDao_Impl(this);
        }
        return _crewMemberDao;
      }
    }
  }

  @Override
  public GroupDao groupsDao() {
    if (_groupsDao != null) {
      return _groupsDao;
    } else {
      synchronized(this) {
        if(_groupsDao == null) {
          _groupsDao = new GroupDao_Impl(this);
        }
        return _groupsDao;
      }
    }
  }

  @Override
  public ReminderDao reminderDao() {
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new ReminderDao_Impl(this);
        }
        return _reminderDao;
      }
    }
  }

  @Override
  public SettingDao settingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new SettingDao_Impl(this);
        }
        return _settingDao;
      }
    }
  }

  @Override
  public SubsciptionDao subscriptionDao() {
    if (_subscriptionDao != null) {
      return _subscriptionDao;
    } else {
      synchronized(this) {
        if(_subscriptionDao == null) {
          _subscriptionDao = new SubsciptionDao_Impl(this);
        }
        return _subscriptionDao;
      }
    }
  }

  @Override
  public SyncStatusDao syncStatusDao() {
    if (_syncStatusDao != null) {
      return _syncStatusDao;
    } else {
      synchronized(this) {
        if(_syncStatusDao == null) {
          _syncStatusDao = new SyncStatusDao_Impl(this);
        }
        return _syncStatusDao;
      }
    }
  }

  @Override
  public TermsDao termsDao() {
    if (_termsDao != null) {
      return _termsDao;
    } else {
      synchronized(this) {
        if(_termsDao == null) {
          _termsDao = new TermsDao_Impl(this);
        }
        return _termsDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public VersionDao versionDao() {
    if (_versionDao != null) {
      return _versionDao;
    } else {
      synchronized(this) {
        if(_versionDao == null) {
          _versionDao = new VersionDao_Impl(this);
        }
        return _versionDao;
      }
    }
  }

  @Override
  public PreferenceDao preferenceDao() {
    if (_preferenceDao != null) {
      return _preferenceDao;
    } else {
      synchronized(this) {
        if(_preferenceDao == null) {
          _preferenceDao = new PreferenceDao_Impl(this);
        }
        return _preferenceDao;
      }
    }
  }

  @Override
  public GeolocationDao geolocationDao() {
    if (_geolocationDao != null) {
      return _geolocationDao;
    } else {
      synchronized(this) {
        if(_geolocationDao == null) {
          _geolocationDao = new GeolocationDao_Impl(this);
        }
        return _geolocationDao;
      }
    }
  }
}
