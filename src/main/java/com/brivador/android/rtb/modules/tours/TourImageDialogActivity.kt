/*
 * Builds a TourImageDialog from text stored on a tour and shows it through the activity's fragment
 * manager. Each of the four setters must run before show, because show reads every lateinit field
 * and the dialog gets the values only through its argument bundle.
 */
package com.brivador.android.rtb.modules.tours

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

abstract class TourImageDialogActivity(tourId: Int) : Tour(tourId) {

    private lateinit var title: String
    private lateinit var message: String
    private lateinit var buttonText: String
    private lateinit var drawableName: String

    fun show(context: Context) {
        val tourImageDialog = TourImageDialog()
        val bundle = Bundle()
        bundle.putString("title",title)
        bundle.putString("message",message)
        bundle.putString("buttonText",buttonText)
        bundle.putString("drawableName",drawableName)
        bundle.putString("packageName",context.packageName)
        tourImageDialog.arguments = bundle
        // The context must be a FragmentActivity, or this cast throws ClassCastException before
        // anything is shown.
        tourImageDialog.show((context as FragmentActivity).supportFragmentManager, "Tour Image Dialog")
    }

    /**
     * startTour and endTour only run the subclass hooks, and showing the dialog is left to show.
     */
    override fun startTour() {
        beforeTourBegins()
    }

    override fun endTour() {
        afterTourFinishes()
    }

    fun setButtonText(buttonText: String) {
        this.buttonText = buttonText
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setdrawableName(drawableName:String) {
        this.drawableName = drawableName
    }

}
