/*
 * Decides whether the terms-review modal should appear for the current user, opens it, and records
 * acceptance or dismissal. Term records come from the most recent USER and CLIENT rows in
 * TimeDatabase.termsDao, while the dismissal time and a failed-acceptance marker live in
 * PreferenceService. showTermsAndConditionsIfNeeded calls shouldShowTermsModal, which applies the
 * time windows in shouldShow; if an earlier acceptance post failed, it retries acceptTerms on a
 * background thread instead of showing the modal. The acceptingTerms flag, read and written only
 * under synchronized(this), keeps shouldShowTermsModal from starting a second retry while one is
 * still running.
 */
package com.brivador.android.rtb.modules.terms

import android.content.Context
import android.content.Intent
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.network.BrivaDorAPI
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.addDays
import com.brivador.android.utils.copy
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.toISO861Format
import com.brivador.android.utils.toJSON
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object BrivaDorTermsService {

    /**
     * Set by shouldShowTermsModal before it launches a background retry, and cleared in the
     * finally block of acceptTerms.
     */
    private var acceptingTerms = false

    /**
     * Preference key whose value is the TermsType name of a failed acceptance post; while it is
     * present, a retry is pending.
     */
    const val TERMS_ACCEPT_FAILED = "terms_accept_failed"
    /**
     * Preference key holding the timestamp string written by dismissTerms and parsed by
     * getLastDismissedTime.
     */
    const val TERMS_LAST_DISMISSED_AT = "terms_review_dismissed_at"
    const val END_POINT_NAME = "terms"

    /**
     * With showingClientTerms true, both client and user terms are sent, or an empty array if
     * either is missing; otherwise only the latest user terms are sent. The database is updated
     * only after the response contains "results", and true is returned only in that case.
     */
    fun acceptTerms(showingClientTerms: Boolean = false): Boolean {
        val type = if (showingClientTerms) DbTerms.TermsType.CLIENT else DbTerms.TermsType.USER

        val termsToBeAccepted =
            if (showingClientTerms) {
                getMostRecentTerms()
            } else {
                listOfNotNull(TimeDatabase.termsDao.getMostRecentTermsByType(DbTerms.TermsType.USER))
            }

        // Each record becomes a one-entry map from its type's jsonKey to "agreed", and the list of
        // maps is serialised to a JSONArray.
        val termsToPost: JSONArray = termsToBeAccepted.map { term ->
            term.decision = DbTerms.Decision.AGREED
            mapOf(term.type.jsonKey to term.decision.name.lowercase(Locale.ROOT))
        }.toJSON()

        val api = BrivaDorAPI.create(context)
        return try {
            val response: JSONObject? = api.apiPost(END_POINT_NAME, termsToPost)

            if (response == null || !response.has("results")) {
                // Storing the type name lets a later retry keep the same scope: CLIENT makes the
                // retry post both client and user terms again.
                PreferenceService.set(TERMS_ACCEPT_FAILED, type.name)
                TLog.error("Problem posting to /$END_POINT_NAME with acceptance. Bad response received: $response")
                false
            } else {
                // The AGREED decision is written to the database only here, after the API has
                // returned results.
                termsToBeAccepted.forEach { TimeDatabase.termsDao.save(it)}
                PreferenceService.delete(TERMS_ACCEPT_FAILED)
                true
            }
        } catch (e: Exception) {
            PreferenceService.set(TERMS_ACCEPT_FAILED, type.name)
            TLog.error("Problem posting to /$END_POINT_NAME with acceptance.", e)
            false
        } finally {
            // Clearing acceptingTerms on every outcome, success, bad response or exception, lets a
            // later shouldShowTermsModal start another retry.
            synchronized(this) {
                acceptingTerms = false
            }
        }
    }

    // Show if the decision is pending and either:
    //    the user is the primary admin, >24 hours since last dismissed or never dismissed,
    //    and within 30 days of the review start, or
    //    the review end has passed by less than 90 days.
    @JvmStatic
    fun shouldShowTermsModal(isUserPrimaryAdmin: Boolean): Boolean {
        // The user terms drive this check for admins too; the client terms are not consulted here.
        val mostRecentTerms = TimeDatabase.termsDao.getMostRecentTermsByType(DbTerms.TermsType.USER)
            ?: return false

        if (!shouldShow(mostRecentTerms, isUserPrimaryAdmin)) {
            return false
        }

        // Check if there are any unsuccessful attempts to accept terms
        val termsType = PreferenceService.get(TERMS_ACCEPT_FAILED)

        // A non-null marker means the user already agreed but the post failed. The modal is
        // suppressed and false is returned whether or not a retry was started.
        if (termsType != null) {
            // Checking and setting the flag in one synchronized block stops two concurrent callers
            // from both launching a retry.
            synchronized(this) {
                if (acceptingTerms) {
                    TLog.debug("User needs to accept the terms but is already attempting to accept them. Aborting")
                    return false
                }
                acceptingTerms = true
            }
            TLog.info("The user previously accepted the '$termsType' terms but failed to post their " +
                      "acceptance to the API. We are not showing the modal, and will instead try to accept the " +
                      "terms again in the background")
            doAsync {
                acceptTerms(termsType == DbTerms.TermsType.CLIENT.name)
            }
            return false
        }

        return true
    }

    /**
     * The stored time is what hasMinimumTimeSinceDismissedPassed measures against, so a dismissal
     * blocks the admin branch of shouldShow for one day.
     */
    fun dismissTerms() {
        val now = Date().toISO861Format()
        PreferenceService.set(TERMS_LAST_DISMISSED_AT, now)
        TLog.info("Dismissed terms and conditions review for 72 hours on $now")
    }


    /**
     * Primary-admin status is inferred from the latest client and user terms sharing the same
     * review start. Any missing record or start date yields false.
     */
    @JvmStatic
    fun isCurrentUserPrimaryAdmin(): Boolean {
        val clientTerms = TimeDatabase.termsDao.getMostRecentTermsByType(DbTerms.TermsType.CLIENT) ?: return false
        val userTerms = TimeDatabase.termsDao.getMostRecentTermsByType(DbTerms.TermsType.USER) ?: return false

        val clientReviewStart = clientTerms.reviewStart ?: return false
        val userReviewStart = userTerms.reviewStart ?: return false

        return clientReviewStart == userReviewStart
    }

    // If today is before first modal's review end, show first modal.
    // If today is after first modal's review end, show second modal.
    @Throws(Exception::class)
    fun getModalState(): String {
        val userTerms = TimeDatabase.termsDao.getMostRecentTermsByType(DbTerms.TermsType.USER)

        if (userTerms == null) {
            TLog.error("User terms expected, but none were found")
            throw Exception("User terms expected, but none were found")
        }

        val now = Date()
        // A time equal to the review end counts as "second", because before() is strict.
        return if (now.before(userTerms.reviewEnd)) "first" else "second"
    }

    /**
     * Uses the user terms' timing with the admin branch forced on. Unlike shouldShowTermsModal, it
     * ignores the failed-acceptance marker.
     */
    @JvmStatic
    fun shouldShowClientTerms(): Boolean {
        if (!isCurrentUserPrimaryAdmin()) {
            return false
        }
        val mostRecentTerms = TimeDatabase.termsDao.getMostRecentTermsByType(DbTerms.TermsType.USER)
        if (mostRecentTerms == null) {
            return false
        }

        return shouldShow(mostRecentTerms, true)
    }

    /**
     * Without user terms or a review end, falls back to a fixed calendar day that keeps the
     * current time of day from Calendar.getInstance().
     */
    fun getEffectiveDate(): Date {
        val mostRecentUserTerms = TimeDatabase.termsDao.getMostRecentTermsByType(DbTerms.TermsType.USER)
        return if (mostRecentUserTerms?.reviewEnd != null) {
            mostRecentUserTerms.reviewEnd!!
        } else {
            val cal = Calendar.getInstance()
            cal.apply {
                set(Calendar.YEAR, 2024)
                set(Calendar.MONTH, Calendar.JULY)
                set(Calendar.DAY_OF_MONTH, 25)
            }
            cal.time
        }
    }

    // Returns the most recent client terms and user terms, or an empty list if either is missing
    private fun getMostRecentTerms(): List<DbTerms> {
        val clientTerms = TimeDatabase.termsDao.getMostRecentTermsByType(DbTerms.TermsType.CLIENT)
        val userTerms = TimeDatabase.termsDao.getMostRecentTermsByType(DbTerms.TermsType.USER)

        if (clientTerms == null || userTerms == null) {
            return listOf()
        }

        return listOf(clientTerms, userTerms)
    }

    @JvmStatic
    fun getLastDismissedTime(): Date? {
        // Returns null when nothing has been dismissed. The stored string is parsed with the
        // pattern below, so it must match what dismissTerms writes.
        val lastDismissed = PreferenceService.get(TERMS_LAST_DISMISSED_AT)
        return lastDismissed?.let {
            return DateTimeHelper.getInstance().dateFromString(it, "yyyy-MM-dd'T'HH:mm:ssZ")
        }
    }

    private fun shouldShow(terms: DbTerms, isUserPrimaryAdmin: Boolean): Boolean {
        val type = terms.type
        val reviewStart = terms.reviewStart
        val reviewEnd = terms.reviewEnd
        val decision = terms.decision
        val lastDismissedTime = getLastDismissedTime()

        TLog.debug("Evaluating shouldShow for terms. Type: $type, review period start: \"$reviewStart\", review period end: \"$reviewEnd\", decision: \"$decision\", last dismissed: $lastDismissedTime")

        // && binds tighter than ||, so this reads as (admin branch) || (post-end branch). A
        // non-admin with pending terms whose review ended 10 days ago gets true; 100 days after
        // the end, false. An admin 5 days into review who dismissed 30 hours ago gets true; after
        // dismissing 2 hours ago, false.
        val shouldShow =
            isUserPrimaryAdmin && terms.isDecisionPending && hasMinimumTimeSinceDismissedPassed() && terms.isAfterReviewPeriodStart && terms.isBetweenStartPlusThirty() ||
                    (terms.isDecisionPending && terms.isAfterReviewEnd() && terms.isBeforeReviewEndPlusNinety())

        TLog.debug("Showing ${terms.type} terms: $shouldShow")

        return shouldShow
    }

    private fun hasMinimumTimeSinceDismissedPassed(): Boolean {
        val lastDismissed = getLastDismissedTime()
        // With no dismissal the subtraction uses 0, so the elapsed value is the full epoch time
        // and the check passes. A dismissal 23 hours ago gives less than 86,400,000 ms, so false.
        return (Date().time - (lastDismissed?.time ?: 0L)) > TimeUnit.DAYS.toMillis(1) //86400000
    }

    /**
     * Both bounds are inclusive: exactly 30 days after the start still counts, one millisecond
     * later does not.
     */
    private fun DbTerms.isBetweenStartPlusThirty(): Boolean {
        val reviewStart = this.reviewStart ?: return false
        val reviewStartPlus30 = reviewStart.copy().addDays(30)
        val now = Date()
        return (now >= reviewStart && now <= reviewStartPlus30)
    }

    private fun DbTerms.isAfterReviewEnd(): Boolean {
        // Terms without a review end never satisfy the post-end branch of shouldShow.
        val reviewEnd = this.reviewEnd ?: return false
        return Date() > reviewEnd
    }

    private fun DbTerms.isBeforeReviewEndPlusNinety(): Boolean {
        // Together with isAfterReviewEnd, this makes the window strictly after the end and
        // strictly before the end plus 90 days.
        val reviewEnd = this.reviewEnd ?: return false
        val reviewEndPlus90 = reviewEnd.copy().addDays(90)
        return Date() < reviewEndPlus90
    }

    /**
     * Shows the Phase2 fragment only strictly after the effective date and
     * TermsAndConditionsFragment otherwise. The choice travels as a class name in the
     * "fragmentClassnameKey" extra for TSMModalActivity to host.
     */
    private fun showTermsAndConditionsModal() {
        val activity = BrivaDorMobile.activity

        if (activity == null) {
            TLog.error("Could not get activity while showing terms and condition modal!")
            return
        }

        var fragment: Class<*>
        if (Date() > getEffectiveDate()) {
            fragment = TermsAndConditionsPhase2Fragment::class.java
        } else {
            fragment = TermsAndConditionsFragment::class.java
        }

        val intent = Intent(BrivaDorMobile.getContext(), TSMModalActivity::class.java)

        intent.putExtra("fragmentClassnameKey", fragment.name)
        activity.startActivity(intent)
    }

    private val context: Context
        get() = BrivaDorMobile.getContext()

    @JvmStatic
    fun showTermsAndConditionsIfNeeded() {
        val activity = BrivaDorMobile.activity
        // Any fragment already hosted by TSMModalActivity, not only a terms fragment, stops a new
        // modal from opening.
        val fragment = if (activity is TSMModalActivity) activity.currentFragment else null

        if (fragment != null) {
            // modal already present
            return
        }

        // isCurrentUserPrimaryAdmin is evaluated first and its result selects whether shouldShow's
        // admin branch can apply.
        if (shouldShowTermsModal(isCurrentUserPrimaryAdmin())) {
            TLog.info("Current user hasn't accepted terms yet. Showing modal now.")
            showTermsAndConditionsModal()
        }
    }
}
