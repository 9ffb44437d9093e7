package com.intuit.spc.authorization.ui.challenge.identityproofing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.challenge.identityproofing.form.IdentityProofingFormFragment
import com.intuit.spc.authorization.ui.challenge.identityproofing.form.IdentityProofingFormModel
import com.intuit.spc.authorization.ui.challenge.identityproofing.outofwalletquestion.OutOfWalletQuestionFragment
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Challenge for performing identity proofing on the consumer in order to grant access to the system.
 */
internal class IdentityProofingChallengeFragment : BaseChallengeFragment<IdentityProofingChallengeFragment.Config>() {

    /**
     * Configuration for [IdentityProofingChallengeFragment].
     */
    @Parcelize
    data class Config(
        val optionId: String?,
        val country: String,
        val useClientCredentials: Boolean,
    ) : Parcelable {

        // Canadian consumers use the SIN, everyone else the SSN.
        @IgnoredOnParcel
        val governmentIdType = when (country) {
            "CAN" -> SignInOption.SignInOptionGovernmentIdType.SOCIAL_INSURANCE_NUMBER
            else -> SignInOption.SignInOptionGovernmentIdType.SOCIAL_SECURITY_NUMBER
        }
    }

    companion object {

        /**
         * Factory method to create a new instance of [IdentityProofingChallengeFragment].
         *
         * @param config Configuration for this fragment.
         * @return The created [Fragment].
         */
        fun newInstance(config: Config): IdentityProofingChallengeFragment {
            // Use this factory rather than the constructor, so that fragmentConfig is set before
            // the fragment is used.
            val newFragment = IdentityProofingChallengeFragment()
            newFragment.fragmentConfig = config
            return newFragment
        }
    }

    // Layout hosting the sub-challenge fragments.
    override val fragmentLayout = R.layout.fragment_challenge_with_sub_challenges

    // Local ViewModel
    private val identityProofingChallengeModel: IdentityProofingChallengeModel by lazy {
        // Scoped to this fragment, so the loaded questions, recorded answers and index survive
        // configuration changes. It is lazy so it is only created once the fragment is in use.
        ViewModelProvider(this).get(IdentityProofingChallengeModel::class.java)
    }

    // Returns the current sub-challenge fragment.
    private val currentFragment: Fragment?
        get() {
            // This is the fragment currently shown in the sub-challenge container, or null before
            // the first transaction commits.
            return childFragmentManager.findFragmentById(R.id.subChallengeFragmentLayout)
        }

    // MetricsContext initialized with the screen data of this challenge.
    private val metricsContext: MetricsContext by lazy {
        // Built on first use because it reads fragmentConfig. fragmentConfig is only assigned
        // after construction, as newInstance shows.
        MetricsContext(
            screenId = MetricsScreenId.IDENTITY_PROOFING_PROFILE.value,
            offeringId = authorizationClient.offeringId,
            screenAttributes = additionalScreenAttributes + (MetricsAttributeName.KBA_EXPERIENCE_TYPE to fragmentConfig.governmentIdType.name),
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observes the given event.
        identityProofingChallengeModel.verifyIdentityProofingAnswersEvent.observe(this) { asyncResult ->
            // Dismiss the progress dialog because the request is complete.
            dismissProgressDialog()

            // Each branch closes the timed interaction that onAllQuestionsAnswered started, with a
            // matching status.
            when (asyncResult) {
                is AsyncResult.Success -> {
                    // End performance interaction
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                        IntuitIdentityPerformanceInteractionType.SubmitIdentityProofingAnswers.withPrefix,
                        InteractionStatus.SUCCESS
                    )

                    // Record metric
                    metricsContext.broadcastApiEvent(eventName = MetricsEventName.MFA_SIGN_IN_SUCCESS)

                    // Handle the result based on its type.
                    when (val result = asyncResult.result) {
                        is VerifyIdentityProofingAnswersResult.Passed -> {
                            // The dialog was dismissed when the result arrived. It is shown again
                            // so progress stays visible while the passed challenge is handled.
                            showProgressDialog()
                            // Set before notifying, so the verifier token is already in place when
                            // the pass is handled.
                            identityClient.verifierToken = result.verifierToken
                            notifyChallengePassed()
                        }
                        is VerifyIdentityProofingAnswersResult.RequiresEvaluation -> {
                            // This path sets no verifier token and hands the flow to the post-auth
                            // challenges instead of passing.
                            notifyAdditionalChallengeRequired(AdditionalChallenge.PostAuthChallenges)
                        }
                    }
                }

                is AsyncResult.Error -> {
                    // End performance interaction
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                        IntuitIdentityPerformanceInteractionType.SubmitIdentityProofingAnswers.withPrefix,
                        InteractionStatus.FAILURE
                    )

                    // Record metric
                    metricsContext.broadcastError(
                            MetricsEventName.MFA_SIGN_IN_FAILURE,
                            this::class.java.`package`?.name,
                            (asyncResult.exception as? AuthorizationServerException)?.serverErrorReason,
                            asyncResult.exception.message ?: asyncResult.exception.localizedMessage
                    )

                    // Handle and display the error
                    dismissProgressDialog()

                    // Identity server failures get a non-cancelable dialog that offers sign-in
                    // again or the support page. Any other error gets a cancelable dialog with the
                    // exception message, or a generic one when the message is null.
                    if (asyncResult.exception is IdentityServerException) {
                        // Submit Identity Proofing Answers failure.
                        showNonCancelableDialogWithTwoButtons(
                            title = getString(R.string.intuit_identity_mfa_identity_proofing_failure_dialog_title_text),
                            message = getString(R.string.intuit_identity_mfa_identity_proofing_failure_dialog_message_text) + " " + getString(R.string.intuit_identity_generic_sign_in_again),
                            positiveButtonLabelResId = R.string.intuit_identity_mfa_identity_proofing_failure_dialog_dismiss_button_text,
                            negativeButtonLabelResId = R.string.intuit_identity_mfa_identity_proofing_failure_dialog_alternate_button_text,
                            onPositiveButtonPressed = {
                                performSignInAgain(getString(R.string.intuit_identity_mfa_identity_proofing_failure_dialog_message_text), true)
                            },
                            onNegativeButtonPressed = { launchSupportView() }
                        )
                    } else {
                        // Submit Identity Proofing Answers failure - Generic error.
                        showCancelableDialog(
                            title = getString(R.string.intuit_identity_mfa_error_alert_dialog_title),
                            message = (asyncResult.exception.message
                                ?: getString(R.string.intuit_identity_unexpected_error_occurred)) + " " + getString(R.string.intuit_identity_generic_sign_in_again),
                            onDismiss = {
                                performSignInAgain(getString(R.string.intuit_identity_unexpected_error_occurred), true)
                            }
                        )
                    }
                }
            }
        }

        // Observes the given event.
        identityProofingChallengeModel.initializeVerifierWithCredentialEvent.observe(this) { asyncResult ->
            // Dismiss the progress dialog because the request is complete.
            dismissProgressDialog()

            // On success the result is the verifier token, which is passed on to the form.
            when (asyncResult) {
                is AsyncResult.Success -> {
                    // Verifier is initialized, therefore proceed to the next screen.
                    addIdentityProofingFormFragment(asyncResult.result)
                }
                is AsyncResult.Error -> {
                    // Verifier failure
                    showCancelableDialog(
                        title = getString(R.string.intuit_identity_mfa_error_alert_dialog_title),
                        message = getString(R.string.intuit_identity_generic_sign_in_again),
                        onDismiss = {
                            performSignInAgain(
                                asyncResult.exception.message ?: getString(R.string.intuit_identity_unexpected_error_occurred),
                                true
                            )
                        }
                    )
                }
            }
        }

        // Observes this back stack event.
        childFragmentManager.addOnBackStackChangedListener {

            // If the current fragment is the out of wallet question fragment...
            if (currentFragment is OutOfWalletQuestionFragment) {
                // Then ensure the current selected answer is unselected as the user returns to this step.
                (currentFragment as? OutOfWalletQuestionFragment)?.outOfWalletQuestionChallengeResultModel?.removeSelectedAnswer()
            }

            // Observe the given event of the current fragment.
            observeEventsOfCurrentFragment()

            // Scroll to top.
            authorizationClientActivityInteraction.scrollToTop(false)
        }

        // Call the identity proofing service, only when there is no saved instance.
        if (savedInstanceState == null) {
            // Only a fresh start asks for a verifier. After recreation the ViewModel and the child
            // fragments are restored, and the observeEventsOfCurrentFragment call at the end of
            // onCreate reattaches to whichever sub-challenge is showing.
            showProgressDialog()
            identityProofingChallengeModel.initializeVerifierWithCredential(
                identityClient,
                fragmentConfig.optionId,
                fragmentConfig.useClientCredentials
            )
        }

        // Observe the events.
        observeEventsOfCurrentFragment()
    }

    // region - Dialog Actions

    /**
     * Performs given [signInAgainReason] for signing in again.
     *
     * @param signInAgainReason  The reason why consumer received generic error on the page.
     * @param isError True/False flag to indicate if client application sign-in again flow due to back press or a real error/async result.
     */
    fun performSignInAgain(signInAgainReason: String, isError: Boolean) {
        // isError is false when sign-in again comes from a back press, and true when it comes from
        // an error result.
        authorizationClientActivityInteraction.signInAgain(signInAgainReason, isError)
    }

    /**
     * Launches the support view.
     */
    fun launchSupportView() {
        // Any failure, such as no app able to handle the help link, is logged instead of being
        // thrown, and the user stays on the current dialog flow.
        try {
            val signInHelpUri =
                Uri.parse(authorizationClient.configurationUtilInternal.getSignInHelpUrl())
            val intent = Intent(Intent.ACTION_VIEW, signInHelpUri)
            requireActivity().startActivity(intent)
        } catch (exception: Exception) {
            Logger.getInstance().log(exception)
        }
    }

    // endregion

    // region - Private Logic

    /**
     * Adds the [IdentityProofingFormFragment].
     */
    private fun addIdentityProofingFormFragment(verifierToken: String? = null) {
        // verifierToken is null when no token is passed, and the form receives it as given.
        val newFragment = IdentityProofingFormFragment.newInstance(
            IdentityProofingFormFragment.Config(
                verifierToken = verifierToken,
                country = fragmentConfig.country
            )
        )
        // The commit is asynchronous, so currentFragment is not the form yet. Adding it to the
        // back stack fires the back stack listener, which is where the form's events get observed.
        childFragmentManager.beginTransaction()
            .replace(R.id.subChallengeFragmentLayout, newFragment).addToBackStack(null).commit()
    }

    /**
     * Observes the events of the currently showing fragment in the child fragment manager.
     */
    private fun observeEventsOfCurrentFragment() {
        currentFragment?.also { fragment ->
            when (fragment) {
                is IdentityProofingFormFragment -> observeIdentityProofingFormEvents(fragment)
                is OutOfWalletQuestionFragment -> observeCurrentQuestionEvents(fragment)
                else -> {}
            }
        }
    }

    /**
     * Observes the events of the [IdentityProofingFormModel].
     */
    private fun observeIdentityProofingFormEvents(formFragment: IdentityProofingFormFragment) {
        with(formFragment.identityProofingFormModel) {
            // Drop earlier observers before observing again. This method runs on every back stack
            // change and at the end of onCreate, so without the removal one submission would call
            // onFormSubmitted once per registration.
            onFormSubmitted.removeObservers(this@IdentityProofingChallengeFragment)
            onFormSubmitted.observe(this@IdentityProofingChallengeFragment) { onFormSubmitted(it) }
        }
    }

    /**
     * Observes the [OutOfWalletQuestionFragment] for answers selected.
     *
     * @param questionFragment The fragment to observe.
     */
    private fun observeCurrentQuestionEvents(questionFragment: OutOfWalletQuestionFragment) {
        with(questionFragment.outOfWalletQuestionChallengeResultModel) {
            // Clear earlier observers for the same reason as the form model. Otherwise returning
            // to a question and answering it again would record the answer and advance more than
            // once.
            onAnswersSelected.removeObservers(this@IdentityProofingChallengeFragment)
            onAnswersSelected.observe(this@IdentityProofingChallengeFragment) { onAnswerSelected(it) }
        }
    }

    /**
     * Invoked when the identity proofing form is submitted.
     *
     * @param questionAnswerSet The loaded set of questions.
     */
    private fun onFormSubmitted(questionAnswerSet: IdentityProofingQuestionAnswerSet?) {
        // A null set means the form needed no out-of-wallet questions, so the challenge passes at
        // once.
        if(questionAnswerSet == null) {
            // Identity was proofed. Pass the challenge.
            notifyChallengePassed()
        } else {
            // Load up the questions to answer.
            identityProofingChallengeModel.identityProofingQuestionAnswerSet = questionAnswerSet
            proceedToNextOutOfWalletQuestion()
        }
    }

    /**
     * Invoked when an answer is selected.
     *
     * @param choiceIds The answers that were selected.
     */
    private fun onAnswerSelected(choiceIds: List<String>) {
        // Record the answer before advancing, so getNextQuestion returns the following question
        // rather than the current one.
        identityProofingChallengeModel.recordAnswer(choiceIds)
        proceedToNextOutOfWalletQuestion()
    }

    /**
     * Proceeds to the next question.
     */
    private fun proceedToNextOutOfWalletQuestion() {
        // A null question means every question has an answer, and the answer set is sent for
        // verification.
        val question = identityProofingChallengeModel.getNextQuestion()
        if (question == null) {
            onAllQuestionsAnswered()
        } else {
            // Each question goes on the back stack so that back can pop to the previous one.
            // currentQuestionIndex is read after getNextQuestion so the config reflects the
            // question just fetched.
            childFragmentManager.beginTransaction().replace(
                R.id.subChallengeFragmentLayout, OutOfWalletQuestionFragment.newInstance(
                    OutOfWalletQuestionFragment.Config(
                        question = question,
                        questionIndex = identityProofingChallengeModel.currentQuestionIndex,
                        governmentIdType = fragmentConfig.governmentIdType
                    )
                )
            ).addToBackStack(null).commit()
        }
    }

    /**
     * All questions have been answered.  Evaluates the set of answers to determine if they are correct.
     */
    private fun onAllQuestionsAnswered() {
        // Show a progress dialog.
        showProgressDialog()

        // [Start] Performance interaction
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(
            IntuitIdentityPerformanceInteractionType.SubmitIdentityProofingAnswers.withPrefix
        )

        // Call the Identity Server to verify the answers.
        identityProofingChallengeModel.verifyIdentityProofingAnswersAsync(identityClient)
    }

    /**
     * Invoked when the back button is clicked.
     *
     * @param backButton The back button that was clicked.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        // On a question screen, back returns to the previous question instead of leaving the
        // challenge.
        if (currentFragment is OutOfWalletQuestionFragment) {
            // Go back to the previous question.
            goToPreviousQuestion()
        } else {
            // Use the default behavior.
            super.backButtonClicked(backButton)
        }
    }

    /**
     * Goes back to the previous question.
     */
    private fun goToPreviousQuestion() {
        // Move the model's index back before popping. The pop fires the back stack listener, which
        // clears the restored question's selected answer and observes its events again.
        identityProofingChallengeModel.goToPreviousQuestion()
        childFragmentManager.popBackStack()
    }

    // endregion
}
