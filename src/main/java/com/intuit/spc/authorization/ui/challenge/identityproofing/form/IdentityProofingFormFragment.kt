package com.intuit.spc.authorization.ui.challenge.identityproofing.form

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.FragmentChallengeIdentityProofingFormBinding
import com.intuit.spc.authorization.ui.FragmentWithConfig
import com.intuit.spc.authorization.ui.async.AsyncResult
import kotlinx.parcelize.Parcelize

/**
 * Collects the personal details identity proofing asks questions about, requests those questions
 * and publishes them through [IdentityProofingFormModel.onFormSubmitted].
 */
internal class IdentityProofingFormFragment : FragmentWithConfig<IdentityProofingFormFragment.Config>() {

    @Parcelize
    data class Config(
        val verifierToken: String?,
        val country: String
    ) : Parcelable

    override val fragmentLayout: Int = R.layout.fragment_challenge_identity_proofing_form

    val identityProofingFormModel: IdentityProofingFormModel by lazy {
        ViewModelProvider(this)[IdentityProofingFormModel::class.java]
    }

    private var _viewBinding: FragmentChallengeIdentityProofingFormBinding? = null
    private val viewBinding: FragmentChallengeIdentityProofingFormBinding
        get() = _viewBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        identityProofingFormModel.requestIdentityProofingQuestionsEvent.observe(this) { asyncResult ->
            when (asyncResult) {
                is AsyncResult.Success -> identityProofingFormModel.onFormSubmitted.value = asyncResult.result
                is AsyncResult.Error -> {
                    _viewBinding?.continueButton?.isEnabled = true
                    AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                        .setTitle(R.string.intuit_identity_mfa_error_alert_dialog_title)
                        .setMessage(asyncResult.exception.message ?: getString(R.string.intuit_identity_unexpected_error_occurred))
                        .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _viewBinding = FragmentChallengeIdentityProofingFormBinding.bind(view)

        viewBinding.apply {
            // Every field is needed by the request, so Continue is enabled only when none is blank.
            formFields().forEach { field -> field.doAfterTextChanged { updateContinueButtonEnabled() } }
            updateContinueButtonEnabled()

            continueButton.setOnClickListener {
                continueButton.isEnabled = false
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
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    private fun FragmentChallengeIdentityProofingFormBinding.formFields() = listOf(
        firstNameEditText, lastNameEditText, socialSecurityNumberEditText, birthDateEditText,
        streetEditText, cityEditText, stateEditText, zipCodeEditText
    )

    private fun FragmentChallengeIdentityProofingFormBinding.updateContinueButtonEnabled() {
        continueButton.isEnabled = formFields().none { it.text.isNullOrBlank() }
    }

    override fun backButtonClicked(backButton: ImageButton?) {
        // no-op
    }

    companion object {
        fun newInstance(config: Config) = IdentityProofingFormFragment().apply {
            fragmentConfig = config
        }
    }
}
