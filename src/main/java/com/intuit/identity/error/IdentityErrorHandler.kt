/*
 * Logs an exception and maps it to the one returned to callers. Network availability is checked
 * first, so with no connection every exception becomes a no-internet exception, even an identity
 * one or a remediation cancel. Otherwise identity exceptions pass through unchanged. Known TLS and
 * network failures are wrapped with a specific message resource, a remediation cancel is rethrown,
 * and anything else gets a generic unexpected-error message.
 */
package com.intuit.identity.error

import android.content.Context
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.Logger
import com.intuit.iip.common.util.NetworkUtil
import com.intuit.networking.remediation.RemediationCanceledException
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertificateExpiredException
import javax.net.ssl.SSLHandshakeException

class IdentityErrorHandler(private val context: Context, private val logger: Logger = Logger)
    : ErrorHandler {

    /**
     * Returns rather than throws, except for RemediationCanceledException with a network present,
     * which propagates to the caller.
     */
    override fun handleError(exception: Exception): Exception {
        // Logs the exception, returns the resulting exception
        logger.log(exception)

        // Defaults to the original exception
        var identityException: Exception = exception

        // Wraps the exceptions appropriately
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // No internet connection found
            identityException = NetworkCommunicationException.createNoInternetConnectionException(context, exception)
        } else {
            // Identity exceptions are returned as is, even if an expired certificate sits in their
            // cause chain.
            when (exception) {
                is IntuitIdentityException -> {
                    identityException = exception
                }
                else -> {
                    when {
                        // Checked first and against the whole cause chain, so an
                        // SSLHandshakeException caused by an expired certificate gets the
                        // certificate message, not the handshake one.
                        hasCause(exception) { it is CertificateExpiredException } -> {
                            identityException = IntuitIdentityInternalException(
                                    exception,
                                    context,
                                    R.string.intuit_identity_certificate_expired_exception_message
                            )
                        }
                        // This and the following type checks look at the top exception only; for
                        // example, an UnknownHostException wrapped in another exception falls to
                        // the generic message.
                        exception is SSLHandshakeException -> {
                            logger.logError("SSLHandShakeException: $exception")
                            identityException = IntuitIdentityInternalException(
                                    exception,
                                    context,
                                    R.string.intuit_identity_network_exception_ssl_handshake
                            )
                        }
                        exception is UnknownHostException -> {
                            // The service can't resolve the host to an IP address
                            logger.logError("UnknownHostException: $exception")
                            identityException = IntuitIdentityInternalException(
                                    exception,
                                    context,
                                    R.string.intuit_identity_network_exception_unknown_host
                            )
                        }
                        // Timeouts are wrapped without an extra error log, unlike the two cases
                        // above.
                        exception is SocketTimeoutException -> {
                            identityException = IntuitIdentityInternalException(
                                    exception,
                                    context,
                                    R.string.intuit_identity_network_exception_request_timed_out
                            )
                        }
                        // Rethrown rather than wrapped, so a cancelled remediation escapes
                        // handleError instead of becoming an error to show.
                        exception is RemediationCanceledException -> {
                            throw exception
                        }
                        else -> {
                            // Every remaining exception, whatever its kind, gets the generic
                            // message with the original kept as the cause.
                            identityException = IntuitIdentityInternalException(
                                    exception,
                                    context,
                                    R.string.intuit_identity_unexpected_error_occurred
                            )
                        }
                    }
                }
            }
        }

        return identityException
    }

    /**
     * Tests throwable, then its cause, the cause's cause, and so on, stopping at the first match;
     * null input or a chain with no match gives false.
     */
    private fun hasCause(throwable: Throwable?, predicate: (Throwable) -> Boolean): Boolean {
        var current: Throwable? = throwable
        while (current != null) {
            if (predicate(current)) return true
            current = current.cause
        }
        return false
    }
}
