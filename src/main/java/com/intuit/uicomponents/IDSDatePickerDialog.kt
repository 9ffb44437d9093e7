/*
 * Recolors a platform date picker dialog each time it is shown. It walks the DatePicker's internal
 * view tree by fixed child indexes and applies themed colors to the picker background, header,
 * year and date labels, month arrows and action buttons. The work runs after super.show() because
 * the dialog's buttons and content views exist only once the dialog is created. Every cast assumes
 * one exact child layout, and a different view structure throws a ClassCastException instead of
 * being skipped.
 */
package com.intuit.uicomponents

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import java.util.Calendar

open class IDSDatePickerDialog : DatePickerDialog {

    /**
     * This constructor passes theme id 0 rather than idsDatePickerDialogTheme, so the dialog does
     * not get the library style from this path.
     */
    constructor(context: Context, listener: OnDateSetListener?, year: Int, month:Int, dayOfMonth:Int) :
            this(context, 0, listener, year, month, dayOfMonth)

    /**
     * Each date default reads the current calendar. The month is zero-based, as Calendar.MONTH and
     * DatePickerDialog both use, so January is 0.
     */
    @JvmOverloads
    constructor(
        context: Context, themeResId: Int = R.style.idsDatePickerDialogTheme, listener:
        OnDateSetListener? = null, year: Int = Calendar.getInstance().get(Calendar.YEAR),
        month: Int = Calendar.getInstance().get(Calendar.MONTH),
        dayOfMonth: Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    ) : super(context, themeResId, listener, year, month, dayOfMonth) {}

    override fun show() {
        // getButton and the picker's child views are only populated after show, so the coloring
        // must follow this call.
        super.show()
        initDatePickerDialogDesignData()
    }

    private fun initDatePickerDialogDesignData() {
        datePicker.setBackgroundColor(IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_datepicker_container_default_background_color))
        setCtaButtonTextColors()
        setHeaderAndPrevNextButtonColors()
    }

    private fun setHeaderAndPrevNextButtonColors() {
        // The negative button's parent is the button row, which gets the same background as the
        // picker. The transparent action buttons set earlier let that color show through.
        setHeaderBackgroundColor(getHeaderView())
        (getButton(DialogInterface.BUTTON_NEGATIVE).parent as View).setBackgroundColor(IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_datepicker_container_default_background_color))
        setAboveSdk23Colors(getHeaderView())
    }

    private fun getHeaderView(): LinearLayout {
        // The header is the first child of the first child of the picker's root LinearLayout.
        val headerView = (datePicker.getChildAt(0) as LinearLayout).getChildAt(0) as LinearLayout
        return headerView.getChildAt(0) as LinearLayout
    }

    private fun setAboveSdk23Colors(headerLayout: LinearLayout) {
        setHeaderYearAndDateColor(headerLayout, IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_datepicker_day_date_default_color))
        // The day picker is the first child of the root layout's second child. Its first child
        // holds the previous arrow at index 1 and the next arrow at index 2.
        val dayPickerView =
            ((datePicker.getChildAt(0) as LinearLayout).getChildAt(1) as ViewGroup).getChildAt(0) as (ViewGroup)
        setAboveSdk23PrevNextButtonColors(getPreviousImageButton(dayPickerView), getNextImageButton(dayPickerView))
    }

    private fun getPreviousImageButton(dayPickerView: ViewGroup) =
        ((((dayPickerView.getChildAt(0) as ViewGroup).getChildAt(1)) as AppCompatImageButton))

    private fun getNextImageButton(dayPickerView: ViewGroup) =
        ((((dayPickerView.getChildAt(0) as ViewGroup).getChildAt(2)) as AppCompatImageButton))

    private fun setHeaderYearAndDateColor(headerLayout: LinearLayout, color: Int) {
        setAboveSdk23HeaderYearAndDateColor(headerLayout, color)
    }

    private fun setAboveSdk23HeaderYearAndDateColor(headerLayout: LinearLayout, color: Int) {
        // In this layout the header's child 0 is the year label and child 1 is the date label.
        val headerYear = headerLayout.getChildAt(0) as AppCompatTextView
        setHeaderYearTextColor(headerYear)
        val headerDate = headerLayout.getChildAt(1) as AppCompatTextView
        headerDate.setTextColor(color)
    }

    private fun setSdk23HeaderYearAndDateColor(headerLayout: LinearLayout, color: Int) {
        val headerYear = (headerLayout.getChildAt(0) as AppCompatTextView)
        setHeaderYearTextColor(headerYear)
        (headerLayout.getChildAt(1) as AppCompatTextView).setTextColor(color)
    }

    private fun setAboveSdk23PrevNextButtonColors(
        previousImageButton: AppCompatImageButton?,
        nextImageButton: AppCompatImageButton?
    ) {
        val color = IDSBaseDesignData.getThemedColor(
            context,
            R.attr.ids_text_input_datepicker_arrow_icon_default_color
        )
        // SRC_IN replaces the arrow icon's own color with the themed one and keeps the icon's
        // shape.
        previousImageButton?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        nextImageButton?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    private fun setBelowSdk23Colors(headerLayout: LinearLayout) {
        val color = IDSBaseDesignData.getThemedColor(
            context,
            R.attr.ids_text_input_datepicker_day_date_default_color
        )
        setHeaderDateTextColor(headerLayout, color)
        setHeaderDayTextColor(headerLayout, color)
        // This layout expects a nested group at header child 1. Its child 0 holds the date at
        // index 0 and the day at index 1, and the year sits at index 1 of that same group.
        val headerYear = (headerLayout.getChildAt(1) as ViewGroup).getChildAt(1) as AppCompatTextView
        setHeaderYearTextColor(headerYear)
    }

    private fun setHeaderDayTextColor(headerLayout: LinearLayout, color: Int) {
        val headerDate = (headerLayout.getChildAt(1) as ViewGroup).getChildAt(0) as (ViewGroup)
        (headerDate.getChildAt(1) as AppCompatTextView).setTextColor(color)
    }

    private fun setHeaderDateTextColor(headerLayout: LinearLayout, color: Int) {
        val headerDate = (headerLayout.getChildAt(1) as ViewGroup).getChildAt(0) as (ViewGroup)
        (headerDate.getChildAt(0) as AppCompatTextView).setTextColor(color)
    }

    private fun setHeaderYearTextColor(headerYear: AppCompatTextView) {
        val opacity = IDSBaseDesignData.getThemedInteger(
            context,
            R.attr.ids_text_input_datepicker_year_default_opacity
        )
        // The themed integer is turned into an alpha channel. Only alpha is replaced and the
        // themed RGB is kept, so a mask of 128 turns 0xFF336699 into 0x80336699.
        val alpha = Utility.getOpacityColorMaskFromPercent(opacity)
        val color =
            IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_datepicker_year_default_color)
        headerYear.setTextColor(
            Color.argb(
                alpha,
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
        )
    }

    private fun setHeaderBackgroundColor(headerLayout: LinearLayout) {
        headerLayout.setBackgroundColor(IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_datepicker_header_default_background_color))
        // Header child 1, the date label, gets the same background as the header itself.
        datePickerHeaderDate(headerLayout).
        setBackgroundColor(IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_datepicker_header_default_background_color))
    }

    private fun datePickerHeaderDate(headerLayout: LinearLayout) =
        headerLayout.getChildAt(1) as AppCompatTextView

    private fun setCtaButtonTextColors() {
        val color =
            IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_datepicker_action_default_color)
        // A transparent background on the positive and negative dialog buttons lets the
        // surrounding row's color show through.
        getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
        getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
        getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
        getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
    }
}
