package com.intuit.spc.authorization.ui.common

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.intuit.spc.authorization.R

/**
 * Fragment that appears as a modal dialog.  The dialog cannot
 * be dismissed through back keypress or touching outside of the dialog.  The dialog
 * loads and shows a different visual style depending on a number of factors:
 *   - if a title or text is specified a normal alert will style
 *   - if neither a title nor text are specified (or the value is '-1') a translucent background will style
 *
 * It is the responsibility of the parent fragment to dismiss the dialog.
 */
class ProgressDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater: LayoutInflater = requireActivity().layoutInflater
        val layout: View = inflater.inflate(R.layout.dialog_progress, null)

        // A missing arguments bundle, a missing key, or 0 all yield null.
        val titleResId = getStringResource(TITLE_RES_ID)
        val messageResId = getStringResource(MESSAGE_RES_ID)
        // The transparent theme is used only when both title and message are absent. One of them
        // alone gives the normal alert style.
        val theme = if (titleResId == null && messageResId == null) {
            R.style.TransparentAlertDialogTheme
        } else {
            R.style.AlertDialogTheme
        }
        val builder =
            AlertDialog.Builder(requireActivity(), theme)
                .setView(layout)

        // The title goes through the builder. The message lives in the layout's TextView and is
        // hidden with GONE when absent.
        val message: TextView = layout.findViewById(R.id.message)
        if (titleResId != null) {
            builder.setTitle(titleResId)
        }
        if (messageResId != null) {
            message.setText(messageResId)
        } else {
            message.visibility = View.GONE
        }

        // Back-press cancelling is blocked here. Touch-outside cancelling is blocked separately on
        // the created dialog, so dismissing is left to the parent.
        isCancelable = false // Dialogs cannot be cancelled via back button

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false) // Dialogs cannot be dismissed via touching outside

        return dialog
    }

    private fun getStringResource(resourceName: String): Int? {
        // getInt returns 0 when the key is absent, which is why 0 is mapped to null.
        val titleResId = arguments?.getInt(resourceName)
        if (titleResId == null || titleResId == 0) {
            return null
        } else {
            return titleResId
        }
    }

    companion object {
        private const val TITLE_RES_ID = "TITLE_RES_ID"
        private const val MESSAGE_RES_ID = "MESSAGE_RES_ID"

        /**
         * Pass -1 to omit a value. Its key is then left out of the bundle and reads back as 0,
         * meaning absent. For example, newInstance(-1, msgId) shows only the message, in the
         * normal theme.
         */
        fun newInstance(@StringRes titleResID: Int, @StringRes messageResID: Int): ProgressDialogFragment {
            val dialog = ProgressDialogFragment()
            val bundle = Bundle()
            if (titleResID != -1) {
                bundle.putInt(TITLE_RES_ID, titleResID)
            }
            if (messageResID != -1) {
                bundle.putInt(MESSAGE_RES_ID, messageResID)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

}
