/*
 * Runs FIDO authentication, registration and deregistration by pairing a device-side engine
 * transaction with a server-side service transaction and passing each step's message from one to
 * the other. For authenticate and register, the flow is: engine init, then service init, then
 * engine finish, then service finish, then engine complete. Deregister skips the finish step.
 * Errors raised inside a transaction become a FidoResult, except coroutine CancellationException,
 * which is rethrown. Some failure types also clear local registrations.
 */
package com.intuit.identity.fido

import com.intuit.identity.logging.Logger
import kotlin.coroutines.cancellation.CancellationException

// TODO: Leverage the error stream as part of this client?
class FidoClient<TAuthInput: Any, TRegInput: Any, TDeregInput: Any>(
    private val engine: FidoEngine,
    private val service: FidoService<TAuthInput, TRegInput, TDeregInput>,
    private val logger: Logger,
) {
    /**
     * Both transactions are created outside the handshake's try block, so an exception from either
     * create call reaches the caller instead of becoming a Failure. Only the engine side receives
     * preferImmediatelyAvailableCredentials.
     */
    suspend fun authenticate(
        input: TAuthInput,
        promptCallbacks: FidoPromptCallbacks? = null,
        preferImmediatelyAvailableCredentials: Boolean = false,
    ): FidoResult {
        val engineTransaction =
            engine.createAuthTransaction(
                preferImmediatelyAvailableCredentials = preferImmediatelyAvailableCredentials,
            )
        val serviceTransaction = service.createAuthTransaction(input)

        return performInitFinishHandshake(
            engineTransaction = engineTransaction,
            serviceTransaction = serviceTransaction,
            promptCallbacks = promptCallbacks,
        )
    }

    /**
     * The passkey user name and display name go only to the engine transaction, and input goes
     * only to the service transaction. The rest of the flow matches authenticate.
     */
    suspend fun register(
        input: TRegInput,
        promptCallbacks: FidoPromptCallbacks? = null,
        passkeyUserName: String,
        passkeyUserDisplayName: String,
    ): FidoResult {
        val engineTransaction =
            engine.createRegTransaction(
                passkeyUserName = passkeyUserName,
                passkeyUserDisplayName = passkeyUserDisplayName,
            )
        val serviceTransaction = service.createRegTransaction(input)

        return performInitFinishHandshake(
            engineTransaction = engineTransaction,
            serviceTransaction = serviceTransaction,
            promptCallbacks = promptCallbacks,
        )
    }

    /**
     * use closes the engine transaction on every exit, including the non-local returns and the
     * throws below. The service transaction is not closed here.
     */
    private suspend fun performInitFinishHandshake(
        engineTransaction: FidoEngineRegAuthTransaction,
        serviceTransaction: FidoServiceRegAuthTransaction,
        promptCallbacks: FidoPromptCallbacks?,
    ): FidoResult =
        engineTransaction.use { transaction ->
            try {
                val engineResponse = transaction.init()
                when (engineResponse) {
                    is FidoEngineResponse.Success -> {
                        val serviceMessage = serviceTransaction.init(engineResponse.message)
                        // The prompt is reported as shown only after service init succeeds. The
                        // finally block pairs it with onPromptDismissed, so dismissal is reported
                        // even when finish throws.
                        promptCallbacks?.onPromptShown()
                        val finishEngineResponse =
                            try {
                                transaction.finish(serviceMessage)
                            } finally {
                                promptCallbacks?.onPromptDismissed()
                            }
                        // Because use is inline, this return leaves performInitFinishHandshake
                        // directly, and use still closes the transaction on the way out.
                        return when (finishEngineResponse) {
                            is FidoEngineResponse.Success -> {
                                // Dismissed has already been reported once finish returned or
                                // threw.
                                val serviceFinishMessage =
                                    serviceTransaction.finish(finishEngineResponse.message)
                                // complete decides success, failure or cancel, but its Success
                                // message is not read.
                                val finishBehavior = transaction.complete(serviceFinishMessage)
                                when (finishBehavior) {
                                    is FidoEngineResponse.Success -> {
                                        // The platform-authenticator flag comes from the finish
                                        // response, not from the complete response.
                                        return FidoResult.Success(finishEngineResponse.isPlatformAuthenticator)
                                    }
                                    is FidoEngineResponse.Failure -> {
                                        // Failures are thrown instead of returned so that the
                                        // FidoResultException handler below logs them and maps
                                        // them by result type.
                                        throw FidoResultException(
                                            finishBehavior.resultType,
                                            "Failed with ${finishBehavior.resultType}, ${finishBehavior.additionalData}",
                                        )
                                    }
                                    is FidoEngineResponse.Cancel -> FidoResult.Cancel
                                }
                            }
                            is FidoEngineResponse.Failure -> {
                                throw FidoResultException(
                                    finishEngineResponse.resultType,
                                    "Failed with ${finishEngineResponse.resultType}, ${finishEngineResponse.additionalData}",
                                )
                            }
                            is FidoEngineResponse.Cancel -> FidoResult.Cancel
                        }
                    }
                    is FidoEngineResponse.Failure -> {
                        throw FidoResultException(
                            engineResponse.resultType,
                            "Failed with ${engineResponse.resultType}, ${engineResponse.additionalData}",
                        )
                    }
                    is FidoEngineResponse.Cancel -> FidoResult.Cancel
                }
            } catch (fco: FidoCanceledException) {
                // A FidoCanceledException from either side becomes Cancel, and nothing is logged.
                FidoResult.Cancel
            } catch (fcoe: FidoResultException) {
                logger.e("FidoClient", "Failed performInitFinishHandshake", fcoe)
                // A thrown failure can still end as Cancel. For example, an engine Failure whose
                // type is SystemCanceled is logged and then returned as FidoResult.Cancel.
                when (fcoe.resultType) {
                    FidoResultType.Canceled, FidoResultType.SystemCanceled -> FidoResult.Cancel
                    // For these three types, local registrations on both the engine and the
                    // service side are deleted before Failure is returned. The delete call is not
                    // covered by this try, so an exception from it propagates to the caller.
                    FidoResultType.NoMatch,
                    FidoResultType.KeyDisappearedPermanently,
                    FidoResultType.UserNotEnrolled,
                    -> {
                        // FIXME: This should likely be elsewhere
                        deleteLocalRegistrations()
                        FidoResult.Failure(fcoe)
                    }
                    else -> FidoResult.Failure(fcoe)
                }
            } catch (ce: CancellationException) {
                // This handler must come before the Exception handler so that coroutine
                // cancellation propagates instead of being turned into a Failure.
                throw ce
            } catch (fce: Exception) {
                // Any other exception becomes Failure without being logged.
                FidoResult.Failure(fce)
            }
        }

    /**
     * Deregistration is a single round trip (engine init, then service init, then engine complete)
     * with no prompt callbacks and no finish step. Success carries a null platform flag. Unlike
     * the handshake, thrown FidoResultExceptions are not mapped by type, so a Canceled result type
     * still ends as Failure and no local cleanup runs.
     */
    @Suppress("SwallowedException")
    suspend fun deregister(input: TDeregInput): FidoResult {
        val engineTransaction = engine.createDeregTransaction()
        val serviceTransaction = service.createDeregTransaction(input)

        return engineTransaction.use { transaction ->
            try {
                val initEngineResult = transaction.init()
                return when (initEngineResult) {
                    is FidoEngineResponse.Success -> {
                        val serviceMessage = serviceTransaction.init(initEngineResult.message)
                        val engineCompleteResult = transaction.complete(serviceMessage)

                        return when (engineCompleteResult) {
                            is FidoEngineResponse.Success -> FidoResult.Success(null)
                            is FidoEngineResponse.Failure -> {
                                throw FidoResultException(
                                    engineCompleteResult.resultType,
                                    "Failed with ${engineCompleteResult.resultType}, ${engineCompleteResult.additionalData}",
                                )
                            }
                            is FidoEngineResponse.Cancel -> FidoResult.Cancel
                        }
                    }
                    is FidoEngineResponse.Failure -> {
                        throw FidoResultException(
                            initEngineResult.resultType,
                            "Failed with ${initEngineResult.resultType}, ${initEngineResult.additionalData}",
                        )
                    }
                    is FidoEngineResponse.Cancel -> FidoResult.Cancel
                }
            } catch (fco: FidoCanceledException) {
                FidoResult.Cancel
            } catch (ce: CancellationException) {
                // This handler is placed ahead of the Exception handler so that coroutine
                // cancellation is not swallowed.
                throw ce
            } catch (e: Exception) {
                // TODO: Handle different exceptions?
                logger.e("FidoClient", "performInitFinishRequest failed", e)
                // Everything else, including the FidoResultExceptions thrown above, is logged and
                // returned as Failure.
                FidoResult.Failure(e)
            }
        }
    }

    /**
     * The engine's local dereg runs before the service's, inside use, so the engine transaction is
     * closed afterwards. Nothing is caught here: an exception from either step reaches the caller,
     * and if the engine step throws, the service dereg is skipped.
     */
    suspend fun deleteLocalRegistrations() {
        val engineTransaction = engine.createLocalDeregTransaction()
        val serviceTransaction = service.createLocalDeregTransaction()

        engineTransaction.use { engine ->
            engine.dereg()
            serviceTransaction.dereg()
        }
    }
}
