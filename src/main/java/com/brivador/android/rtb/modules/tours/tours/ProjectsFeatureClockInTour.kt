/*
 * Sets up a callout tour anchored to the estimate task button, with its title and message loaded
 * from string resources. canShowTour always returns true, so nothing limits how often it is shown.
 * The title is displayed and the button is not.
 */
package com.brivador.android.rtb.modules.tours.tours

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.tours.TourCallout
import com.brivador.android.utils.TLog

/**
 * A null tourId makes the !! operator throw NullPointerException during construction.
 */
class ProjectsFeatureClockInTour(tourId : Int?) : TourCallout(tourId!!) {
    
    companion object {
        @JvmStatic
        private val TourName = "Project Clock In Tour"

        fun getTourName() : String {
            return TourName
        }
    }

    init {
        setTourName(getTourName())
        // init is public, so it can be called again later to reapply the anchor and the texts.
        init()
    }

    fun init() {
        setAnchorViewID(R.id.item_estimate_task_button)
        setTitleText(BrivaDorMobile.getContext().getString(R.string.project_clock_in_callout_title))
        setMessageText(BrivaDorMobile.getContext().getString(R.string.project_clock_in_callout_subtitle))
    }

    override fun beforeTourBegins() {
        TLog.debug("Starting project clock in tour")
    }

    override fun afterTourFinishes() {
        TLog.debug("Ending project clock in tour")
    }

    override fun canShowTour(): Boolean {
        return true
    }

    override fun showTitle(): Boolean {
        return true
    }

    override fun showButton(): Boolean {
        return false
    }

    override fun rewatchTour() {}
}
