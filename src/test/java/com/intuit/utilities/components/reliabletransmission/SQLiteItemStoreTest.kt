package com.intuit.utilities.components.reliabletransmission

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

/**
 * The Room-backed item store keeps queued items and network requests in SQLite: items come back
 * oldest first and the oldest is the one purged; requests marked in progress are not handed out
 * for dispatch again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SQLiteItemStoreTest {

    @Test
    fun keepsItemsOldestFirstAndSkipsRequestsInProgress() = offMainThread {
        val store = SQLiteItemStore.getRoomDatabase(RuntimeEnvironment.getApplication(), "rt-store-test", null)

        val older = Item("first event").apply { timestamp = 1_000L }
        val newer = Item(mapOf("event" to "second")).apply { timestamp = 2_000L }
        store.insert(newer)
        store.insert(older)

        assertEquals(2, store.overallItemCount)
        assertEquals(listOf(older.uniqueId, newer.uniqueId), store.getAllItems(10).map { it.uniqueId })
        assertEquals("first event", store.getAllItems(1).single().`object`)
        assertEquals("{\"event\":\"second\"}", store.getAllItems().last().`object`)

        assertEquals(1, store.deleteOldestItem())
        assertEquals(listOf(newer.uniqueId), store.getAllItems().map { it.uniqueId })

        val request = NetworkRequest("https://logging.invalid/v1/events", 1, "[]".toByteArray(), mapOf("Content-Type" to "application/json"), mapOf())
        store.insertNetworkRequest(request)
        val pending = store.getRequestsNotInProgress(5).single()
        assertEquals(request.id, pending.id)
        assertEquals(mapOf("Content-Type" to "application/json"), pending.headers)
        assertEquals("[]", String(pending.payload))

        request.dispatchInProgress = true
        store.updateNetworkRequest(request)
        assertTrue(store.getRequestsNotInProgress(5).isEmpty())

        assertEquals(1, store.deleteNetworkRequests(request))
        store.close()
    }

    /** Room refuses main-thread queries; the queue uses the store from its worker threads. */
    private fun offMainThread(body: () -> Unit) {
        try {
            Executors.newSingleThreadExecutor().submit(Callable { body() }).get()
        } catch (e: ExecutionException) {
            throw e.cause!!
        }
    }
}
