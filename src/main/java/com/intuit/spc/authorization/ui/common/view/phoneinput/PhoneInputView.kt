/*
 * A compound phone-number input: a country spinner, a country-code label, a text field that
 * reformats as the user types, and an optional verification switch. Construction inflates the
 * layout and wires the spinner, text field and switch in that order, so a selected country exists
 * before any listener reads it. Every text edit is reformatted for the selected country, then
 * validated; validation refreshes the error row and the switch, and the delegate is told of the
 * result. Choosing a country rebuilds nothing but resets the formatting memory and re-sets the
 * text, so the same text-change path runs again for the new country.
 */
package com.intuit.spc.authorization.ui.common.view.phoneinput

import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.intuit.identity.Logger
import com.intuit.identity.common.Country
import com.intuit.identity.custom.widget.TypeFacedEditText
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.util.CountryUtil
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.databinding.PhoneLayoutBinding
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment.EditFieldType
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment.EditTextFieldErrorDisplayState
import com.intuit.spc.authorization.ui.CountryAdapter

class PhoneInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * screenId and offeringId are read only when a verification-switch click is broadcast; the
     * screen id is attached only when it is non-empty.
     */
    private var screenId: String? = null
    private var offeringId: String? = null
    /**
     * When non-null, this id replaces both default invalid-phone messages in
     * updateErrorRowDisplayState.
     */
    var customErrorMessageResId: Int? = null

    private var delegate: PhoneInputDelegate? = null

    var selectedCountry: Country? = null
        private set

    /**
     * Kept so setMessagingRateTextDisplayed(true) can restore the text after it was hidden.
     */
    private var helperTextStringId: Int = R.string.intuit_identity_phone_input_standard_call_sms
    /**
     * Set just before a programmatic isChecked change so the checked-change listener skips the
     * metrics broadcast and leaves isUserVerificationChoice alone; the listener clears it again.
     */
    private var wasVerificationSwitchProgrammaticallyChanged = false
    /**
     * Empty means the country list falls back to ConfigurationUtil.defaultSupportedCountryCodes.
     */
    private var appDefinedAllowedCountryIso2Codes: List<String> = emptyList()
    /**
     * Replaced on every updateCountryAdapter; in the collapsed form its last entry is the "show
     * more" sentinel.
     */
    private var availableCountriesList: MutableList<Country> = ArrayList()

    private var isPhoneNumberRequired = false
    private var isValid = false
    /**
     * Last text the formatter produced; comparing against it stops the replace() in
     * onPhoneFieldTextChanged from reformatting its own output again.
     */
    private var previousEditTextContent = ""

    private var isVerificationAllowed = true
    var isVerificationForced = false
        private set
    var isVerificationRequired = true
        private set
    /**
     * Remembers the user's last manual switch choice, so auto-checking in
     * updateVerificationSwitchState never turns verification back on after the user turned it off.
     */
    private var isUserVerificationChoice = true

    /**
     * Updated only when a real country is picked in the spinner.
     */
    private var isSmsSupported = true

    /**
     * Binding of the inflated [PhoneLayoutBinding] layout.
     */
    private var _viewBinding: PhoneLayoutBinding? = null
    /**
     * Throws if read before init; init runs from the constructor, so all other members can rely on
     * it.
     */
    private val viewBinding get() = _viewBinding!!

    init {
        init(context)
    }

    private fun init(context: Context) {
        // Inflated without attaching, then added explicitly as the only child of this layout.
        _viewBinding = PhoneLayoutBinding.inflate(LayoutInflater.from(context), this, false)
        addView(viewBinding.root)

        configureCountrySpinner()
        configurePhoneTextFields()
        configureVerificationSwitch()
    }

    /**
     * Only the text field and spinner are toggled; super is not called, so the layout's own
     * enabled flag and the switch keep their state.
     */
    override fun setEnabled(isEnabled: Boolean) {
        viewBinding.phoneEditText?.setEnabled(isEnabled)
        viewBinding.phoneCountrySpinner?.setEnabled(isEnabled)
    }

    /**
     * Clearing isUserVerificationChoice keeps later number edits from re-checking the switch
     * automatically.
     */
    fun uncheckVerificationSwitch() {
        wasVerificationSwitchProgrammaticallyChanged = true
        viewBinding.verifySwitch.isChecked = false
        wasVerificationSwitchProgrammaticallyChanged = false
        isUserVerificationChoice = false
    }

    /**
     * Re-running configureVerificationSwitch applies the new visibility and checked state at once.
     */
    fun setVerificationAllowed(allowed: Boolean) {
        isVerificationAllowed = allowed
        configureVerificationSwitch()
    }

    fun setVerificationForced(forced: Boolean) {
        isVerificationForced = forced
        configureVerificationSwitch()
    }

    /**
     * Null is treated like an empty list, so the defaults apply; the collapsed list is rebuilt.
     */
    fun setAppDefinedAllowedCountryIso2Codes(countries: List<String>?) {
        appDefinedAllowedCountryIso2Codes = countries ?: emptyList()
        updateCountryAdapter(false)
    }

    /**
     * Strings of one character or less are ignored. With an empty default region the parser only
     * accepts numbers in international "+" form; for those the national part goes into the field
     * and the country is looked up, otherwise the raw text is shown as is.
     */
    fun setPhoneNumber(phoneNumberText: String?) {
        if (phoneNumberText != null && phoneNumberText.length > 1) {
            try {
                val phoneUtil = PhoneNumberUtil.getInstance()
                val phoneNumber = phoneUtil.parse(phoneNumberText, "")
                // setText fires the text watcher, which formats with whichever country is selected
                // at that moment; the explicit validate below re-checks after the country lookup.
                viewBinding.phoneEditText?.setText(phoneNumber.nationalNumber.toString())
                selectCountryForInternationalPhoneNumber(phoneNumberText)
            } catch (e: Exception) {
                Logger.getInstance().log(e)
                viewBinding.phoneEditText?.setText(phoneNumberText)
            }
            validate()
            updateErrorRowDisplayState()
            updateVerificationSwitchState()
        }
    }

    fun setEditTextHint(hintResId: Int) {
        viewBinding.phoneEditText?.setHint(hintResId)
    }

    fun setMessagingRateTextResource(messageResId: Int) {
        helperTextStringId = messageResId
        viewBinding.phoneTextInputLayout?.setHelperText(resources.getString(helperTextStringId))
    }

    fun setMessagingRateTextDisplayed(show: Boolean) {
        viewBinding.phoneTextInputLayout.setHelperText(if (show) resources.getString(helperTextStringId) else null)
        viewBinding.phoneTextInputLayout.setHelperTextEnabled(show)
    }

    fun selectCountry(country: Country?) {
        setSelectedCountry(country)
    }

    private fun selectCountryForInternationalPhoneNumber(internationalPhoneNumber: String) {
        // Only countries in the current availableCountriesList can be matched.
        val countryForPhoneNumber = PhoneInputUtil.countryFromPhone(internationalPhoneNumber, availableCountriesList)
        selectCountry(countryForPhoneNumber)
    }

    private fun setCountryCodeText(selectedCountry: Country) {
        viewBinding.phoneCountryCodeText?.text = selectedCountry.countryCode
    }

    /**
     * Returns the field text as displayed, including any formatting characters the formatter
     * inserted.
     */
    fun getFormattedNationalNumber(): String {
        return viewBinding.phoneEditText?.getText().toString()
    }

    /**
     * Returns the country code, a space, then the unformatted number, or an empty string (not
     * null) when there is no number; selectedCountry must be set.
     */
    fun getUnformattedNumberWithCountryCode(): String? {
        val unformattedPhoneNumber = getUnformattedNumber()

        val formattedPhoneNumberWithCountryCode =
            if (!unformattedPhoneNumber.isNullOrEmpty()) selectedCountry!!.countryCode + " " + unformattedPhoneNumber
            else ""
        return formattedPhoneNumberWithCountryCode
    }

    /**
     * An empty field yields an empty string; otherwise the displayed text is parsed back to digits
     * for the selected country.
     */
    fun getUnformattedNumber(): String? {
        val unformattedPhoneNumber =
            if (getFormattedNationalNumber().isEmpty()) ""
            else PhoneInputUtil.parseNationalPhoneNumberForCountry(getFormattedNationalNumber(), selectedCountry!!)
        return unformattedPhoneNumber
    }

    fun getEditText(): EditText {
        val editText: EditText? = viewBinding.phoneEditText
        return editText!!
    }

    /**
     * PASSED and WARNING leave whatever error is shown untouched. ERROR reads the first vararg id,
     * so it must be passed at least one id or first() throws; DEFAULT clears the error.
     */
    private fun setEditTextFieldErrorRowDisplayState(
        state: EditTextFieldErrorDisplayState,
        vararg errorMessageStringId: Int
    ) {
        when (state) {
            EditTextFieldErrorDisplayState.PASSED,
            EditTextFieldErrorDisplayState.WARNING -> {
            }

            EditTextFieldErrorDisplayState.ERROR -> viewBinding.phoneTextInputLayout.setError(resources.getString(errorMessageStringId.first()))
            EditTextFieldErrorDisplayState.DEFAULT -> viewBinding.phoneTextInputLayout.setError(null)
        }
    }

    /**
     * Text of length 0 or 1 is not parsed: it counts as valid only when the number is optional.
     * Longer text is parsed with the selected country's ISO-2 code as the default region, and any
     * parse failure other than a SecurityException makes it invalid.
     */
    fun validate() {
        val nationalPhoneNumber = getFormattedNationalNumber()

        if (nationalPhoneNumber.isNotEmpty() && nationalPhoneNumber.length > 1) {
            try {
                val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
                val phoneNumber = phoneUtil.parseAndKeepRawInput(nationalPhoneNumber, selectedCountry!!.iso2)
                isValid = PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)
            } catch (e: SecurityException) {
                // Don't block the user when the number can't be checked because of a SecurityException
                Logger.getInstance().log(e)
                isValid = true
            } catch (e: Exception) {
                Logger.getInstance().log(e)
                isValid = false
            }
        } else {
            isValid = !isPhoneNumberRequired
        }
        updateErrorRowDisplayState()
        updateVerificationSwitchState()
    }


    private fun configurePhoneTextFields() {
        // Validation runs when the field loses focus, so errors appear only after the user leaves
        // it.
        viewBinding.phoneEditText.setOnFocusChangeListener { v: View?, hasFocus: Boolean -> if (!hasFocus) this.onPhoneFieldLoseFocus() else onPhoneFieldGainFocus() }

        // Forwards focus-out text to the delegate; newText is assumed non-null.
        viewBinding.phoneEditText.setOnFocusOutTextChangedListener(object :
            TypeFacedEditText.OnFocusOutTextChangedListener {
            override fun onFocusOutTextChanged(editText: EditText, newText: CharSequence?, textChanged: Boolean) {
                if (delegate != null) {
                    delegate!!.onPhoneFocusOut(newText!!, textChanged)
                }
            }
        })

        // Only afterTextChanged is used because it receives the Editable, which can be rewritten
        // in place.
        viewBinding.phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(content: Editable) {
                this@PhoneInputView.onPhoneFieldTextChanged(content)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Only IME_ACTION_GO goes to the delegate, whose result reports whether the action was
        // consumed; every other action returns false so default handling continues.
        viewBinding.phoneEditText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                if (delegate != null) {
                    return@OnEditorActionListener delegate!!.handlePhoneEditorAction(EditFieldType.PHONE)
                }
            }
            false
        })
    }

    private fun onPhoneFieldLoseFocus() {
        validate()
    }

    private fun onPhoneFieldGainFocus() {
        // do not remove
    }

    /**
     * Example: the text becomes "X", unlike the stored previous value; the formatted result F is
     * stored and written back with replace(), which re-enters this method with F, finds it equal
     * to the stored value and returns at once. The outer call then validates, moves the caret to
     * the end and notifies the delegate.
     */
    private fun onPhoneFieldTextChanged(content: Editable) {
        if (content.toString() != previousEditTextContent) {
            if (content.toString().isNotEmpty()) {
                val reformattedText =
                    PhoneInputUtil.formatPartialPhoneNumberForCountry(content.toString(), selectedCountry)
                previousEditTextContent = reformattedText
                content.replace(0, content.length, reformattedText)
            } else previousEditTextContent = ""

            validate()
            updateVerificationSwitchState()
            // replace() drops the caret position, so it is put back at the end of the text.
            viewBinding.phoneEditText.setSelection(viewBinding.phoneEditText.length())
            if (delegate != null) {
                delegate!!.phoneNumberChanged(isValid, selectedCountry!!, content.toString())
            }
        }
    }

    /**
     * Checked in priority order: an empty optional field clears the error; a valid number leaves
     * the row as is; an invalid number being edited (focused) shows no error yet; otherwise the
     * custom message, or the required or plain invalid message, is shown.
     */
    private fun updateErrorRowDisplayState() {
        if (getFormattedNationalNumber().isEmpty() && !isPhoneNumberRequired) {
            setEditTextFieldErrorRowDisplayState(EditTextFieldErrorDisplayState.DEFAULT)
        } else if (isValid) {
            setEditTextFieldErrorRowDisplayState(EditTextFieldErrorDisplayState.PASSED)
        } else if (viewBinding.phoneEditText.hasFocus()) {
            setEditTextFieldErrorRowDisplayState(EditTextFieldErrorDisplayState.DEFAULT)
        } else {
            val errorMessageResId =
                customErrorMessageResId ?: if (isPhoneNumberRequired) R.string.intuit_identity_invalid_phone_required else R.string.intuit_identity_invalid_phone
            setEditTextFieldErrorRowDisplayState(
                EditTextFieldErrorDisplayState.ERROR,
                errorMessageResId
            )
        }
    }

    fun requestEditTextFocus() {
        viewBinding.phoneEditText.requestFocus()
    }

    fun clearEditTextFocus() {
        viewBinding.phoneEditText.clearFocus()
    }


    /**
     * Builds the collapsed list first, which also sets a default selectedCountry before any
     * listener runs.
     */
    private fun configureCountrySpinner() {
        updateCountryAdapter(false)
        viewBinding.phoneCountrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val tappedCountry = viewBinding.phoneCountrySpinner.getItemAtPosition(position) as Country

                onCountrySelected(tappedCountry)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // do not remove
            }
        }
    }

    /**
     * Tapping the sentinel swaps in the full list, re-selects the previous country and reopens the
     * dropdown; SMS support is left unchanged on that path. selectedCountry is then read back from
     * the spinner, not from the tapped item, because after expanding the two differ. The delegate
     * is called here only when they are different objects; the normal path reaches the delegate
     * through the re-set text instead.
     */
    private fun onCountrySelected(tappedCountry: Country) {
        if (isShowMoreCountry(tappedCountry)) {
            expandCountryList()
            viewBinding.phoneCountrySpinner.performClick()
        } else {
            isSmsSupported = PhoneInputUtil.isSmsSupportedForCountry(tappedCountry)
            updateVerificationSwitchState()
            if (!isSmsSupported) Logger.getInstance().logInfo("SMS not supported for " + tappedCountry.name)
        }

        selectedCountry = viewBinding.phoneCountrySpinner.selectedItem as Country
        setCountryCodeText(selectedCountry!!)

        reformatPhoneEditText()

        if (getFormattedNationalNumber().isNotEmpty()) {
            validate()
        }
        if (delegate != null) {
            if (selectedCountry !== tappedCountry) {
                delegate!!.phoneNumberChanged(isValid, selectedCountry!!, getFormattedNationalNumber())
            }
        }
    }

    /**
     * Clearing the stored text makes the watcher treat the unchanged text as new, so it is
     * reformatted for the newly selected country.
     */
    private fun reformatPhoneEditText() {
        previousEditTextContent = ""
        viewBinding.phoneEditText.setText(viewBinding.phoneEditText.getText())
    }

    /**
     * A new adapter resets the spinner position, so the current country is selected again in the
     * expanded list.
     */
    private fun expandCountryList(): List<Country> {
        updateCountryAdapter(true)
        setSelectedCountry(selectedCountry)
        return availableCountriesList
    }

    /**
     * Does nothing for a null country or an empty list. A country missing from the list is stored
     * as selectedCountry first, so the collapsed rebuild adds its ISO-2 code to the allowed codes
     * and the second lookup can find it.
     */
    private fun setSelectedCountry(country: Country?) {
        if (country != null && !availableCountriesList.isEmpty()) {
            var countryArrayIndex = CountryUtil.indexOfCountry(country, availableCountriesList)
            if (countryArrayIndex == -1) {
                selectedCountry = country
                updateCountryAdapter(false)
                countryArrayIndex = CountryUtil.indexOfCountry(country, availableCountriesList)
            }
            if (countryArrayIndex >= 0) {
                viewBinding.phoneCountrySpinner.setSelection(countryArrayIndex)
            }
        }
    }

    /**
     * Order matters: the list is built, a default selection is taken from its first entry, the
     * single-country case is checked, and only then is the adapter installed.
     */
    private fun updateCountryAdapter(isExpandedList: Boolean) {
        updateCountryList(isExpandedList)
        initializeSelectedCountryIfNeeded()
        hideCountrySpinnerForOnlyOneCountry()

        val adapter: SpinnerAdapter = CountryAdapter(getContext(), availableCountriesList)
        viewBinding.phoneCountrySpinner.adapter = adapter
    }

    /**
     * On every layout the field's left padding is set to the code label's right edge plus a small
     * spacing, so typed digits start after the country code; right padding is forced to 0.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        val paddingEndOffset = resources.getDimensionPixelSize(R.dimen.intuit_identity_spacing_xx_small)
        val paddingLeft = viewBinding.phoneCountryCodeText.right + paddingEndOffset
        val paddingBottom: Int = viewBinding.phoneEditText.getPaddingBottom()
        val paddingTop: Int = viewBinding.phoneEditText.getPaddingTop()
        viewBinding.phoneEditText.setPadding(paddingLeft, paddingTop, 0, paddingBottom)
    }

    /**
     * The full sorted list is read each time; the collapsed form keeps only the allowed codes plus
     * the current selection, so a country chosen from the expanded list stays available.
     */
    private fun updateCountryList(isExpandedList: Boolean) {
        availableCountriesList = CountryUtil.readSortedCountryListFromFile(context) as ArrayList<Country>
        if (!isExpandedList) {
            val supportedCountryIsoCodes =
            if (appDefinedAllowedCountryIso2Codes.isEmpty()) ConfigurationUtil.defaultSupportedCountryCodes else appDefinedAllowedCountryIso2Codes

            val limitedCountries = ArrayList<String>()
            limitedCountries.addAll(supportedCountryIsoCodes)

            val appInfo: ApplicationInfo? = context?.applicationInfo
            val isDebuggableApp = appInfo != null && (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            if (isDebuggableApp && appDefinedAllowedCountryIso2Codes.isEmpty()) {
                limitedCountries.add("IN") // add India if in debug mode and no allowed country list is set
            }

            if (this.selectedCountry != null) {
                limitedCountries.add(this.selectedCountry!!.iso2)
            }

            availableCountriesList = CountryUtil.filterCountryList(availableCountriesList, limitedCountries).toMutableList()
        }
        addUserCountryToTopOfCountryList(isExpandedList)
        if (!isExpandedList) {
            addShowMoreToCountryList()
        }
    }

    /**
     * Finds the first country whose ISO-2 code matches the phone's country code. In the collapsed
     * list it is moved to index 0; in the expanded list a second reference is inserted at index 0,
     * e.g. [CA, US, …] with US gives [US, CA, US, …]. The break right after changing the list
     * keeps the loop's iterator from being used after the change.
     */
    private fun addUserCountryToTopOfCountryList(isExpandedList: Boolean) {
        val userCountryCode = PhoneInputUtil.getPhoneCountryCode(context)

        // True only while checking the first entry, so a match already at index 0 is left in
        // place.
        var selectedCountryIsFirstInList = true
        for (country in availableCountriesList) {
            if (country.iso2 == userCountryCode) {
                if (!selectedCountryIsFirstInList) {
                    if (!isExpandedList) {
                        availableCountriesList.remove(country)
                    }
                    availableCountriesList.add(0, country)
                }
                break
            }
            selectedCountryIsFirstInList = false
        }
    }

    /**
     * The sentinel has empty codes and is recognised only by its localized name in
     * isShowMoreCountry.
     */
    private fun addShowMoreToCountryList() {
        val showMore = context.getString(R.string.intuit_identity_sign_up_phone_show_more)
        availableCountriesList.add(Country(showMore, "", ""))
    }

    private fun initializeSelectedCountryIfNeeded() {
        if (selectedCountry == null) {
            // first() throws if the list is empty; in the collapsed form the sentinel guarantees
            // at least one entry.
            selectedCountry = availableCountriesList.first()
        }
    }

    private fun hideCountrySpinnerForOnlyOneCountry() {
        // A size of 2 means one real country plus the sentinel, so the spinner is hidden and that
        // country is forced as the selection; nothing here shows the spinner again.
        if (availableCountriesList.size == 2) {
            viewBinding.phoneCountrySpinner.visibility = GONE
            selectedCountry = availableCountriesList.first()
        }
    }

    private fun isShowMoreCountry(country: Country): Boolean {
        return country.name == context.getString(R.string.intuit_identity_sign_up_phone_show_more)
    }

    /**
     * When verification is not allowed the switch is unchecked, hidden and no listener is
     * installed. When forced, it is hidden and verification counts as required. Otherwise the
     * listener mirrors the switch into isVerificationRequired and records and broadcasts only
     * user-made changes.
     */
    private fun configureVerificationSwitch() {
        if (!isVerificationAllowed) {
            viewBinding.verifySwitch.isChecked = false
            viewBinding.verifySwitch.setVisibility(GONE)
            return
        }

        if (isVerificationForced) {
            setVerificationSwitchVisibility(false)
            isVerificationRequired = true
        } else {
            viewBinding.verifySwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                isVerificationRequired = isChecked

                if (!wasVerificationSwitchProgrammaticallyChanged) {
                    broadcastVerificationSwitchClicked()
                    isUserVerificationChoice = isVerificationRequired
                }
                wasVerificationSwitchProgrammaticallyChanged = false
            }
            updateVerificationSwitchState()
        }
    }

    /**
     * Sends a "click" metrics event carrying the switch's new ON or OFF state, tagged with the
     * offering id.
     */
    private fun broadcastVerificationSwitchClicked() {
        val attrs: MutableMap<MetricsAttributeName, String> =
            mutableMapOf(
                MetricsAttributeName.UI_ELEMENT_ID to "Phone Verification",
                MetricsAttributeName.UI_ELEMENT_VALUE to (if (isVerificationRequired) "ON" else "OFF"),
                MetricsAttributeName.EVENT_CATEGORY to "dom"
            )
        if (!screenId.isNullOrEmpty()) {
            attrs.put(MetricsAttributeName.SCREEN_ID, screenId!!)
        }
        MetricsEventBroadcaster.broadcastEvent("click", attrs, offeringId)
    }

    /**
     * Has no effect when verification is not allowed, and always hides the switch when
     * verification is forced.
     */
    private fun setVerificationSwitchVisibility(visible: Boolean) {
        if (!isVerificationAllowed) {
            return
        }
        if (visible && !this.isVerificationForced) {
            viewBinding.verifySwitch.setVisibility(VISIBLE)
        } else {
            viewBinding.verifySwitch.setVisibility(GONE)
        }
    }

    private fun updateVerificationSwitchState() {
        if (!isSmsSupported || viewBinding.phoneEditText.getText().toString().isEmpty()) {
            // If the sms is not supported, or the field is empty, hide and uncheck the switch
            setVerificationSwitchVisibility(false)
            // The flag is set only when isChecked will really change, because CompoundButton does
            // not call its listener for an unchanged value, and a flag left set would swallow the
            // broadcast of the next user tap.
            if (isVerificationAllowed && viewBinding.verifySwitch.isChecked) {
                wasVerificationSwitchProgrammaticallyChanged = true
                viewBinding.verifySwitch.isChecked = false
            }
        } else {
            // if we do sms and we have a non-empty phone number, display the switch
            if (!isVerificationForced) {
                setVerificationSwitchVisibility(true)

                // if we do sms, the field is filled, and the user has not turned verification off,
                // we will turn it on by default.
                if (isVerificationAllowed && isUserVerificationChoice) {
                    if (!viewBinding.verifySwitch.isChecked) {
                        wasVerificationSwitchProgrammaticallyChanged = true
                        viewBinding.verifySwitch.isChecked = true
                    }
                }
            }
        }
    }

    fun doesSelectedCountrySupportSms(): Boolean {
        return isSmsSupported
    }

    fun isValid(): Boolean {
        return isValid
    }

    /**
     * True whenever verification is forced, regardless of the switch's state.
     */
    fun shouldVerifyPhone(): Boolean {
        return isVerificationRequired || isVerificationForced
    }


    /**
     * Overrides the result only until the next validate and does not refresh the error row.
     */
    fun setPhoneValid(valid: Boolean) {
        isValid = valid
    }

    /**
     * Takes effect on the next validate; nothing is re-checked here.
     */
    fun setRequired(required: Boolean) {
        this.isPhoneNumberRequired = required
    }

    fun setDelegate(delegate: PhoneInputDelegate?) {
        this.delegate = delegate
    }

    fun setOfferingId(offeringId: String?) {
        this.offeringId = offeringId
    }

    fun setScreenId(screenId: String?) {
        this.screenId = screenId
    }
}
