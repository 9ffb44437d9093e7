package com.intuit.spc.authorization.handshake.internal.security

import android.content.Context
import com.intuit.identity.Logger
import com.intuit.spc.authorization.handshake.internal.DataProtection
import com.intuit.spc.authorization.handshake.internal.DataStoreImpl
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * Builds the typed transaction over a snapshot of the stored values.
 */
interface DataStoreTransactionFactory<T : DataStoreTransaction> {
    fun createTransaction(data: Map<String, Any>): T
}

/**
 * An encrypted key/value store kept in one file of the app's private files. Every access runs as
 * a transaction over the whole value map, one at a time; a transaction that changed values writes
 * the map back before the next one starts.
 */
open class DataStoreAccess<T : DataStoreTransaction>(
    context: Context,
    private val dataProtection: DataProtection,
    private val transactionFactory: DataStoreTransactionFactory<T>,
    fileName: String = DEFAULT_FILE_NAME
) {
    private val file = File(context.filesDir, fileName)
    private val lock = Any()
    private var items: HashMap<String, Any>? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val changes = MutableStateFlow(0L)

    /** The stored values as a transaction snapshot, again after every change. */
    val flow: Flow<T> get() = changes.map { transactionBlocking { it } }

    /** Runs [block] on the calling thread and returns its result. */
    fun <R> transactionBlocking(block: T.(T) -> R): R = synchronized(lock) {
        val current = items ?: read().also { items = it }
        val transaction = transactionFactory.createTransaction(HashMap(current))
        val result = transaction.block(transaction)
        if (transaction.isModified) {
            val updated = HashMap(transaction.values)
            write(updated)
            items = updated
            changes.value++
        }
        result
    }

    /** Runs [block] on a background thread; the result is delivered through the Deferred. */
    fun <R> transactionAsync(block: T.(T) -> R): Deferred<R> = scope.async { transactionBlocking(block) }

    private fun read(): HashMap<String, Any> {
        if (!file.exists()) return HashMap()
        return try {
            val stored = ObjectInputStream(file.inputStream()).use { it.readObject() as DataStoreImpl }
            val plain = dataProtection.decrypt(stored.encryptedItemData!!, stored.iv!!)
            @Suppress("UNCHECKED_CAST")
            ObjectInputStream(ByteArrayInputStream(plain)).use { it.readObject() as HashMap<String, Any> }
        } catch (e: Exception) {
            // Unreadable data (for example after the key was lost) starts an empty store.
            Logger.getInstance().log(e)
            HashMap()
        }
    }

    private fun write(values: HashMap<String, Any>) {
        val plain = ByteArrayOutputStream().also { bytes -> ObjectOutputStream(bytes).use { it.writeObject(values) } }.toByteArray()
        val encrypted = dataProtection.encrypt(plain)
        val stored = DataStoreImpl().apply {
            iv = encrypted.initializationVector
            encryptedItemData = encrypted.encryptedData
        }
        val temp = File(file.parentFile, file.name + ".tmp")
        ObjectOutputStream(temp.outputStream()).use { it.writeObject(stored) }
        if (!temp.renameTo(file)) {
            temp.copyTo(file, overwrite = true)
            temp.delete()
        }
    }

    companion object {
        const val DEFAULT_FILE_NAME = "com.intuit.spc.authorization.datastore"
    }
}

/** Runs a function value (rather than a lambda) as a blocking transaction. */
fun <T : DataStoreTransaction, R> DataStoreAccess<T>.transactionBlocking(block: (T) -> R): R =
    transactionBlocking { transaction -> block(transaction) }

/** Runs a function value (rather than a lambda) as an asynchronous transaction. */
fun <T : DataStoreTransaction, R> DataStoreAccess<T>.transactionAsync(block: (T) -> R): Deferred<R> =
    transactionAsync { transaction -> block(transaction) }
