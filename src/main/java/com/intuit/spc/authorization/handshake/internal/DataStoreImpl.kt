/*
 * A serializable holder of byte arrays whose custom writeObject and readObject add a version
 * marker after the default fields. When keystore mode is set, a key follows that marker.
 * mUsingKeystore is transient and starts false, so setUsingKeystore must be called before
 * serializing for the key to be written.
 */
package com.intuit.spc.authorization.handshake.internal

import com.intuit.identity.Logger
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.HashMap

internal class DataStoreImpl : Serializable {

    @JvmField var iv : ByteArray? = null
    // salt - the salt for use in generating keys.
    @JvmField var salt : ByteArray? = null
    // hmac - the hmac for use in checking persisted data.
    @JvmField var hmac : ByteArray? = null
    // the encrypted item data.
    @JvmField var encryptedItemData : ByteArray? = null
    // store the key as a byte array.
    @Transient var encryptedPasswordlessAesKey : ByteArray? = null

    @JvmField var iterationCount = 0
    @Transient
    var items: HashMap<String, Any> = HashMap()
    @Transient
    private var mUsingKeystore = false

    fun setUsingKeystore(usingKeystore: Boolean) {
        mUsingKeystore = usingKeystore
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) { // write default serializable fields.
        oos.defaultWriteObject()
        // The marker lets readObject skip the key section when the data was written with a
        // different variation.
        oos.writeLong(serialVersionVariation)
        if (mUsingKeystore) {
            oos.writeLong(KEY_WRITTEN)
            // This key must be non-null when keystore mode is on, or writing throws. readObject
            // reads back exactly 256 bytes for it.
            oos.write(encryptedPasswordlessAesKey!!)
        } else {
            oos.writeLong(NO_KEY_WRITTEN)
        }
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        // read default serializable fields.
        ois.defaultReadObject()
        val readVariation = ois.readLong()
        // On a mismatch the key flag is not read, and encryptedPasswordlessAesKey stays unset.
        if (readVariation != DataStoreImpl.serialVersionVariation) {
            Logger.getInstance()
                .logInfo("DataStoreImpl read data of version $readVariation - Current version is $serialVersionUID")
        } else {
            val keyPresent = ois.readLong()
            if (keyPresent == KEY_WRITTEN) {
                // read the key.
                encryptedPasswordlessAesKey = ByteArray(256)
                ois.readFully(encryptedPasswordlessAesKey!!)
            }
        }

    }



    private companion object {

        private const val NO_KEY_WRITTEN = 0L
        private const val KEY_WRITTEN = 100L
        private const val serialVersionUID = 2L
        private const val serialVersionVariation = 3L



    }
}
