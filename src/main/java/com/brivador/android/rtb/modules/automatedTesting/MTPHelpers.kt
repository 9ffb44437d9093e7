/*
 * Writes tour history records so the app treats six tours as already seen during tests.
 * removeToursAndRemeberedPrefs only delegates to saveToursAsSeen. That function builds one
 * BrivaDorToursHistory per tour id from 2 through 7, marks each inactive with an empty action and
 * the current time, and saves it right away.
 */
package com.brivador.android.rtb.modules.automatedTesting

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.tours.BrivaDorToursHistory

import java.util.Date

fun removeToursAndRemeberedPrefs() {
    saveToursAsSeen()
}

/**
 * Every block repeats the same field assignments, and only tourId and tourName change between
 * them. Adding another tour means copying a block with a new id and name, then calling save.
 */
private fun saveToursAsSeen() {
    val context = BrivaDorMobile.getContext()

    val tours = BrivaDorToursHistory(context)
    tours.tourId = 2
    tours.tourName = "Something Tour"
    tours.action = ""
    tours.active = false
    tours.mTime = Date()
    tours.save()

    val tourShouldPromptCL = BrivaDorToursHistory(context)
    tourShouldPromptCL.tourId = 3
    tourShouldPromptCL.tourName = "Clock In Tour"
    tourShouldPromptCL.action = ""
    tourShouldPromptCL.active = false
    tourShouldPromptCL.mTime = Date()
    tourShouldPromptCL.save()

    val tourAddTS = BrivaDorToursHistory(context)
    tourAddTS.tourId = 4
    tourAddTS.tourName = "Add Timesheet Tour"
    tourAddTS.action = ""
    tourAddTS.active = false
    tourAddTS.mTime = Date()
    tourAddTS.save()

    val tourReport = BrivaDorToursHistory(context)
    tourReport.tourId = 5
    tourReport.tourName = "stuff"
    tourReport.action = ""
    tourReport.active = false
    tourReport.mTime = Date()
    tourReport.save()

    val tourProfileOverView = BrivaDorToursHistory(context)
    tourProfileOverView.tourId = 6
    tourProfileOverView.tourName = "Overview Profile Tour"
    tourProfileOverView.action = ""
    tourProfileOverView.active = false
    tourProfileOverView.mTime = Date()
    tourProfileOverView.save()

    val TourCloudAttachment = BrivaDorToursHistory(context)
    TourCloudAttachment.tourId = 7
    TourCloudAttachment.tourName = "Attachment Tour"
    TourCloudAttachment.action = ""
    TourCloudAttachment.active = false
    TourCloudAttachment.mTime = Date()
    TourCloudAttachment.save()
}
