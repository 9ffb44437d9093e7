/*
 * Adapts the AppSDK2 client to the FidoEngine interface. It maps this module's ProtocolType to the
 * SDK's protocol, and the SDK's ResponseData results to FidoEngineResponse values. The create
 * methods fill in relying-party data and return transaction objects that receive this engine,
 * whose internal initOperation, process, finalize and clearLocalRegistrations wrap the SDK on
 * Dispatchers.IO. All operations share one lazily built RPData instance, so settings written by
 * one create call stay in place for later transactions. Passkey-specific fields are written only
 * when the protocol is Passkeys.
 */
package com.intuit.identity.fido.nnl

import android.app.Activity
import com.intuit.identity.fido.FidoEngine
import com.intuit.identity.fido.FidoEngineDeregTransaction
import com.intuit.identity.fido.FidoEngineLocalDeregTransaction
import com.intuit.identity.fido.FidoEngineRegAuthTransaction
import com.intuit.identity.fido.FidoEngineResponse
import com.intuit.identity.fido.FidoException
import com.intuit.identity.fido.FidoResponseMessage
import com.intuit.identity.fido.FidoResultType
import com.intuit.identity.fido.ProtocolType
import com.intuit.identity.logging.Logger
import com.dorrotro.android.client.appsdk.AppSDK2
import com.dorrotro.android.client.appsdk.AppSDKException
import com.dorrotro.android.client.appsdk.Extension
import com.dorrotro.android.client.appsdk.ExtensionList
import com.dorrotro.android.client.appsdk.ResultType
import com.dorrotro.android.client.utils.ActivityProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [FidoEngine] implementation for the DorroTroLabs SDK.
 */
class NNLFidoEngine(
    private val protocolType: ProtocolType,
    private val logger: Logger,
    private val appSDK2: AppSDK2,
    private val activityProxy: ActivityProxy
) : FidoEngine {

    /**
     * Helpers that turn an SDK ResponseData into this module's response types; neither reads or
     * changes engine state.
     */
    companion object {

        /**
         * Chooses the result by status. SUCCESS hands the message text to createMessage, which
         * builds the concrete message type T. Both cancel statuses collapse to Cancel with no
         * detail. Every other status becomes Failure, carrying the mapped result type and
         * additionalData as text; for example, a USER_LOCKOUT response yields Failure with
         * FidoResultType.UserLockout.
         */
        fun <T: FidoResponseMessage> FidoEngineResponse(
            response: AppSDK2.ResponseData,
            createMessage: (String) -> T
        ): FidoEngineResponse<T> = when (response.status) {
            // A null message is passed to createMessage as an empty string instead of failing, and
            // isPlatformAuthenticator is taken from the response as is.
            ResultType.SUCCESS -> FidoEngineResponse.Success(
                message = createMessage(response.message ?: ""),
                isPlatformAuthenticator = response.isPlatformAuthenticator
            )
            // User and system cancellation are treated alike here, even though FidoResultType
            // still tells them apart.
            ResultType.CANCELED,
            ResultType.SYSTEM_CANCELED -> FidoEngineResponse.Cancel
            else -> FidoEngineResponse.Failure(
                resultType = FidoResultType(response.status),
                additionalData = response.additionalData?.toString()
            )
        }

        /**
         * One-to-one translation with no else branch, so each ResultType value needs its own entry
         * for this expression to compile, and any new SDK status has to be added here.
         */
        private fun FidoResultType(nnlResultType: ResultType) =
            when (nnlResultType) {
                ResultType.SUCCESS -> FidoResultType.Success
                ResultType.CANCELED -> FidoResultType.Canceled
                ResultType.SYSTEM_CANCELED -> FidoResultType.SystemCanceled
                ResultType.ALREADY_INITIALIZED -> FidoResultType.AlreadyInitialized
                ResultType.APP_NOT_FOUND -> FidoResultType.AppNotFound
                ResultType.ATTESTATION_NOT_PRIVATE -> FidoResultType.AttestationNotPrivate
                ResultType.AUTHENTICATOR_ACCESS_DENIED -> FidoResultType.AuthenticatorAccessDenied
                ResultType.AUTHENTICATOR_UNAVAILABLE -> FidoResultType.AuthenticatorUnavailable
                ResultType.BAD_SESSION -> FidoResultType.BadSession
                ResultType.CONNECTION_ERROR -> FidoResultType.ConnectionError
                ResultType.CONSTRAINT_ERROR -> FidoResultType.ConstraintError
                ResultType.DATABASE_DAMAGED -> FidoResultType.DatabaseDamaged
                ResultType.ENCODING_ERROR -> FidoResultType.EncodingError
                ResultType.FAILURE -> FidoResultType.Failure
                ResultType.FALLBACK -> FidoResultType.Fallback
                ResultType.INSECURE_TRANSPORT -> FidoResultType.InsecureTransport
                ResultType.INSUFFICIENT_AUTHENTICATOR_RESOURCES -> FidoResultType.InsufficientAuthenticatorResources
                ResultType.INVALID_QR -> FidoResultType.InvalidQr
                ResultType.INVALID_SERVER_RESPONSE -> FidoResultType.InvalidServerResponse
                ResultType.INVALID_STATE -> FidoResultType.InvalidState
                ResultType.INVALID_TRANSACTION_CONTENT -> FidoResultType.InvalidTransactionContent
                ResultType.KEY_DISAPPEARED_PERMANENTLY -> FidoResultType.KeyDisappearedPermanently
                ResultType.NOT_COMPATIBLE -> FidoResultType.NotCompatible
                ResultType.NOT_INSTALLED -> FidoResultType.NotInstalled
                ResultType.NO_MATCH -> FidoResultType.NoMatch
                ResultType.PROTOCOL_ERROR -> FidoResultType.ProtocolError
                ResultType.SERVER_ERROR -> FidoResultType.ServerError
                ResultType.SERVER_REG_NOT_FOUND -> FidoResultType.ServerRegNotFound
                ResultType.SERVER_USER_NOT_FOUND -> FidoResultType.ServerUserNotFound
                ResultType.SERVER_UVI_NOT_MATCH -> FidoResultType.ServerUviNotMatch
                ResultType.SERVER_VERIFICATION_ERROR -> FidoResultType.ServerVerificationError
                ResultType.TRANSACTION_ERROR -> FidoResultType.TransactionError
                ResultType.USER_LOCKOUT -> FidoResultType.UserLockout
                ResultType.USER_NOT_ENROLLED -> FidoResultType.UserNotEnrolled
                ResultType.USER_NOT_RESPONSIVE -> FidoResultType.UserNotResponsive
                ResultType.WAIT_USER_ACTION -> FidoResultType.WaitUserAction
            }
    }

    /**
     * Constructs a instance for the specified [protocolType] and attaches to [activity].
     *
     */
    constructor(
        activity: Activity,
        protocolType: ProtocolType,
        logger: Logger
    ): this(
        protocolType = protocolType,
        logger = logger,
        appSDK2 = AppSDK2(
            activity,
            when (protocolType) {
                // UAF stays UAF, while Passkeys maps to the SDK's FIDO2 protocol.
                ProtocolType.UAF ->
                    com.dorrotro.android.client.appsdk.ProtocolType.UAF
                ProtocolType.Passkeys ->
                    com.dorrotro.android.client.appsdk.ProtocolType.FIDO2
            }
        ),
        activityProxy = ActivityProxy.createFromActivity(activity)
    )

    /**
     * Runs for both constructors, after the properties are set, so every new engine installs an
     * adapter around its own logger as the SDK logger.
     */
    init {
        // Route the NNL SDK's logging through our logger.
        com.dorrotro.android.client.utils.Logger.setLogger(NNLLoggerAdapter(logger))
    }

    /**
     * Creates a transaction to authenticate the user.
     */
    override fun createAuthTransaction(preferImmediatelyAvailableCredentials: Boolean): FidoEngineRegAuthTransaction {
        // Written into the shared RPData, so the value stays for later transactions until the next
        // auth call replaces it. Older FIDO2 APIs are always disabled for passkey authentication.
        if (protocolType == ProtocolType.Passkeys) {
            relyingPartyData.preferImmediatelyAvailableCredentials = preferImmediatelyAvailableCredentials
            relyingPartyData.fallbackToOlderFido2APIs = false
        }

        return NNLFidoEngineRegAuthTransaction(this, AppSDK2.Operation.AUTH)
    }

    /**
     * Creates a transaction that can be used to register a new key.
     */
    override fun createRegTransaction(passkeyUserName: String?, passkeyUserDisplayName: String?): FidoEngineRegAuthTransaction {
        // Null names are written too, which clears any names left by an earlier registration.
        if (protocolType == ProtocolType.Passkeys) {
            relyingPartyData.userName = passkeyUserName
            relyingPartyData.userDisplayName = passkeyUserDisplayName
        }

        return NNLFidoEngineRegAuthTransaction(this, AppSDK2.Operation.REG)
    }

    /**
     * Creates a transaction to deregister from the server.
     */
    override fun createDeregTransaction(): FidoEngineDeregTransaction {
        return NNLFidoEngineDeregTransaction(this)
    }

    /**
     * Creates a transaction to deregister the local key.
     */
    override fun createLocalDeregTransaction(): FidoEngineLocalDeregTransaction {
        return NNLFidoEngineLocalDeregTransaction(this)
    }

    /**
     * Built on first access, whether by a create call or by initOperation or process, and then
     * reused for every operation of this engine. Transactions therefore see whatever the most
     * recent create call wrote.
     */
    private val relyingPartyData: AppSDK2.RPData by lazy {
        AppSDK2.RPData().apply {
            callerActivityProxy = activityProxy
            // One extension is sent with every operation; with fail_if_unknown set to false, an
            // authenticator that does not recognise the id carries on instead of failing.
            extensions = ExtensionList(
                listOf(
                    Extension().apply {
                        id = "dorrotro.auth.biometric_options"
                        data = "{ confirmationRequired: false }"
                        fail_if_unknown = false
                    }
                )
            )

            // QR support is turned on only for passkeys; UAF leaves the SDK's default.
            if (protocolType == ProtocolType.Passkeys) {
                qrSupported = true
            }
        }
    }

    /**
     * Initializes a FIDO operation for this engine.
     */
    internal suspend fun initOperation(operation: AppSDK2.Operation): AppSDK2.ResponseData {
        // Runs on Dispatchers.IO through nnlApi, so SDK exceptions reach the caller as
        // FidoException.
        return nnlApi {
            logger.i("NNL", "initOperation($operation)")
            appSDK2.initOperation(operation, relyingPartyData)
        }
    }

    /**
     * Process server message.
     *
     * @param [message] Server message.
     * @return Client response message.
     */
    internal suspend fun process(message: String): AppSDK2.ResponseData {
        return nnlApi {
            // The full server message is logged at info level before it is processed.
            logger.i("NNL", "process($message)")
            appSDK2.process(relyingPartyData, message)
        }
    }

    /**
     * Moves the SDK call off the caller's dispatcher and translates only AppSDKException; any
     * other exception propagates unchanged.
     */
    private suspend fun nnlApi(action: suspend () -> AppSDK2.ResponseData): AppSDK2.ResponseData =
        try {
            withContext(Dispatchers.IO) { action() }
        } catch (exception: AppSDKException) {
            // The SDK's additionalData is folded into the message text, and the original exception
            // is kept as the cause.
            throw FidoException("${exception.message}; Additional Data: ${exception.additionalData}", exception)
        }

    /**
     * Finishes the ActivityProxy of this engine.
     */
    internal suspend fun finalize() {
        // Any failure is logged as a warning and swallowed, so this cleanup never throws to its
        // caller.
        try {
            // Close ActivityProxy for the activity we were attached to.
            withContext(Dispatchers.IO) {
                activityProxy.finish()
            }
        } catch (e: Exception) {
            // Log the exception but do not rethrow.
            logger.w("NNL", "Failed to finish ActivityProxy", e)
        }
    }

    /**
     * Unlike initOperation and process, this call is not wrapped by nnlApi, so an AppSDKException
     * reaches the caller untranslated.
     */
    internal suspend fun clearLocalRegistrations() {
        withContext(Dispatchers.IO) {
            appSDK2.clearLocalRegistrations(activityProxy, "", "")
        }
    }
}
