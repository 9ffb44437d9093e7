/*
 * Shows a selectable list of accounts for a sign-in challenge and reports the user's pick back
 * through the base challenge callbacks. Fragment-scoped observers in onCreate turn view-model
 * results into passed, additional-challenge or failed notifications, plus error and progress
 * dialogs. View-scoped observers in onViewCreated build one row per account and toggle row
 * enablement, then request the accounts. Config carries the launch arguments and writes part of
 * them to a Parcel.
 */
package com.intuit.spc.authorization.ui.challenge.selectaccount

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.intuit.identity.account.AccountFilter
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.network.AuthChallenge
import com.intuit.iip.common.util.forEachChild
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengeSelectAccountBinding
import com.intuit.spc.authorization.databinding.FragmentChallengeSelectAccountItemBinding
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.LastSignedInDateUtil

class SelectAccountChallengeFragment : BaseChallengeFragment<SelectAccountChallengeFragment.Config>() {

    companion object {

        /**
         * Rows at index 6 and above start hidden behind the show-more link.
         */
        const val INITIAL_ACCOUNT_SHOWN_COUNT = 6

        fun newInstance(
            accountExclusionFilter: AccountFilter?,
            optionId: String?,
            digitalIdentities: List<SignInOption.SignInDigitalIdentityCandidate>?
        ) = SelectAccountChallengeFragment()
            .also {
                // Arguments are stored in fragmentConfig rather than passed to the constructor, so
                // they must be set before the fragment is used.
                it.fragmentConfig = Config(accountExclusionFilter = accountExclusionFilter, optionId = optionId, digitalIdentities = digitalIdentities)
            }

        /**
         * Injects a view-model factory so that the lazy viewModel below uses it instead of
         * building the default one.
         */
        @VisibleForTesting
        fun newInstanceForTest(
            accountExclusionFilter: AccountFilter?,
            optionId: String?,
            digitalIdentities: List<SignInOption.SignInDigitalIdentityCandidate>?,
            viewModelFactory: ViewModelProvider.Factory
        ) = newInstance(
            accountExclusionFilter = accountExclusionFilter,
            optionId = optionId,
            digitalIdentities = digitalIdentities
        ).also { it.viewModelFactory = viewModelFactory }
    }

    override val fragmentLayout: Int = R.layout.fragment_challenge_select_account

    private var viewModelFactory: ViewModelProvider.Factory? = null

    private var metricsContext: MetricsContext? = null

    /**
     * The factory lambda runs once, on first access to viewModel, which happens in onCreate. That
     * is also the only place metricsContext is assigned, so it stays null until then. The `!!`
     * cannot fail because the value was set just above. An injected factory still causes
     * metricsContext to be built, but does not receive it.
     */
    private val viewModel : SelectAccountChallengeViewModel by viewModels {
        metricsContext = MetricsContext(
            MetricsScreenId.SELECT_ACCOUNT.value,
            authorizationClient.offeringId,
            additionalScreenAttributes
        )

        viewModelFactory ?: SelectAccountChallengeViewModelFactory(
            identityClient = identityClient,
            accountExclusionFilter = fragmentConfig.accountExclusionFilter,
            metricsContext = metricsContext!!
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observed with the fragment as owner, so these results are handled even when no view
        // exists. Any AuthResult other than the two handled cases is ignored.
        viewModel.accountSelected.observe(this) { result ->
            when (result) {
                is AuthResult.Passed -> {
                    notifyChallengePassed(AuthChallenge.SELECT_ACCOUNT)
                }

                is AuthResult.ChallengeRequired -> {
                    notifyAdditionalChallengeRequired(
                        AdditionalChallenge.PostAuthDigitalIdentityChallenge(
                            challengeOptions = result.challengeOptions,
                            userIdentifierInfo = result.userIdentifierInfo!!
                        )
                    )
                }
            }
        }

        // A null value is how a cleared error reaches this observer; it shows nothing.
        viewModel.error.observe(this) { throwable ->
            throwable?.let {
                showCancelableDialog(
                    title = getString(R.string.intuit_identity_default_error),
                    message = throwable.localizedMessage,
                    onDismiss = viewModel::onErrorDismissed
                )
            }
        }

        viewModel.isInProgress.observe(this) { isInProgress ->
            if (isInProgress) showProgressDialog() else dismissProgressDialog()
        }

        viewModel.bailout.observe(this) {
            notifyChallengeFailed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentChallengeSelectAccountBinding.bind(view).apply {

            // A null list hides the root with isInvisible, which keeps its layout space. A
            // non-null list adds rows and then reveals the root.
            viewModel.accounts.observe(viewLifecycleOwner) { accounts ->
                if (accounts != null) {
                    updateAccountViewsList(this, accounts)
                    this.challengeRootLayout.isVisible = true

                    // Reports how many accounts were loaded, for example "4" for four accounts.
                    metricsContext?.broadcastScreenLoaded(attributes = mapOf(MetricsAttributeName.SELECT_ACCOUNT_NUMBER_OF_ACCOUNTS to accounts.size.toString()))
                } else {
                    this.challengeRootLayout.isInvisible = true
                }
            }

            // A null value counts as false and disables every row.
            viewModel.isInteractionEnabled.observe(viewLifecycleOwner) { isInteractionEnabled ->
                accountsLayout.forEachChild { it.isEnabled = isInteractionEnabled == true }
            }

            // Runs on every view creation, after the observers are attached, so the result is
            // delivered to the current view.
            viewModel.fetchAccounts(
                optionId = fragmentConfig.optionId,
                digitalIdentities = fragmentConfig.digitalIdentities
            )
        }
    }

    private fun FragmentChallengeSelectAccountBinding.setupShowMoreLink(accounts: List<Account>) {
        // With 9 accounts, the link shows a count of 9 − 6 = 3, and rows at indices 6 to 8 start
        // gone. With 6 or fewer accounts, the link is left untouched.
        if (accounts.size > INITIAL_ACCOUNT_SHOWN_COUNT) {
            showMoreLink.apply {
                isVisible = true
                text = String.format(
                    getString(R.string.intuit_identity_identifier_first_select_account_show_more),
                    accounts.size - INITIAL_ACCOUNT_SHOWN_COUNT
                )
                setOnClickListener {
                    // Tapping reveals every hidden row and then hides the link itself.
                    accountsLayout.forEachChild {
                        if (it.isGone) it.isVisible = true
                        showMoreLink.isGone = true
                    }
                }
            }
        }
    }

    private fun updateAccountViewsList(viewBinding: FragmentChallengeSelectAccountBinding, accounts: List<Account>) {
        viewBinding.setupShowMoreLink(accounts)

        // Each account inflates a fresh row. Rows are appended to accountsLayout in list order.
        accounts.forEachIndexed { i, account ->
            val view = layoutInflater.inflate(R.layout.fragment_challenge_select_account_item, viewBinding.accountsLayout, false)
            if (i >= INITIAL_ACCOUNT_SHOWN_COUNT) {
                view.isGone = true
            }

            FragmentChallengeSelectAccountItemBinding.bind(view).apply {
                displayNameTextView.text = account.displayName

                // With no last-accessed date, the secondary text line is removed entirely.
                account.lastAccessedDate?.let { lastAccessedDate ->
                    lastAccessedTextView.text = getString(
                        R.string.intuit_identity_last_signed_in,
                        LastSignedInDateUtil.getLastSignedInDateFormatted(lastAccessedDate)
                    )
                } ?: run { lastAccessedTextView.isGone = true }

                // For accounts with this flag set, the icon is replaced and the secondary line is
                // forced visible with a fixed message. This overrides the date text, or its
                // absence, from the block above.
                if (account.isCreditKarmaAccount) {
                    userIconImageView.setImageDrawable(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_authclient_credit_karma
                        )
                    )
                    lastAccessedTextView.isVisible = true
                    lastAccessedTextView.text =
                        getString(R.string.intuit_identity_creditkarma_collision_multiple_digital_identities)
                }
            }

            // The isInteractionEnabled observer only updates rows that already exist, so each new
            // row copies the current value here.
            view.isEnabled = viewModel.isInteractionEnabled.value == true
            view.setOnClickListener {
                // The tap metric is sent only if metricsContext was created by the lazy viewModel
                // initializer.
                metricsContext?.broadcastTap(uiElementId = "Account")

                viewModel.selectAccount(account)
            }

            viewBinding.accountsLayout.addView(view)
        }
    }

    /**
     * Launch arguments for the fragment. They are written to and read from a Parcel in a fixed
     * field order.
     */
    class Config(
        val accountExclusionFilter: AccountFilter?,
        val optionId: String? = null,
        val digitalIdentities: List<SignInOption.SignInDigitalIdentityCandidate>? = null
    ) : Parcelable {

        // digitalIdentities is not written to the parcel
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes an int flag before the filter: 1 if present, 0 if null. createFromParcel
            // reads this flag to decide whether a filter follows.
            accountExclusionFilter?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
            // Written after the filter, so it must also be read after the filter.
            parcel.writeString(optionId)
        }

        override fun describeContents(): Int {
            // Returns 0, meaning no special objects such as file descriptors are flagged.
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel): Config {
                // Reads in write order: flag, optional filter, then optionId. digitalIdentities
                // therefore comes back as its default null.
                return Config(
                    if (parcel.readInt() == 0) null else AccountFilter.CREATOR.createFromParcel(parcel),
                    parcel.readString()
                )
            }

            /**
             * Returns an array of the requested size with every slot null.
             */
            override fun newArray(size: Int): Array<Config?> {
                return arrayOfNulls(size)
            }
        }
    }

}
