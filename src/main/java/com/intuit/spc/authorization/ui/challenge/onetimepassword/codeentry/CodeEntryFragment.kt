/*
 * Shows a one-time-password code entry screen driven by a parcelable Config and a fragment-scoped
 * CodeEntryModel. User actions (skip, help, edit, app link) go to the model as LiveData postValue
 * events. A CodeEntryTextWatcher turns typing into status changes and entered-code events.
 * Observers set up in onViewCreated then redraw the indicator, icon, help link and skip link from
 * model state. The view binding exists only between onViewCreated and onDestroyView. onCreate
 * seeds the status before any observer is attached.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry

import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.view.View
import android.widget.ImageButton
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import com.intuit.iip.common.focusAndShowKeyboard
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.databinding.FragmentChallengeOneTimePasswordCodeEntryBinding
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.ui.FragmentWithConfig
import kotlinx.parcelize.Parcelize

/**
 * Fragment for displaying [ConfirmationCodeEntryType] code entry.
 */
class CodeEntryFragment : FragmentWithConfig<CodeEntryFragment.Config>() {
    /**
     * Configuration for code entry
     * @property[confirmationCodeEntryType] The target confirmation type
     * @property[isEditable] [Boolean] flag to indicate whether the target customer can edit the confirmation method
     * @property[codeLength] The target confirmation code length
     * @property[skipLinkTextResId] The text to display the skip link. Set to null indicates not to add the link
     * @property[shouldDelaySkip] Boolean to indicate if the skip link is hidden at first and shown later. Defaulted to false.
     * @property[delayTime] The delay passed to the help link timer. Defaulted to null.
     * @property[additionalMetricsAttributesOnView] Additional attributes to provide to a metrics view event. Defaulted to empty [Map]
     * @property[logoId] [Int] id of a drawable logo to be rendered in a larger form atop challenge
     */
    @Parcelize
    data class Config(
        val confirmationCodeEntryType: ConfirmationCodeEntryType,
        val codeLength: Int,
        val isEditable: Boolean,
        @StringRes val skipLinkTextResId: Int?,
        val shouldDelaySkip: Boolean = false,
        val delayTime: Long? = null,
        val additionalMetricsAttributesOnView: Map<MetricsAttributeName, String> = emptyMap(),
        @DrawableRes val logoId: Int? = null
    ) : Parcelable

    override val fragmentLayout: Int = R.layout.fragment_challenge_one_time_password_code_entry

    /**
     * Holds the binding only while the view exists: set in onViewCreated and cleared in
     * onDestroyView. Reading viewBinding outside that window throws through the !! below.
     */
    private var _viewBinding: FragmentChallengeOneTimePasswordCodeEntryBinding? = null
    private val viewBinding get() = _viewBinding!!

    /**
     * viewModels() scopes the model to this fragment, so status, link flags and
     * wasHelpLinkTimerStarted survive configuration changes while the view is rebuilt.
     */
    val codeEntryModel: CodeEntryModel by viewModels()

    /**
     * Lazy, so fragmentConfig and authorizationClient are read only when metrics are first
     * broadcast, not when the fragment is constructed.
     */
    private val metricsContext by lazy {
        MetricsContext(
            fragmentConfig.confirmationCodeEntryType.metricsScreenIdValue,
            authorizationClient.offeringId
        )
    }

    override fun backButtonClicked(backButton: ImageButton?) {
        // Not supported
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seeds BLANK only when the model has no status yet, so a recreated fragment keeps the
        // status held by the surviving model. postValue applies the value later on the main
        // thread, and the observer registered in onViewCreated receives it then.
        if (codeEntryModel.codeEntryStatus.value == null) {
            codeEntryModel.codeEntryStatus.postValue(CodeEntryStatus.BLANK)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _viewBinding = FragmentChallengeOneTimePasswordCodeEntryBinding.bind(view)

        view.also {
            // A null savedInstanceState means first creation, so the screen-loaded metric fires
            // once and not again after rotation or restore.
            if (savedInstanceState == null) {
                // Broadcast view metrics
                metricsContext.broadcastScreenLoaded(
                    fragmentConfig.additionalMetricsAttributesOnView
                )
            }

            // Observe model
            codeEntryModel.codeEntryStatus.observe(viewLifecycleOwner) { codeEntryStatus ->
                updateCodeEntryProgress(codeEntryStatus ?: CodeEntryStatus.BLANK)
            }
            // A null value counts as disabled, so the help link stays greyed out until the model
            // reports true.
            codeEntryModel.isHelpLinkEnabled.observe(viewLifecycleOwner) { isEnabled ->
                enableHelpLink(isEnabled ?: false)
            }
            // This observer can later override the visibility chosen in configureSkipLink, for
            // example revealing a delayed skip link once the model enables it.
            codeEntryModel.isSkipLinkEnabled.observe(viewLifecycleOwner) { isEnabled ->
                toggleSkipLinkVisibility(isEnabled ?: false)
            }
            // setText fires the TextWatcher added in configureCodeEntry, so an autofilled code
            // goes through the same status and code-entered path as typed input. LiveData delivers
            // to observers only once the view lifecycle is started, after onViewCreated has
            // attached the watcher.
            codeEntryModel.codeAutoFillLiveData.observe(viewLifecycleOwner) { code ->
                code?.also {
                    viewBinding.codeEntryEditText.setText(it)
                }
            }

            // Set title and help text
            val confirmationCodeEntryType = fragmentConfig.confirmationCodeEntryType
            viewBinding.titleTextView.setText(confirmationCodeEntryType.title)
            viewBinding.helpLinkTextView.setText(confirmationCodeEntryType.helpText)

            // Set description.
            viewBinding.descriptionTextView.setText(
                confirmationCodeEntryType.getDescription(
                    requireContext(),
                    fragmentConfig.codeLength
                )
            )
            // getDisplayValue may return null; in that case the sub-text row is removed from the
            // layout instead of showing empty text.
            confirmationCodeEntryType.getDisplayValue(context)?.also { it ->
                viewBinding.subTextTextView.text = it
            } ?: kotlin.run {
                viewBinding.subTextTextView.visibility = View.GONE
            }

            // Render larger product logo when one is configured.
            fragmentConfig.logoId?.also {
                // Only runs when logoId is set; otherwise productLogo keeps the visibility it has
                // in the layout.
                viewBinding.productLogo.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        viewBinding.productLogo.resources,
                        it,
                        requireContext().theme
                    )
                )
                viewBinding.productLogo.visibility = View.VISIBLE
            }

            // Set up code entry, app link, skip link, and help link
            configureCodeEntry()
            // Does something only for Google Authenticator with the app installed; for every other
            // type the app link keeps its layout visibility.
            configureAppLink()
            configureSkipLink()
            configureHelpLink()

            // Configure edit link if needed
            if (fragmentConfig.isEditable) {
                // The edit link appears only when Config.isEditable is true, and tapping it emits
                // a Unit event on onEdit.
                viewBinding.editLinkTextView.visibility = View.VISIBLE
                viewBinding.editLinkTextView.setOnClickListener {
                    codeEntryModel.onEdit.postValue(Unit)
                }
            } else {
                viewBinding.editLinkTextView.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _viewBinding = null
    }

    private fun configureCodeEntry() {
        // The watcher gets the code length plus the model's status and code-entered LiveData, so
        // the model changes only through these objects and not through this fragment.
        viewBinding.codeEntryEditText.addTextChangedListener(
            CodeEntryTextWatcher(
                fragmentConfig.codeLength,
                codeEntryModel.codeEntryStatus,
                codeEntryModel.onCodeEntered
            )
        )

        // Set screen properties based on code length.

        val textSize: Float = viewBinding.codeEntryEditText.textSize
        val textMargin =
            resources.getDimensionPixelSize(R.dimen.intuit_identity_code_entry_letter_spacing)
        viewBinding.codeEntryIndicator.setCodeLengthAndLetterSpacing(
            fragmentConfig.codeLength,
            textMargin
        )
        // EditText letterSpacing is measured in ems, so the pixel margin is divided by the text
        // size in pixels. For example, a 16px margin on 32px text gives 0.5, which keeps the
        // digits aligned with the indicator that was given the same margin.
        viewBinding.codeEntryEditText.letterSpacing = textMargin / textSize
        // Padding an empty string yields codeLength zeros, for example "000000" for a 6-digit
        // code, so the hint shows the expected length.
        viewBinding.codeEntryEditText.hint =
            "".padStart(fragmentConfig.codeLength, '0')
        // Caps input at codeLength characters, so a longer paste or autofill is cut to that length
        // before the watcher sees it.
        viewBinding.codeEntryEditText.filters =
            arrayOf(InputFilter.LengthFilter(fragmentConfig.codeLength))

        viewBinding.codeEntryEditText.focusAndShowKeyboard()
    }

    private fun configureSkipLink() {
        val skipLinkTextResId = fragmentConfig.skipLinkTextResId
        // There are three cases. Delayed skip starts hidden, waits for isSkipLinkEnabled, and
        // posts the type's display value when tapped. Immediate skip is visible at once, cancels
        // the help timer and posts null. With no text resource the link stays hidden.
        if (skipLinkTextResId != null && fragmentConfig.shouldDelaySkip) {
            viewBinding.skipTextView.also {
                toggleSkipLinkVisibility(false)   // Hide the link until the delay is met
                it.setText(skipLinkTextResId)
                it.setOnClickListener { _ ->
                    codeEntryModel.onSkip.postValue(
                        fragmentConfig.confirmationCodeEntryType.getDisplayValue(it.context)
                    )
                }
            }
        } else if (skipLinkTextResId != null) {
            toggleSkipLinkVisibility(true)
            viewBinding.skipTextView.setText(skipLinkTextResId)
            viewBinding.skipTextView.setOnClickListener {
                codeEntryModel.cancelHelpLinkTimer()
                codeEntryModel.onSkip.postValue(null)
            }
        } else {
            toggleSkipLinkVisibility(false)
        }
    }

    /**
     * Wires the help link and decides its initial enabled state. The timer that later enables it
     * is started at most once per model lifetime.
     */
    private fun configureHelpLink() {
        val confirmationCodeEntryType = fragmentConfig.confirmationCodeEntryType
        viewBinding.helpLinkTextView.setOnClickListener {
            codeEntryModel.onHelp.postValue(Unit)
        }

        // Google Authenticator shows the help link right away, without the timer
        if (confirmationCodeEntryType is GoogleAuthenticatorConfirmationType) {
            // Google Authenticator codes enable help immediately and never start the timer.
            enableHelpLink(true)
        } else {
            // Restores the model's current flag so a rebuilt view does not reset an already
            // enabled link to disabled.
            enableHelpLink(codeEntryModel.isHelpLinkEnabled.value ?: false)
            if (!codeEntryModel.wasHelpLinkTimerStarted) {
                // The flag is set before the timer starts, and because it lives in the model,
                // recreating the view does not start a second timer.
                codeEntryModel.wasHelpLinkTimerStarted = true
                codeEntryModel.startHelpLinkTimer(fragmentConfig.delayTime)
            }
        }
    }

    private fun configureAppLink() {
        val confirmationCodeEntryType = fragmentConfig.confirmationCodeEntryType

        if (confirmationCodeEntryType is GoogleAuthenticatorConfirmationType) {
            if (confirmationCodeEntryType.isGoogleAuthenticatorAppInstalled) {
                viewBinding.appLinkTextView.setText(getString(confirmationCodeEntryType.appLinkText))
                viewBinding.appLinkTextView.visibility = View.VISIBLE
                viewBinding.appLinkTextView.setOnClickListener {
                    codeEntryModel.onAppLink.postValue(Unit)
                }
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden skip link takes up no layout space.
     */
    private fun toggleSkipLinkVisibility(isVisible: Boolean) {
        viewBinding.skipTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Sets both enabled and clickable, so the click listener from configureHelpLink stays inert
     * while disabled. The colour is changed only while a context is attached.
     */
    private fun enableHelpLink(isEnabled: Boolean) {
        viewBinding.helpLinkTextView.isEnabled = isEnabled
        viewBinding.helpLinkTextView.isClickable = isEnabled

        context?.also {
            if (isEnabled) {
                viewBinding.helpLinkTextView.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.intuit_identity_activated_text_color
                    )
                )
            } else {
                viewBinding.helpLinkTextView.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.intuit_identity_unactivated_color
                    )
                )
            }
        }
    }

    private fun updateCodeEntryProgress(codeEntryStatus: CodeEntryStatus) {
        // The indicator receives the typed length and the status. For example, 3 digits with
        // TYPING on a 6-digit code marks three slots filled.
        viewBinding.codeEntryIndicator.updateIndicator(
            viewBinding.codeEntryEditText.text?.length ?: 0,
            codeEntryStatus
        )

        // BLANK and TYPING keep input enabled with the lock icon. VERIFYING and COMPLETE lock the
        // input, stop the help timer and disable help. FAILED reopens input and forces help on
        // with an error icon.
        when (codeEntryStatus) {
            CodeEntryStatus.BLANK -> {
                viewBinding.codeEntryEditText.isEnabled = true
                viewBinding.codeEntryIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_codeentry_lock, requireContext().theme
                    )?.apply {
                        setTint(
                            ContextCompat.getColor(
                                requireContext(), R.color.intuit_identity_primary_text_color
                            )
                        )
                    }
                )
            }
            CodeEntryStatus.TYPING -> {
                viewBinding.codeEntryEditText.isEnabled = true
                viewBinding.codeEntryIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_codeentry_lock, requireContext().theme
                    )?.apply {
                        setTint(
                            ContextCompat.getColor(
                                requireContext(), R.color.intuit_identity_primary_text_color
                            )
                        )
                    }
                )
            }
            CodeEntryStatus.VERIFYING -> {
                viewBinding.codeEntryEditText.isEnabled = false
                // Cancelling before posting false stops a pending timer from re-enabling help
                // while the code is being checked.
                codeEntryModel.cancelHelpLinkTimer()
                codeEntryModel.isHelpLinkEnabled.postValue(false)
                viewBinding.codeEntryIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_codeentry_lock, requireContext().theme
                    )?.apply {
                        setTint(
                            ContextCompat.getColor(
                                requireContext(), R.color.intuit_identity_primary_text_color
                            )
                        )
                    }
                )
            }
            CodeEntryStatus.COMPLETE -> {
                viewBinding.codeEntryEditText.isEnabled = false
                codeEntryModel.cancelHelpLinkTimer()
                codeEntryModel.isHelpLinkEnabled.postValue(false)
                viewBinding.codeEntryIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_codeentry_check, requireContext().theme
                    )?.apply {
                        setTint(
                            ContextCompat.getColor(
                                requireContext(), R.color.intuit_identity_success_text_color
                            )
                        )
                    }
                )
            }
            CodeEntryStatus.FAILED -> {
                viewBinding.codeEntryEditText.isEnabled = true
                codeEntryModel.cancelHelpLinkTimer()
                // After a failed code, help is enabled at once through the isHelpLinkEnabled
                // observer, whatever the timer state.
                codeEntryModel.isHelpLinkEnabled.postValue(true)
                viewBinding.codeEntryIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_codeentry_x, requireContext().theme
                    )?.apply {
                        setTint(
                            ContextCompat.getColor(
                                requireContext(), R.color.intuit_identity_error_text_color
                            )
                        )
                    }
                )
            }
        }
    }

    companion object {
        /**
         * Assigns the Config before the fragment is added, since onCreate and onViewCreated both
         * read fragmentConfig.
         */
        fun newInstance(config: Config): CodeEntryFragment {
            return CodeEntryFragment().apply { fragmentConfig = config }
        }
    }
}
