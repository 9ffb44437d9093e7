package com.intuit.spc.authorization.handshake.internal.security

import android.content.Context
import android.security.KeyPairGeneratorSpec
import com.intuit.identity.IntuitIdentityWrappedException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SecureRandom
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.InvalidKeySpecException
import java.security.spec.InvalidParameterSpecException
import java.security.spec.KeySpec
import java.util.Calendar
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 * A utility class to provide cryptographic functions
 */
object CryptoUtility {

    private const val GCM_TAG_LENGTH = 128
    private const val ALGORITHM_AES = "AES"
    const val AES_KEY_SIZE = 256
    private const val AES_CIPHER_GCM_MODE = "AES/GCM/NoPadding"
    private const val AES_CIPHER_CBC_MODE = "AES/CBC/PKCS7Padding"
    private const val ALGORITHM_RSA = "RSA"
    private const val ALGORITHM_SECRET_KEY_FACTORY = "PBKDF2WithHmacSHA1"
    private const val KEYSTORE_PROVIDER = "AndroidKeyStore"
    private const val RSA_CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding"

    private const val KEY_ALIAS = "com.intuit.spc.authorization.key"

    /**
     * Generate and AES Key based on the provided password.
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun generateAesKeyForPassword(password: CharArray?, salt: ByteArray?, iterationCount: Int): SecretKey {
        val pbeKeySpec: KeySpec = PBEKeySpec(password, salt, iterationCount, AES_KEY_SIZE)
        val secret = SecretKeyFactory.getInstance(ALGORITHM_SECRET_KEY_FACTORY).generateSecret(pbeKeySpec)
        return SecretKeySpec(secret.encoded, ALGORITHM_AES)
    }

    @JvmStatic
    @Throws(
        InvalidAlgorithmParameterException::class,
        NoSuchProviderException::class,
        NoSuchAlgorithmException::class,
        KeyStoreException::class,
        IOException::class,
        CertificateException::class
    )
    fun generateKeyPair(androidContext: Context): KeyStore {
        // Make sure we have a RSA KeyPair stored in Android Keystore
        val androidKeyStore = KeyStore.getInstance(KEYSTORE_PROVIDER).apply {
            load(null)
        }

        if (!androidKeyStore.containsAlias(KEY_ALIAS)) {
            // Create start and expiry time for key pair
            val start: Calendar = Calendar.getInstance()
            val end: Calendar = Calendar.getInstance().apply {
                add(Calendar.YEAR, 30)
            }

            KeyPairGenerator.getInstance(ALGORITHM_RSA, KEYSTORE_PROVIDER).apply {
                initialize(getKeyPairGeneratorSpec(androidContext, start, end))
                generateKeyPair()
            }
        }

        return androidKeyStore
    }

    private fun getKeyPairGeneratorSpec(context: Context, start: Calendar, end: Calendar): AlgorithmParameterSpec {
        return KeyPairGeneratorSpec.Builder(context)
            .setAlias(KEY_ALIAS)
            .setSubject(X500Principal("CN=$KEY_ALIAS, O=Intuit, OU=OII, C=US"))
            .setSerialNumber(BigInteger.ONE)
            .setStartDate(start.time)
            .setEndDate(end.time)
            .build()
    }

    /**
     * Generate an AES Key based on a non-human-generated secret.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun generatePasswordlessAesKey(): SecretKey {
        val keyGenerator = KeyGenerator.getInstance(ALGORITHM_AES)
        keyGenerator.init(AES_KEY_SIZE)

        return keyGenerator.generateKey()
    }

    /**
     * Create an AES key from raw bytes
     */
    fun getPasswordlessAesKeyFromBytes(secretKeyBytes: ByteArray?): SecretKey = SecretKeySpec(secretKeyBytes, ALGORITHM_AES)

    /**
     * Encrypts an AES Key with an RSA Key Pair loaded from the Android Keystore
     */
    @Throws(
        IOException::class,
        InvalidKeyException::class,
        NoSuchPaddingException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableEntryException::class,
        KeyStoreException::class
    )
    fun encryptPasswordlessAesKey(aesKey: ByteArray?, keyStore: KeyStore): ByteArray {
        // Reading the key store entry is retried once on key store errors
        var retries = 0
        while (true) {
            val publicKey = try {
                val keyPair = keyStore.getEntry(KEY_ALIAS, null)
                (keyPair as KeyStore.PrivateKeyEntry).certificate.publicKey
            } catch (e: Exception) {
                if (!(e is UnrecoverableEntryException || e is NoSuchAlgorithmException || e is KeyStoreException || e is NullPointerException) || ++retries == 2) {
                    throw e
                }
                continue
            }

            // Encrypt the given AES Key
            val cipher = Cipher.getInstance(RSA_CIPHER_ALGORITHM)
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            val outputStream = ByteArrayOutputStream()
            CipherOutputStream(outputStream, cipher).apply {
                write(aesKey)
                close()
            }

            // Return the encrypted bytes
            return outputStream.toByteArray()
        }
    }

    /**
     * Decrypts an AES Key with an RSA Key Pair loaded from the Android Keystore
     */
    @Throws(
        IOException::class,
        InvalidKeyException::class,
        UnrecoverableEntryException::class,
        NoSuchAlgorithmException::class,
        KeyStoreException::class,
        NoSuchProviderException::class,
        NoSuchPaddingException::class
    )
    fun decryptPasswordlessAesKey(encryptedPasswordlessAesKey: ByteArray?, keyStore: KeyStore): ByteArray {
        // Reading the key store entry is retried once on key store errors
        var retries = 0
        while (true) {
            val keyPair = try {
                keyStore.getEntry(KEY_ALIAS, null) as KeyStore.PrivateKeyEntry
            } catch (e: Exception) {
                if (!(e is UnrecoverableEntryException || e is NoSuchAlgorithmException || e is KeyStoreException || e is NullPointerException) || ++retries == 2) {
                    throw e
                }
                continue
            }
            val privateKey = keyPair.privateKey

            // Decrypt the given bytes into the AES Key
            val cipher = Cipher.getInstance(RSA_CIPHER_ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            val inputStream = CipherInputStream(ByteArrayInputStream(encryptedPasswordlessAesKey), cipher)

            // Return the decrypted bytes
            val bytes = ByteArray(AES_KEY_SIZE / 8).apply {
                inputStream.read(this)
                inputStream.close()
            }
            return bytes
        }
    }

    /**
     * Calculates an HMAC using the SHA-256 algorithm and using the given SecretKey as the key
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeyException::class)
    fun calculateHmacWithKey(secretKey: SecretKey?, data: ByteArray?): ByteArray {
        val sha256Hmac = Mac.getInstance("HmacSHA256")
        sha256Hmac.init(secretKey)

        return sha256Hmac.doFinal(data)
    }

    class EncryptionResult {
        var initializationVector = byteArrayOf()
        var encryptedData = byteArrayOf()
    }

    /**
     * Encrypts the given data using AES in GCM mode using the given SecretKey.
     */
    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        InvalidParameterSpecException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class
    )
    fun encryptData(unencryptedData: ByteArray?, secretKey: SecretKey?): EncryptionResult {
        val cipher = Cipher.getInstance(AES_CIPHER_GCM_MODE)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val initializationVector = cipher.parameters.getParameterSpec(GCMParameterSpec::class.java).iv
        // return result
        return EncryptionResult().apply {
            this.initializationVector = initializationVector
            this.encryptedData = cipher.doFinal(unencryptedData)
        }
    }

    /**
     * Decrypts the given data using AES in GCM mode using the given SecretKey and
     * the provided initialization vector.
     */
    @Throws(Exception::class)
    fun decryptData(encryptedData: ByteArray?, secretKey: SecretKey?, initializationVector: ByteArray?): ByteArray {
        val cipher = Cipher.getInstance(AES_CIPHER_GCM_MODE)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(initializationVector))

        var result: ByteArray
        try {
            result = cipher.doFinal(encryptedData)
        } catch (e: Exception) {
            // retry again with GCMParameterSpec for backward compatible handling
            val cipherWithGCMParameterSpec = Cipher.getInstance(AES_CIPHER_GCM_MODE)
            cipherWithGCMParameterSpec.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(GCM_TAG_LENGTH, initializationVector))
            try {
                result = cipherWithGCMParameterSpec.doFinal(encryptedData)
            } catch (e: Exception) {
                throw IntuitIdentityWrappedException(msg = "GCMParameterSpec retry " + e.message)
            }
        }
        return result
    }

    /**
     * Decrypts the given data using AES in CBC mode using the given SecretKey and
     * the provided initialization vector.
     */
    @Deprecated("")
    @Throws(Exception::class)
    fun decryptDataInCBC(encryptedData: ByteArray?, secretKey: SecretKey?, initializationVector: ByteArray?): ByteArray {
        val cipher = Cipher.getInstance(AES_CIPHER_CBC_MODE)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(initializationVector))
        return cipher.doFinal(encryptedData)
    }

    fun getRandomSalt() = ByteArray(8).apply {
        SecureRandom().nextBytes(this)
    }

    fun secureKeyIterationCount() = 10000
}
