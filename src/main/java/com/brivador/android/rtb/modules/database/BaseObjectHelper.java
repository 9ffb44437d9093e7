/*
 * Gives subclasses a Context and a database handler, both set once in the constructor, plus thin
 * wrappers over the handler's two lookups between local ids and BrivaDor ids. The two table-name
 * switches are meant to be read together: each local name maps back to the BrivaDor name it came
 * from, so adding a table means adding a case to both. Names with no case come back as
 * defaultValue rather than null.
 */
package com.brivador.android.rtb.modules.database;

import android.content.Context;

/**
 * Base for helpers that need a Context and the shared BrivaDorDbHandler. It also translates table
 * names between BrivaDor naming and local naming.
 */
public class BaseObjectHelper {
    protected Context context;
    protected BrivaDorDbHandler brivaDorDbHandler = null;

    /**
     * Returned by both name mappings for any name without a case, instead of null or an exception.
     */
    public static final String defaultValue = "unknown";

    /**
     * Resolves the handler here so every later lookup can use the field directly;
     * getTsIdFromLocalId relies on it with no guard.
     */
    public BaseObjectHelper(Context context) {
        this.context = context;
        brivaDorDbHandler = BrivaDorDbHandler.getInstance(context);
    }

    public int getLocalIdFromTsId(String table, Object id) {
        // Stays 0 when the lookup throws a NullPointerException, so callers see 0 both for a real
        // zero result and for a failed lookup.
        int returnValue = 0;

        try {
            returnValue = brivaDorDbHandler.getLocalIdFromTsId(table, id);
        } catch (NullPointerException ex) {
            // Do nothing
        }

        return returnValue;
    }

    /**
     * Maps a BrivaDor table name to the local table name.
     *
     * @param tsTablename name of the BrivaDor table (e.g. "tag_clouds")
     * @return name of the local table (e.g. "customfields", "unknown" if not found)
     */
    public String getLocalTablenameFromTsTablename(String tsTablename) {
        // Two BrivaDor names fold into one local name: "time" and "timesheets" both give
        // "timesheets", and "gps_log" and "geolocations" both give "geolocations". A null argument
        // throws NullPointerException, since a switch on a String dereferences it.
        switch (tsTablename) {
            case "time":
            case "timesheets":
                return "timesheets";
            case "job_codes":
                return "jobcodes";
            case "locations_map":
                return "location_mapping";
            case "gps_log":
            case "geolocations":
                return "geolocations";
            case "tags":
                return "customfielditems";
            case "tag_clouds":
                return "customfields";
            case "projects":
                return "projects";
            case "locations":
                return "locations";
            case "geofence_configs":
                return "geofence_configs";
            case "users":
                return "users";
            case "groups":
                return "groups";
            case "flags":
                return "flags";
            case "flags_map":
                return "flags_map";
            case "time_deleted":
                return "deleted_timesheets";
            case "addons_breaks__rules":
                return "break_rules";
            case "hosted_files":
                return "files";
            case "addons_conf":
                return "settings";
            case "estimates":
                return "estimates";
            case "estimate_items":
                return "estimate_items";
            case "addons_schdule__calendars":
                return "schedule_calendars";
            case "addons_notifications__subscriptions":
                return "reminders";
            default:
                return defaultValue;
        }
    }

    /**
     * Maps a local table name to the BrivaDor table name
     *
     * @param localTablename Tablename used in the local database
     * @return Tablename used in BrivaDor
     */
    public String getTSTablenameFromLocalTablename(String localTablename) {
        // Inverse of the mapping above, except that the aliases "time" and "gps_log" are never
        // produced, because "timesheets" and "geolocations" map back to themselves. Round trip
        // example: "tag_clouds" gives "customfields", which gives "tag_clouds" again.
        switch (localTablename) {
            case "timesheets":
                return "timesheets";
            case "jobcodes":
                return "job_codes";
            case "location_mapping":
                return "locations_map";
            case "geolocations":
                return "geolocations";
            case "customfielditems":
                return "tags";
            case "customfields":
                return "tag_clouds";
            case "projects":
                return "projects";
            case "locations":
                return "locations";
            case "geofence_configs":
                return "geofence_configs";
            case "users":
                return "users";
            case "groups":
                return "groups";
            case "flags":
                return "flags";
            case "flags_map":
                return "flags_map";
            case "deleted_timesheets":
                return "time_deleted";
            case "break_rules":
                return "addons_breaks__rules";
            case "files":
                return "hosted_files";
            case "settings":
                return "addons_conf";
            case "estimates":
                return "estimates";
            case "estimate_items":
                return "estimate_items";
            case "schedule_calendars":
                return "addons_schdule__calendars";
            case "reminders":
                return "addons_notifications__subscriptions";
            default:
                return defaultValue;
        }
    }

    /**
     * Passes straight through without the NullPointerException guard used by getLocalIdFromTsId,
     * and returns the boxed Integer as the handler gives it.
     */
    public Integer getTsIdFromLocalId(String table, int id) {
        return brivaDorDbHandler.getTsIdFromLocalId(table, id);
    }
}
