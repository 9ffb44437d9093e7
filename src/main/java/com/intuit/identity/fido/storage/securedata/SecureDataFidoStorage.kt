/*
 * Copies FIDO registration state between a SecureData transaction's flat fields and a
 * MutableFidoData, in both directions. Both read and write run inside secureData.transactionAsync
 * and suspend on await. createMutableFidoData builds the copy from the transaction's enabled
 * flags, handles and Date lists. write hands that copy to the caller's block and then stores every
 * property back, so fields the block leaves alone are rewritten from what was just read in the
 * same transaction.
 */
package com.intuit.identity.fido.storage.securedata

import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.nnl.nnlPolicy
import com.intuit.identity.fido.storage.FidoData
import com.intuit.identity.fido.storage.FidoRegistration
import com.intuit.identity.fido.storage.FidoStorage
import com.intuit.identity.fido.storage.MutableFidoData
import com.intuit.spc.authorization.handshake.internal.security.SecureData
import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction
import java.util.Date
import kotlinx.datetime.Instant

/**
 * [FidoStorage] implementation which uses a SecureData object as the underlying data store.
 * @param secureData The [SecureData] object
 * @see SecureData
 */
class SecureDataFidoStorage(private val secureData: SecureData) : FidoStorage {

    /**
     * @inheritdoc
     */
    override suspend fun read(): FidoData = secureData.transactionAsync {
        // The copy is returned only as read-only FidoData; edits made to it are never saved,
        // because only write copies values into the transaction.
        createMutableFidoData()
    }.await()

    /**
     * @inheritdoc
     */
    override suspend fun write(
        block: (MutableFidoData) -> Unit
    ) {
        secureData.transactionAsync {
            val data = createMutableFidoData()

            // The block runs synchronously inside the transaction; if it throws, none of the
            // assignments below run.
            block(data)

            // Each enabled flag comes from whether its registration is non-null, so setting a
            // registration to null disables it and also clears its handle.
            isFidoPasskeyAuthEnabled = data.passkeyRegistration != null
            fidoPasskeyRegistrationHandle = data.passkeyRegistration?.registrationHandle
            // Only the passkey policy is stored. Reads ignore it and use
            // FidoAuthenticatorType.PASSKEY.nnlPolicy, and the biometric and screen-lock policies
            // are never written.
            fidoPasskeyRegistrationPolicy = data.passkeyRegistration?.policy
            // Instants become Dates through epoch milliseconds, so any precision finer than a
            // millisecond is dropped.
            fidoPasskeyRegistrationPromptHistory =
                data.passkeyRegistrationPromptHistory.map { Date(it.toEpochMilliseconds()) }
            isFidoBiometricEnabled = data.uafBiometricRegistration != null
            fidoBiometricRegistrationHandle =
                data.uafBiometricRegistration?.registrationHandle
            fidoBiometricPromptedDateTimeList =
                data.uafBiometricRegistrationPromptHistory.map { Date(it.toEpochMilliseconds()) }
            isFidoScreenLockEnabled = data.uafScreenLockRegistration != null
            fidoScreenLockRegistrationHandle =
                data.uafScreenLockRegistration?.registrationHandle
        }.await()
    }

    companion object {
        private fun SecureDataTransaction.createMutableFidoData(): MutableFidoData {
            // A registration exists only when its flag is set, but its handle is copied as stored
            // and may still be null.
            val passkeyRegistration = if (isFidoPasskeyAuthEnabled) FidoRegistration(
                registrationHandle = fidoPasskeyRegistrationHandle,
                policy = FidoAuthenticatorType.PASSKEY.nnlPolicy
            ) else null
            val passkeyRegistrationPromptHistory =
                fidoPasskeyRegistrationPromptHistory.map {
                    Instant.fromEpochMilliseconds(it.time)
                }
            val uafBiometricRegistration =
                if (isFidoBiometricEnabled) FidoRegistration(
                    fidoBiometricRegistrationHandle,
                    FidoAuthenticatorType.BIOMETRIC.nnlPolicy
                ) else null
            val uafBiometricRegistrationPromptHistory =
                fidoBiometricPromptedDateTimeList.map {
                    Instant.fromEpochMilliseconds(it.time)
                }
            val uafScreenLockRegistration = if (isFidoScreenLockEnabled) {
                FidoRegistration(
                    registrationHandle = fidoScreenLockRegistrationHandle,
                    policy = FidoAuthenticatorType.SCREEN_LOCK.nnlPolicy
                )
            } else {
                null
            }

            return MutableFidoData(
                passkeyRegistration = passkeyRegistration,
                passkeyRegistrationPromptHistory = passkeyRegistrationPromptHistory,
                uafBiometricRegistration = uafBiometricRegistration,
                uafBiometricRegistrationPromptHistory = uafBiometricRegistrationPromptHistory,
                uafScreenLockRegistration = uafScreenLockRegistration
            )
        }
    }
}
