@file:JvmName("BiometricUtils")

package com.intuit.spc.authorization.biometric

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import com.intuit.identity.Logger
import java.security.KeyStore
import javax.crypto.KeyGenerator

/**
* Check if biometric prompt can be used to get authorized in Easy-Auth
* @return `True` if the biometric prompt can be used to get authorized, otherwise `False`
*/

fun Context.isBiometricAuthSupported(): Boolean = try{
    // On API 30 and above only strong biometrics count, so a device with only weak biometrics
    // reports false here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        BiometricManager.from(this)
            .canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
    }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
        /**
        * Authenticator types such as BiometricManager.Authenticators.BIOMETRIC_STRONG are only accepted from
        * api Build.VERSION_CODES.R = 30, so on api 29 strong biometrics are checked through the AndroidKeyStore.
        */
        isStrongBiometricsAvailable()
    }else {
        // Below API 29 canAuthenticate is called without an authenticator type, so strong and weak
        // biometrics are not told apart.
        BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    }
}catch (e : Exception){
    // Any exception from the biometric or keystore checks is logged and treated as not supported
    // rather than passed on.
    Logger.getInstance().logError("Failed to determine isBiometricAuthSupported")
    Logger.getInstance().log(e)
    false
}

val Context.hasWeakBiometrics : Boolean
    get() {
        // Below API 29 this is always false, even when the device has biometric hardware.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            BiometricManager.from(this)
                .canAuthenticate(BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
        } else Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    }

/**
 * Checks on API 29 whether strong biometrics are available.
 * @return `true` if an AES key requiring user authentication can be initialised in AndroidKeyStore.
 */
private fun isStrongBiometricsAvailable() = try {
    val keyStore = KeyStore.getInstance("AndroidKeyStore")
    val keyGenerator =
        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
    // The key generator is only initialised; no key is generated, so nothing is stored under the
    // alias. Success of init alone is taken as proof of strong biometrics.
    keyStore.load(null)
    keyGenerator.init(
        KeyGenParameterSpec.Builder(
            /* keystoreAlias = */ "CheckStrongBiometricsAndroid10",
            /* purposes = */ KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setUserAuthenticationRequired(true)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .build()
    )
    true
} catch (e:Exception){
    // Every failure, whether from the keystore, the provider or init, is reported as strong
    // biometrics being unavailable.
    Logger.getInstance().logInfo("Strong biometrics not available")
    false
}

val Context.defaultBiometricType: BiometricType
    get() {
        val isFingerprintSupported = isFingerprintSupported()
        val isFaceSupported = isFaceSupported()
        return when {
            // With both fingerprint and face present, no single default can be picked, so this
            // falls back to UNKNOWN.
            isFingerprintSupported && isFaceSupported -> BiometricType.UNKNOWN
            isFingerprintSupported -> BiometricType.FINGERPRINT
            isFaceSupported -> BiometricType.FACE
            else -> BiometricType.UNKNOWN
        }
    }

/**
 * Returns a string join of all the available BiometricTypes on the device
 */
val Context?.supportedBiometricTypes: String
    get() {
        // A null context gives the same string as a device with no biometrics.
        if (this == null) return listOf(BiometricType.UNKNOWN).joinToString { it.toString() }
        
        val isFingerprintSupported = isFingerprintSupported()
        val isFaceSupported = isFaceSupported()
        
        val biometricType: MutableList<BiometricType> = mutableListOf()

        if (isFingerprintSupported) {
            biometricType.add(BiometricType.FINGERPRINT)
        }
 
        if(isFaceSupported) {
            biometricType.add(BiometricType.FACE)
        }
        
        if(biometricType.isEmpty()) {
            biometricType.add(BiometricType.UNKNOWN)
        }
        // The default separator is ", ", so both types give something like "FINGERPRINT, FACE" if
        // the enum prints its names.
        return biometricType.joinToString { it.toString() }
    }

/**
 * Will return true if fingerprint hardware is present and at least one fingerprint is enrolled.
 */
private fun Context.isFingerprintSupported(): Boolean {
    val fingerprintManager: FingerprintManager? =
        getSystemService(FingerprintManager::class.java)

    // Hardware alone is not enough; at least one enrolled fingerprint is required.
    return fingerprintManager != null && fingerprintManager.isHardwareDetected &&
            fingerprintManager.hasEnrolledFingerprints()
}

/**
 * Will return true if face is a supported type of biometric.
 * Android would return true if face is supported in any sense.
 * If a user has disabled face security, it will still return true here.
 * There is no easy way to find out if the user has enabled that here.
 */
private fun Context.isFaceSupported(): Boolean {
    return when {
        // FEATURE_FACE exists only from API 29, so earlier versions never report face support.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
            packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)
        else -> false
    }
}
