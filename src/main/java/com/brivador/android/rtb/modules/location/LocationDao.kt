/*
 * Reads and updates the locations table in the local database and links it to jobcodes and users
 * through the location_mapping, jobcode_assignments, jobcodes, mapping and geofence_configs
 * tables. Each method builds an SQL string with its arguments interpolated, runs it through
 * rawQuery from BaseDao and turns the rows into results. Rows come back as BrivaDorLocation
 * objects, built either by createFromCursor (STANDARD_SELECT queries that carry x_id) or by
 * BrivaDorLocation.create on a map of each row's values as strings. Flag columns such as active,
 * provisioned and enabled are stored as the text 'true' or 'false', so the filters compare against
 * that text. Defaulted userId parameters read the logged-in user from UserService when each call
 * is made.
 */
package com.brivador.android.rtb.modules.location

import android.database.Cursor
import android.location.Location
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getDouble
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor
import com.brivador.android.utils.extensions.mapNotNull
import org.json.JSONObject

object LocationDao: BaseDao<BrivaDorLocation>() {

    /**
     * The LEFT JOIN keeps locations that have no mapping row. Their x_id is NULL, and
     * createFromCursor turns that into a brivadorId of 0.
     */
    private const val STANDARD_SELECT = """
        SELECT l.*, m.x_id FROM locations l
            LEFT JOIN mapping m
        ON l._id = m.local_id AND m.local_tablename = 'locations'
    """

    private val tableName = "locations"
    /**
     * _id is not in this list, and the server id is read from the mapping table through
     * STANDARD_SELECT rather than stored in locations.
     */
    override val columnInsertStatement = "active, addr1, addr2, city, state, zip, country, label, notes, latitude, longitude, google_maps_place_id, provisioned, json_object, mtime, synchronized"

    override fun findById(id: Int): BrivaDorLocation? {
        // The id is an Int, so interpolating it cannot break the quoting; no matching row yields
        // null through firstOrNull.
        val query = "$STANDARD_SELECT WHERE l._id = $id"
        val cursor = rawQuery(query)
        return cursor.mapCursor { createFromCursor(it) }.firstOrNull()
    }

    fun objectsForLocation(location: BrivaDorLocation): List<BrivaDorObject<Long>> {
        // A localId of 0 is handled as a location that was never stored, so the query is skipped
        // and an empty list is returned.
        if (location.localId == 0) {
            return emptyList()
        }
        val objectIdQuery = """
            select local_obj_id, local_tablename from location_mapping
                where local_location_id = ${location.localId}
                and active = 'true'
        """.trimIndent()

        val cursor = rawQuery(objectIdQuery)
        // Only mapping rows for the jobcodes table with a positive numeric id become jobcode
        // objects. For example, local_obj_id "12" gives jobcode 12, while "0", a non-numeric value
        // or any other table name maps to null and is dropped.
        return cursor.mapNotNull {
            val isJobcodeObject = it["local_tablename"] == "jobcodes"
            if (isJobcodeObject) {
                val objectId = it["local_obj_id"]?.toString()?.toIntOrNull() ?: 0
                if (objectId > 0) {
                    BrivaDorJobcode(BrivaDorMobile.getContext(), objectId)
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    fun findLocationForLatLong(latitude: Double, longitude: Double): BrivaDorLocation? {
        // The target point is wrapped in an android.location.Location so that distanceTo, which
        // returns meters, can compare it with each stored location.
        val location = Location("")
        location.latitude = latitude
        location.longitude = longitude

        val query = "select * from $tableName where active = 'true'"
        val cursor = rawQuery(query)
        // Every active location is loaded and checked in memory, in the order the query returns
        // them; no distance filter runs in SQL.
        val locations: List<BrivaDorLocation?> = cursor.mapNotNull {
            BrivaDorLocation.create(it.mapValues { (_, value) -> value.toString() })
        }

        // First active location within 50 meters
        return locations.firstOrNull { it?.toAndroidLocation()?.distanceTo(location)!! < 50 }
    }

    fun getAllActiveLocations(objectId: Int, objectTableName: String): List<BrivaDorLocation> {
        // A single quote is doubled so the table name stays inside its SQL string literal, e.g.
        // O'Neil becomes 'O''Neil'. Both the mapping row and the location must be active.
        val query = """
            SELECT l.* FROM location_mapping lm
             JOIN locations l ON lm.local_location_id = l._id
             WHERE lm.local_obj_id = $objectId
             AND lm.local_tablename = '${objectTableName.replace("'", "''")}'
             AND lm.active = 'true'
             AND l.active = 'true'
         """.trimIndent()

        val cursor = rawQuery(query)
        return cursor.mapNotNull {
            BrivaDorLocation.create(it.mapValues { (_, value) -> value.toString() })
        }
    }

    fun getLocationsInLatLongRange(nearByJobBounds: NearbyJobBounds, userId: Int = UserService.getLoggedInUserId()): List<BrivaDorLocation> {
        // The BETWEEN bounds include both ends, and assignment rows with user_id 0 match as well
        // as the given user. DISTINCT returns a location only once when it is reached through
        // several mappings or assignments.
        val query = """
            SELECT DISTINCT l.*
                    FROM locations l 
                    INNER JOIN location_mapping lm ON l._id = lm.local_location_id
                    INNER JOIN jobcode_assignments ja ON lm.local_obj_id = ja.jobcode_id
                    WHERE ja.user_id IN (0, $userId) AND ja.active = 'true' AND l.active = 'true' AND lm.active = 'true' AND
                    l.latitude BETWEEN ${nearByJobBounds.minLat} AND ${nearByJobBounds.maxLat} AND
                    l.longitude BETWEEN ${nearByJobBounds.minLong} AND ${nearByJobBounds.maxLong}
         """.trimIndent()

        val cursor = rawQuery(query)
        return cursor.mapNotNull {
            BrivaDorLocation.create(it.mapValues { (_, value) -> value.toString() })
        }
    }

    fun getAllProvisionedLocations(): List<BrivaDorLocation> {
        // SQL ignores the leading and trailing whitespace here. The rows include x_id from the
        // join, but each one is built by BrivaDorLocation.create from its values as strings.
        val query = "    \n${STANDARD_SELECT.trimIndent()}\n\n        WHERE provisioned = 'true'"
        val cursor = rawQuery(query)
        return cursor.mapNotNull {
            BrivaDorLocation.create(it.mapValues { (_, value) -> value.toString() })
        }
    }

    @JvmOverloads
    fun hasAssignedJobcodesWithLocations(userId: Int = UserService.getLoggedInUserId()): Boolean {
        // Only whether a row exists matters, so LIMIT 1 stops at the first match.
        val query = """
                SELECT lm._id
                    FROM location_mapping lm
                    JOIN jobcode_assignments ja ON lm.local_obj_id = ja.jobcode_id
                    WHERE ja.user_id IN (0, $userId) AND ja.active = 'true'
                    AND lm.local_tablename = 'jobcodes' AND lm.active = 'true'
                    LIMIT 1;
             """.trimIndent()
        val cursor = rawQuery(query)
        // use closes the cursor after counting, and a null cursor counts as false.
        return cursor?.use { it.count > 0 } ?: false
    }

    @JvmOverloads
    fun getAssignedLocalJobcodeIdsForLocation(localLocationId: Int, userId: Int = UserService.getLoggedInUserId()): List<Int> {
        // Joining jobcodes drops assignments whose jobcode is inactive. DISTINCT removes repeats
        // when a jobcode is assigned both to user 0 and to userId.
        val query = """
             SELECT distinct ja.jobcode_id
                FROM location_mapping as lm
                JOIN jobcode_assignments as ja
                ON lm.local_obj_id = ja.jobcode_id
                JOIN jobcodes as jc
                ON ja.jobcode_id = jc._id
                WHERE lm.local_location_id = $localLocationId 
                AND ja.user_id in (0, $userId)
                AND lm.local_tablename = 'jobcodes' 
                AND lm.active = 'true' 
                AND ja.active = 'true' 
                AND jc.active = 'true';
         """.trimIndent()
        val cursor = rawQuery(query)
        return cursor.mapCursor {
            // Rows whose jobcode_id is null map to null and are removed by filterNotNull.
            it.getIntOrNull("jobcode_id")
        }.filterNotNull()
    }

    fun getAllActiveLocalLocationIdsForJobcodeId(localJobcodeId: Int): List<BrivaDorLocation> {
        // The extra JOIN follows the LEFT JOIN's ON clause inside STANDARD_SELECT. trimIndent runs
        // after toString, so the indentation of the combined text is stripped together.
        val query = StringBuilder("""
            $STANDARD_SELECT
            JOIN location_mapping as lm on lm.local_location_id = l._id
                WHERE lm.active = 'true'
                AND l.active = 'true'
                AND lm.local_obj_id = $localJobcodeId
                AND lm.local_tablename = 'jobcodes';
         """)
        val cursor = rawQuery(query.toString().trimIndent())
        return cursor.mapCursor {
            // Going through createFromCursor fills brivadorId from the mapping join, which the
            // string-map builders used elsewhere do not do.
            createFromCursor(it)
        }
    }

    fun deprovisionAllLocations() {
        // This clears provisioned on every row, active or not.
        execSql("""
            UPDATE locations
              SET provisioned = 'false';
        """.trimIndent(), true)
    }

    @JvmOverloads
    fun getNearestLocationIdsForAssignedJobcodes(currentLatitude: Double, currentLongitude: Double, userId: Int = UserService.getLoggedInUserId()): List<Int> {
        // Nearness is the sum of absolute degree differences, not a true distance. For example, at
        // (10.0, 20.0) a location at (10.3, 19.9) scores 0.3 + 0.1 = 0.4. Locations at exactly (0,
        // 0) are excluded. A jobcode with no active geofence config gets NULL from the subquery
        // and is excluded, and at most 98 ids are returned.
        val query = """
             SELECT DISTINCT l._id, l.latitude, ABS($currentLatitude - l.latitude) as lat_diff, l.longitude, ABS($currentLongitude - l.longitude) as long_diff
                FROM locations as l
                JOIN location_mapping as lm
                ON lm.local_location_id = l._id
                JOIN jobcodes as jc
                ON jc._id = lm.local_obj_id
                JOIN jobcode_assignments as ja
                ON lm.local_obj_id = ja.jobcode_id
                WHERE lm.local_tablename = 'jobcodes'
                AND lm.active = 'true'
                AND ja.user_id in (0, $userId)
                AND ja.active = 'true'
                AND jc.active = 'true'
                AND l.active = 'true'
                AND (l.longitude != 0 OR l.latitude != 0)
                AND (SELECT enabled FROM geofence_configs where active = 'true' and type = 'jobcodes' and type_id = jc._id) = 'true'
                ORDER BY lat_diff + long_diff ASC
                LIMIT 98;
         """.trimIndent()

        val cursor = rawQuery(query)
        return cursor.mapCursor {
            it.getInt("_id")
        }
    }

    /**
     * The cursor must contain the locations columns plus x_id, as STANDARD_SELECT provides.
     */
    fun createFromCursor(cursor: Cursor): BrivaDorLocation {
        val location = BrivaDorLocation(BrivaDorMobile.getContext())
        location.localId = cursor.getInt("_id")
        location.brivadorId = cursor.getIntOrNull("x_id") ?: 0

        location.active = cursor.getBoolean("active")

        location.mTime = cursor.getDate("mtime")
        location.isSynchronized = cursor.getBoolean("synchronized")
        // The JSONObject constructor throws JSONException if json_object does not hold valid JSON
        // text.
        location.rawApiJSONObject = JSONObject(cursor.getString("json_object"))

        location.active = cursor.getBoolean("active")
        location.addr1 = cursor.getString("addr1")
        location.addr2 = cursor.getString("addr2")
        location.city = cursor.getString("city")
        location.state= cursor.getString("state")
        location.zip = cursor.getString("zip")
        location.country = cursor.getString("country")
        location.label = cursor.getString("label")
        location.notes = cursor.getString("notes")
        location.latitude = cursor.getDouble("latitude")
        location.longitude = cursor.getDouble("longitude")
        location.googleMapsPlaceId = cursor.getString("google_maps_place_id")
        location.provisioned = cursor.getBoolean("provisioned")

        return location
    }
}
