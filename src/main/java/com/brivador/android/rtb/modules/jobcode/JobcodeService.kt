/*
 * Serves as the app's single entry point for jobcode queries and updates, and keeps no state of
 * its own. Most methods pass their arguments straight to JobcodeDao. The rest combine DAO results
 * with other services: they walk parentId links upward to build paths and navigation stacks, parse
 * stored type strings into JobcodeType, and merge LocationService results with the parent
 * jobcode's location. Some calls also read the logged-in user, the general settings and the
 * application context, so those must be ready before these methods run.
 */
package com.brivador.android.rtb.modules.jobcode

import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcodeList.BetterJobcodeListFragment
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.users.UserService
import org.apache.commons.lang.WordUtils
import org.json.JSONException
import java.util.Locale

object JobcodeService {
    /**
     * The !! turns a missing row into a NullPointerException. jobcodeHasShortcode and
     * isJobcodeOfType catch it, but other callers must handle it themselves.
     */
    fun createJobcode(localJobcodeId: Int): BrivaDorJobcode {
        return JobcodeDao.findById(localJobcodeId)!!
    }

    fun doesJobcodeExist(name: String, parentId: Int, type: String, isActive: Boolean, localJobcodeIdToIgnore: Int = 0): Boolean {
        return JobcodeDao.doesJobcodeExist(name, parentId, type, isActive, localJobcodeIdToIgnore)
    }

    /**
     * The answer depends only on whether the lookup finds a row. The ignore id and the active flag
     * are passed on unchanged, with isActive becoming the lookup's onlyActive.
     */
    fun doesShortCodeExist(shortCode: String, parentId: Int, isActive: Boolean, localJobcodeIdToIgnore: Int): Boolean {
        val jobcode = getByShortcodeAndParentId(shortCode, parentId, isActive, localJobcodeIdToIgnore)
        return jobcode != null
    }

    /**
     * Ids of 0 or below return false without a lookup. A missing row makes createJobcode throw,
     * and that is caught here as false.
     */
    fun jobcodeHasShortcode(localJobcodeId: Int): Boolean {
        return try {
            if (localJobcodeId > 0) {
                val jobcode = createJobcode(localJobcodeId)
                return jobcode.shortCode.isNotEmpty()
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Stops at the first jobcode that has both a positive local id and a non-empty shortcode.
     * Entries with localId 0 or below never count, and an empty list gives false.
     */
    fun jobcodesHaveShortcodes(jobcodes: List<BrivaDorJobcode>): Boolean {
        for (jobcode in jobcodes) {
            if (jobcode.localId > 0 && jobcode.shortCode.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    @Throws(JSONException::class)
    fun fixJobcodeParentIdsBulkUpdate() {
        JobcodeDao.fixJobcodeParentIdsBulkUpdate()
    }

    fun getActiveChildCount(parentId: Int): Int {
        return JobcodeDao.getActiveChildCount(parentId)
    }

    fun getAssignedJobcodeCount(userId: Int): Int {
        return JobcodeDao.getAssignedJobcodesCount(userId)
    }

    fun getAssignedJobcodesByName(userId: Int, name: String, offset: Int, limit: Int, includePtoJobcodes: Boolean, includeBreakJobcodes: Boolean, includeProjectJobcodes: Boolean, includeOnlyFavorites: Boolean ): List<BrivaDorJobcode> {
        return JobcodeDao.findAssignedJobcodesByName(userId, name, offset, limit, includePtoJobcodes, includeBreakJobcodes, includeProjectJobcodes, includeOnlyFavorites)
    }

    @JvmOverloads
    fun getAssignedJobcodesByParentId(parentId: Int, onlyActive: Boolean = true): List<BrivaDorJobcode> {
        return JobcodeDao.findAssignedJobcodesByParentId(parentId,onlyActive)
    }

    fun getAssignedJobcodesByTypes(userId: Int, onlyActive: Boolean, types: Set<JobcodeType>): List<BrivaDorJobcode> {
        return JobcodeDao.findAssignedJobcodesByTypes(userId, onlyActive, types);
    }

    fun getByNameAndParentId(name: String, parentId: Int): BrivaDorJobcode? {
        return JobcodeDao.findByNameAndParentId(name, parentId)
    }

    fun getByParentId(parentId: Int): List<BrivaDorJobcode> {
        return JobcodeDao.findByParentId(parentId)
    }

    fun getByShortcodeAndParentId(shortCode: String, parentId: Int, onlyActive: Boolean, localJobcodeIdToIgnore: Int = 0): BrivaDorJobcode? {
        return JobcodeDao.findByShortcodeAndParentId(shortCode, parentId, onlyActive, localJobcodeIdToIgnore)
    }

    fun getByType(type: JobcodeType, onlyActive: Boolean): List<BrivaDorJobcode> {
        return JobcodeDao.findByType(type, onlyActive)
    }

    /**
     * Wraps the single user in a one-element list and uses the list overload.
     */
    fun getDurationBetweenDates(startDate: String, endDate: String, userId: Int, jobcodeId: Int): Int {
        return getDurationBetweenDates(startDate, endDate, listOf(userId), jobcodeId)
    }

    /**
     * Only the "duration" column of the first row is read. No rows, or a null value, gives 0. For
     * example, rows [{duration="5400"}] give 5400. A value that is not an integer string makes
     * toInt throw NumberFormatException.
     */
    fun getDurationBetweenDates(startDate: String, endDate: String, userIds: List<Int>, jobcodeId: Int): Int {
        val results: List<Map<String, String?>> = JobcodeDao.findAllDurationsBetweenDates(startDate, endDate, userIds, jobcodeId)

        return when {
            results.isNotEmpty() && results[0]["duration"] != null -> results[0]["duration"]!!.toInt()
            else -> 0
        }
    }

    @JvmOverloads
    fun getAllDurationsBetweenDates(startDate: String, endDate: String, userId: Int, excludingJobcodeIds: List<Int> = listOf()): List<Map<String, String>> {
        // Wraps the single user in a one-element list, so both overloads return the same rows for
        // the same user.
        return getAllDurationsBetweenDates(startDate, endDate, listOf(userId), excludingJobcodeIds)
    }

    @JvmOverloads
    fun getAllDurationsBetweenDates(startDate: String, endDate: String, userIds: List<Int>, excludingJobcodeIds: List<Int> = listOf()): List<Map<String, String>> {
        // No jobcode filter is given here. The named argument makes sure the exclusion list
        // reaches the DAO's excludingJobcodeIds parameter and not some other position.
        return JobcodeDao.findAllDurationsBetweenDates(startDate, endDate, userIds, excludingJobcodeIds = excludingJobcodeIds)
    }

    fun getAllDurationsBetweenDatesByDates(startDate: String, endDate: String, userIds: List<Int>, jobcodeId: Int): Map<String, Int> {
        return JobcodeDao.findDurationBetweenDatesByDates(startDate, endDate, userIds, jobcodeId)
    }

    /**
     * Default arguments are evaluated on each call, so leaving out userId looks up the logged-in
     * user at that moment. The limit of -1 and offset of 0 are passed to the DAO unchanged.
     */
    fun getAssignedJobcodes(userId: Int = UserService.getLoggedInUserId(), parentId: Int = 0, offset: Int = 0, limit: Int = -1, includeProjectJobcodes: Boolean = true): List<BrivaDorJobcode> {
        return JobcodeDao.findAssignedJobcodes(userId, parentId, offset, limit, includeProjectJobcodes)
    }

    fun getBreakJobcodes(userId: Int = UserService.getLoggedInUserId(), onlyActiveJobcodes: Boolean): List<BrivaDorJobcode> {
        // JobcodeType.breaks is passed where a Set<JobcodeType> is expected, so it names a group
        // of types and not a single constant.
        return getAssignedJobcodesByTypes(userId, onlyActiveJobcodes, JobcodeType.breaks)
    }

    fun getFavorites(userId: Int): List<BrivaDorJobcode> {
        return JobcodeDao.findFavorites(userId)
    }

    /**
     * Walks from the jobcode up through its parents and joins the names root-first with " > ".
     * Example: Paint (7) has parent Site A (3), which has parent 0. With isBottomJobcodeOptional
     * false the result is "Site A". With true it is "Site A > Paint". Id 0 with false skips the
     * loop and returns "". A missing ancestor returns "Shift Total".
     */
    fun getFullPath(jobcodeId: Int, isBottomJobcodeOptional: Boolean): String {

        if (isBottomJobcodeOptional && jobcodeId == 0) {

            return "Shift Total"
        }

        val path: MutableList<String?> = mutableListOf()
        var currentJobcodeId = jobcodeId

        while (currentJobcodeId > 0) {
            val currentJobcode = JobcodeDao.findById(currentJobcodeId)
            if (currentJobcode == null) {

                WLog.error("Failed to get the full jobcode path for jobcode ID=${jobcodeId}, returning \"Shift Total\"")
                return "Shift Total"
            } else {

                // The starting jobcode's own name is left out unless isBottomJobcodeOptional is
                // set. Every ancestor's name is always included.
                if (isBottomJobcodeOptional || currentJobcodeId != jobcodeId) {

                    // The walk goes from leaf to root, so inserting at index 0 leaves the root
                    // first in the list.
                    path.add(0, currentJobcode.name)
                }

                // The loop ends once a parentId of 0 or below is reached. A null parentId throws
                // here.
                currentJobcodeId = currentJobcode.parentId!!
            }
        }

        return path.joinToString(separator = " > ")
    }

    /**
     * Find local jobcode IDs given a jobcode type
     *
     * @param type Jobcode type enum
     */
    fun getIdsByType(type: JobcodeType): List<Int> {
        // Forwards the single type to the vararg form.
        return getIdsByTypes(type)
    }

    /**
     * Find local jobcode IDs given a jobcode type
     *
     * @param types One or more jobcode type enums
     */
    fun getIdsByTypes(vararg types: JobcodeType): List<Int> {
        // The spread operator passes the vararg array on as separate arguments.
        return JobcodeDao.findIdsByTypes(*types)
    }

    @JvmOverloads
    fun getJobcodeLabel(lower: Boolean, prefNumber: Int = 1): String {
        // Reads the jc_label setting, with "job" as the default.
        var label = SettingService.get("general", "jc_label", "job")

        // Only "job" and "customer" (in any case) are swapped for plural resources. The quantity
        // prefNumber picks the singular or plural form. Any other stored label is used as typed.
        if (label.equals("job", ignoreCase = true)) {
            label = BrivaDorMobile.getContext().getResources().getQuantityString(R.plurals.job, prefNumber)
        } else if (label.equals("customer", ignoreCase = true)) {
            label = BrivaDorMobile.getContext().getResources().getQuantityString(R.plurals.customer, prefNumber)
        }

        // WordUtils changes the first letter of every word. For example, "work order" becomes
        // "Work Order" when lower is false and stays "work order" when lower is true.
        label = if (lower) WordUtils.uncapitalize(label) else WordUtils.capitalize(label)

        return label
    }

    fun getJobcodesCount(activeOnly: Boolean): Int {
        return JobcodeDao.getJobcodesCount(activeOnly)
    }

    fun getJobcodesOfTypesCount(activeOnly: Boolean, types: Set<JobcodeType>): Int {
        return JobcodeDao.getJobcodesOfTypesCount(activeOnly, types)
    }


    fun getLocations(jobcode: BrivaDorJobcode): List<BrivaDorLocation>? {

        // Any failure while loading or building the locations is treated as having no locations.
        val locations = try {
            LocationService.getAllActiveLocalLocationIdsForJobcodeId(jobcode.localId).map { BrivaDorLocation(BrivaDorMobile.getContext(), it) }
        } catch (e: Exception) {
            listOf()
        }

        // An empty result becomes null, so callers test for null and not emptiness.
        // buildJobcodeData relies on this for its fallback to the parent.
        if (locations.isEmpty()) return null

        return locations
    }

    /**
     * Follows a chain of single children. At each level it loads the active assigned children. If
     * there is exactly one and it has children, it goes down into that child; if there is exactly
     * one with no children, it returns it. Zero or several children at any level give null, even
     * if a single child was passed on the way down.
     */
    fun getOnlyChildIfExists(parentId: Int): BrivaDorJobcode? {
        val childJobcodes = getAssignedJobcodesByParentId(parentId, true)

        return when {
            childJobcodes.size == 1 -> {
                if (childJobcodes[0].hasChildren) {
                    getOnlyChildIfExists(childJobcodes[0].localId)
                } else {
                    childJobcodes[0]
                }
            }
            else -> null
        }
    }

    fun getProjectId(localJobcodeId: Int): Int {
        var projectId: Int? = null

        // Gives 0 when the row is missing or its projectId is null.
        JobcodeDao.findById(localJobcodeId)?.run {
            projectId = this.projectId
        }

        return projectId ?: 0
    }

    fun hasAssignedTimeOffJobcodes(userId: Int): Boolean {
        return getAssignedJobcodesByTypes(userId, true, JobcodeType.timeOff).isNotEmpty()
    }

    fun isBreakJobcode(jobcodeId: Int): Boolean {
        return isJobcodeOfType(jobcodeId, JobcodeType.breaks)
    }

    fun isCurrentUserAssignedToJobcode(jobcode: BrivaDorJobcode): Boolean {

        // Checks only the logged-in user's assigned jobcodes under the same parent, with no paging
        // limit. A null parentId throws.
        getAssignedJobcodes(UserService.getLoggedInUserId(), jobcode.parentId!!, 0, -1, true).forEach {
            if (it.localId == jobcode.localId) return true
        }

        return false
    }

    fun isJobcodeOfType(localJobcodeId: Int, type: JobcodeType): Boolean {

        return isJobcodeOfType(localJobcodeId, setOf(type))
    }

    /**
     * Ids of 0 or below return false without a lookup.
     */
    fun isJobcodeOfType(jobcodeId: Int, types: Set<JobcodeType?>): Boolean {

        try {
            if (jobcodeId > 0) {
                val jobcode = createJobcode(jobcodeId)
                // The stored type is upper-cased with Locale.ROOT so that, for example, "regular"
                // matches REGULAR on any device locale. An unknown type makes valueOf throw, and
                // that is logged and returned as false.
                if (types.contains(JobcodeType.valueOf(jobcode.type.uppercase(Locale.ROOT)))) {
                    return true
                }
            }
        } catch (ex: Exception) {
            WLog.error(ex)
            return false
        }

        return false
    }

    fun isParent(localJobcodeId: Int): Boolean {
        if (localJobcodeId == 0) {
            return false
        }

        val currentJobcode = JobcodeDao.findById(localJobcodeId) ?: return false

        // Reads has_children from the raw API JSON stored on the jobcode, defaulting to false when
        // the key is missing. Id 0 and missing rows also return false.
        return currentJobcode.rawApiJSONObject.optBoolean("has_children", false)
    }

    fun isRegularJobcode(jobcodeId: Int): Boolean {
        return isJobcodeOfType(jobcodeId, JobcodeType.REGULAR)
    }

    /**
     * Converts a list of json jobcodes that are raw strings from the database into BrivaDorJobcodes objects.
     * Entries that cannot be parsed are logged and skipped.
     *
     * @param jobcodeTableJsonStrings List of jobcodes stored as raw json strings
     * @return List of jobcode objects
     */
    fun jobcodeTableJsonToBrivaDorJobcode(jobcodeTableJsonStrings: List<String>): List<BrivaDorJobcode> {
        // Output order follows input order. Entries that fail to parse are dropped, so the result
        // can be shorter than the input.
        val jobcodes: MutableList<BrivaDorJobcode> = ArrayList()
        for (jsonJobcode in jobcodeTableJsonStrings) {
            var currentJobcode: BrivaDorJobcode?
            try {
                currentJobcode = BrivaDorJobcode(BrivaDorMobile.getContext(), jsonJobcode, false)
            } catch (e: Exception) {
                WLog.error(e)
                currentJobcode = null
            }
            if (currentJobcode != null) {
                jobcodes.add(currentJobcode)
            }
        }
        return jobcodes
    }

    /**
     * Reads only the raw type string from the DAO, without loading the whole jobcode.
     */
    fun getJobcodeType(jobcodeId: Int): JobcodeType? {
        var type: JobcodeType? = null
        val rawType = JobcodeDao.getJobcodeTypeForId(jobcodeId)

        // A missing type and an unrecognised type both log at critical level and return null.
        // Callers cannot tell the two apart.
        if ( rawType == null ) {
            WLog.crit("Unable to get jobcode type for jobcode id $jobcodeId")
            return null
        }

        try {
            type = JobcodeType.valueOf(rawType.uppercase(Locale.ROOT))
        } catch (e: Exception) {
            WLog.crit("Error getting jobcode type for value ${rawType.uppercase(Locale.ROOT)}")
        }

        return type
    }

    fun shouldCalculateDurationForJobcode(jobcodeId: Int): Boolean {
        // Only unpaid types return false. Ids of 0 or below, missing rows and unparsable types all
        // make isJobcodeOfType false, so those return true.
        return !isJobcodeOfType(jobcodeId, JobcodeType.unpaid)
    }

    /**
     * Returns true without saving when the flag already matches. It returns false when the row is
     * missing, when save reports -1, or when save throws.
     */
    fun updateHasChildren(localJobcodeId: Int, hasChildrenFlag: Boolean, editedLocal: Boolean): Boolean {
        var currentJobcode: BrivaDorJobcode
        try {
            currentJobcode = JobcodeDao.findById(localJobcodeId)!!
        } catch (e: Exception) {
            WLog.error("Unable to get parent jobcode", e)
            return false
        }

        if (currentJobcode.hasChildren != hasChildrenFlag) {
            if (hasChildrenFlag == false) {
                WLog.info("We are making local jobcode id (" + localJobcodeId + ") to no longer be a parent jobcode")
            } else {
                WLog.info("We are making local jobcode id (" + localJobcodeId + ") into a parent jobcode")
            }
            currentJobcode.hasChildren = hasChildrenFlag
            // editedLocal is passed straight to setSynchronized together with the new flag, before
            // the save.
            currentJobcode.setSynchronized(editedLocal)

            try {
                val returnCode = currentJobcode.save()
                // A save result of -1 is treated as failure.
                if (returnCode == -1L) {
                    WLog.error("Unable to update parent jobcode.")
                    return false
                }
            } catch (e: Exception) {
                WLog.error("Unable to update parent jobcode has_children", e)
                return false
            }
        }

        return true
    }

    /**
     * Only name is required. Every other field stays null when no parent or location supplies it.
     */
    data class JobcodeLocationData(val name: String, val parentName: String? = null, val address: String? = null, val cityState: String? = null, val latLng: LatLng? = null, val locationLabel: String? = null)

    fun buildJobcodeData(jobcode: BrivaDorJobcode): JobcodeLocationData {
        /**
         * A null parentId throws here. A parent that cannot be found leaves parentName null and
         * removes the parent as a location fallback.
         */
        val parentJobcode = JobcodeDao.findById(jobcode.parentId!!)
        val locationsForJobcode = getLocations(jobcode)
        /**
         * Uses the jobcode's first active location. If it has none, it uses the parent's first
         * active location.
         */
        val location = locationsForJobcode?.getOrNull(0) ?: parentJobcode?.let { getLocations(it) }?.getOrNull(0)

        /**
         * Combines city and state. For example, "Austin" and "TX" give "Austin, TX", a state alone
         * gives "TX", and both blank gives null.
         */
        val cityState = location?.let {
            when {
                it.city.isNullOrBlank() && !it.state.isNullOrBlank() -> it.state
                !it.city.isNullOrBlank() && it.state.isNullOrBlank() -> it.city
                !it.city.isNullOrBlank() && !it.state.isNullOrBlank() -> "${it.city}, ${it.state}"
                else -> null
            }
        }
        /**
         * A map position is produced only when both latitude and longitude are present.
         */
        val parentLatLng = if (location?.latitude != null && location?.longitude != null) {
            LatLng(location?.latitude!!, location?.longitude!!)
        } else null
        return JobcodeLocationData(
            name = jobcode.name,
            parentName = parentJobcode?.name,
            address = if (!location?.addr1.isNullOrBlank()) location?.addr1 else cityState,
            cityState = if (!location?.addr1.isNullOrBlank()) cityState else null,
            latLng = parentLatLng,
            locationLabel = location?.label
        )
    }
    /**
     * Returns two lists of the same length. Bundle i goes with fragment class i, and the last pair
     * is the list screen for the starting point. Display flags are chosen by rootClass.simpleName.
     * Only CreateEditProjectFragment forces the parent clock-in, and only the crew clock-in and
     * timesheet roots show break jobcodes. Any other name falls into the else branch.
     */
    fun buildBackstackForBetterJobcodeList(
        jobcodeId: Int,
        rootClass: Class<*>,
        forSwitch: Boolean = false
    ): Pair<ArrayList<Class<*>>, ArrayList<Bundle>> {
        WLog.debug("Creating back stack for rootClass $rootClass")

        val toolbarBundle = Bundle().apply {
            putSerializable("rootClass", rootClass)
            putBoolean("for_switch", forSwitch)
        }
        val forceDisplayClockInFragment: Boolean
        val projectJobcodes: Boolean
        val breakJobcodes: Boolean

        when (rootClass.simpleName) {
            "CreateEditProjectFragment" -> {
                forceDisplayClockInFragment = true
                projectJobcodes = false
                breakJobcodes = false
            }
            "CrewClockInFragment", "CreateTimesheetFragment", "TimesheetFragment" -> {
                forceDisplayClockInFragment = false
                projectJobcodes = true
                breakJobcodes = true
            }
            else -> {
                forceDisplayClockInFragment = false
                projectJobcodes = true
                breakJobcodes = false
            }
        }

        val fragmentNames = ArrayList<Class<*>>()
        val bundles = ArrayList<Bundle>()
        if (jobcodeId > 0) {
            try {
                var currentJobcode: BrivaDorJobcode =
                    JobcodeDao.findById(jobcodeId)
                        ?: throw BrivaDorJobcodeException("Could not find jobcode with local id $jobcodeId")
                // Whether the starting jobcode is assigned decides between a single screen and a
                // full chain of parent screens.
                val startingJobcodeAssigned =
                    JobcodeAssignmentDao.isJobcodeAssigned(currentJobcode.localId)

                if (startingJobcodeAssigned) {
                    // starting_jobcode_id is set to the parent id as well, so both keys hold the
                    // same value.
                    toolbarBundle.putInt("parent_jobcode_id", currentJobcode.parentId!!)
                    toolbarBundle.putInt("starting_jobcode_id", currentJobcode.parentId!!)
                }
                // The display flags belong only on the screen that lists top-level jobcodes. That
                // is the toolbar screen when the parent is 0 or the jobcode is unassigned. When it
                // is unassigned, no parent_jobcode_id is put at all.
                if (currentJobcode.parentId == 0 || !startingJobcodeAssigned) {
                    toolbarBundle.putBoolean(
                        "force_display_parent_clockin",
                        forceDisplayClockInFragment
                    )
                    toolbarBundle.putBoolean("display_project_jobcodes", projectJobcodes)
                    toolbarBundle.putBoolean("display_break_jobcodes", breakJobcodes)
                } else {
                    // Adds one list screen to the front for each ancestor, each showing that
                    // ancestor's siblings. Example: 9 has parent 5, 5 has parent 2, and 2 has
                    // parent 0. The toolbar shows parent 5, the loop adds screens for 2 and then
                    // 0, and the final order is [0, 2, 5].
                    while (true) {
                        val parentJobcode =
                            JobcodeDao.findById(currentJobcode.parentId!!)
                                ?: throw BrivaDorJobcodeException("Could not find parent jobcode with local id ${currentJobcode.parentId}")
                        val bundle = Bundle().apply {
                            putBoolean("for_switch", forSwitch)
                            putInt("parent_jobcode_id", parentJobcode.parentId!!)
                            putSerializable("rootClass", rootClass)
                            if (parentJobcode.parentId == 0) {
                                putBoolean(
                                    "force_display_parent_clockin",
                                    forceDisplayClockInFragment
                                )
                                putBoolean("display_project_jobcodes", projectJobcodes)
                                putBoolean("display_break_jobcodes", breakJobcodes)
                            }
                        }
                        fragmentNames.add(0, BetterJobcodeListFragment::class.java)
                        bundles.add(0, bundle)

                        if (parentJobcode.parentId == 0) {
                            break
                        }

                        currentJobcode = parentJobcode
                    }
                }
            } catch (e: BrivaDorJobcodeException) {
                WLog.error("Trying to create back stack for BetterJobcodeList encountered issues", e)
            }
            fragmentNames.add(BetterJobcodeListFragment::class.java)
            bundles.add(toolbarBundle)
        } else {
            // Ids of 0 or below give a single top-level list with no parent_jobcode_id and all
            // three display flags.
            toolbarBundle.putBoolean("display_break_jobcodes", breakJobcodes)
            toolbarBundle.putBoolean("display_project_jobcodes", projectJobcodes)
            toolbarBundle.putBoolean(
                "force_display_parent_clockin",
                forceDisplayClockInFragment
            )
            fragmentNames.add(BetterJobcodeListFragment::class.java)
            bundles.add(toolbarBundle)
        }
        return Pair(fragmentNames, bundles)
    }
}
