/*
 * Decides whether to show a one-time guided callout over one target view and, if so, passes its
 * preset text, padding and type to FirstTimeUseController. A caller asks for a callout by key. The
 * preset comes from an in-memory table, and any of four checks can cancel it: a global hide
 * switch, a callout already on screen, a stored acknowledgement, or an earlier legacy tour. The
 * acknowledgement callback saves the result in private shared preferences and clears the shared
 * on-screen flag, so an acknowledged callout does not return.
 */
package com.brivador.android.rtb.modules.tours

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.intuit.workforcecommons.LocalDevelopmentConfig
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FirstTimeUseManager(
    private val context: Context,
    private val activity: Activity,
    private val layoutInflater: LayoutInflater,
    private val viewToCallout: View
) {

    /**
     * Preset for one callout. When legacyTourId is set, users who already saw that older tour are
     * not shown this callout.
     */
    private data class FirstTimeUseOptions(
        val calloutOptions: FirstTimeUseCalloutOptions,
        val calloutCardOptions: FirstTimeUseCalloutCardOptions,
        val legacyTourId: Int? = null
    )

    companion object {
        /**
         * Shared by every manager instance. It is true from the moment a callout is displayed
         * until that callout is acknowledged, and it blocks other callouts in the meantime. It
         * lives only in memory, so it resets with the process.
         */
        private var currentlyShowingFtu = false
        /**
         * When true, shouldNotShowFtu suppresses every callout. It is public, so other code can
         * set it too.
         */
        var hidingFtu: Boolean = false

        init {
            // Local development switch that suppresses every first-time-use callout
            CoroutineScope(Dispatchers.IO).launch {
                // The read runs on an IO coroutine that starts when the companion is first
                // initialized, so the flag becomes true only after the read finishes. A missing or
                // false value leaves it unchanged.
                if (LocalDevelopmentConfig.readBoolean("always_hide_ftu") == true) {
                    hidingFtu = true
                }
            }
        }
    }

    private val preferencesName = "FIRST_TIME_USE_MANAGER"

    /**
     * Built again for each instance, with strings resolved when the instance is constructed. A
     * callout missing from this map is silently ignored. The NearbyJobcodes message inserts the
     * label from JobcodeService.getJobcodeLabel(false) into its template.
     */
    private val tours: Map<FirstTimeUseCallout, FirstTimeUseOptions> = mapOf(

        FirstTimeUseCallout.TrackTimeShiftTotal to
                FirstTimeUseOptions(
                    calloutOptions = FirstTimeUseCalloutOptions(
                        paddingAroundCutout = RectPadding(
                            top = 50f,
                            bottom = 7f
                        ),
                    ),
                    calloutCardOptions = FirstTimeUseCalloutCardOptions(
                        title = BrivaDorMobile.getContext().getString(R.string.ftu_track_time_shift_total_title),
                        message = BrivaDorMobile.getContext().getString(R.string.ftu_track_time_shift_total_message),
                        calloutType = FTUCalloutTypes.TOUCHABLE,
                    ),
                ),

        FirstTimeUseCallout.TopToolbarProfile to
                FirstTimeUseOptions(
                    calloutOptions = FirstTimeUseCalloutOptions(
                        paddingAroundCutout = RectPadding(
                            universalPadding = -5f
                        ),
                    ),
                    calloutCardOptions = FirstTimeUseCalloutCardOptions(
                        title = BrivaDorMobile.getContext().getString(R.string.overview_profile_callout_title),
                        message = BrivaDorMobile.getContext().getString(R.string.overview_profile_callout_message),
                        calloutType = FTUCalloutTypes.GOT_IT,
                    ),
                    legacyTourId = 5
                ),

        FirstTimeUseCallout.TopToolbarAddTimesheet to
                FirstTimeUseOptions(
                    calloutOptions = FirstTimeUseCalloutOptions(
                        paddingAroundCutout = RectPadding(
                            universalPadding = -5f
                        ),
                    ),
                    calloutCardOptions = FirstTimeUseCalloutCardOptions(
                        title = BrivaDorMobile.getContext().getString(R.string.add_timesheet),
                        message = BrivaDorMobile.getContext().getString(R.string.add_timesheet_callout_message),
                        calloutType = FTUCalloutTypes.GOT_IT,
                    ),
                    legacyTourId = 3,
                ),

        FirstTimeUseCallout.ManageCrew to
                FirstTimeUseOptions(
                    calloutOptions = FirstTimeUseCalloutOptions(),
                    calloutCardOptions = FirstTimeUseCalloutCardOptions(
                        title = BrivaDorMobile.getContext().getString(R.string.manage_crew_callout_title),
                        message = BrivaDorMobile.getContext().getString(R.string.manage_crew_callout_message),
                        calloutType = FTUCalloutTypes.GOT_IT,
                    ),
                    legacyTourId = 4,
                ),

        FirstTimeUseCallout.NearbyJobcodes to
                FirstTimeUseOptions(
                    calloutOptions = FirstTimeUseCalloutOptions(),
                    calloutCardOptions = FirstTimeUseCalloutCardOptions(
                        title = null,
                        message = String.format(
                            BrivaDorMobile.getContext().getString(R.string.nearby_jobcodes_callout_message),
                            JobcodeService.getJobcodeLabel(false)
                        ),
                        calloutType = FTUCalloutTypes.GOT_IT,
                    ),
                    legacyTourId = 6,

                    ),

        FirstTimeUseCallout.Projects to
                FirstTimeUseOptions(
                    calloutOptions = FirstTimeUseCalloutOptions(
                        paddingAroundCutout = RectPadding(
                            universalPadding = 5f
                        )
                    ),
                    calloutCardOptions = FirstTimeUseCalloutCardOptions(
                        title = BrivaDorMobile.getContext().getString(R.string.project_first_project_callout_title),
                        message = BrivaDorMobile.getContext().getString(R.string.project_first_project_callout_subtitle),
                        calloutType = FTUCalloutTypes.GOT_IT,
                    ),
                    legacyTourId = 11,
                )
    )

    /**
     * A key that was never written reads as false, so a new callout counts as unseen.
     */
    private fun hasNewStyleCalloutBeenAcknowledged(calloutConstant: FirstTimeUseCallout): Boolean =
        context
            .getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            .getBoolean(calloutConstant.toString(), false)


    private fun saveCalloutAcknowledged(calloutConstant: FirstTimeUseCallout) {
        // apply() updates the in-memory preferences at once, so a check made right afterwards
        // already sees true.
        with(context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()) {
            putBoolean(calloutConstant.toString(), true)
            apply()
        }

        // Frees the shared slot so the next requested callout, from any instance, can appear.
        currentlyShowingFtu = false
    }

    /**
     * For a callout with no legacyTourId, such as TrackTimeShiftTotal, let yields null and null ==
     * true is false, so only the first three checks decide. ManageCrew (id 4) is also skipped when
     * TourManager.hasSeenTour reports tour 4 as seen.
     */
    private fun shouldNotShowFtu(callout: FirstTimeUseCallout, legacyTourId: Int?): Boolean {
        if (
            hidingFtu ||
            currentlyShowingFtu ||
            hasNewStyleCalloutBeenAcknowledged(callout) ||
            (legacyTourId?.let { TourManager.hasSeenTour(context, it) == true } == true)
        ) {
            return true
        }

        return false
    }

    fun showFirstTimeUseCalloutIfApplicable(callout: FirstTimeUseCallout) {
        val tourConfig: FirstTimeUseOptions = tours[callout] ?: return

        if (shouldNotShowFtu(callout, tourConfig.legacyTourId)) {
            return
        }

        // The trailing lambda runs on acknowledgement. It saves the acknowledgement first. For
        // TOUCHABLE callouts it then clicks the target view, so dismissing the callout also
        // triggers that view's own click handling.
        FirstTimeUseController.createAndDisplayCallout(
            activity = activity,
            layoutInflater = layoutInflater,
            viewToCallout = viewToCallout,
            calloutOptions = tourConfig.calloutOptions,
            cardOptions = tourConfig.calloutCardOptions
        ) {
            saveCalloutAcknowledged(callout)
            if (tourConfig.calloutCardOptions.calloutType == FTUCalloutTypes.TOUCHABLE) {
                viewToCallout.performClick()
            }
        }

        // Set only after the display call returns. It stays true until the acknowledgement
        // callback clears it, so requests from other instances are refused meanwhile.
        currentlyShowingFtu = true
    }
}
