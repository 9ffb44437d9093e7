package com.intuit.spc.authorization.ui.challenge.selectaccount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.intuit.identity.IdentityClient
import com.intuit.identity.account.AccountFilter
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserExtInfo
import java.util.Date
import kotlinx.coroutines.launch

/**
 * Lists the accounts of the select-account challenge, leaving out those the exclusion filter
 * names, and signs in with the account the user picks.
 */
class SelectAccountChallengeViewModel(
    private val handler: SelectAccountChallengeHandler,
    private val accountExclusionFilter: AccountFilter?,
    private val metricsContext: MetricsContext
) : ViewModel() {

    /** Null until the accounts have been retrieved. */
    val accounts = MutableLiveData<List<Account>?>(null)
    val accountSelected = LiveEvent<AuthResult>()
    val error = MutableLiveData<Throwable?>(null)
    val isInProgress = MutableLiveData(false)
    val isInteractionEnabled = MutableLiveData(true)
    val bailout = LiveEvent<Unit>()

    private var optionId: String? = null

    /**
     * Accounts already retrieved are kept, so a rebuilt view shows the same list once.
     */
    fun fetchAccounts(
        optionId: String?,
        digitalIdentities: List<SignInOption.SignInDigitalIdentityCandidate>?
    ) {
        this.optionId = optionId
        if (accounts.value != null || isInProgress.value == true) return

        isInProgress.value = true
        viewModelScope.launch {
            try {
                val retrieved = handler.retrieveAccounts(digitalIdentities)
                    .mapNotNull { it.toAccount() }
                    .filterNot { isExcluded(it) }
                isInProgress.value = false
                // Without an account to choose, the challenge cannot be passed here.
                if (retrieved.isEmpty()) {
                    bailout.value = Unit
                } else {
                    accounts.value = retrieved
                }
            } catch (e: Exception) {
                isInProgress.value = false
                error.value = e
            }
        }
    }

    fun selectAccount(account: Account) {
        val optionId = optionId ?: run {
            error.value = IllegalStateException("No sign-in option to select an account with")
            return
        }
        isInteractionEnabled.value = false
        isInProgress.value = true
        viewModelScope.launch {
            try {
                val result = handler.selectAccount(account, optionId)
                metricsContext.broadcastApiEvent(MetricsEventName.SIGN_IN_SUCCESS)
                isInProgress.value = false
                accountSelected.value = result
            } catch (e: Exception) {
                metricsContext.broadcastError(
                    MetricsEventName.SIGN_IN_FAILURE,
                    MetricsEventBroadcaster.getErrorDomain(javaClass.`package`),
                    e
                )
                isInProgress.value = false
                error.value = e
            }
        }
    }

    /**
     * A failed retrieval leaves nothing to choose from, so dismissing its error ends the challenge;
     * after a failed sign-in the user may pick again.
     */
    fun onErrorDismissed() {
        error.value = null
        if (accounts.value == null) {
            bailout.value = Unit
        } else {
            isInteractionEnabled.value = true
        }
    }

    private fun isExcluded(account: Account): Boolean =
        accountExclusionFilter?.accountIdentifiers?.any { it.equals(account.displayName, ignoreCase = true) } == true

    /** An entry without an auth id cannot be signed in with, so it is left out. */
    private fun UserExtInfo.toAccount(): Account? {
        val userId = user.legalAuthId ?: return null
        return Account(
            userId = userId,
            displayName = user.displayName ?: userId,
            lastAccessedDate = authOfferingUsage?.lastSignInTimestamp?.let { Date(it) },
            isCreditKarmaAccount = hasAssociation
        )
    }
}

/**
 * Builds the view model with the GraphQL handler of the given client.
 */
class SelectAccountChallengeViewModelFactory(
    private val identityClient: IdentityClient,
    private val accountExclusionFilter: AccountFilter?,
    private val metricsContext: MetricsContext
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SelectAccountChallengeViewModel(
            GraphQLSelectAccountHandler(identityClient),
            accountExclusionFilter,
            metricsContext
        ) as T
}
