/*
 * Builds a modal AlertDialog entirely from the fragment's argument Bundle. onCreateDialog runs the
 * title, message, positive, negative and stacked-button steps against one AlertDialog.Builder,
 * then applies the touch-outside setting to the created dialog. Clicks go to the target fragment.
 * Positive and negative buttons call its OnClickListener.onClick with this dialog, its arguments
 * and the button constant, while the stacked buttons call its View.OnClickListener and then
 * dismiss the dialog. Every click path first checks that the target fragment is non-null and
 * attached, and onSaveInstanceState clears a target that fails that check.
 */
package com.intuit.spc.authorization.ui.common

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.intuit.identity.Logger
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.AlertThreeVerticallyLayedOutButtonsBinding

/**
 * Fragment that appears as a modal dialog.
 *
 * Accepts ARG_ALERT_DIALOG_TITLE_RES_ID, ARG_ALERT_DIALOG_MESSAGE_RES_ID,
 * ARG_ALERT_STACKED_BUTTON0_LABEL_ID, ARG_ALERT_STACKED_BUTTON1_LABEL_ID,
 * ARG_ALERT_STACKED_BUTTON2_LABEL_ID as arguments.
 */
class AlertDialogFragment : DialogFragment() {

    /**
     * Basic callback method to communicate between Fragments using Bundles as the argument.
     */
    interface OnClickListener {

        /**
         * This method will be invoked when the dialog's positive or negative button is touched.
         *
         * @param dialogFragment the dialog that received the click
         * @param dialogArguments the payload arguments that were shown
         * @param whichButtonClicked the which button was clicked (ie. {@link android.content.DialogInterface#BUTTON_POSITIVE})
         */
        fun onClick(dialogFragment: AlertDialogFragment, dialogArguments: Bundle, whichButtonClicked: Int)
    }

    /**
     * Argument keys read through requireArguments(). Integer keys use getInt, so an absent key
     * yields 0, and the matching part of the dialog is left out by the "> 0" checks.
     */
    companion object {
        const val ARG_ALERT_ADDITIONAL_LAYOUT_RES_ID =
            "ARG_ALERT_ADDITIONAL_LAYOUT_RES_ID"
        const val ARG_ALERT_DIALOG_TITLE_RES_ID = "ARG_ALERT_DIALOG_TITLE_RES_ID"
        const val ARG_ALERT_DIALOG_TITLE_STRING_VALUE =
            "ARG_ALERT_DIALOG_TITLE_STRING_VALUE"
        const val ARG_ALERT_DIALOG_MESSAGE_RES_ID = "ARG_ALERT_DIALOG_MESSAGE_RES_ID"
        const val ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE =
            "ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE"
        const val ARG_ALERT_EXCEPTION_OBJECT = "ARG_ALERT_EXCEPTION_OBJECT"
        const val ARG_ALERT_IS_CANCELABLE_ON_TOUCH_OUTSIDE =
            "ARG_ALERT_IS_CANCELABLE_ON_TOUCH_OUTSIDE"
        const val ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID =
            "ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID"
        const val ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID =
            "ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID"
        const val ARG_ALERT_STACKED_BUTTON0_LABEL_ID =
            "ARG_ALERT_STACKED_BUTTON0_LABEL_ID"
        const val ARG_ALERT_STACKED_BUTTON1_LABEL_ID =
            "ARG_ALERT_STACKED_BUTTON1_LABEL_ID"
        const val ARG_ALERT_STACKED_BUTTON2_LABEL_ID =
            "ARG_ALERT_STACKED_BUTTON2_LABEL_ID"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)

        // requireArguments() throws when the fragment has no Bundle, so every instance must be
        // given arguments before it is shown.
        configureTitle(builder)
        configureMessage(builder)
        configurePositiveButton(builder)
        configureNegativeButton(builder)
        configureAdditionalButton(builder)

        return builder.create().apply {
            // Defaults to true when the key is absent, so an outside touch closes the dialog
            // unless the caller passes false.
            setCanceledOnTouchOutside(
                requireArguments().getBoolean(
                    ARG_ALERT_IS_CANCELABLE_ON_TOUCH_OUTSIDE, true
                )
            )
        }
    }

    /**
     * For the alert_three_vertically_layed_out_buttons attaches the default layout for
     * the dialog (which is the root view of the binding) and binds the click listeners.
     *
     * @param builder the instance of the {@link AlertDialog.Builder} being used to create the dialog to attach the additional button views to.
     */
    private fun configureAdditionalButton(builder: AlertDialog.Builder) {
        // Any positive id inflates the three-button binding and sets its root as the dialog view.
        // Only the stacked-button layout id also wires the buttons' labels and listeners.
        val additionalLayoutResId =
            requireArguments().getInt(ARG_ALERT_ADDITIONAL_LAYOUT_RES_ID)
        if (additionalLayoutResId > 0) {
            val binding =
                AlertThreeVerticallyLayedOutButtonsBinding.inflate(requireActivity().layoutInflater)
            when (additionalLayoutResId) {
                R.layout.alert_three_vertically_layed_out_buttons -> {
                    // Without an attached target fragment, the buttons keep their layout defaults
                    // and get no listeners.
                    if (isTargetFragmentNotNullAndAttached()) {
                        val targetFragment = targetFragment
                        // The target must implement View.OnClickListener; otherwise building the
                        // dialog fails with a ClassCastException naming the target's class.
                        if (targetFragment !is View.OnClickListener) {
                            throw ClassCastException(
                                "${targetFragment!!::class.java.name} must implement the ${View.OnClickListener::class.java.name} interface."
                            )
                        }
                        binding.stackedButton0.apply {
                            // Labels are string resource ids that setText(Int) resolves, so the
                            // label ids for buttons 0 and 1 must be valid resources.
                            setText(requireArguments().getInt(ARG_ALERT_STACKED_BUTTON0_LABEL_ID))
                            setOnClickListener {
                                // The clicked View is passed to the target so it can tell which
                                // button was pressed. The dialog is then dismissed by hand,
                                // because a custom view gets no automatic dismissal.
                                targetFragment?.onClick(it)
                                this@AlertDialogFragment.dismiss()
                            }
                        }
                        binding.stackedButton1.apply {
                            setText(requireArguments().getInt(ARG_ALERT_STACKED_BUTTON1_LABEL_ID))
                            setOnClickListener {
                                targetFragment?.onClick(it)
                                this@AlertDialogFragment.dismiss()
                            }
                        }
                        binding.stackedButton2.apply {
                            // Button 2 is optional. A missing or zero label id hides it with GONE,
                            // so it takes no space in the layout.
                            if (requireArguments().getInt(ARG_ALERT_STACKED_BUTTON2_LABEL_ID) != 0) {
                                setText(requireArguments().getInt(ARG_ALERT_STACKED_BUTTON2_LABEL_ID))
                                setOnClickListener {
                                    targetFragment?.onClick(it)
                                    this@AlertDialogFragment.dismiss()
                                }
                            } else {
                                visibility = View.GONE
                            }
                        }
                    }
                }
            }
            builder.setView(binding.root)
        }
    }

    private fun configureNegativeButton(builder: AlertDialog.Builder) {
        val negativeButtonResId =
            requireArguments().getInt(ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID)
        // A label id of 0, which getInt returns for an absent key, leaves out the negative button.
        if (negativeButtonResId > 0) {
            builder.setNegativeButton(negativeButtonResId) { dialog, which ->
                if (isTargetFragmentNotNullAndAttached()) {
                    // The cast allows null, but a non-null target that does not implement
                    // OnClickListener throws a ClassCastException when the button is clicked.
                    performClick((targetFragment as OnClickListener?), which)
                }
            }
        }
    }

    private fun configurePositiveButton(builder: AlertDialog.Builder) {
        val positiveButtonResId =
            requireArguments().getInt(ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID)
        // Same rules as the negative button: the button is added only for a positive label id, and
        // clicks are routed through performClick.
        if (positiveButtonResId > 0) {
            builder.setPositiveButton(positiveButtonResId) { dialog, which ->
                if (isTargetFragmentNotNullAndAttached()) {
                    performClick((targetFragment as OnClickListener?), which)
                }
            }
        }
    }

    /**
     * If more than one argument is supplied, the resource id is used.
     */
    private fun configureMessage(builder: AlertDialog.Builder) {
        if (requireArguments().getInt(ARG_ALERT_DIALOG_MESSAGE_RES_ID) > 0) {
            builder.setMessage(requireArguments().getInt(ARG_ALERT_DIALOG_MESSAGE_RES_ID))
        } else if (hasMessageStringValue()) {
            builder.setMessage(requireArguments().getString(ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE))
        }
    }

    /**
     * If more than one argument is supplied, the resource id is used.
     */
    private fun configureTitle(builder: AlertDialog.Builder) {
        if (requireArguments().getInt(ARG_ALERT_DIALOG_TITLE_RES_ID) > 0) {
            builder.setTitle(requireArguments().getInt(ARG_ALERT_DIALOG_TITLE_RES_ID))
        } else if (hasTitleStringValue()) {
            builder.setTitle(requireArguments().getString(ARG_ALERT_DIALOG_TITLE_STRING_VALUE))
        }
    }

    /**
     * Only a non-null, non-empty value counts. Otherwise, when no resource id is given either, the
     * dialog has no message.
     */
    private fun hasMessageStringValue() =
        requireArguments().getString(ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE) != null
                && requireArguments().getString(ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE)!!.isNotEmpty()

    /**
     * Same test as hasMessageStringValue, applied to the title string.
     */
    private fun hasTitleStringValue() =
        requireArguments().getString(ARG_ALERT_DIALOG_TITLE_STRING_VALUE) != null
                && requireArguments().getString(ARG_ALERT_DIALOG_TITLE_STRING_VALUE)!!.isNotEmpty()

    /**
     * Forwards the whole argument Bundle so the listener can tell which dialog was shown. A null
     * listener is only logged, and the click reaches no one.
     */
    private fun performClick(onClickListener: OnClickListener?, which: Int) {
        if (onClickListener != null) {
            onClickListener.onClick(this, requireArguments(), which)
        } else {
            Logger.getInstance().logError("AlertDialogFragment - onClickListener is null")
        }
    }

    /**
     * Explicitly set the target fragment to null when it is no longer attached.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!isTargetFragmentNotNullAndAttached()) {
            setTargetFragment(null, -1)
        }
    }

    /**
     * Shared guard for both click paths and for onSaveInstanceState. The null and attachment check
     * itself is done in CommonUtil.
     */
    private fun isTargetFragmentNotNullAndAttached() =
        CommonUtil.isFragmentNotNullAndAttached(targetFragment)

}
