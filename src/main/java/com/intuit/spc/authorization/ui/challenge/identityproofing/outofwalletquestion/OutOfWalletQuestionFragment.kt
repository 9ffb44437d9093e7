/*
 * Shows one identity-proofing question from its Config, builds one selectable row per choice, and
 * reports the chosen choice ids through OutOfWalletQuestionModel. Each row tap updates the model's
 * choicesSelected list and the check state of the rows, and Continue is enabled only while that
 * list is non-empty. Continue disables every choice and publishes the list on onAnswersSelected.
 * When the model fires onRemoveSelectedAnswer, the choices are enabled again and Continue is
 * disabled. The view binding exists only between onViewCreated and onDestroyView, so viewBinding
 * may only be read in that window.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing.outofwalletquestion

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.RadioButton

import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider

import com.intuit.identity.feature.idproofing.http.okhttp.OkHttpIDProofingService.AnswerType
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.databinding.FragmentChallengeOutOfWalletQuestionBinding
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.FragmentWithConfig

import kotlinx.parcelize.Parcelize

class OutOfWalletQuestionFragment : FragmentWithConfig<OutOfWalletQuestionFragment.Config>() {

    /**
     * Parcelable so it can be stored with the fragment; questionIndex is zero-based, since the
     * screen id adds one to it.
     */
    @Parcelize
    data class Config(
        val question: IdentityProofingQuestionAnswerSet.IdentityProofingQuestionAnswer,
        val questionIndex: Int,
        val governmentIdType: SignInOption.SignInOptionGovernmentIdType,
    ) : Parcelable

    /**
     * An internal reference to the view binding for this fragment.
     */
    private var _viewBinding: FragmentChallengeOutOfWalletQuestionBinding? = null
    /**
     * Throws if read before onViewCreated or after onDestroyView, because _viewBinding is null at
     * those times.
     */
    private val viewBinding: FragmentChallengeOutOfWalletQuestionBinding
        get() = _viewBinding!!

    /**
     * A reference to the view model for this fragment.
     */
    val outOfWalletQuestionChallengeResultModel: OutOfWalletQuestionModel by lazy {
        // Scoped to this fragment, so every access returns the same model and the same
        // choicesSelected list.
        ViewModelProvider(this)[OutOfWalletQuestionModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resets the screen so the user can answer again; setChoicesEnabled also unchecks every
        // option while re-enabling it.
        outOfWalletQuestionChallengeResultModel.onRemoveSelectedAnswer.observe(this) {
            setChoicesEnabled(true)
            viewBinding.continueButton.isEnabled = false
        }
    }

    /**
     * Lazy, so fragmentConfig and authorizationClient are read only on first use; for
     * questionIndex 0 the screen id is "Identity Proofing Question 1".
     */
    val metricsContext: MetricsContext by lazy {
        MetricsContext(
            screenId = "Identity Proofing Question ${fragmentConfig.questionIndex + 1}",
            offeringId = authorizationClient.offeringId,
            screenAttributes = mapOf(
                MetricsAttributeName.KBA_EXPERIENCE_TYPE to fragmentConfig.governmentIdType.name
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _viewBinding = FragmentChallengeOutOfWalletQuestionBinding.bind(view)

        // Reports the screen load only on first creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) metricsContext.broadcastScreenLoaded()

        viewBinding.apply {
            questionTextView.text = fragmentConfig.question.questionText

            continueButton.let {
                it.setOnClickListener {
                    onAnswerSelected()
                }
            }

            // Rows are appended in the order the choices are listed.
            fragmentConfig.question.choices.forEach {
                createChoiceView(it)
            }
        }
    }

    override val fragmentLayout: Int = R.layout.fragment_challenge_out_of_wallet_question

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    private fun createChoiceView(choice: IdentityProofingQuestionAnswerSet.IdentityProofingChoice) {
        val choiceView = layoutInflater.inflate(
            R.layout.view_out_of_wallet_question_option,
            viewBinding.questionChoicesLayout,
            false
        ).apply {
            // SINGLE uses the row's radio button; any other answer type hides it, shows the check
            // box instead, and shows the select-all-that-apply hint (set again for each choice,
            // with the same result).
            val optionView = if(fragmentConfig.question.answerType == AnswerType.SINGLE) {
                findViewById<RadioButton>(R.id.optionRadioButton)
            } else {
                viewBinding.selectAllThatApplyTextView.visibility = View.VISIBLE

                findViewById<RadioButton>(R.id.optionRadioButton).visibility = View.GONE

                findViewById<CheckBox>(R.id.optionCheckBox).apply {
                    visibility = View.VISIBLE
                }
            }

            optionView.apply {
                text = choice.text
            }

            setOnClickListener {
                // setChoicesEnabled(false) disables the options after Continue, so taps on the row
                // are ignored until the choices are enabled again.
                if (!optionView.isEnabled) return@setOnClickListener

                metricsContext.broadcastTap(null)

                // for single options
                if (fragmentConfig.question.answerType == AnswerType.SINGLE) {
                    // Tapping the already selected choice does nothing, so a single-select answer
                    // cannot be cleared by a tap; otherwise the list and every radio button are
                    // reset before this one is marked, keeping at most one id.
                    if (!outOfWalletQuestionChallengeResultModel.choicesSelected.contains(choice.id)) {
                        outOfWalletQuestionChallengeResultModel.choicesSelected.clear()

                        for (view in viewBinding.questionChoicesLayout.children) {
                            view.findViewById<RadioButton>(R.id.optionRadioButton).isChecked = false
                        }

                        outOfWalletQuestionChallengeResultModel.choicesSelected.add(choice.id!!)

                        optionView.isChecked = true
                    }
                }
                // for multi-select options
                else {
                    // Multi-select toggles: tapping A then B gives [A, B]; tapping A again leaves
                    // [B].
                    if (outOfWalletQuestionChallengeResultModel.choicesSelected.contains(choice.id)) {
                        outOfWalletQuestionChallengeResultModel.choicesSelected.remove(choice.id)
                        optionView.isChecked = false
                    } else {
                        outOfWalletQuestionChallengeResultModel.choicesSelected.add(choice.id!!)
                        optionView.isChecked = true
                    }
                }

                // make sure the continue button is enabled if we have any selections
                if (outOfWalletQuestionChallengeResultModel.choicesSelected.isNotEmpty()) {
                    viewBinding.continueButton.isEnabled = true
                } else {
                    viewBinding.continueButton.isEnabled = false
                }
            }
        }
        viewBinding.questionChoicesLayout.addView(choiceView)
    }

    private fun onAnswerSelected() {
        // once an answer is selected ensure all check or radio boxes are no longer enabled
        setChoicesEnabled(enabled = false)

        // Sends the ids gathered by the row taps; they stay in choicesSelected until
        // removeSelectedAnswer clears them.
        outOfWalletQuestionChallengeResultModel.onAnswersSelected.value =
            outOfWalletQuestionChallengeResultModel.choicesSelected
    }

    private fun setChoicesEnabled(enabled: Boolean) {
        val choicesCount = viewBinding.questionChoicesLayout.childCount

        // Besides enabling or disabling, every option is unchecked, so the rows show no selection
        // even while choicesSelected still holds ids.
        for (child in 0..choicesCount) {
            // check if single or multi-select options
            if (fragmentConfig.question.answerType == AnswerType.SINGLE) {
                viewBinding.questionChoicesLayout.getChildAt(child)
                    ?.findViewById<RadioButton>(R.id.optionRadioButton)
                    ?.apply {
                        isEnabled = enabled
                        isChecked = false
                    }
            }
            else {
                viewBinding.questionChoicesLayout.getChildAt(child)
                    ?.findViewById<CheckBox>(R.id.optionCheckBox)
                    ?.apply {
                        isEnabled = enabled
                        isChecked = false
                    }
            }
        }
    }

    /**
     * Left empty, so the back button does nothing on this screen.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        // no-op
    }

    companion object {
        /**
         * Build the fragment through this function so that fragmentConfig is set before the
         * lifecycle methods above read it.
         */
        fun newInstance(config: Config) = OutOfWalletQuestionFragment().apply {
            fragmentConfig = config
        }
    }

}
