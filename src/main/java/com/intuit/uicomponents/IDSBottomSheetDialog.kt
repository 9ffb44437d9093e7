/*
 * A BottomSheetDialog that wraps the caller's layout in the design-system modal layout and styles
 * the sheet container when the dialog is shown. The layout-id setContentView overloads inflate the
 * modal layout, add the caller's layout into its content frame and pass that wrapper up. show then
 * finds Material's design_bottom_sheet container in the window and applies the background,
 * elevation and grabber margins. The styling runs after super.show(), on each call.
 */
package com.intuit.uicomponents

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.google.android.material.bottomsheet.BottomSheetDialog

open class IDSBottomSheetDialog : BottomSheetDialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, theme: Int) : super(context, theme)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    override fun setContentView(layoutResId: Int) {
        super.setContentView(setInternalContentView(layoutResId))
    }

    fun setContentView(layoutResId: Int, params: ViewGroup.LayoutParams?) {
        super.setContentView(setInternalContentView(layoutResId), params)
    }

    override fun show() {
        super.show()
        initDesignData()
    }

    private fun setInternalContentView(layoutResId: Int): View {
        // Inflated with no parent; the caller's layout is added to the content frame inside it.
        val view = View.inflate(context, R.layout.ids_bottom_sheet_modal_view, null)
        val contentView: FrameLayout = view.findViewById(R.id.idsBottomSheetContentView)
        contentView.addView(View.inflate(context, layoutResId, null))
        return view
    }

    private fun initDesignData() {
        // window!! throws if the dialog has no window.
        val container = window!!.decorView.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        container.setBackgroundColor(IDSBaseDesignData.getThemedColor(container.context, R.attr.ids_drawer_bottom_sheet_container_default_background_color))
        container.elevation = IDSBaseDesignData.getThemedDimension(container.context, R.attr.ids_drawer_container_default_elevation).toFloat()

        setGrabberDesignData(container)
    }

    private fun setGrabberDesignData(container: FrameLayout) {
        // Returns without changes when the content lacks the grabber, as it does when the content
        // was set without the layout-id overloads.
        val grabber = container.findViewById<ImageView>(R.id.idsBottomSheetGrabberImageView) ?: return
        val grabberLayoutParams = grabber.layoutParams as ViewGroup.MarginLayoutParams
        grabberLayoutParams.topMargin = IDSBaseDesignData.getThemedDimension(context, R.attr.ids_drawer_grabber_default_spacing_top)
        grabberLayoutParams.bottomMargin = IDSBaseDesignData.getThemedDimension(context, R.attr.ids_drawer_grabber_default_spacing_bottom)
    }

}
