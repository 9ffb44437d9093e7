/*
 * Loads one user into a details screen, either from a positive local database id or by mapping a
 * remote id to a local row and running one sync when the row is missing. The loaded row is pushed
 * into observable fields, and flags for the invite and archive actions are computed from
 * permissions. startSync marks which kind of sync is pending, and syncCompleted, which nothing
 * here calls, uses those marks to reload the user or recheck archive status. The active state can
 * be toggled locally, with the saved row marked by the synchronize flag, or in real time through
 * the API, and a reinvite runs the invite call off the main thread.
 */
package com.brivador.android.rtb.modules.users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheet.ForceClockOutReason
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.utils.formatPhoneNumber
import com.brivador.android.utils.isValidEmail
import com.brivador.android.utils.isValidPhoneNumber
import com.brivador.android.utils.extensions.KtLiveData
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock

/**
 * Either id may be null; a positive localUserId wins, otherwise brivadorUserId is looked up in the
 * local table.
 */
class UserDetailsViewModel(
    val localUserId: Int? = null,
    val brivadorUserId: Int? = null,
) : ViewModel() {

    val showLoadingIndicator = KtLiveData<Boolean>(false)
    val showRefreshingIndicator = KtLiveData<Boolean>(false)
    val snackBarText = KtLiveData<String?>(null)

    var displayName = KtLiveData<String>("")
    var role = KtLiveData<String?>("")
    var username = KtLiveData<String?>("")
    var email = KtLiveData<String?>("")
    var phoneNumber = KtLiveData<String?>("")
    var groupMember = KtLiveData<String?>("")
    var groupManager = KtLiveData<String?>("")

    /**
     * Both stay false until processUser runs for a viewable user, so getShowMoreButton is false
     * before loading finishes.
     */
    var canInviteUser = false
    var canArchiveUser = false

    /**
     * startSync sets these and syncCompleted clears them; which flag is set decides what follows a
     * finished sync.
     */
    var isListeningToInitialSync = false
    var isListeningToArchiveSync = false

    var user = KtLiveData<DbUser?>(null)
    /**
     * Limits the lookup sync to one run: a second miss after it shows the no-user error instead of
     * syncing again.
     */
    var didInitialSyncOnce = false

    val showNoUserError = KtLiveData(false)
    val showNoPermissionError = KtLiveData(false)

    /**
     * Set when the active state was changed but not synchronized, or when a real-time update
     * succeeded.
     */
    var userActiveChanged = false
    var didArchiveSyncOnce = false
    val showArchiveStatusSnackBar = KtLiveData(false)

    var canViewUser = false

    /**
     * Runs on construction, so the database reads in loadUser happen on the thread that creates
     * the view model.
     */
    init {
        loadUser()
    }

    /**
     * Prefers a positive local id. Otherwise a BrivaDor id is mapped to a local id, and one sync is
     * run if no row exists yet.
     */
    private fun loadUser() {
        showLoadingIndicator.postValue(true)
        val localUserId = this.localUserId
        if (localUserId != null && localUserId > 0) {
            WLog.info("Found local user id $localUserId. Loading user.")
            val dbUser = TimeDatabase.userDao.findById(localUserId)
            dbUser?.let { processUser(it) } ?: showMissingUser()
        } else if (brivadorUserId != null) {
            val localId = TimeDatabase.userDao.getLocalIdForApiId(brivadorUserId.toLong())
            if (localId != null) {
                WLog.info("Found local user $localId with brivador user id $brivadorUserId. Loading user. ")
                val dbUser = TimeDatabase.userDao.findById(localId)
                dbUser?.let { processUser(it) } ?: showMissingUser()
            } else if (!this.didInitialSyncOnce) {
                WLog.info("BrivaDor user id $brivadorUserId provided and user doesn't exist in db. Starting a sync.")
                startSync(true)
            } else {
                WLog.error("BrivaDor user id $brivadorUserId provided and user doesn't exist in db after sync. Showing error to user.")
                this.showLoadingIndicator.postValue(false)
                this.showNoUserError.postValue(true)
            }
        }
    }

    private fun showMissingUser() {
        this.showLoadingIndicator.postValue(false)
        this.showNoUserError.postValue(true)
    }

    private fun processUser(user: DbUser) {
        // The permission check comes first, so a denied user is never posted to the user field and
        // the detail fields keep their empty defaults.
        if (!PermissionService.canViewUser(user.id)) {
            WLog.error("Logged in user doesn't have permission to view user with local id ${user.id}. Showing error to user.")
            this.showNoPermissionError.postValue(true)
            this.showLoadingIndicator.postValue(false)
            return
        }

        this.user.postValue(user)

        this.displayName.postValue(user.fullName)
        this.role.postValue(user.roleText)
        this.username.postValue(user.username)
        this.email.postValue(user.email)
        // Falls back to the raw number when formatting gives null.
        this.phoneNumber.postValue(user.phoneNumber?.formatPhoneNumber() ?: user.phoneNumber)
        this.groupMember.postValue(user.groupMemberText ?: "")
        // Groups "A" and "B" give "A, B"; no managed groups give an empty string.
        this.groupManager.postValue(UserService.getNamesForGroupsManaged(user.id).joinToString(", "))

        // Inviting needs an active user who is not the logged-in user, plus the invite permission.
        canInviteUser = user.active &&
            user.id != UserService.getLoggedInUserId() &&
            PermissionService.canInviteTimeUsers()

        // Archiving needs admin rights and a user other than the logged-in one; the active state
        // is not checked.
        canArchiveUser = user.id != UserService.getLoggedInUserId() &&
            PermissionService.isCurrentUserAdmin()

        this.canViewUser = PermissionService.isCurrentUserAdmin() ||
            UserService.managesLocalUserId(user.id)

        this.showLoadingIndicator.postValue(false)
    }

    /**
     * Only an archive sync shows the refreshing indicator; the initial sync relies on the loading
     * indicator that loadUser already set.
     */
    fun startSync(isInitialSync: Boolean) {
        if (isInitialSync) {
            isListeningToInitialSync = true
        } else {
            isListeningToArchiveSync = true
            showRefreshingIndicator.postValue(true)
        }
        WLog.info("Starting sync from loading user details")
        BrivaDorSyncJob.create().forceSync(false, SyncSource.OTHER)
    }

    fun syncCompleted() {
        // Both flags are checked on their own, so one completion can finish an initial sync and an
        // archive sync together.
        if (isListeningToInitialSync) {
            isListeningToInitialSync = false
            didInitialSyncOnce = true
            // didInitialSyncOnce is set first, so this reload cannot start a second lookup sync.
            loadUser()
        }

        if (isListeningToArchiveSync) {
            isListeningToArchiveSync = false
            didArchiveSyncOnce = true
            showRefreshingIndicator.postValue(false)
            checkUsersStatusIsCorrect()
        }
    }

    val isListeningToSync: Boolean
        get() = isListeningToInitialSync || isListeningToArchiveSync

    /**
     * A valid email is preferred over a phone number; null means neither is usable.
     */
    fun getContactMethod(): InviteUserFragment.ContactMethod? {
        val email = user.value?.email
        if (email != null && email.isValidEmail()) {
            return InviteUserFragment.ContactMethod.EMAIL
        }

        val phoneNumber = user.value?.phoneNumber
        if (phoneNumber != null && phoneNumber.isValidPhoneNumber()) {
            return InviteUserFragment.ContactMethod.SMS
        }

        return null
    }

    fun reinviteUser() {
        // Without a context it returns before touching any indicator.
        val context = BrivaDorMobile.getContext() ?: return
        // Holds the snackbar text across the coroutine; it is set again from the invite result
        // before being posted.
        val text = Ref.ObjectRef<String>()

        showRefreshingIndicator.postValue(true)

        // Checked before launching, so a user with no valid contact gets the snackbar at once and
        // no network call.
        val contactMethod = getContactMethod()
        if (contactMethod == null) {
            showRefreshingIndicator.postValue(false)
            snackBarText.postValue(context.getString(R.string.invitation_no_phone_or_email))
            return
        }

        viewModelScope.launch {
            text.element = context.getString(R.string.sending_invitation)
            val inviteResult = withContext(Dispatchers.Default) {
                // A missing apiId makes the result false, which shows the failure text.
                user.value?.apiId?.let {
                    val result = UserService.inviteForUser(it.toLong(), contactMethod)
                    return@let result
                } ?: false
            }

            text.element = if (inviteResult) {
                context.getString(R.string.invitation_sent)
            } else {
                context.getString(R.string.invitation_failed)
            }

            showRefreshingIndicator.postValue(false)
            snackBarText.postValue(text.element)
        }
    }

    /**
     * Returns false when there is no user, when the clock-out fails, or when the save returns zero
     * or less.
     */
    fun toggleUserActive(synchronize: Boolean): Boolean {
        user.value?.let { user ->
            if (user.active && TimesheetService.isClockedIn(user)) {
                val clockOutResult = BrivaDorTimesheet.clockOutUser(
                    user.id,
                    Date(),
                    ForceClockOutReason.ARCHIVE_USER,
                    ScreenTrackingName.USER_DETAILS_SCREEN_TOGGLE_USER_ACTIVE,
                )

                if (!clockOutResult) {
                    return false
                }
            }

            userActiveChanged = !synchronize

            // Mutates the same object held in the user field, so its value reflects the new state
            // without a new post.
            user.active = !user.active
            // checkUsersStatusIsCorrect later reads this flag from the saved row.
            user.isSynchronized = synchronize
            user.mTime = Clock.System.now()
            val saveResult = TimeDatabase.userDao.save(user)
            if (saveResult > 0) {
                return true
            }
        }

        return false
    }

    /**
     * Suspends in the caller's coroutine. The active state is flipped before the request; on
     * failure only active is reverted, and mTime keeps the new time.
     */
    suspend fun realTimeToggleUserActive(user: DbUser): ApiServiceResult<DbUser, DbUser> {
        showRefreshingIndicator.postValue(true)

        user.active = !user.active
        user.mTime = Clock.System.now()

        val result = UserApiService.updateUser(user)
        if (result.isSuccessful) {
            userActiveChanged = true
            showArchiveStatusSnackBar.postValue(true)
        } else {
            // Revert the local change when the server rejects it
            user.active = !user.active
        }

        showRefreshingIndicator.postValue(false)

        return result
    }

    fun getShowMoreButton(): Boolean {
        return canArchiveUser || canInviteUser
    }

    /**
     * Rereads the row from the database, because the sync may have changed it since it was loaded.
     */
    private fun checkUsersStatusIsCorrect() {
        user.value?.let { user ->
            TimeDatabase.userDao.findById(user.id)?.let { updatedUser ->
                val needsUpdate = !updatedUser.isSynchronized && !didArchiveSyncOnce
                if (needsUpdate) {
                    startSync(false)
                } else {
                    showArchiveStatusSnackBar.postValue(true)
                }
            }
        }
    }
}
