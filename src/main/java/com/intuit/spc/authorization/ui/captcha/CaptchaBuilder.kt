/*
 * Stores completion and cancel callbacks through chained setters, then watches the authorization
 * client's internal event flow for captcha results. startCaptcha cancels any earlier watcher and
 * launches a new collection on an IO coroutine scope. Only after that launch does it run the
 * caller's launcher lambda. A Completed event hands its token to the complete callback, and a
 * Canceled event calls the cancel callback. Either one then cancels the collecting job, and all
 * other events are ignored.
 */
package com.intuit.spc.authorization.ui.captcha

import com.intuit.identity.InternalEvent
import com.intuit.identity.Logger
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

class CaptchaBuilder internal constructor(
    private val authClient: AuthorizationClientInternal
) {
    internal var onCompleteCallback: ((String) -> Unit)? = null
    internal var onCancelCallback: (() -> Unit)? = null

    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private var collectInternalIdentityEventsJob: Job? = null

    fun onComplete(callback: (captchaToken: String) -> Unit): CaptchaBuilder {
        this.onCompleteCallback = callback

        return this
    }

    fun onCancel(callback: () -> Unit): CaptchaBuilder {
        this.onCancelCallback = callback

        return this
    }

    internal fun cancelCollectEvents() {
        try {
            collectInternalIdentityEventsJob?.cancel()
        } catch (e: Exception) {}
    }

    /**
     * Callbacks are read when each event arrives, not captured at launch, so they may be set any
     * time before then; they run on the IO dispatcher, not the main thread.
     */
    fun startCaptcha(startCaptchaActivity: () -> Unit) {
        cancelCollectEvents()
        collectInternalIdentityEventsJob = coroutineScope.launch {
            authClient.internalIdentityEvents.collect(object : FlowCollector<InternalEvent> {
                override suspend fun emit(value: InternalEvent) {
                    value.let {
                        when (it) {
                            is InternalEvent.ReCaptcha.Completed -> {
                                Logger.getInstance().logDebug("Captcha Completed")
                                onCompleteCallback?.invoke(it.captchaToken)
                                // Cancelling from inside the collector ends this job, so later
                                // events reach no callback.
                                cancelCollectEvents()
                            }
                            is InternalEvent.ReCaptcha.Canceled -> {
                                Logger.getInstance().logDebug("Captcha Cancelled")
                                onCancelCallback?.invoke()
                                cancelCollectEvents()
                            }
                            else -> {}
                        }
                    }
                }
            })
        }
        startCaptchaActivity()
    }
}
