package com.intuit.iip.remotesignin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.Logger
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.http.services.FactorsService
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Approves or denies a pending sign-in on another device, identified by [pollingReference], and
 * reports when the request expires at [expireTime].
 */
internal class RemoteSignInApprovalViewModel(
    private val authClient: AuthorizationClient,
    private val pollingReference: String,
    expireTime: String,
    private val metricsContext: MetricsContext
) : ViewModel() {

    enum class ProgressState { None, Approving, Denying }

    private val _progressState = MutableLiveData(ProgressState.None)
    val progressState: LiveData<ProgressState> get() = _progressState

    private val _error = MutableLiveData<Throwable?>()
    val error: LiveData<Throwable?> get() = _error

    private val _isShowingDenyReason = MutableLiveData(false)
    val isShowingDenyReason: LiveData<Boolean> get() = _isShowingDenyReason

    /** Fires once the request is answered and nothing is left to show. */
    val approvalCompleted = LiveEvent<Unit>()

    /** Fires when the request expires before it is answered. */
    val expire = LiveEvent<Unit>()

    private val pollingAttributes = mapOf(MetricsAttributeName.REMOTE_SIGN_IN_POLLING_REF to pollingReference)

    private val expireJob: Job?

    init {
        metricsContext.broadcastApiEvent(MetricsEventName.REMOTE_SIGN_IN_PAGE_LOAD, pollingAttributes)
        val expireAt = parseExpireTime(expireTime)
        expireJob = expireAt?.let {
            viewModelScope.launch {
                delay(it - System.currentTimeMillis())
                metricsContext.broadcastApiEvent(MetricsEventName.REMOTE_SIGN_IN_REQUEST_EXPIRED, pollingAttributes)
                expire.value = Unit
            }
        }
    }

    fun approve() {
        metricsContext.broadcastTap("approve", pollingAttributes)
        answer(ProgressState.Approving) {
            authClient.httpClientInternal.factorsService
                .approve(FactorsService.RemoteSignInApproveRequest(pollingReference))
                .apiName("RemoteSignInApprove")
                .await()
            approvalCompleted.value = Unit
        }
    }

    fun deny() {
        metricsContext.broadcastTap("deny", pollingAttributes)
        answer(ProgressState.Denying) {
            authClient.httpClientInternal.factorsService
                .deny(FactorsService.RemoteSignInDenyRequest(pollingReference))
                .apiName("RemoteSignInDeny")
                .await()
            _isShowingDenyReason.value = true
        }
    }

    fun clearError() {
        _error.value = null
    }

    fun dismissDenyReason() {
        _isShowingDenyReason.value = false
        approvalCompleted.value = Unit
    }

    fun reportSuspiciousSignIn() {
        metricsContext.broadcastTap(
            "this_wasnt_me",
            pollingAttributes + (MetricsAttributeName.REMOTE_SIGN_IN_DENY_REASON to "suspicious")
        )
        _isShowingDenyReason.value = false
        approvalCompleted.value = Unit
    }

    /** Runs one request at a time; a failure is published on [error] and the buttons come back. */
    private fun answer(state: ProgressState, request: suspend () -> Unit) {
        if (_progressState.value != ProgressState.None) return
        _progressState.value = state
        viewModelScope.launch {
            try {
                request()
                expireJob?.cancel()
            } catch (e: Exception) {
                Logger.getInstance().log(e)
                _error.value = e
            } finally {
                _progressState.value = ProgressState.None
            }
        }
    }

    private fun parseExpireTime(expireTime: String): Long? = try {
        SimpleDateFormat(RemoteSignInApprovalActivity.dateFormat, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.parse(expireTime)?.time
    } catch (e: ParseException) {
        Logger.getInstance().log(e)
        null
    }
}
