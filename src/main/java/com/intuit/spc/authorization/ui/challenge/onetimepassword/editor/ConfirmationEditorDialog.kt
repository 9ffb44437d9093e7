/*
 * Shows a dialog fragment where the user can change the phone number and pick SMS or voice before
 * a one-time code is sent again. onCreateDialog inflates the binding and calls configureView,
 * which reads the fragment arguments into the recorded number, the recorded country and the
 * starting delivery type, then sets up the phone input view and the spinner. The AlertDialog's
 * Resend button passes the chosen country, number and type to the registered handler. The phone
 * delegate callback and onResume keep Resend enabled only while the number validates. Arguments
 * must be set before the dialog is created, because configureView calls requireArguments.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.editor

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Toast

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.intuit.identity.Logger
import com.intuit.identity.common.Country
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.DialogConfirmationEditorBinding
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.CustomSpinnerAdapter
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputDelegate

internal class ConfirmationEditorDialog: DialogFragment(), AdapterView.OnItemSelectedListener, PhoneInputDelegate {

    private var _viewBinding: DialogConfirmationEditorBinding? = null
    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateDialog inflates the
     * binding.
     */
    private val viewBinding: DialogConfirmationEditorBinding
        get() = checkNotNull(_viewBinding)


    /**
     * Starts as SMS, is overwritten in configureView from ARG_CONFIRMATION_USE_SMS, is changed by
     * spinner selections and is read by the Resend click.
     */
    private var selectedConfirmationType: ConfirmationType = ConfirmationType.CONF_TYPE_SMS
    /**
     * Stays null until onCreateDialog builds it, so phoneNumberChanged skips the button and
     * spinner updates when it fires during configureView.
     */
    @VisibleForTesting
    var dialog: AlertDialog? = null
    interface ConfirmationCodeEditHandler {
        fun onRetryPhoneVerification(newCountry: Country, newNumber: String, confType: ConfirmationType)
    }

    /**
     * The ordinals double as spinner positions, SMS 0 and VOICE 1, so the spinner's choice array
     * must list the entries in this same order.
     */
    enum class ConfirmationType {
        CONF_TYPE_SMS,
        CONF_TYPE_VOICE
    }

    private var actionHandler: ConfirmationCodeEditHandler? = null
    /**
     * The recorded number and country come from the arguments and are the baseline that each phone
     * edit is compared against.
     */
    @VisibleForTesting
    var recordedPhoneNumber: String? = null
    @VisibleForTesting
    var recordedPhoneCountry: Country? = null

    /**
     * True when the current input no longer matches the recorded number and country according to
     * PhoneInputUtil.doNumbersMatch.
     */
    @VisibleForTesting
    var phoneNumberChanged: Boolean = false

    fun setActionHandler(handler: ConfirmationCodeEditHandler?) {
        actionHandler = handler
    }

    /**
     * The isValid argument is not used here; validity is read again from the view inside
     * enableResendButtonIfPossible.
     */
    override fun phoneNumberChanged(isValid: Boolean, country: Country, phoneNumber: String) {
        val oldCountryIsoCode = recordedPhoneCountry?.iso2

        phoneNumberChanged = !PhoneInputUtil.doNumbersMatch(oldCountryIsoCode, recordedPhoneNumber, country.iso2, phoneNumber)

        if (dialog != null) {
            // dialog has been created, enable/disable Resend button depending on if phone number is valid
            enableResendButtonIfPossible()

            // Moves the spinner back to the SMS position when the newly chosen country has no
            // voice support; the spinner listener then records SMS.
            if (!selectedCountrySupportsVoiceOTP()) {
                viewBinding.verifyMethodSpinner.setSelection(ConfirmationType.CONF_TYPE_SMS.ordinal)
            }
        }
    }

    override
    fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Inflate the layout for the editor dialog's view
        _viewBinding = DialogConfirmationEditorBinding.inflate(requireActivity().layoutInflater, null, false)

        // Configure the dialog's underlying UI based on arguments provided
        // to the fragment before it is displayed.
        configureView()

        val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
            .setView(viewBinding.root)
            .setTitle(R.string.intuit_identity_confirmation_code_update_title)
            .setMessage(R.string.intuit_identity_confirmation_code_update_subtitle)
            .setPositiveButton(R.string.intuit_identity_confirmation_code_dialog_resend) { _, _ ->
                // User pressed 'Resend' and provided new number on the ConfirmationEditorDialog frag
                actionHandler?.let {
                    // Runs only if a handler was set through setActionHandler. The country and the
                    // number are force-unwrapped, which relies on Resend being enabled only for a
                    // valid number.
                    Logger.getInstance().logInfo(
                        "Resend with number ${viewBinding.phoneInputView.getFormattedNationalNumber()} and type ${selectedConfirmationType}")
                        it.onRetryPhoneVerification(
                            viewBinding.phoneInputView.selectedCountry!!,
                            viewBinding.phoneInputView.getUnformattedNumberWithCountryCode()!!,
                            selectedConfirmationType
                        )

                }
            }
            .setNegativeButton(R.string.intuit_identity_confirmation_code_dialog_cancel) { dialog,_ -> }

        // Kept in a field so that enableResendButtonIfPossible and phoneNumberChanged can reach
        // the positive button later.
        dialog = builder.create()
        return dialog!!
    }

    override fun onResume() {
        super.onResume()
        // AlertDialog buttons exist only once the dialog is shown, so the first enable state is
        // applied here. Before that point, getButton returns null and the safe call skips it.
        enableResendButtonIfPossible()
    }

    private fun dismissKeyboard(v: View?) {
        val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        v?.let {
            // Uses the window token of the view that is passed in; a null view hides nothing.
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    private fun configureView() {

        val args = requireArguments()
        recordedPhoneNumber = args.getString(ARG_RECORDED_PHONE)
        // The safe cast gives null for a missing value or a value of another type, so it does not
        // throw.
        recordedPhoneCountry = args.getSerializable(ARG_RECORDED_COUNTRY) as? Country
        // A missing boolean reads as false, so a bundle without ARG_CONFIRMATION_USE_SMS starts in
        // VOICE.
        selectedConfirmationType =
            if (args.getBoolean(ARG_CONFIRMATION_USE_SMS)) ConfirmationType.CONF_TYPE_SMS else ConfirmationType.CONF_TYPE_VOICE

        Logger.getInstance().logDebug("Confirmation Editor ConfigureView: recordedPhoneCountry: ${recordedPhoneCountry?.iso2} recordedPhone=${recordedPhoneNumber}")

        // Configure the phone input view to display the supplied arguments.
        val phoneInputView = viewBinding.phoneInputView
        // The delegate is set before setPhoneNumber and selectCountry, so those calls can reach
        // phoneNumberChanged while dialog is still null.
        phoneInputView.setDelegate(this)
        phoneInputView.setMessagingRateTextDisplayed(false)
        phoneInputView.setAppDefinedAllowedCountryIso2Codes(
            args.getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED"))
        phoneInputView.setPhoneNumber(args.getString(ARG_CONFIRMATION_PHONE))
        phoneInputView.selectCountry(args.getSerializable(ARG_CONFIRMATION_COUNTRY) as? Country)
        phoneInputView.setRequired(true)
        phoneInputView.setVerificationForced(true)

        // Set up the spinner
        val spinnerArray: List<String> =
            resources.getStringArray(R.array.intuit_identity_phone_confirmation_type_choices).toList()
        val spinnerAdapter = CustomSpinnerAdapter(requireActivity(), spinnerArray)
        val spinner = viewBinding.verifyMethodSpinner
        spinner.adapter = spinnerAdapter
        spinner.onItemSelectedListener = this
        // Picks the starting spinner row from the enum ordinal, for example VOICE gives position
        // 1.
        spinner.setSelection(selectedConfirmationType.ordinal)

    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        Logger.getInstance().logInfo("Item Selected: $position")

        dismissKeyboard(view)

        // Hack to remove cursor focus off PhoneInputView
        viewBinding.phoneInputView.getEditText().clearFocus()

        // Example: if position 1 is chosen for a country without voice support, a toast is shown
        // and the spinner is set back to 0, leaving SMS as the type.
        if (position == ConfirmationType.CONF_TYPE_SMS.ordinal) {
            selectedConfirmationType = ConfirmationType.CONF_TYPE_SMS
        }
        else if (position == ConfirmationType.CONF_TYPE_VOICE.ordinal) {

            if (selectedCountrySupportsVoiceOTP()) {
                selectedConfirmationType = ConfirmationType.CONF_TYPE_VOICE
            } else {
                val errorMsg = requireActivity().getString(R.string.intuit_identity_unsupported_country_for_voice_OTP)

                val toast = Toast.makeText(activity,
                    errorMsg,
                    Toast.LENGTH_LONG)
                toast.show()

                selectedConfirmationType = ConfirmationType.CONF_TYPE_SMS
                viewBinding.verifyMethodSpinner.setSelection(ConfirmationType.CONF_TYPE_SMS.ordinal)
            }
        }
        else {
            // Any position other than 0 or 1 is logged and handled like an empty selection, which
            // falls back to SMS.
            Logger.getInstance().logError("Invalid Item Selected: $position")
            onNothingSelected(parent)
        }
    }

    private fun selectedCountrySupportsVoiceOTP() : Boolean {
        // Check if country selected supports voice OTP
        val selectedCountry = viewBinding.phoneInputView.selectedCountry!!
        return PhoneInputUtil.countrySupportsVoiceOTP(selectedCountry)
    }

    /**
     * Resets both the stored type and the spinner to SMS.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
        Logger.getInstance().logInfo("No Item Selected")
        selectedConfirmationType = ConfirmationType.CONF_TYPE_SMS
        parent.setSelection(selectedConfirmationType.ordinal)
    }

    private fun enableResendButtonIfPossible() {
        // validate runs before isValid so the result reflects the current input; when dialog is
        // null, only the validation takes place.
        viewBinding.phoneInputView.validate()
        val isPhoneValid = viewBinding.phoneInputView.isValid()

        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = isPhoneValid
    }

    override fun handlePhoneEditorAction(fldType: BaseAuthorizationClientActivityFragment.EditFieldType): Boolean {
        // Returns false for every field type.
        return false
    }

    override fun onPhoneFocusOut(text: CharSequence, wasAutoFilled: Boolean) {}

    // Static members and constants
    companion object {
        /**
         * Keys for the fragment's argument bundle; configureView reads the confirmation keys and
         * the recorded keys.
         */
        const val ARG_START_TIME: String = "ARG_START_TIME"
        const val ARG_CONFIRMATION_COUNTRY: String = "ARG_CONFIRMATION_COUNTRY"
        const val ARG_CONFIRMATION_PHONE: String = "ARG_CONF_PHONE"
        const val ARG_RECORDED_COUNTRY: String = "ARG_RECORDED_COUNTRY"
        const val ARG_RECORDED_PHONE: String = "ARG_RECORDED_PHONE"
        const val ARG_CONFIRMATION_USE_SMS: String = "ARG_CONF_USE_SMS"
    }
}
