/*
 * Shows a disclosure screen about linking an account, built from a parcelable Config that is
 * handed in through newInstance. The view model is created lazily from that config and the
 * identity client. Back, continue and the email and phone rows all forward to it. onViewCreated
 * binds the layout first, then builds the subtitle with a learn-more link, then shows the email
 * and phone rows only when the config carries those values.
 */
package com.intuit.identity.internal.signinup.creditkarma

import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageButton
import androidx.core.text.HtmlCompat
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.federation.http.RequestFederationAccessTokenResponse
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.FragmentCreditKarmaLinkDisclosureBinding
import com.intuit.spc.authorization.ui.async.AsyncTaskFragment
import kotlinx.parcelize.Parcelize

internal class CreditKarmaLinkDisclosureFragment :
    AsyncTaskFragment<CreditKarmaLinkDisclosureFragment.Config>() {

    /**
     * Parcelable, so it can travel in a Bundle; emailAddress and phoneNumber decide which rows
     * appear, while the other fields go to the view model and accountLinkRequired defaults to
     * true.
     */
    @Parcelize
    internal data class Config(
        val identityProvider: String,
        val intuitBaggage: IntuitBaggage?,
        val intentFeatureName: String,
        val nextStepAction: RequestFederationAccessTokenResponse.NextStep.Action,
        val initiationContext: String,
        val accountLinkRequired: Boolean = true,
        val emailAddress: String?,
        val phoneNumber: String?
    ) : Parcelable

    override val fragmentLayout = R.layout.fragment_credit_karma_link_disclosure

    private lateinit var viewBinding: FragmentCreditKarmaLinkDisclosureBinding

    /**
     * Built on first access, so fragmentConfig must already be set, which newInstance does; email
     * and phone are not passed to it.
     */
    val viewModel: CreditKarmaLinkDisclosureViewModel by provideViewModel {
        CreditKarmaLinkDisclosureViewModel(
            identityClient,
            fragmentConfig.identityProvider,
            fragmentConfig.intuitBaggage,
            fragmentConfig.intentFeatureName,
            fragmentConfig.nextStepAction,
            fragmentConfig.initiationContext,
            fragmentConfig.accountLinkRequired
        )
    }

    companion object {
        /**
         * Sets fragmentConfig right after construction, before the view model or any view code
         * reads it.
         */
        fun newInstance(config: Config): CreditKarmaLinkDisclosureFragment {
            val fragment = CreditKarmaLinkDisclosureFragment()
            fragment.fragmentConfig = config
            return fragment
        }
    }

    override fun backButtonClicked(backButton: ImageButton?) {
        this@CreditKarmaLinkDisclosureFragment.viewModel.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the configure calls, which all read the lateinit viewBinding and would
        // throw otherwise.
        viewBinding = FragmentCreditKarmaLinkDisclosureBinding.bind(view)

        configureSubtitle()
        configureDisplayEmailPhone()
        configureContinue()
    }

    private fun configureSubtitle() {
        // The subtitle string's format placeholder receives an anchor tag for this URL, and the
        // result is parsed as HTML so the text becomes a link.
        val url = identityClient.configurationUtil.intuitAccountLearnMoreLink
        viewBinding.subtitle.text =
            HtmlCompat.fromHtml(
                getString(R.string.intuit_identity_creditkarma_link_disclosure_subtitle).format(
                    "<a href=\"${url}\">${getString(R.string.intuit_identity_learn_more)}</a>"
                ),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        // Without a movement method the link would not respond to taps.
        viewBinding.subtitle.movementMethod = LinkMovementMethod.getInstance()
        CommonUtil.applyDefensiveURLSpan(
            viewBinding.subtitle,
            authorizationClientActivityInteraction,
            false
        )
    }

    private fun configureDisplayEmailPhone() {
        if(fragmentConfig.emailAddress != null) {
            viewBinding.displayEmail.text = fragmentConfig.emailAddress
            viewBinding.emailLayout.setOnClickListener {
                viewModel.editEmailButton()
            }
            // Once laid out, cap the email text at 90% of its container's width
            viewBinding.displayEmail.post {
                // Falls back to 0 when the parent is not a View or has no width yet, and then no
                // cap is set; a 400px parent gives maxWidth 360.
                val parentWidth = (viewBinding.displayEmail.parent as? View)?.width ?: 0
                if (parentWidth > 0) {
                    viewBinding.displayEmail.maxWidth = (parentWidth * 0.9f).toInt()
                }
            }
            // The row is revealed only when an email is present; otherwise it keeps its layout
            // default.
            viewBinding.emailLayout.visibility = View.VISIBLE
        }
        // Held in a local so it is smart-cast to non-null for the formatter.
        val phoneNumber = fragmentConfig.phoneNumber
        if(phoneNumber != null) {
            viewBinding.displayPhone.text =
                PhoneInputUtil.phoneNumberToFormattedNationalNumber(phoneNumber)
            viewBinding.phoneLayout.setOnClickListener{
                viewModel.editPhoneButton()
            }
            viewBinding.phoneLayout.visibility = View.VISIBLE
        }
    }

    private fun configureContinue() {
        viewBinding.continueButton.setOnClickListener {
            viewModel.continueButton()
        }
    }
}
