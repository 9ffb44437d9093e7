/*
 * Persists outgoing items in a local database store and sends them in size-limited batches through
 * a Dispatcher, retrying failed batches until a retry strategy gives up. Inserts, drains, retries
 * and dispatch results all run as tasks on one shared thread pool, and a Timer started by the
 * constructor triggers periodic dispatch through DispatcherTimerTask. A drain first re-sends
 * stored network requests whose retry time has passed, then collects items, deletes them from the
 * store and packs them into network requests that are saved before being sent. The dispatcher
 * reports back through the DispatcherCallback methods, which delete, release or re-queue the
 * stored request and forward the outcome to the optional ItemQueueCallback.
 */
package com.intuit.utilities.components.reliabletransmission;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.intuit.utilities.components.reliabletransmission.Metrics.MetricsMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

public class ItemQueue implements DispatcherCallback {

    /**
     * Guards start and stop so that only one Timer is scheduled at a time; stop clears it so that
     * a later start builds a new Timer.
     */
    private Boolean isTimerStarted = false;
    private Timer timer;
    private DispatcherTimerTask timertask;

    /**
     * Counts inserts, failures, retries, batch sizes and error reasons; it is created after the
     * configuration is read so that its limits come from the same configuration.
     */
    private MetricsMonitor metricsMonitor;
    private Context context;
    /**
     * Used both as the database name and as the SharedPreferences file that holds the serial
     * counter, so each queue needs its own value.
     */
    private String itemStoreIdentifier;

    //Item storage store for this queue
    private SQLiteItemStore itemStore;

    //Collector object used by this queue
    private Collector collector;

    /**
     * Optional listener; every use checks it for null, so a queue without a callback still sends,
     * and in that case dispatchInitiated always proceeds.
     */
    private ItemQueueCallback itemQueueCallback;

    //Retry strategy object used by this queue
    private RetryStrategy retryStrategy;

    //Purge strategy object used by this queue
    private PurgeStrategy purgeStrategy;

    //Transformer object used by this queue
    private Transformer transformer;

    //Dispatcher object to use for network request
    private Dispatcher dispatcher;

    //Configuration object
    private RTConfiguration configuration;

    //Thread pool executor for the queue
    private ExecutorService executorService;
    //URL where requests are being sent
    private String url;

    //Network method used for this queue
    private int method;

    //Headers for all network requests
    private Map<String, String> headers;

    //Query params for all network requests
    private Map<String, String> queryParams;

    //Create an item queue
    public ItemQueue(Application application, RTConfiguration configuration,
                     Dispatcher networkDispatcher, Collector itemCollector, Transformer transformer,
                     RetryStrategy retryStrategy, PurgeStrategy purgeStrategy) throws RTException {
        this.configuration = configuration;
        // The identifier names the database, so a missing one is rejected before any storage is
        // opened.
        if (configuration.getItemStoreIdentifier() == null) {
            throw new RTException("Please give the item queue a unique identifier");
        }

        context = application.getApplicationContext();

        this.itemStoreIdentifier = configuration.getItemStoreIdentifier();

        if (configuration.getDBEncryption()) {
            Log.d("ReliableTransmission", "dbEncryption is defaulting to True or " +
                    "is set True with feature flag DATABASE_ENCRYPTION_FOR_RELIABLE_TRANSMISSION");
            String generatedDBPassPhrase = PassPhraseManager.getInstance().getPassPhrase(context);
            String configDBPassPhrase = configuration.getDBPassPhrase();

            String passPhrase;
            // A non-empty passphrase from the configuration wins; otherwise the one from
            // PassPhraseManager is used, so the same database can be reopened on later runs only
            // if the same source is used.
            if (TextUtils.isEmpty(configDBPassPhrase)) {
                passPhrase = generatedDBPassPhrase;
            } else {
                passPhrase = configDBPassPhrase;
            }

            // SQLCipher turns the passphrase characters into the key bytes, and the SupportFactory
            // makes the Room database open encrypted; the unencrypted branch passes no factory.
            byte[] bkey = SQLiteDatabase.getBytes(passPhrase.toCharArray());
            SupportFactory factory = new SupportFactory(bkey);

            itemStore = SQLiteItemStore.getRoomDatabase(context, this.itemStoreIdentifier, factory);
        } else {
            Log.d("ReliableTransmission", "dbEncryption is set False with feature flag DATABASE_ENCRYPTION_FOR_RELIABLE_TRANSMISSION");
            itemStore = SQLiteItemStore.getRoomDatabase(context, this.itemStoreIdentifier, null);
        }

        this.collector = itemCollector;

        this.transformer = transformer;

        this.dispatcher = networkDispatcher;

        this.url = configuration.getUrl();

        this.method = configuration.getMethod();

        this.headers = configuration.getHeaders();

        this.queryParams = configuration.getQueryParams();

        this.purgeStrategy = purgeStrategy;

        this.retryStrategy = retryStrategy;

        //We need to set ourselves as the dispatcher callback
        this.dispatcher.setDispatcherCallback(this);

        executorService = createThreadPoolExecutor();

        metricsMonitor = new MetricsMonitor();
        metricsMonitor.setConfigurationValues(configuration);
        //Start the dispatch timer
        start();
    }

    private ThreadPoolExecutor createThreadPoolExecutor() {
        // Because the work queue is bounded at 10000, the pool grows past its 10 core threads only
        // when the queue is full, up to 20 threads, and extra threads die after one idle second.
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(10000);
        return new ThreadPoolExecutor(
                10,
                20,
                1L,
                TimeUnit.SECONDS,
                queue,
                signalRejectionHandler());
    }

    private RejectedExecutionHandler signalRejectionHandler() {
        ItemQueue itemQueue = this;
        return new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                if (ItemQueue.this.itemQueueCallback != null) {
                    ItemQueue.this.itemQueueCallback.onError(itemQueue, null, new RTException("Item cannot be transmitted because thread pool queue limit has been exceeded"));
                }
            }
        };
    }

    //Default initializer for Item queue class (use this if you want to use the defaults)
    public ItemQueue(Application application, RTConfiguration configuration) throws RTException{
        this(application, configuration, new DefaultDispatcher(application, configuration), new DefaultCollector(), new BaseHTTPTransformer(),
                new DefaultRetryStrategy(configuration), new DefaultPurgeStrategy(configuration));
    }


    //Create and return a network request object
    public NetworkRequest buildNetworkRequest(Transformer applicationTransformer, int applicationMethod,
                                              String applicationURLString, Map<String, String> applicationQueryParams,
                                              Map<String, String> applicationHeaders, List<Object> items) {
        // On any exception from the transformer or the validating setters, the request is returned
        // partly filled (for example with no URL), and the error is only logged.
        NetworkRequest request = new NetworkRequest();
        try {
            // A null list leaves the item count at zero, which later feeds the deleted-message
            // metric when retries run out.
            if (null != items) {
                request.setItemCount(items.size());
            }
            HTTPTransformResult transformResult = applicationTransformer.transform(applicationHeaders, applicationQueryParams, items);
            request.setPayload(transformResult.getBody());
            request.setHeaders(transformResult.getHeaders());
            request.setQueryParams(transformResult.getQueryParams());

            request.setUrl(applicationURLString);
            request.setMethod(applicationMethod);
        } catch (Exception e) {
            Log.d("ReliableTransmission", Log.getStackTraceString(e));
        }
        return request;
    }

    /**
     * Returns the stored counter and saves the next value, so each call hands out a new number per
     * store identifier; for example, a stored 5 returns 5 and saves 6. Once the value exceeds
     * 9000000000000000000 the saved value resets to 0, and commit writes synchronously, so two
     * threads calling at once could read the same value.
     */
    public Long getSerialNumber() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(itemStoreIdentifier, Context.MODE_PRIVATE);
        Long serialNumber = sharedPreferences.getLong("SerialNumber", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (serialNumber <= 9000000000000000000L) {
            editor.putLong("SerialNumber", serialNumber + 1);
        } else {
            editor.putLong("SerialNumber", 0);
        }
        editor.commit();
        return serialNumber;
    }

    //Insert an item into the item queue (no object conversion is performed)
    public void insert(final Item item) throws Exception{
        if (item == null) {
            throw new RTException("Item cannot be null");
        }
        // 512000 bytes is the 500KB limit in the message; the check happens before queuing so the
        // caller gets the exception directly.
        if (item.getObjectSize() > 512000) {
            metricsMonitor.incrementInsertFailedCount();
            throw new RTException("Due to SQLite limitations, this item larger than 500KB will not be inserted");
        }
        metricsMonitor.incrementInsertCount();
        final ItemQueue itemQueue = this;
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                // A configured maximum size of zero turns inserts into counted failures that store
                // nothing.
                if (configuration.getMaxItemQueueSize() == 0) {
                    metricsMonitor.incrementInsertFailedCount();
                    return;
                }
                Long serialNumber = getSerialNumber();
                item.setSerialNumber(serialNumber);
                itemStore.insert(item);

                // After the insert, an item store of 536576 bytes or more forces a drain that
                // ignores the configured queue size; otherwise a total over the purge limit lets
                // the purge strategy trim first, and any other case drains normally.
                if (getCurrentItemStoreSize() >= 536576) {
                    drain(true);
                } else if (getTotalStoreSize() > purgeStrategy.getMaxStorageInBytes()) {
                    purgeStrategy.onStorageLimitExceeded(itemQueue);
                    drain(false);
                } else {
                    drain(false);
                }
            }
        });
    }
    //Convenience method to insert an object instead of an item (object will be serialised into byte[]).
    //If the payload of the object is larger than 500KB an RTException is thrown and the object
    //is not inserted into the item queue
    public void insertObject(Object object) throws Exception{
        if (object == null){
            throw new RTException("Object cannot be null");
        }
        Item item = new Item(object);
        insert(item);
    }

    public void drain() {
        drain(true);
    }
     // Manually trigger a drain operation.  Note that there is no guarantee that this *will* attempt to send.
    public void drain(final boolean ignoreItemQueueSize){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
//              Retry pending network requests before sending any items
                retryRequests();
                synchronized (this) {
                    // The lock is on this Runnable instance, so the wait and notify handshake with
                    // DefaultCollector applies to that object, not to the queue.
                    List<Item> collectedItems = collector.collect(itemStore, configuration, ignoreItemQueueSize);
                    if (collectedItems.size() == 0) {
                        return;
                    }
                    // Items are removed from the store before sending; from here on the payload
                    // lives only in the saved network request.
                    int deletedItemsCount = itemStore.deleteItems(collectedItems);
                    if (collector instanceof DefaultCollector) {
                        ((DefaultCollector) collector).setItemStoreGetAllItemsRunning(false);
                        notifyAll();
                    }
                    // If fewer rows were deleted than collected, nothing is sent from this
                    // collection.
                    if (deletedItemsCount != collectedItems.size()) {
                        return;
                    }
//                  Batch items into network requests of at most 250000 bytes each
                    final List<Object> itemspayload = new ArrayList<>();
                    long payloadSizeCount = 0;
                    for (Item item : collectedItems) {
                        long currentObjsize = item.getObjectSize();
                        // Such an item has already been deleted from the store, so skipping it
                        // here drops it for good.
                        if (currentObjsize > 250000L) {
                            Log.w("ReliableTransmission", " item payload size is more than 250kb, Unable to dispatch this item");
                            continue;
                        }
                        // Example: items of 100000, 120000 and 90000 bytes; the first two total
                        // 220000, adding 90000 would reach 310000, so those two go out as one
                        // request and a new batch starts at 90000, which is sent by the final
                        // dispatch after the loop.
                        if (payloadSizeCount + currentObjsize > 250000L) {
                            if (itemspayload.size() > 0) {
                                dispatchNetworkRequest(buildNetworkRequest(transformer, method, url, queryParams, headers, itemspayload), itemspayload.size());
                                itemspayload.clear();
                            }
                            if (currentObjsize <= 250000L) {
                                itemspayload.add(item);
                                payloadSizeCount = item.getObjectSize();
                            }
                        } else {
                            itemspayload.add(item);
                            payloadSizeCount += item.getObjectSize();
                        }
                    }
                    if (itemspayload.size() > 0) {
                        dispatchNetworkRequest(buildNetworkRequest(transformer, method, url, queryParams, headers, itemspayload), itemspayload.size());
                        itemspayload.clear();
                    }
                }
            }
        });
    }
//  Store and dispatch the network request
    private void dispatchNetworkRequest(NetworkRequest request, int batchSize) {
        // Marking the request as in progress before saving it keeps retryRequests, which only
        // looks at requests not in progress, from sending it a second time while this send is
        // outstanding.
        request.setDispatchInProgress(true);
        // Saving before dispatch keeps the payload in the store until dispatchSuccess deletes it,
        // so a failed or interrupted send can be retried.
        itemStore.insertNetworkRequest(request);
        dispatcher.dispatch(request);
        metricsMonitor.setActualDispatchInterval(System.currentTimeMillis());
        metricsMonitor.setBatchSize(batchSize);
    }

//    Scan the network packet store and make sure that each request is dispatched that has not had
//    a chance to be, or has timed out.

    //thread safety for retry
    private synchronized void retryRequests() {
        // Each request either reaches the retry limit, in which case the purge strategy and error
        // callback handle it, or is re-sent once its retry time has passed; a retry time of 0
        // means it can be sent at once.
        final List<NetworkRequest> requests = itemStore.getRequestsNotInProgress(2);

        for (final NetworkRequest request : requests) {
            // Process alerting of failed request
            if (retryStrategy != null && retryStrategy.maxRetryCountExceeded(request)) {
                metricsMonitor.incrementMessagesDeletedDueToRetry(request.getItemCount());
                purgeStrategy.onRetryCountExceeded(this, request);
                metricsMonitor.incrementBatchDeletedDueToRetry();
                if (itemQueueCallback != null) {
                    itemQueueCallback.onError(this, request, new RTRetryCountExceededVolleyError("Retry count exceeded") );
                }
            } else {

                if (System.currentTimeMillis() >= request.getRetryTime()) {
                    Log.d("ReliableTransmission", "Failed to Send, will retry request with id " + request.getId());
                    // The status is saved as in progress before sending so that a concurrent scan
                    // does not pick the same request; dispatchSkipped reverses both this flag and
                    // the count increment below.
                    updateNetworkRequestDispatchStatus(request, true);  // Set inProgress to true
                    request.setRetryCount(request.getRetryCount() + 1); // Increment attempt
                    dispatcher.dispatch(request);
                    metricsMonitor.incrementRetrycount();
                }
            }
        }
    }


    private void updateNetworkRequestDispatchStatus(final NetworkRequest request, boolean dispatchStatus){
        request.setDispatchInProgress(dispatchStatus);
        itemStore.updateNetworkRequest(request);
    }
    //Starts the dispatch timer
    public void start() {
        // The first run and the period are both the configured interval converted to milliseconds;
        // for example, 30 seconds gives a first run after 30000 ms and then one every 30000 ms.
        if (!isTimerStarted) {
            isTimerStarted = true;
            timertask = new DispatcherTimerTask(this);
            timer = new Timer();
            timer.schedule(timertask, configuration.getIntervalSeconds() * 1000, configuration.getIntervalSeconds() * 1000);
        } else {
            Log.d("ReliableTransmission", "Dispatcher is already started");
        }
    }
    //Stops the dispatch timer
    public void stop() {
        if (isTimerStarted) {
            isTimerStarted = false;
            // A cancelled Timer cannot be rescheduled, which is why start always creates a new
            // Timer and task.
            timer.cancel();
        } else {
            Log.d("ReliableTransmission", "Dispatcher has already been stopped");
        }
    }

    @Override
    public void dispatchSuccess(Dispatcher dispatcher, final NetworkRequest request, String response) {
        // The stored request is deleted on the pool while the success callback runs on the
        // dispatcher's calling thread, so the callback may fire before the row is gone.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                itemStore.deleteNetworkRequests(request);
            }
        });
        if (this.itemQueueCallback != null) {
            this.itemQueueCallback.onSuccess(this, request);
        }

    }

    @Override
    public void dispatchFailed(Dispatcher dispatcher, final NetworkRequest request, final VolleyError error) {
        // Metric failures are caught so they cannot stop the request from being released and
        // retried below.
        try {
            metricsMonitor.incrementDispatchFailedCounter();
            String exceptionReason = getErrorMessage(error);
            if (exceptionReason.length() > 0) {
                metricsMonitor.addErrorReasons(exceptionReason);
            }
        } catch (Exception e) {
            Log.e("ReliableTransmission", "Error from metricsMonitor: " + e.getMessage());
        }
        final ItemQueue itemQueue = this;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
//              On failure, release the request and let the retry strategy handle it
                updateNetworkRequestDispatchStatus(request, false);   // Make sure its not in progress
                if (ItemQueue.this.retryStrategy != null) {
                    ItemQueue.this.retryStrategy.onSendFailed(itemQueue, request, error);
                }
            }
        });
        if (this.itemQueueCallback != null) {
            this.itemQueueCallback.onError(this, request, error);
        }
    }

    @Override
    public void dispatchInitiated(Dispatcher dispatcher, final NetworkRequest request, final RTCompletionCallback completionHandler) {
        // The callback can adjust the request and report through the completion handler whether
        // sending should go ahead; without a callback the send always proceeds.
        if (itemQueueCallback != null) {
            this.itemQueueCallback.onPrepareNetworkRequest(this, request, new RTCompletionCallback() {
                @Override
                public void onCompletion(Boolean success) {
                    completionHandler.onCompletion(success);
                }
            });
        } else {
            completionHandler.onCompletion(true);
        }
    }

    //Called when a dispatch was not performed: undo the attempt count and mark the request as not in progress.
    @Override
    public void dispatchSkipped(Dispatcher dispatcher, final NetworkRequest request) {
        // Clamped at zero so a skip on a request that was never counted cannot make the count
        // negative.
        request.setRetryCount(Math.max(request.getRetryCount()-1, 0));
        updateNetworkRequestDispatchStatus(request, false);
    }

    protected int getCurrentItemStoreSize() {
        return itemStore.getCurrentItemStoreSize();
    }

     // Returns the total size of the stored network requests.
     public int getCurrentNetworkRequestStoreSize() {
        return itemStore.getCurrentNetworkRequestStoreSize();
    }

    /**
     * The sum of pending items and stored network requests is what insert compares against the
     * purge strategy's storage limit.
     */
    protected int getTotalStoreSize() {
        int itemStoreSize = getCurrentItemStoreSize();
        int networkStoreSize = getCurrentNetworkRequestStoreSize();
        return itemStoreSize + networkStoreSize;
    }

    public int getItemCount() {
        return itemStore.getOverallItemCount();
    }

    /**
     * A message that is present and not the literal text "null" is kept with a trailing space, and
     * the text for the HTTP status is appended when there is such a message or a network response.
     * For example, an error with message "timeout" and no response gives "timeout " followed by
     * the status text from Utils.
     */
    private String getErrorMessage(final VolleyError error) {
        String exceptionReason = "";
        if (error != null && error.getMessage() != null && !error.getMessage().equalsIgnoreCase("null")) {
            exceptionReason = error.getMessage() + " ";
            Utils.incrementExceptionCountForMetricsMonitor(exceptionReason, metricsMonitor);
        }

        if (error != null && ((error.getMessage() != null && !error.getMessage().equalsIgnoreCase("null")) || error.networkResponse != null)) {
            exceptionReason = exceptionReason + Utils.getErrorMessageFromHTTPStatusCode(metricsMonitor, error);
        }

        return exceptionReason;
    }

    protected Dispatcher getDispatcher() {
        return dispatcher;
    }
    public Map<String, String> getHeaders() {
        return headers;
    }
    public ItemQueueCallback getItemQueueCallback() {
        return itemQueueCallback;
    }
    public ItemStore getItemStore() {
        return itemStore;
    }
    public int getMethod() {
        return method;
    }
    public MetricsMonitor getMetricsMonitor() {
        return metricsMonitor;
    }
    public Map<String, String> getQueryParams() {
        return queryParams;
    }
    public Transformer getTransformer() {
        return transformer;
    }
    public String getUrl() {
        return url;
    }

    /**
     * URL, method, headers, query parameters and transformer are read each time a batch is built,
     * so these setters affect only requests built afterwards; stored requests keep their old
     * values.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
    public void setItemQueueCallback(ItemQueueCallback itemQueueCallback) {
        this.itemQueueCallback = itemQueueCallback;
    }
    /**
     * Replaces the store used by every later insert, drain and retry; requests saved in the
     * previous store are no longer scanned.
     */
    public void setItemStore(SQLiteItemStore itemStore) {
        this.itemStore = itemStore;
    }
    public void setMethod(int method) {
        this.method = method;
    }
    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }
    public void setTransformer(Transformer transformer) {
        this.transformer = transformer;
    }
    public void setUrl(String url) {
        this.url = url;
    }

}
