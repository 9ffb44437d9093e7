package com.intuit.spc.authorization.ui.challenge.identityproofing.form

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import com.intuit.iip.common.DialogWrapper
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.databinding.FragmentChallengeIdentityProofingFormBinding
import com.intuit.spc.authorization.ui.FragmentWithConfig
import com.intuit.spc.authorization.ui.async.AsyncResult
import kotlinx.parcelize.Parcelize

/**
 * The form of the identity-proofing challenge: the user's name, government identifier, birth date
 * and address. Continue asks the verifier for the out-of-wallet questions; the loaded set is
 * published through [IdentityProofingFormModel.onFormSubmitted].
 */
class IdentityProofingFormFragment : FragmentWithConfig<IdentityProofingFormFragment.Config>() {

    @Parcelize
    data class Config(
        val verifierToken: String?,
        val country: String,
    ) : Parcelable

    private var _viewBinding: FragmentChallengeIdentityProofingFormBinding? = null
    private val viewBinding: FragmentChallengeIdentityProofingFormBinding
        get() = _viewBinding!!

    internal val identityProofingFormModel: IdentityProofingFormModel by lazy {
        ViewModelProvider(this)[IdentityProofingFormModel::class.java]
    }

    private val dialogWrapper: DialogWrapper by lazy { DialogWrapper(requireContext()) }

    private val metricsContext: MetricsContext by lazy {
        MetricsContext("Identity Proofing Form", authorizationClient.offeringId)
    }

    override val fragmentLayout: Int = R.layout.fragment_challenge_identity_proofing_form

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        identityProofingFormModel.requestIdentityProofingQuestionsEvent.observe(this) { asyncResult ->
            dialogWrapper.dismissProgressDialog()
            when (asyncResult) {
                is AsyncResult.Success -> identityProofingFormModel.onFormSubmitted.value = asyncResult.result
                is AsyncResult.Error -> {
                    _viewBinding?.continueButton?.isEnabled = true
                    dialogWrapper.showCancelableDialog(
                        getString(R.string.intuit_identity_mfa_error_alert_dialog_title),
                        asyncResult.exception.message ?: getString(R.string.intuit_identity_unexpected_error_occurred)
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _viewBinding = FragmentChallengeIdentityProofingFormBinding.bind(view)

        if (savedInstanceState == null) metricsContext.broadcastScreenLoaded()

        // Continue is enabled only while every field has text.
        formFields().forEach { it.doAfterTextChanged { updateContinueButton() } }
        updateContinueButton()

        viewBinding.continueButton.setOnClickListener { onContinue() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    /**
     * Back is handled by the identity-proofing challenge that holds this form.
     */
    override fun backButtonClicked(backButton: ImageButton?) {}

    private fun formFields(): List<EditText> = with(viewBinding) {
        listOf(
            firstNameEditText, lastNameEditText, socialSecurityNumberEditText, birthDateEditText,
            streetEditText, cityEditText, stateEditText, zipCodeEditText
        )
    }

    private fun updateContinueButton() {
        viewBinding.continueButton.isEnabled = formFields().all { !it.text.isNullOrBlank() }
    }

    private fun onContinue() {
        metricsContext.broadcastTap("Continue")
        viewBinding.continueButton.isEnabled = false
        dialogWrapper.showProgressDialog()
        with(viewBinding) {
            identityProofingFormModel.requestIdentityProofingQuestionsAsync(
                identityClient = identityClient,
                firstName = firstNameEditText.text.toString().trim(),
                lastName = lastNameEditText.text.toString().trim(),
                socialSecurityNumber = socialSecurityNumberEditText.text.toString().trim(),
                birthDate = birthDateEditText.text.toString().trim(),
                address1 = streetEditText.text.toString().trim(),
                city = cityEditText.text.toString().trim(),
                state = stateEditText.text.toString().trim(),
                zipCode = zipCodeEditText.text.toString().trim(),
                country = fragmentConfig.country,
                verifierToken = fragmentConfig.verifierToken
            )
        }
    }

    companion object {
        fun newInstance(config: Config) = IdentityProofingFormFragment().apply {
            fragmentConfig = config
        }
    }
}
