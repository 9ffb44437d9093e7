/*
 * Sets up the geofence enter image modal tour. Its init fills the inherited modal text from string
 * resources and sets the drawable name. canShowTour allows the tour only while geofencing beta is
 * on and the tour has not been seen. Title and button display are both off, and rewatching does
 * nothing.
 */
package com.brivador.android.rtb.modules.tours.tours

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.tours.TourImageModal
import com.brivador.android.rtb.modules.tours.TourManager

class GeofenceFeatureImageModalEnterTour(tourId: Int): TourImageModal(tourId) {

    companion object {
        const val TourName = "Geofence Feature Tour"
    }

    init {
        // The exit tour uses the same name.
        setTourName(TourName)
        title = BrivaDorMobile.getContext().getString(R.string.geofence_image_modal_entered_title)
        message = BrivaDorMobile.getContext().getString(R.string.geofence_image_modal_enter_message)
        primaryButtonText = BrivaDorMobile.getContext().getString(com.intuit.workforcecommons.R.string.got_it)
        drawableName = "geofence_enter_tour_image"
    }

    override fun beforeTourBegins() {
        WLog.debug("Starting geofence enter feature tour")
    }

    override fun afterTourFinishes() {
        WLog.debug("Ending geofence enter feature tour")
    }

    override fun canShowTour(): Boolean {
        // The seen check uses the fixed id 8, so the tourId given to the constructor does not
        // affect it.
        val tour = TourManager.hasSeenTour(BrivaDorMobile.getContext(), 8)
        return GeolocationService.isGeofencingBetaEnabled() && !tour
    }

    override fun showTitle(): Boolean {
        return false
    }

    override fun showButton(): Boolean {
        return false
    }
    override fun rewatchTour() {}
}
