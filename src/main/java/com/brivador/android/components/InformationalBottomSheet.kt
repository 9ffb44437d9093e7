/*
 * Wraps a Material BottomSheetDialog that shows an informational layout filled from
 * InformationalBottomSheetData. The constructor does all the setup: it inflates the layout, sets
 * the title, header, description and button texts, wires the two buttons, and hides the optional
 * parts. show() then just displays the dialog. Each button logs the click and then dismisses the
 * dialog. The completion callbacks run from the dismiss listener, once the dialog has closed.
 */
package com.brivador.android.components

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.setSafeOnClickListener

import com.brivador.android.utils.TLog

class InformationalBottomSheet(

    val context: Context,
    data: InformationalBottomSheetData,
) {
    /**
     * Created with the given context and shared by the init block and show().
     */
    internal val bottomSheetDialog = BottomSheetDialog(context)

    init {
        val bottomSheetLayout = View.inflate(context, R.layout.informational_bottom_sheet, null)
        bottomSheetDialog.setContentView(bottomSheetLayout)
        val title = bottomSheetLayout.findViewById<TextView>(R.id.informational_bottom_sheet_title)
        val secondaryButton =
            bottomSheetLayout.findViewById<Button>(R.id.informational_bottom_sheet_secondary_button)

        title.text = data.title
        bottomSheetLayout.findViewById<TextView>(R.id.informational_bottom_sheet_header).text =
            data.header
        bottomSheetLayout.findViewById<TextView>(R.id.informational_bottom_sheet_description).text =
            data.description
        val primaryButton =
            bottomSheetLayout.findViewById<Button>(R.id.informational_bottom_sheet_primary_button)
        primaryButton.text = data.primaryButton
        secondaryButton.text = data.secondaryButton

        val informationalBottomSheetPrimaryButton =
            bottomSheetLayout.findViewById<Button>(R.id.informational_bottom_sheet_primary_button)
        informationalBottomSheetPrimaryButton.setSafeOnClickListener {
            TLog.info("BUTTON CLICK: ${data.primaryButton}")
            // The dismiss listener is installed only on click, so it runs the callbacks of
            // whichever button was pressed, then anyCompletion. No listener is set before a click,
            // so dismissing another way runs no completion.
            bottomSheetDialog.setOnDismissListener { data.primaryCompletion?.invoke(); data.anyCompletion?.invoke() }
            bottomSheetDialog.dismiss()
        }
        val informationalBottomSheetSecondaryButton =
            bottomSheetLayout.findViewById<Button>(R.id.informational_bottom_sheet_secondary_button)
        informationalBottomSheetSecondaryButton.setSafeOnClickListener {
            TLog.info("BUTTON CLICK: ${data.secondaryButton}")
            // If both buttons were pressed, this replaces any listener set by the primary button.
            bottomSheetDialog.setOnDismissListener { data.secondaryCompletion?.invoke(); data.anyCompletion?.invoke() }
            bottomSheetDialog.dismiss()
        }

        // The secondary button is hidden when its text is null or blank, while the title hides
        // only when blank.
        if (data.secondaryButton.isNullOrBlank()) {
            secondaryButton.visibility = View.GONE
        }
        if (data.title.isBlank()) {
            title.visibility = View.GONE
        }

        // The image view is made visible and filled only when an image is given.
        data.image?.let {
            val imageView = bottomSheetLayout.findViewById<ImageView>(R.id.information_bottom_sheet_image)
            imageView.visibility = View.VISIBLE
            imageView.setImageDrawable(it)
        }
    }

    fun show() {
        bottomSheetDialog.show()
    }
}
