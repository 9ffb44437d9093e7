/*
 * Runs the screen where a user names a new company and enters a full name, then asks the realm
 * service to create it. Text watchers copy each field into the shared account object as the user
 * types. Losing focus validates a single field, and the create button validates every field before
 * it launches the creation coroutine. That coroutine's result moves the button through loading,
 * error and success looks. Backing out signs the user out, and so does a creation failure that is
 * not retryable, except that backing out keeps the session when the screen was opened from the
 * realm list.
 */
package com.brivador.android.rtb.modules.accountCreation

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentOiiAccountCreationBinding
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.users.SignOutReasons
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.UIHelperKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements AnalyticsTracking, so the scope area and screen name below tag the events it sends
 * through analyticsContext.
 */
class OiiAccountCreationFragment : BrivaDorFragment(), AnalyticsTracking {

    private lateinit var binding: FragmentOiiAccountCreationBinding
    private lateinit var companyField: TextInputEditText
    private lateinit var fullNameField: TextInputEditText
    /**
     * This is a mutable model filled by the text watchers, and both validation and the create call
     * read from it, so they see the latest field text rather than a snapshot taken at submit time.
     */
    var account: BrivaDorNativeAccount = BrivaDorNativeAccount()
    /**
     * Read from the arguments in onCreateView; when it is true, backing out keeps the session
     * instead of signing out.
     */
    private var fromRealmList = false

    // Analytics
    override val analyticsScopeArea = "oii_account_creation"
    override val analyticsScreenName = "oii_company_create"
    /**
     * Alias for this fragment, passed as the tracking context to every analytics call in this
     * class.
     */
    private val analyticsContext = this

    /**
     * These bounds go both to the company validity check and into the error message format, so the
     * limits shown to the user match the limits checked.
     */
    private var minimumCompanyNameLength = 3
    private var maximumCompanyNameLength = 255

    /**
     * This is null when the hosting layout is not a login navigation controller; in that case the
     * success path logs an error instead of navigating.
     */
    private val loginNavController: LoginNavigationController?
        get() {
            return layout as? LoginNavigationController
        }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate View
        binding = FragmentOiiAccountCreationBinding.inflate(inflater, container, false)
        // Change color for part of header description.
        val spannable = binding.oiiAccountCreationHeaderTextView.text
        // Splits the header text at index 8, so the first eight characters get the accent colour
        // and the rest keeps its style; a header shorter than eight characters makes subSequence
        // throw.
        val sentencePartOne = spannable.subSequence(0, 8)
        val sentencePartTwo = spannable.subSequence(8, spannable.length)
        val coloredSpannable = SpannableString(sentencePartOne)
        // The span covers the whole first part, and the exclusive flags keep text inserted at its
        // edges uncoloured.
        coloredSpannable.setSpan(
            ForegroundColorSpan(UIHelperKt.resolveColorFor(com.qualtrics.R.attr.colorAccent, context)),
            0,
            coloredSpannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.oiiAccountCreationHeaderTextView.text =
            TextUtils.concat(coloredSpannable, sentencePartTwo)
        // Store Arguments
        arguments?.let {
            fromRealmList = it.getBoolean("FromRealmList", false)
        }
        // Initialize
        companyField = binding.oiiAccountCreationCompanyTextField
        fullNameField = binding.oiiAccountCreationFullNameTextField
        // Assigning the array replaces any filters already on the field, leaving only the emoji
        // filter.
        companyField.filters = arrayOf(EmojiFilter())
        fullNameField.filters = arrayOf(EmojiFilter())
        redrawNavigationBar()
        // Set the listeners to all the things.
        setListeners()

        AnalyticsEngine.shared.trackScreen(
            analyticsContext, AnalyticsLabel.OII_CreateCompany_Viewed
        )

        return binding.root
    }

    /**
     * Hides the keyboard, logs the cancel tap and, unless the screen was opened from the realm
     * list, starts an asynchronous sign-out; it returns true in every case.
     */
    override fun onBackPressed(): Boolean? {
        // Return state, hide keyboard.
        layout.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        AnalyticsEngine.shared.trackButtonTap(
            analyticsContext, AnalyticsLabel.OII_CreateCompany_Cancel
        )

        // If we're coming from the realm list, we don't want to sign out of the app.
        if (!fromRealmList) {
            SignOutService.signOutAsync()
        }
        return true
    }

    private fun setListeners() {
        // Create Account Button.
        binding.oiiAccountCreationCreateAccountButton.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(
                analyticsContext,
                AnalyticsLabel.OII_CreateCompany_Continue
            )
            createAccount()
        }
        // Create account object on the fly with values that user enters.
        companyField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Should be empty
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Should be empty
            }

            // Stores the full field text on every edit, so account.company tracks the field
            // exactly, including an empty string after the field is cleared.
            override fun afterTextChanged(editable: Editable?) {
                val input = editable.toString()
                account.company = input
            }
        })
        fullNameField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // should be empty
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // should be empty
            }

            override fun afterTextChanged(editable: Editable?) {
                val input = editable.toString()
                account.name = input
            }
        })
        // Fields validate on focus changed, giving us "on submit" effect.
        companyField.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validateField(AccountFields.COMPANY)
            }
        }
        fullNameField.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validateField(AccountFields.NAME)
            }
        }
    }

    /**
     * Returns false only for a failing field; a valid field clears its layout error and falls
     * through to true, as does any field that has no branch here.
     */
    private fun validateField(field: AccountFields): Boolean {
        when (field) {
            AccountFields.COMPANY -> {
                // Valid input clears any earlier error through the default arguments of
                // setErrorState.
                if (account.isCompanyValid(minimumCompanyNameLength, maximumCompanyNameLength)) {
                    setErrorState(binding.oiiAccountCreationCompanyLayout)
                } else {
                    // The resource string is formatted with a label and the two bounds, for
                    // example 3 and 255, and the result then fills the generic error string inside
                    // setErrorState, so two formats are applied in turn.
                    var errorMessage =
                        resources.getString(R.string.oii_account_creation_required_field_company)
                    errorMessage = String.format(
                        errorMessage,
                        "company name",
                        minimumCompanyNameLength,
                        maximumCompanyNameLength
                    )

                    setErrorState(
                        binding.oiiAccountCreationCompanyLayout,
                        R.string.oii_account_creation_generic_error,
                        errorMessage,
                        false,
                        null
                    )
                    return false
                }
            }
            AccountFields.NAME -> {
                if (account.isNameValid()) {
                    setErrorState(binding.oiiAccountCreationFullNameLayout)
                } else {
                    // Here the resource string itself is the template, filled with the label text.
                    setErrorState(
                        binding.oiiAccountCreationFullNameLayout,
                        R.string.oii_account_creation_required_field_full_name,
                        "Full name",
                        false
                    )
                    return false
                }
            }
            else -> Unit
        }
        return true
    }

    /**
     * Shows an error only when noError is false. emptyField, a format resource filled with
     * emptyFieldString, takes precedence over invalidField, a plain message resource. With neither
     * given, the previous error stays on the layout.
     */
    private fun setErrorState(
        view: TextInputLayout,
        emptyField: Int? = null,
        emptyFieldString: String? = null,
        noError: Boolean = true,
        invalidField: Int? = null
    ) {
        if (noError) {
            view.error = null
            return
        }
        if (emptyField != null) {
            val errorMessage =
                resources.getString(emptyField)
            view.error = String.format(errorMessage, emptyFieldString)
        } else if (invalidField != null) {
            view.error = resources.getString(invalidField)
        }
    }

    /**
     * Returns false when offline or when any field fails, and true as soon as the creation
     * coroutine is launched, before its outcome is known.
     */
    private fun createAccount(): Boolean {
        // The offline check comes first, so no field errors are shown and nothing is sent without
        // a network; the dialog needs a context, so a detached fragment just returns.
        if (!NetworkUtil.isNetworkOnline()) {
            context?.let { ctx ->
                AlertDialogHelper().createAlertDialog(
                    ctx.resources.getString(R.string.alert_dialog_no_network_title),
                    ctx.resources.getString(R.string.alert_dialog_no_network_message),
                    ctx
                )
            }
            return false
        }

        // checks that fields are valid
        var isInvalid = false
        // Every field is validated without stopping at the first failure, so all invalid fields
        // show their errors at once.
        for (field in AccountFields.values()) {
            if (!validateField(field)) {
                isInvalid = true
            }
        }
        if (isInvalid) {
            return false
        }
        // Dims the button and makes it unclickable before the call, so repeated taps cannot start
        // a second creation.
        toggleCreateButton(CREATE_BUTTON_LOADING)
        // lifecycleScope belongs to the fragment, so this work is cancelled when the fragment is
        // destroyed, and its later UI updates then never run.
        lifecycleScope.launch {
            val result = RealmService.createTimeRealm("", account.name, account.company)

            // Logs the outcome as a "true" or "false" string, and the error entry carries the
            // failure's exception text.
            AnalyticsEngine.shared.trackDataEvent(
                analyticsContext,
                AnalyticsLabel.OII_CreateCompany_Result,
                "result",
                if (result is RealmService.RealmBindingResult.Success) "true" else "false",
                mapOf("error" to (result as? RealmService.RealmBindingResult.Failure)?.e.toString())
            )

            if (result is RealmService.RealmBindingResult.Success) {
                withContext(Dispatchers.Main) {
                    toggleCreateButton(CREATE_BUTTON_SUCCESS)
                    // Sets the success look first, then hands over to the login navigation
                    // controller; if the host is not one, only an error is logged and the screen
                    // keeps the check mark.
                    loginNavController?.proceedToApplication(false, true)
                        ?: WLog.error("Cannot proceed to application as the loginNavController is null!")
                }
            } else if (result is RealmService.RealmBindingResult.Failure) {
                WLog.error("Failed to create BrivaDor Realm!")

                withContext(Dispatchers.Main) {
                    // Restores the button so the user can tap it again.
                    toggleCreateButton(CREATE_BUTTON_ERROR)

                    // clientsCallFailed marks a failure that the code treats as retryable, so the
                    // user sees a dialog and stays signed in.
                    if (result.clientsCallFailed) {
                        // We want to give the user the ability to retry when we know the client call
                        // has failed without signing them out, we then give them the ability to
                        // retry the client call.
                        WLog.info("We determined our clients call has failed, giving the ability for the user to " +
                            "retry without signing them out.")
                        context?.let { ctx ->
                            alertDialogHelper.createAlertDialog(
                                ctx.getString(R.string.login_oii_generic_title),
                                ctx.getString(R.string.login_oii_generic_body),
                                ctx
                            )
                        }
                    } else {
                        // Sign out, we don't know what point in the process we're at for this
                        // to be retried in a recoverable manner, unless we know we can retry the
                        // clients call (above), sign out is going to be the only option.
                        WLog.info("We determined a call after the clients call failed, and that gets murky about " +
                            "how we retry this operation. Just going to full sign out.")

                        // Any other failure ends the session, with a reason passed for the
                        // sign-out.
                        SignOutService.signOutAsync(SignOutReasons.CREATE_COMPANY_CREATE_REALM_ERROR)
                    }
                }
            }
        }
        return true
    }

    /**
     * Maps the three state codes to button looks, and an unknown code changes nothing. Success
     * keeps the dimmed, unclickable button left by the loading state and only swaps the spinner
     * for a check mark.
     */
    internal fun toggleCreateButton(createButtonState: Int) {
        val button = binding.oiiAccountCreationCreateAccountButton
        val progressBar = binding.oiiAccountCreationProgressBar

        when (createButtonState) {
            CREATE_BUTTON_LOADING -> {
                // Alpha 179 out of 255 dims the button while the call runs, and the error state
                // restores it to 255.
                button.background.alpha = CREATE_BUTTON_LOADING_TRANSPARENCY
                button.isClickable = false
                // Clears the label while the spinner shows; the error state sets it again from
                // resources.
                button.text = ""
                progressBar.visibility = View.VISIBLE
            }
            CREATE_BUTTON_ERROR -> {
                button.background.alpha = CREATE_BUTTON_DEFAULT_TRANSPARENCY
                button.isClickable = true
                button.setText(R.string.oii_account_creation_create_account_button)
                progressBar.visibility = View.GONE
            }
            CREATE_BUTTON_SUCCESS -> {
                progressBar.visibility = View.GONE
                binding.oiiAccountCreationButtonCheck.visibility =
                    View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * The codes only need to be distinct, since they are compared only in toggleCreateButton.
         */
        private const val CREATE_BUTTON_LOADING = 300
        private const val CREATE_BUTTON_SUCCESS = 301
        private const val CREATE_BUTTON_ERROR = 302

        private const val CREATE_BUTTON_DEFAULT_TRANSPARENCY = 255 // alpha is 0-255
        private const val CREATE_BUTTON_LOADING_TRANSPARENCY = 179
    }

    /**
     * Rejects any inserted text that contains a surrogate char, one half of a character outside
     * the basic plane, as most emoji are. Returning an empty string drops the whole insertion, so
     * pasting "abc" followed by one emoji inserts nothing. Returning null accepts the text as
     * typed.
     */
    class EmojiFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            for (i in start until end) {
                if (Character.getType(source[i]) == Character.SURROGATE.toInt()) {
                    return ""
                }
            }
            return null
        }
    }
}
