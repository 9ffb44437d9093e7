/*
 * Holds the text and drawable name of an image modal tour as empty-by-default properties that
 * subclasses fill in, and maps tour start and end to the subclass hooks.
 */
package com.brivador.android.rtb.modules.tours

abstract class TourImageModal(tourId: Int): Tour(tourId) {

    var title: String = ""
    var message: String = ""
    var primaryButtonText: String = ""
    var secondardButtonText: String = ""
    var drawableName: String = ""

    enum class TourImageResult(val value: Int){
        Primary(1),
        Secondary(2),
        Cancel(3),
    }

    override fun startTour() {
        beforeTourBegins()
    }

    override fun endTour() {
        afterTourFinishes()
    }

}
