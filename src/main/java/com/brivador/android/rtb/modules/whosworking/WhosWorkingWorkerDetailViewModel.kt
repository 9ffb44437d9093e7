/*
 * Holds one worker's current totals, timesheet and latest shift location, and turns them into
 * display and accessibility strings. initArguments fills this instance from a single parcelled
 * UserCurrentTotalsModel. initMultiArguments instead builds a fresh instance for each model in a
 * list and leaves this one untouched. The text methods return null when there is no location, and
 * each content-description method derives from its visible text.
 */
package com.brivador.android.rtb.modules.whosworking

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.DbGroup
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.utils.helpers.DateTimeHelper

class WhosWorkingWorkerDetailViewModel : ViewModel(){
    var user: DbUser? = null
    var timesheet: BrivaDorTimesheet? = null
    private var geolocation: BrivaDorGeolocation? = null
    var jobcode: BrivaDorJobcode? = null
    /**
     * Copied from the timesheet's active flag; stays false when there is no timesheet.
     */
    private var clockedIn: Boolean = false
    private var group: DbGroup? = null
    private var shiftSeconds: Int? = null
    private var daySeconds: Int? = null

    fun initArguments(arguments: Bundle) {
        // If the bundle has no model under this key, every field keeps its previous value, which
        // is null or false for a new instance.
        arguments.getParcelable<UserCurrentTotalsModel?>("UserCurrentTotalsModel")?.let { model ->
            user = model.user
            timesheet = model.timesheet
            jobcode = model.jobcode

            timesheet?.let {
                clockedIn = it.active
            }
            daySeconds = model.daySeconds
            shiftSeconds = model.shiftSeconds
            geolocation = model.latestShiftGeolocation
            group = model.group
        }
    }

    /**
     * Each list entry is created directly rather than through a ViewModelProvider, so none of them
     * is held by a ViewModelStore.
     */
    fun initMultiArguments(arguments: Bundle) : List<WhosWorkingWorkerDetailViewModel> {
        val modelList =
            arguments.getParcelableArrayList<UserCurrentTotalsModel>("UserCurrentTotalsModelList")

        val listViewModel: MutableList<WhosWorkingWorkerDetailViewModel> = mutableListOf()

        // A missing list yields an empty result, so the adapter gets no cards.
        modelList?.forEach { model ->
            val detailViewModel = WhosWorkingWorkerDetailViewModel()
            detailViewModel.apply {
                user = model.user
                timesheet = model.timesheet
                jobcode = model.jobcode
                timesheet?.let {
                    clockedIn = it.active
                }
                daySeconds = model.daySeconds
                shiftSeconds = model.shiftSeconds
                geolocation = model.latestShiftGeolocation
                group = model.group
            }

            listViewModel.add(detailViewModel)
        }

        return listViewModel
    }

    fun userTotals(): UserCurrentTotalsModel {
        // A new model is built on each call, so changes made to it don't reach this view model.
        val userTotals = UserCurrentTotalsModel()
        userTotals.user = user
        userTotals.jobcode = jobcode
        userTotals.onTheClock = clockedIn
        userTotals.group = group
        // day and shift seconds keep the model's defaults when not set
        daySeconds?.let { day ->
            userTotals.daySeconds = day
        }
        shiftSeconds?.let { shift ->
            userTotals.shiftSeconds = shift
        }
        return userTotals
    }

    fun accuracyText(context: Context): String? {
        geolocation?.let { geolocation ->
            var text = context.getString(R.string.worker_detail_accuracy)
            // Above the threshold in isLowAccuracy, the low-accuracy template replaces the normal
            // one; either way the accuracy value is formatted into it.
            if (isLowAccuracy()) {
                text = context.getString(R.string.worker_detail_low_accuracy)
            }
            return String.format(text, geolocation.accuracy)
        }

        return null
    }

    fun accuracyTextContentDescription(context: Context): String? {
        // Null whenever accuracyText is null, that is, when there is no location.
        return accuracyText(context)?.replace("m", " meters")
    }

    fun isLowAccuracy(): Boolean {
        geolocation?.let { geolocation ->
            if (geolocation.accuracy > 150) {
                return true
            }
        }
        return false
    }

    fun updatedText(context: Context): String? {
        // Null when either the location or its timestamp is missing.
        geolocation?.mTime?.let { time ->
            val pointName = context.getString(R.string.worker_detail_point_time_stamp)
             // The template gets two values in order: the formatted date label, then a relative
             // span computed from time.time.
             return String.format(pointName,
                 DateTimeHelper.getInstance().getFormattedDateLabel(time, true, false),
                 DateTimeHelper.getInstance().getSimplifiedRelativeTimeSpanString(time.time))
        }

        return null
    }

    fun updatedTextContentDescription(context: Context): String? {
        // The replacements run in this order over every occurrence; for example, "5 min" becomes
        // "5 minutes" and "2 hr" becomes "2 hours".
        return updatedText(context)?.replace("sec", "seconds")?.replace("min", "minutes")?.replace("hr", "hours")
    }

}
