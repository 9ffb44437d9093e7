package com.brivador.android.rtb.modules.users

import com.intuit.workforcecommons.extensions.toKtInstant
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.BrivaDorAPI
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.getNullableString
import com.brivador.android.utils.getNestedObject
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.takeIfNotBlank
import com.brivador.android.utils.toIntList
import com.brivador.android.utils.toJSON
import com.brivador.android.utils.toLegacyDate
import com.brivador.android.utils.toLongList

import java.util.Locale

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate

import org.json.JSONException
import org.json.JSONObject

object UserService {
    private var cachedLoggedInUser: DbUser? = null

    /**
     * Sends an invitation to the user with the given API id using the given contact method.
     * @return true if the server reported a 2xx status for the invite
     */
    fun inviteForUser(userId: Long, contactMethod: InviteUserFragment.ContactMethod): Boolean {
        val request = listOf(mapOf("contact_method" to contactMethod.apiName, "user_id" to userId)).toJSON()
        val context = BrivaDorMobile.getContext()
        val response = try {
            BrivaDorAPI.create(context).apiPost("invitations", request)
        } catch (e: Exception) {
            TLog.error("Failed to invite user with id: $userId", e)
            // Any failure of the post is logged and reported as false instead of propagating.
            return false
        }
        // Only the entry keyed "1" is read, because the request carries exactly one invite.
        val invite = response.getNestedObject("results", "invites", "1") ?: run {
            TLog.error("No invite found in response to invite user request!")
            return false
        }
        val statusCode = invite.opt("_status_code")
        // opt returns null when the field is absent, and null is never in the range, so a missing
        // status counts as a failure.
        return if (statusCode in 200..299) {
            TLog.info("Successfully sent user invite")
            true
        } else {
            val statusMessage = invite.opt("_status_message") as String?
            val statusExtra = invite.opt("_status_extra") as String?
            TLog.error("Bad (or no) status received for invite user request! Status: $statusCode. Server response: $statusMessage. $statusExtra")
            false
        }
    }

    /**
     * Checks if forLocalId is in the list of all ids managed by fromLocalId
     */
    fun managesLocalUserId(localId: Int): Boolean =
            localId in getUserIdsManagedByUser(getLoggedInUserId())

    /**
     * Returns the API ids of all users visible to the logged in user: all users when they can manage or
     * approve all timesheets, otherwise the users they manage. The given user id is always included.
     */
    fun getAllVisibleUsersBrivaDorIds(currentDbUserId: Long): List<Long> {
        val ids = when {
            PermissionService.canManageAllTimesheets() || PermissionService.canApproveAllTimesheets() ->
                getAllApiUserIds(false)

            else -> getUserApiIdsManagedByUser(getLoggedInUserId())
        }.toMutableList()
        // Always add yourself as well
        if (!ids.contains(currentDbUserId)) {
            ids.add(currentDbUserId)
        }
        return ids
    }

    /**
     *  Returns the users managed by the logged in user: all users for an admin (only active ones
     *  when getActiveUsersOnly is set), otherwise the users in the groups the logged in user
     *  manages. Optionally adds the logged in user.
     */
    fun getManagedUsers(getActiveUsersOnly: Boolean, includeLoggedInUser: Boolean): List<DbUser> {
        val loggedInUser = getLoggedInUser()
        if (loggedInUser == null) {
            return emptyList()
        }
        val managedUsers = ArrayList<DbUser>()
        if (PermissionService.isCurrentUserAdmin()) {
            // Admins get every stored user, filtered by getActiveUsersOnly.
            managedUsers.addAll(TimeDatabase.userDao.getAllUsers(getActiveUsersOnly = getActiveUsersOnly))
        } else {
            val groupsManagedIds = loggedInUser.groupsManagedApiIds
            managedUsers.addAll(TimeDatabase.userDao.getManagedUsers(groupsManagedIds,
                    getActiveUsersOnly).toMutableList())
        }

        if (includeLoggedInUser) {
            // Presence is checked by local id, so the logged-in user is added at most once.
            if (!managedUsers.any { it.id == loggedInUser.id }) {
                // add the current user as the last row in the user list
                managedUsers.add(loggedInUser)
            }
        }
        return managedUsers
    }

    /**
     * Gets a string that uniquely identifies a user across all our known data: the company ID
     * (or the client URL when no company ID is stored) followed by the user's API ID.
     *
     * Logs a critical error for the case where the company ID is not found in preferences.
     */
    fun getGloballyUniqueUserId(user: DbUser): String {
        // When no company id is stored, the client URL is used instead. For company id "42" and
        // API id 7 the result is "42_7".
        val companyId = PreferenceService.get("company_id") ?: run {
            WLog.crit("No 'company_id' found when getting globally unique user ID!")
            user.clientUrl
        }
        return "${companyId}_${user.apiId}"
    }

    /**
     * Returns the display name, or the name generated from first and last name when it is empty
     * @param firstName String?
     * @param lastName String?
     * @param displayName String?
     * @return full name string
     */
    fun generateName(firstName: String?, lastName: String?, displayName: String?): String {
        // Only null or empty display names fall back. A display name of spaces is returned as it
        // is.
        return if (displayName.isNullOrEmpty()) {
            generateLegalName(firstName, lastName)
        } else {
            displayName
        }
    }

    /**
     * Generates full name from first and last name, with fallback to User
     * @param firstName String?
     * @param lastName String?
     * @return full name string
     */
    fun generateLegalName(firstName: String?, lastName: String?): String {
        val first = firstName?.takeIfNotBlank() ?: ""
        val last = lastName?.takeIfNotBlank() ?: ""
        // The fallback to "User" applies only when both parts are blank, because the joined string
        // is then a single space.
        return "$first $last".takeIfNotBlank() ?: "User"
    }

    /**
     * Gets the user ids for the group id's managed by the [managerUserId], or for all user ids if
     * the manager is showing the admin crew or can manage or approve all timesheets
     *
     * @param managerUserId This is the user manager who we want to obtain all group ids from
     * @param includeManager will auto-add the [managerUserId] to the return
     * @param excludeManager will auto-remove the [managerUserId] from the return
     * @return distinct list of user ids, plus the provided manager if [includeManager]
     */
    @JvmOverloads
    fun getUserIdsManagedByUser(managerUserId: Int,
                                includeManager: Boolean = false,
                                excludeManager: Boolean = false): List<Int> {
        // grab the manager user
        val manager = TimeDatabase.userDao.findById(managerUserId) ?: return emptyList()
        // grab all users with the groups that are managed by this user for the crew list
        var managedUserIds = if (PreferenceService.isShowingAdminCrew(managerUserId) ||
                PermissionService.canManageAllTimesheets() || PermissionService.canApproveAllTimesheets()
        ) {
            TimeDatabase.userDao.getAllUserIds(listOf(managerUserId))
        } else {
            manager.groupsManagedApiIds.map {
                // only active users of each managed group
                getAllUserIdsWithApiGroupId(it, activeOnly = true)
            }.flatten()
        }
        // remove dupes
        managedUserIds = managedUserIds.toSet().toMutableList()
        // This is an else-if, so when both flags are set, a missing manager is added and a present
        // manager is kept. Exclusion only applies when the manager was not just added.
        if (includeManager && !managedUserIds.contains(managerUserId)) {
            managedUserIds.add(managerUserId)
        } else if (excludeManager && managedUserIds.contains(managerUserId)) {
            // On a MutableList<Int> this removes the value managerUserId, not the element at that
            // index.
            managedUserIds.remove(managerUserId)
        }
        return managedUserIds
    }

    /**
     *  returns a list of users for the [managerUserId] provided.
     */
    @JvmOverloads
    fun getUsersManagedByUser(managerUserId: Int, includeManager: Boolean = false): List<DbUser> =
        getUserIdsManagedByUser(managerUserId, includeManager)
            .mapNotNull { TimeDatabase.userDao.findById(it) }

    @JvmOverloads
    fun getUserApiIdsManagedByUser(managerUserId: Int, includeManager: Boolean = false): List<Long> =
        getUsersManagedByUser(managerUserId, includeManager).mapNotNull { it.apiId }

    /**
     * Get the local ids of the users in the group with the given API id
     * @param apiGroupId
     * @param activeOnly
     * @return
     */
    fun getAllUserIdsWithApiGroupId(apiGroupId: Long, activeOnly: Boolean): List<Int> {
        // An API group id with no local group gives an empty list.
        return TimeDatabase.groupsDao.getLocalIdForApiId(apiGroupId)?.let { groupLocalId ->
            TimeDatabase.userDao.getAllLocalUserIdsWithLocalGroupId(groupLocalId, activeOnly)
        } ?: emptyList()
    }

    /**
     * Gets the group IDs that a user manages
     *
     * @param userId int user local id
     * @return List<Int></Int> local ids of groups managed by the provided user ids
     */

    fun getGroupIdsManagedByUserId(userId: Int) : List<Int> =
            TimeDatabase.userDao.findById(userId)?.let { user ->
                getGroupIdsManagedByUser(user)
            } ?: listOf()

    /**
     * Returns the local ids of the groups managed by the user
     * @param user
     * @return list of group ids
     */
    fun getGroupIdsManagedByUser(user: DbUser): List<Int> =
        user.groupsManagedApiIds.mapNotNull { TimeDatabase.groupsDao.getLocalIdForApiId(it) }

    /**
     * Gets the group Api Ids that a user manages
     * @param userId local user id (int)
     * @return list of group api ids (long) managed by provided user id
     */
    fun getApiGroupIdsManagedByUserId(userId: Int): List<Long> =
        TimeDatabase.userDao.findById(userId)?.groupsManagedApiIds ?: listOf()

    /**
     * True if user manages their own group (ie "Reports")
     */
    fun doesUserManageThemself(userId: Int): Boolean {
        // "Is the user the manager of the group that they themselves are in?"
        val user = TimeDatabase.userDao.findById(userId) ?: return false
        // Both sides are local group ids: groupId is local, and the managed API ids are mapped to
        // local ids.
        return user.groupId in getGroupIdsManagedByUser(user)
    }

    fun getNamesForGroupsManaged(userId: Int) : List<String> {
        return TimeDatabase.groupsDao.getGroupNames(getGroupIdsManagedByUserId(userId))
    }

    /**
     * Use this method to get the local user ids that are visible to the logged-in user or a given user.
     * Checks Schedule permissions or applies crew auto-filtering based on groups managed
     * @param userId id of user to get visible users for, by default logged in user
     */
    fun getVisibleUserIdsForUser(userId: Int = getLoggedInUserId()): List<Int> {
        // Non-admins whose schedule view preference is 2 get every user id, like admins.
        if (!PermissionService.isAdmin(userId) &&
            BrivaDorScheduleEvent.getScheduleViewPreference(userId) != 2
        ) {
            if (PermissionService.isManager(userId)) {
                // The manager's own id is only returned when they belong to one of their managed
                // groups.
                return getUserIdsManagedByUser(userId)
            } else {
                // find user by userId, return all users in group by group id
                val user = TimeDatabase.userDao.findById(userId) ?: return emptyList()
                // A group id of 0 means the user has no local group.
                return if (user.groupId != 0) {
                    TimeDatabase.userDao.getAllLocalUserIdsWithLocalGroupId(user.groupId, true)
                } else {
                    // Empty case: finding self but we are not in a group
                    listOf(user.id)
                }
            }
        } else {
            // Admin, or schedule view preference allows viewing the entire account
            return TimeDatabase.userDao.getAllUserIds()
        }
    }

    fun getAllApiUserIds(activeOnly: Boolean) : List<Long> = TimeDatabase.userDao.getAllUsers(getActiveUsersOnly = activeOnly).mapNotNull {it.apiId }

    fun isUserTimeSubmitted(userId: Int, dateString: String): Boolean {
        // dateString must be in yyyy-MM-dd form. An unknown user or no submitted date gives false.
        val date = DateTimeHelper.getInstance().dateFromString(dateString, "yyyy-MM-dd")
        val user = TimeDatabase.userDao.findById(userId) ?: return false
        val submittedTo = user.submittedTo ?: return false
        return DateTimeHelper.isAfterDate(date, submittedTo.toLegacyDate())
    }

    fun isUserTimeApproved(userId: Int, dateString: String): Boolean {
        // An unknown user or no approved date gives false.
        val date = DateTimeHelper.getInstance().dateFromString(dateString, "yyyy-MM-dd")
        val user = TimeDatabase.userDao.findById(userId) ?: return false
        val approvedTo = user.approvedTo ?: return false
        return DateTimeHelper.isAfterDate(date, approvedTo.toLegacyDate())
    }

    /**
     * Supplies name string for supplied local user ids.
     * Uses local IDs to ensure DB lookup is fast, even though arg in API schedule data is sometimes an API ID.
     * @param activeOnly use active users only, defaults to true
     */
    fun getNamesForUsers(userIds: Array<String>, activeOnly: Boolean = true): String {
        // Entries that are not integers are dropped. Names are joined with ", ".
        val localIds = userIds.mapNotNull { it.toIntOrNull() }
        return TimeDatabase.userDao.findByIds(localIds).filter { if (activeOnly) it.active else true}.joinToString { it.fullName }
    }

    @Deprecated(message = "This is only to be used by pre-retrofit code. Do not use for anything new")
    @Throws(BrivaDorGroupException::class, JSONException::class)
    fun createUserFromApiString(jsonString : String) : DbUser {
        // A parse failure is rethrown as a plain Exception carrying the parse message.
        val response = try {
            val apiResponse = JSONObject(jsonString)
            apiResponse
        } catch (e: JSONException) {
            TLog.error("Failed to read in User JSON as JSONObject!")
            throw Exception(e.message ?: "")
        }
        // A group unknown locally is stored as group 0, which is read elsewhere as no group. A
        // missing "group_id" throws JSONException.
        val groupId = TimeDatabase.groupsDao.getLocalIdForApiId(response.getLong("group_id")) ?: 0
        val apiId = response.getLong("id")
        val submittedTo = response.getNullableString("submitted_to")
        val approvedTo = response.getNullableString("approved_to")
        // A user not yet stored locally gets local id 0.
        val localId = TimeDatabase.userDao.getLocalIdForApiId(apiId) ?: 0

                // Missing optional strings become empty strings. Empty submitted or approved dates
                // become null. A created or last_modified value that does not parse falls back to
                // the current time.
                return DbUser(
            localId,
            apiId,
            response.getString("first_name"),
            response.getString("last_name"),
            response.getNullableString("display_name")
            ?: "",
            groupId,
            response.getNullableString("username")
            ?: "",
            response.getBoolean("active"),
            if (submittedTo.isNullOrEmpty()) null else LocalDate.parse(submittedTo),
            if (approvedTo.isNullOrEmpty()) null else LocalDate.parse(approvedTo),
            response.optString("email"),
            response.getNullableString("mobile_number")
            ?: "",
            response.optString("client_url"),
            response.optString("company_name"),
            response.optString("profile_image_url"),
            response.optString("created").toKtInstant()
                ?: Clock.System.now(),
            response.getString("last_modified").toKtInstant()
                ?:Clock.System.now(),
            true,
            jsonString
        )
    }

    /**
     * The result is comma-separated with no spaces.
     */
    fun getApiIdsStringForIdsString(ids : String) : String =
        TimeDatabase.userDao.getApiIdsForLocalIds(ids.toIntList())
            .values
            .joinToString(separator = ",")

    fun getIdsStringForApiIdsString(ids : String) : String =
        TimeDatabase.userDao.getLocalIdsForApiIds(ids.toLongList())
            .values
            .joinToString(separator = ",")

    @JvmStatic
    fun getLoggedInUserIdFromPreferencesTable() : Int {
        // With no stored user_id, API id 0 is looked up, and no match gives local id 0.
        val userApiId = getLoggedInUserApiId() ?: 0L
        return TimeDatabase.userDao.getLocalIdForApiId(userApiId) ?: 0
    }

    /**
     * Returns the user id of the user who is logged into the application.  The [synchronized] keyword is used here
     * for [cachedLoggedInUser] so that users through the app are applied the same response.
     */
    @JvmStatic
    @Synchronized fun getLoggedInUserId(): Int {
        // The preferences lookup runs on every call while nothing is cached, and it never fills
        // the cache.
        cachedLoggedInUser?.let {
            return it.id
        }
        return getLoggedInUserIdFromPreferencesTable()
    }

    /**
     * Returns the user who is logged into the application.  The [synchronized] keyword is used here
     * for [cachedLoggedInUser] so that users through the app are applied the same response.
     */
    @JvmStatic
    @Synchronized fun getLoggedInUser(): DbUser? {
        if (cachedLoggedInUser == null) {
            // A null lookup is not cached, so every call retries the database until a user is
            // found.
            cachedLoggedInUser = TimeDatabase.userDao.findById(getLoggedInUserId())
        }
        return cachedLoggedInUser
    }

    /**
     * Clears the cached logged in user.
     */
    @JvmStatic
    @Synchronized fun clearCachedUser() {
        // The next getLoggedInUser call reloads the user from the database.
        cachedLoggedInUser = null
    }

    /**
     * Sets [cachedLoggedInUser] to the most current version of the logged in user.
     */
    @JvmStatic
    @Synchronized fun setCachedUser(user: DbUser) {
        // The cache is set before posting, so listeners that call getLoggedInUser see the new
        // user.
        cachedLoggedInUser = user
        EventBusUtils.post(LoggedInUserUpdatedEvent())
    }

    @JvmStatic
    fun getLoggedInUserApiId(): Long? = PreferenceService.getLong("user_id")

    /**
     * Generates a username based on the user's first and last name. Returns a username which is not
     * already occupied in the local database.
     *
     * @param firstName the first name
     * @param lastName the last name
     * @param knownInvalidNames names that are known to be invalid
     * @return the usable username
     */
    @JvmStatic
    fun deriveUsername(firstName: String, lastName: String, knownInvalidNames: Set<String> = setOf()): String {
        val potentialUsernameRegex = "[^a-z0-9._+@-]".toRegex()

        // firstName must not be empty, since first() throws on an empty string.
        val firstNameInitial = firstName.first()
        // The name is lowercased before filtering because the allowed character class lists only
        // lowercase letters. For example, "Ann" and "O'Brien" give "aobrien".
        val preUsername = "$firstNameInitial$lastName".lowercase(Locale.US)
        val safeName = preUsername.replace(potentialUsernameRegex, "")

        val usedUsernames = TimeDatabase.userDao.getUsernamesWithPrefix(safeName).toSet() + knownInvalidNames

        // Each used name yields a suffix number and the next free one is the maximum plus one.
        // With safeName "jsmith" and used names {"jsmith", "jsmith2", "jsmithx"}: 0, 2, and null
        // (dropped) give max 2, so the result is "jsmith3". With no used names the result is
        // "jsmith" with no number.
        val usernameCounterBase = usedUsernames.mapNotNull { username ->
            if (username == safeName) {
                0
            } else {
                // Names whose tail after the prefix is not a plain integer yield null and never
                // affect the counter.
                username?.substring(safeName.length)?.toIntOrNull()
            }
        }.maxOrNull()?.plus(1)

        return "$safeName${usernameCounterBase ?: ""}"
    }
}
