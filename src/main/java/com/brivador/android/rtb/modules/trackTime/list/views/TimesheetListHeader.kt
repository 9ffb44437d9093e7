/*
 * Models a section header row of the timesheet list: a title, a duration and approval flags. The
 * display strings are resolved from the application context once, when the header is built.
 */
package com.brivador.android.rtb.modules.trackTime.list.views

import android.view.View
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.helpers.UIHelper

data class TimesheetListHeader(
  val title: String,
  var duration: Int = 0,
  private val shouldShowTotalTime: Boolean = false,
  val approved: Boolean = false,
  val submitted: Boolean = false ): TimesheetListItem {

  /**
   * Computed once at construction, so assigning duration later leaves this text unchanged.
   */
  val totalTime: String = UIHelper.getHoursMinutesLabelFromDuration(BrivaDorMobile.getContext(), duration)
  /**
   * Approved wins over submitted; with neither flag the text is empty.
   */
  val submittedApprovedText: String = when {
    approved -> BrivaDorMobile.getContext().getString(R.string.approved)
    submitted -> BrivaDorMobile.getContext().getString(R.string.submitted)
    else -> ""
  }

  /**
   * Hashes the title joined with the duration; for example, "Mon" with 90 hashes "Mon90".
   */
  fun getId(): Int = (title + duration).hashCode()

  /**
   * Same precedence as the text: green, then gray, else transparent.
   */
  fun submittedTextColor(): Int = when {
    approved -> BrivaDorMobile.getContext().resources.getColor(R.color.green)
    submitted -> BrivaDorMobile.getContext().resources.getColor(com.qualtrics.R.color.gray)
    else -> BrivaDorMobile.getContext().resources.getColor(R.color.transparent)
  }

  /**
   * GONE removes the total from layout rather than leaving blank space.
   */
  fun displayTotalTime(): Int = if (shouldShowTotalTime) View.VISIBLE else View.GONE
}
