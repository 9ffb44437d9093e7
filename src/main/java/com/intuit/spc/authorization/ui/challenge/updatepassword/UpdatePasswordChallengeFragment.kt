/*
 * Runs a password-update challenge screen: it picks one of three layouts from the configured flow,
 * binds that layout's continue button and password view, and sends the entered password through a
 * view model. Each edit goes from the password view into the model through onPasswordChanged,
 * which also turns the continue button on or off. Continue or the keyboard action calls
 * onContinue, which starts the async update. The outcome arrives through the model's LiveData,
 * observed in onCreate, and sub-challenge callbacks from the base class either submit the password
 * again or pass the challenge.
 */
package com.intuit.spc.authorization.ui.challenge.updatepassword

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageButton

import androidx.lifecycle.Observer

import com.intuit.identity.network.AuthChallenge
import com.intuit.iip.common.provideViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengeCollectPasswordBinding
import com.intuit.spc.authorization.databinding.FragmentChallengeUpdatePasswordBinding
import com.intuit.spc.authorization.databinding.FragmentIdfUpdatePasswordBinding
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow.COLLECT
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow.IDF_SIGN_IN
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordDelegate
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordView

import kotlinx.parcelize.Parcelize

class UpdatePasswordChallengeFragment :
    BaseChallengeWithSubChallengesFragment<UpdatePasswordChallengeFragment.Config>(),
    CreatePasswordDelegate {
    companion object {
        fun newInstance(
            config: Config,
        ) = UpdatePasswordChallengeFragment().apply {
            // Set the config prior to any lifecycle methods being invoked.
            fragmentConfig = config
        }
    }

    @Parcelize
    data class Config(
        val updatePasswordFlow: UpdatePasswordFlow,
        val isTokenRestricted: Boolean,
        // Optional string resource id of the legal and privacy text.
        val legalPrivacyTextResId: Int?,
    ) : Parcelable

    private lateinit var createPasswordView: CreatePasswordView
    private lateinit var continueButton: Button

    /**
     * Lazy, so fragmentConfig is read only on first access, after newInstance has set it; any flow
     * other than IDF_SIGN_IN and COLLECT gets the update-password layout, and this choice must
     * match the binding class used in onViewCreated, since each binding expects its own layout's
     * views.
     */
    override val initialChallengeLayout: Int by lazy {
        when (fragmentConfig.updatePasswordFlow) {
            IDF_SIGN_IN -> R.layout.fragment_idf_update_password
            COLLECT -> R.layout.fragment_challenge_collect_password
            else -> R.layout.fragment_challenge_update_password
        }
    }
    /**
     * Holds the entered password and its validity, both written by onPasswordChanged before any
     * submission.
     */
    private val updatePasswordChallengeModel by provideViewModel {
        UpdatePasswordChallengeModel(identityClient)
    }

    /**
     * COLLECT reports the create-password screen id and every other flow reports password update;
     * the same id is passed to createPasswordView.
     */
    private val metricsContext by lazy {
        MetricsContext(
            screenId = if (fragmentConfig.updatePasswordFlow == COLLECT) {
                MetricsScreenId.CREATE_PASSWORD.value
            } else {
                MetricsScreenId.PASSWORD_UPDATE.value
            },
            offeringId = authorizationClient.offeringId,
            screenAttributes = additionalScreenAttributes,
        )
    }

    /**
     * The user id comes from the stored username, which matches isEmailUserId returning false.
     */
    override fun getUserId() = authorizationClient.secureDataInternal.username

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate against the fragment's own lifecycle, so one observer serves the
        // fragment across view recreation; success passes COLLECT_PASSWORD for COLLECT and
        // PASSWORD_RESET otherwise, while an error hides the progress dialog and the dialog's
        // callback re-enables continue so the user can retry.
        updatePasswordChallengeModel.onUpdatePasswordComplete.observe(this, Observer { result ->
            when (result) {
                is AsyncResult.Success -> notifyChallengePassed(
                    if (fragmentConfig.updatePasswordFlow == COLLECT) {
                        AuthChallenge.COLLECT_PASSWORD
                    } else {
                        AuthChallenge.PASSWORD_RESET
                    },
                )
                is AsyncResult.Error -> {
                    dismissProgressDialog()
                    showCancelableDialog(
                        getString(R.string.intuit_identity_default_error),
                        result.exception.localizedMessage,
                    ) {
                        setContinueButtonEnabled(true)
                    }
                }
            }
        })
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // savedInstanceState is null only on first creation, so recreating the view after a
        // configuration change does not report the screen as loaded again.
        if (savedInstanceState == null) metricsContext.broadcastScreenLoaded() // only fire at initial load

        // Relies on the base class having inflated initialChallengeLayout by the time
        // super.onViewCreated returns; the assertion throws if it has not.
        val initialView = initialChallengeView!!
        when (fragmentConfig.updatePasswordFlow) {
            IDF_SIGN_IN -> with(FragmentIdfUpdatePasswordBinding.bind(initialView)) {
                // The qualifier is needed because inside with(binding) the unqualified names
                // resolve to the binding's properties of the same name.
                this@UpdatePasswordChallengeFragment.continueButton = updatePasswordButton
                this@UpdatePasswordChallengeFragment.createPasswordView = this.createPasswordView
                createPasswordView.setCreatePasswordDelegate(this@UpdatePasswordChallengeFragment)
                createPasswordView.setScreenId(metricsContext.screenId)
                // Only the IDF_SIGN_IN layout offers skip, which passes the challenge without
                // submitting any password.
                skipButton.setOnClickListener {
                    metricsContext.broadcastTap("Skip")
                    notifyChallengePassed(AuthChallenge.PASSWORD_RESET)
                }
            }
            COLLECT -> with(FragmentChallengeCollectPasswordBinding.bind(initialView)) {
                this@UpdatePasswordChallengeFragment.continueButton = this.continueButton
                this@UpdatePasswordChallengeFragment.createPasswordView = this.createPasswordView
            }
            else -> with(FragmentChallengeUpdatePasswordBinding.bind(initialView)) {
                this@UpdatePasswordChallengeFragment.continueButton = this.continueButton
                this@UpdatePasswordChallengeFragment.createPasswordView = this.createPasswordView
            }
        }
        createPasswordView.setCreatePasswordDelegate(this@UpdatePasswordChallengeFragment)
        createPasswordView.setScreenId(metricsContext.screenId)
        // Hiding the confirm field means a single entry is validated and submitted.
        createPasswordView.setHiddenConfirmPassword(true)

        // The button starts disabled and is enabled only once onPasswordChanged reports a valid
        // password.
        setContinueButtonEnabled(false)
        continueButton.setOnClickListener {
            metricsContext.broadcastTap("Bottom Button")
            onContinue()
        }
    }

    override fun handleCreatePasswordEditorAction() {
        metricsContext.broadcastTap("Keyboard")
        onContinue()
    }

    /**
     * Called by CreatePasswordView on each edit; for example, isValid false stores the current
     * text but disables continue.
     */
    override fun onPasswordChanged(isValid: Boolean) {
        with(updatePasswordChallengeModel) {
            enteredPassword = createPasswordView.getPassword()
            isPasswordValid = isValid
        }
        setContinueButtonEnabled(isValid)
    }

    internal fun setContinueButtonEnabled(isEnabled: Boolean) {
        continueButton.isEnabled = isEnabled
    }

    // Submits the entered password
    private fun onContinue() {
        authorizationClientActivityInteraction.dismissKeyboard()
        // Disabling before the async call blocks a second submission while the request is running;
        // only the error dialog turns it back on.
        setContinueButtonEnabled(false)
        showProgressDialog(R.string.intuit_identity_updating_info)
        updatePasswordChallengeModel.updatePasswordAsync(
            fragmentConfig.updatePasswordFlow,
            fragmentConfig.isTokenRestricted,
        )
    }

    override fun backButtonClicked(backButton: ImageButton?) {
        // In IDF_SIGN_IN the back button does nothing, so the user leaves only by updating or
        // skipping.
        if (fragmentConfig.updatePasswordFlow != IDF_SIGN_IN) {
            super.backButtonClicked(backButton)
        }
    }

    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        // In COLLECT, a passed sub-challenge submits the stored password again, and the result
        // comes back through the observer set up in onCreate; other flows pass PASSWORD_RESET
        // directly without another request.
        if (fragmentConfig.updatePasswordFlow == COLLECT) {
            // Required sub-challenge complete; submit password
            showProgressDialog(R.string.intuit_identity_updating_info)
            updatePasswordChallengeModel.updatePasswordAsync(
                fragmentConfig.updatePasswordFlow,
                fragmentConfig.isTokenRestricted,
            )
        } else {
            notifyChallengePassed(AuthChallenge.PASSWORD_RESET)
        }
    }

    /**
     * Sub-challenge failures and further required challenges are passed up unchanged.
     */
    override fun onSubChallengeFailed() = notifyChallengeFailed()

    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) =
        notifyAdditionalChallengeRequired(additionalChallenge)

    override fun isEmailUserId(): Boolean = false
}
