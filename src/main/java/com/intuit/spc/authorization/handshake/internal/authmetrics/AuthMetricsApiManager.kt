/*
 * Collects caller-supplied event attribute maps, wraps each with identification, device, network,
 * app, library, locale and user metadata, serializes it to JSON, encrypts it with a
 * keystore-backed key and stores it in a Room store. Later it decrypts, parses and posts the
 * stored events to the logging service in size-limited batches. Inserts run on a single-thread
 * coroutine scope. A shared mutex serializes the storage-threshold checks and the sends started by
 * inserts and by a 30-second timer. Until store setup finishes (synchronously with a supplied
 * store, otherwise asynchronously after optional proxy activation), insert and send return without
 * doing anything.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics

import android.content.Context
import android.os.Build
import androidx.room.Room
import com.google.gson.Gson
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.config.AuthMetricsConfiguration
import com.intuit.identity.config.ConfigurationController
import com.intuit.identity.internal.analytics.MetricsEventSequencer
import com.intuit.identity.internal.analytics.ProcessSequencer
import com.intuit.identity.internal.crypto.AndroidKeyStoreCrypto
import com.intuit.identity.internal.crypto.Crypto
import com.intuit.identity.internal.crypto.EncryptedData
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.logging.IdentityLogger
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.UserIdPseudonym
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.AuthMetricsEvent
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.DeviceData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.ErrorData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.EventData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.HostAppData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.IdentificationData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.LibraryData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.LocaleData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.NetworkData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.UserData
import com.intuit.spc.authorization.handshake.internal.authmetrics.entity.Event
import com.intuit.spc.authorization.handshake.internal.http.exceptions.RemoteLoggingServiceException
import com.intuit.spc.authorization.handshake.internal.http.requests.activateProxyClient
import com.intuit.spc.authorization.handshake.internal.http.requests.sendAuthMetrics as sendAuthMetricsRequest
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * AuthMetricsApiManager exposes `insert`. Developer can call `insert` with event attributes
 * (`Map<String, String>`). Attributes include any useful data developer wants to log remotely.
 * These attributes are stored encrypted on the device and later sent to the Logging Service.
 *
 * @param authClient AuthorizationClient instance
 * @param uniqueIdentifier Unique identifier for the device
 * @param store AuthMetrics store
 * @param configuration AuthMetrics configuration
 * @param logger Logger used for diagnostics
 * @param coroutineScope Scope used to run store and send operations
 */
class AuthMetricsApiManager @JvmOverloads constructor(
    val authClient: AuthorizationClient,
    private val uniqueIdentifier: UniqueIdentifier,
    store: AuthMetricsStore? = null,
    configuration: AuthMetricsConfiguration? = null,
    internal val logger: IdentityLogger = TaggedIdentityLogger("Identity/RemoteLogging"),
    private val coroutineScope: CoroutineScope = CoroutineScope(
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    )
) {

    /**
     * Used both as the event component name and as the prefix of the Room database name.
     */
    private val tag = "AuthMetrics"
    private lateinit var authMetricsStore: AuthMetricsStore
    /**
     * Batch budget is maxByteCountPerSend divided by this, e.g. 55000 / 0.55 = 100000 bytes of
     * stored event data per batch.
     */
    private val minExpectedCompressionRatio = 0.55f
    /**
     * Set only when a non-null configuration reaches setConfig; otherwise the getter below reads
     * ConfigurationController.
     */
    private var manualOverrideConfiguration: AuthMetricsConfiguration? = null
    private var timer: Timer? = null
    /**
     * Guards against scheduling a second timer; stopTimerTask resets it.
     */
    var isTimerStarted = false
    private val retryTimeInterval = 30000L // milliseconds
    /**
     * The same alias encrypts in formatEventWithMetadata and decrypts in prepareForSend, so stored
     * rows are readable only with this key.
     */
    private val crypto: Crypto = AndroidKeyStoreCrypto("com.intuit.spc.authorization.authmetrics.key")
    private val context: Context = authClient.contextInternal
    private var authMetricsListener: AuthMetricsListener? = null
    /**
     * Rebuilt on every access, so values from ConfigurationController are re-read each time they
     * are used unless an override is set.
     */
    private val authMetricsConfiguration: AuthMetricsConfiguration
        get() = manualOverrideConfiguration
            ?: AuthMetricsConfiguration(
                maxStoredByteCount = ConfigurationController.config.authMetrics.maxStoredByteCount,
                maxByteCountPerSend = ConfigurationController.config.authMetrics.maxByteCountPerSend,
                sendWhenStorageExceedsPercentage = ConfigurationController.config.authMetrics.sendWhenStorageExceedsPercentage,
                sendingEnabled = ConfigurationController.config.authMetrics.sendingEnabled
            )

    /**
     * Shared by the timer and insert so two sends or purges never run concurrently over the same
     * stored rows.
     */
    internal val mutex = Mutex()
    val authMetricsStatistics = AuthMetricsStatistics()

    init {
        if (store != null) {
            setStore(store)
            setConfig(configuration)
        } else {
            // Without a supplied store, the store and timer are set up on the scope, and inserts
            // before this finishes are dropped.
            coroutineScope.launch {
                try {
                    // check if the client requires a proxy, if so, activate the proxyClient
                    if (authClient.isProxyActivationRequiredInternal) {
                        activateProxyClient(authClient.httpClientInternal)
                    }
                    // store is null here, so setStore builds the Room database.
                    setStore(store)
                    setConfig(configuration)
                } catch (e: Exception) {
                    // If proxy activation throws, the store and timer are never set up, and insert
                    // and send stay no-ops.
                    logger.e("Failed to initialize remote logger", e)
                }
            }
        }
    }

    private fun setStore(store: AuthMetricsStore? = null) {
        try {
            // The return inside run exits setStore under Robolectric, leaving authMetricsStore
            // uninitialized.
            this.authMetricsStore = store ?: run {
                if (Build.FINGERPRINT == "robolectric") return
                val environment = authClient.configurationUtilInternal.identityEnvironment
                // Each identity environment gets its own database; destructive migration means a
                // schema change without a migration drops stored events.
                Room.databaseBuilder(
                    context, AuthMetricsStore::class.java, "$tag$environment"
                ).fallbackToDestructiveMigration().build()
            }
        } catch (throwable: Throwable) {
            // On failure the store stays uninitialized, and the isInitialized checks in insert and
            // sendAuthMetrics make both return early.
            logger.e("AuthMetrics unable to create database", throwable)
        }
    }

    private fun setConfig(config: AuthMetricsConfiguration?) {
        if (config != null) {
            manualOverrideConfiguration = config
        }
        // Runs even when config is null, so the timer always starts once setup reaches this point.
        startTimerTask()
    }

    private fun startTimerTask() {
        if (!isTimerStarted) {
            isTimerStarted = true
            timer = Timer()
            val timerTask: TimerTask = object : TimerTask() {
                // Runs on the Timer thread and only launches a coroutine, so the send itself runs
                // on coroutineScope under the mutex.
                override fun run() {
                    coroutineScope.launch {
                        mutex.withLock {
                            sendAuthMetrics()
                        }
                    }
                }
            }
            // First run after 30 seconds, then every 30 seconds.
            timer?.schedule(timerTask, retryTimeInterval, retryTimeInterval)
        }
    }

    /**
     * Nothing in this class restarts the timer afterwards, so later sends come only from the
     * insert threshold.
     */
    fun stopTimerTask() {
        if (timer != null) {
            timer?.cancel()
            timer = null
            isTimerStarted = false
            logger.d("AuthMetrics - stopped current TimerTask.")
        }
    }

    /**
     * Insert custom metrics
     *
     * @param eventAttributes Event attributes to log
     */
    fun insert(eventAttributes: Map<String, String> = emptyMap()) {
        // Drops the event silently while setup is pending or has failed.
        if (!::authMetricsStore.isInitialized) return

        coroutineScope.launch {
            // A formatting failure drops this event; insert logs it and does not store anything.
            val formattedEvent = try {
                formatEventWithMetadata(eventAttributes)
            } catch (e: Exception) {
                logger.e("Failed to format event with metadata", e)
                return@launch
            }
            try {
                // The insert itself is outside the lock, so it can proceed while a send holds the
                // mutex.
                authMetricsStore.insert(formattedEvent)
                mutex.withLock {
                    val eventStoreSize = authMetricsStore.getEventStoreSize()
                    // The percentage is multiplied as a fraction, e.g. 100000 × 0.8 triggers a
                    // send at 80000 stored bytes.
                    if (eventStoreSize >= authMetricsConfiguration.maxStoredByteCount * authMetricsConfiguration.sendWhenStorageExceedsPercentage) {
                        sendAuthMetrics()
                    }
                    // If the send failed or sending is disabled, the store can still be full, so
                    // the oldest events are purged.
                    if (getTotalStoreSize() >= authMetricsConfiguration.maxStoredByteCount) {
                        onStorageLimitExceeded()
                    }
                }
                // Called only when the insert and the threshold handling did not throw.
                authMetricsListener?.onInsert()
            } catch (e: Exception) {
                logger.e("Error during insert", e)
            }
        }
    }

    private suspend fun getTotalStoreSize(): Int {
        return authMetricsStore.getEventStoreSize()
    }

    /**
     * Send metrics to remote service (logging service)
     */
    internal suspend fun sendAuthMetrics() {
        // Greedy batching in store order. With a budget of 100000, events of 60000, 50000 and
        // 30000 give batches [60000] and [50000, 30000]. An event larger than the budget first
        // flushes the current batch (possibly empty) and is then sent alone.
        if (!::authMetricsStore.isInitialized) return
        var byteCount = 0
        var eventsToSend = listOf<Event>()
        authMetricsStore.getAllEvents().forEach { event ->
            val eventSize = event.dataSize
            val maxSendAmount = (authMetricsConfiguration.maxByteCountPerSend / minExpectedCompressionRatio)
            if (byteCount + eventSize <= maxSendAmount) {
                // add to current batch
                byteCount += eventSize
                eventsToSend += event
            } else {
                // send batch
                prepareForSend(eventsToSend)
                byteCount = eventSize
                // clear list
                eventsToSend = emptyList()
                eventsToSend += event
            }
        }
        // Sends the last partial batch; an empty list is skipped inside send.
        prepareForSend(eventsToSend)
    }

    /**
     * Any decrypt or parse failure (missing key, corrupt bytes, bad JSON) makes that row be
     * deleted rather than retried.
     */
    private suspend fun prepareForSend(events: List<Event>) {
        val eventsToPurge = arrayListOf<Event>()
        val eventsToSend = arrayListOf<Pair<Event, AuthMetricsEvent>>()

        events.forEach {
            try {
                val decryptedData = crypto.decrypt(EncryptedData(it.data, it.iv))
                val metricsEvent = Gson().fromJson(String(decryptedData), AuthMetricsEvent::class.java)
                eventsToSend.add(it to metricsEvent)
            } catch (e: Exception) {
                eventsToPurge.add(it)
            }
        }
        // delete all failed / purged events
        authMetricsStore.deleteEvents(eventsToPurge)
        // send data to remote service
        send(eventsToSend)
    }

    private suspend fun send(events: List<Pair<Event, AuthMetricsEvent>>) {
        // With sending disabled, events stay stored until the storage-limit purge in insert
        // removes them.
        if (!authMetricsConfiguration.sendingEnabled) return
        if (events.isNotEmpty()) {
            try {
                // The row-payload pairs let a success delete exactly the rows whose payloads were
                // sent.
                sendAuthMetricsRequest(authClient.httpClientInternal, events.map { it.second })
                sendSuccess(events.map { it.first })
            } catch (e: RemoteLoggingServiceException) {
                sendFailed(e)
            } catch (e: Exception) {
                logger.e("Failed to send auth metrics", e)
            }
        }
    }

    private suspend fun sendSuccess(events: List<Event>) {
        authMetricsStore.deleteEvents(events)
        authMetricsStatistics.eventsPurgedDueToSend += events.size
        authMetricsListener?.onSendSuccess()
        logger.d("AuthMetrics sendSuccess")
    }

    private fun sendFailed(exception: RemoteLoggingServiceException) {
        authMetricsListener?.onSendFailed(exception)
        logger.d("AuthMetrics sendFailed")
    }
    /**
     * If building metadata throws, including the cast of authClient, a minimal payload is stored
     * instead, with the attributes and the exception in ErrorData.
     */
    private suspend fun formatEventWithMetadata(eventAttributes: Map<String, String> = emptyMap()): Event {
        val date = Date()
        val timestamp = date.time.toString()
        val event = try {
            AuthMetricsEvent(
                oilProps = mapOf("timestamp" to timestamp), component = tag,
                identification = IdentificationData(date, ProcessSequencer.nextValue(), MetricsEventSequencer.nextValue(context)),
                device = DeviceData(context, uniqueIdentifier.get()),
                network = NetworkData(context),
                hostApp = HostAppData(context, authClient.offeringId),
                library = LibraryData(),
                locale = LocaleData(context),
                user = UserData(UserIdPseudonym.getInternalUserIdPseudonym(authClient as AuthorizationClientInternal))
            ).apply {
                // An attributes map with category "error" fills the error section; any other value
                // or no category fills the event section.
                if (eventAttributes[MetricsAttributeName.EVENT_CATEGORY.value] == "error") {
                    error = ErrorData(eventAttributes)
                } else {
                    this.event = EventData(eventAttributes)
                }
            }
        } catch (e: Exception) {
            logger.d("Unable to construct event payload", e)
            AuthMetricsEvent(
                oilProps = mapOf("timestamp" to timestamp), component = tag
            ).apply {
                error = ErrorData(eventAttributes, e)
            }
        }
        val data = Gson().toJson(event).toByteArray()
        // The IV is stored with the ciphertext because prepareForSend needs both to decrypt.
        val (encryptedData, iv) = crypto.encrypt(data)
        // creationDate and the timestamp property come from the same Date.
        return Event(data = encryptedData, iv = iv, creationDate = date)
    }

    /**
     * Called under the mutex from insert; deletes one oldest event per pass and adds the returned
     * count to statistics until the size is below the limit.
     */
    private suspend fun onStorageLimitExceeded() {
        while (getTotalStoreSize() >= authMetricsConfiguration.maxStoredByteCount) {
            authMetricsStatistics.eventsPurgedDueToStorage += authMetricsStore.deleteOldestEvent()
        }
    }

    /**
     * Sets a listener to receive AuthMetrics events related to insertion and sending.
     *
     * @param listener Callback that will receive events
     */
    fun setAuthMetricsListener(listener: AuthMetricsListener) {
        // Replaces any previous listener; callbacks come from coroutineScope threads.
        authMetricsListener = listener
    }
}
