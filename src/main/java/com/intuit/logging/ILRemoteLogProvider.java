package com.intuit.logging;

import android.util.Log;

import com.google.gson.Gson;
import com.intuit.logging.Metrics.MetricsDispatcher;
import com.intuit.logging.Metrics.MetricsMonitorTransformer;
import com.intuit.logging.Metrics.MetricsTimerTask;
import com.intuit.logging.config.ILConfiguration;
import com.intuit.logging.config.ILProviderConfig;
import com.intuit.logging.exception.ILException;
import com.intuit.utilities.components.reliabletransmission.BaseHTTPTransformer;
import com.intuit.utilities.components.reliabletransmission.DefaultCollector;
import com.intuit.utilities.components.reliabletransmission.DefaultDispatcher;
import com.intuit.utilities.components.reliabletransmission.ItemQueue;
import com.intuit.utilities.components.reliabletransmission.ItemQueueCallback;
import com.intuit.utilities.components.reliabletransmission.NetworkRequest;
import com.intuit.utilities.components.reliabletransmission.PurgeStrategy;
import com.intuit.utilities.components.reliabletransmission.RTCompletionCallback;
import com.intuit.utilities.components.reliabletransmission.RTConfiguration;
import com.intuit.utilities.components.reliabletransmission.RetryStrategy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ILRemoteLogProvider is the remote log provider
 *
 */
public class ILRemoteLogProvider implements ILProvider, ItemQueueCallback {

    Gson gson = new Gson();

    private ILConfiguration configuration;

    private String providerName;

    private ILProviderConfig providerConfig;

    private ItemQueue itemQueue;

    private MetricsDispatcher metricsDispatcher;

    private MetricsTimerTask metricsTimerTask;

    private Timer timer;

    /**
     * ILRemoteLogProvider is the utility provider class implementing ILProvider to be the provider which does remote logging, it configures itemqueue with remote log transformer and dispatcher
     *
     * @param config The configuration used to configure a logging provider
     * @throws Exception
     */
    public ILRemoteLogProvider(String providerName, ILConfiguration config) throws Exception {
        this.providerName = providerName;
        configuration = config;
        // The named provider must be present in the config and be an ILProviderConfig. Otherwise
        // the cast or the next call throws out of the constructor.
        providerConfig = (ILProviderConfig) (config.getProviders().get(providerName));
        RTConfiguration rtConfiguration = providerConfig.getRTConfiguration();
        String encryptionDBKey = "";

        // disable database encryption
        if (!(((IntuitLogging) (IntuitLogging.getInstance())).isDBEncryption())) {
            rtConfiguration.setDBEncryption(false);
        } else {
            // The suffix gives encrypted and unencrypted modes different store identifiers, so
            // they never open the same store.
            encryptionDBKey = "Encrypted";
        }

        rtConfiguration.setUrl(ILLoggingUtility.urlBuilder(providerConfig.getEndpoint()));
        rtConfiguration.setMethod(providerConfig.getEndpoint().getMethod());
        rtConfiguration.setHeaders(providerConfig.getEndpoint().getHeaders());
        rtConfiguration.getHeaders().put("-X-APPID", configuration.getAppId());
        rtConfiguration.setQueryParams(providerConfig.getEndpoint().getQuery());
        // For example, provider "remote" with encryption on gives "LoggingremoteEncrypted".
        rtConfiguration.setItemStoreIdentifier("Logging" + providerName + encryptionDBKey);
        // Strategies are loaded by class name. Each class needs a public constructor taking
        // RTConfiguration, and any reflection failure propagates out of this constructor.
        Class purgeStrategyCls = Class.forName(rtConfiguration.getPurgeStrategy());
        PurgeStrategy purgeStrategy = (PurgeStrategy) purgeStrategyCls
                .getConstructor(new Class[] { RTConfiguration.class }).newInstance(rtConfiguration);
        Class retryStrategyCls = Class.forName(rtConfiguration.getRetryStrategy());
        RetryStrategy retryStrategy = (RetryStrategy) retryStrategyCls
                .getConstructor(new Class[] { RTConfiguration.class }).newInstance(rtConfiguration);
        itemQueue = new ItemQueue(IntuitLogging.application, rtConfiguration,
                new DefaultDispatcher(IntuitLogging.application, rtConfiguration, retryStrategy),
                new DefaultCollector(), new BaseHTTPTransformer(), retryStrategy, purgeStrategy);
        // Setting up callback for item queue
        itemQueue.setItemQueueCallback(this);

        // setting up transformer for item queue
        ILRemoteLogTransformer transformer = new ILRemoteLogTransformer();

        if ((configuration.getOilVersion()) != null && (configuration.getOilVersion()).equals("v1")){
            // Uses the same "v1" test as buildLogMessage, so the transformer matches the message
            // type built there.
            transformer.setV1Legacy(true);
        }
        
        // This replaces the BaseHTTPTransformer given to the ItemQueue constructor.
        itemQueue.setTransformer(transformer);

        if (isMetricsMonitorEnabled()) {
            // Setting up metric timer dispatcher
            metricsDispatcher = new MetricsDispatcher(IntuitLogging.application, config,
                                                      new MetricsMonitorTransformer(), itemQueue, providerConfig,
                                                      providerName, getMetricsStatsUrl());
            metricsTimerTask = new MetricsTimerTask(metricsDispatcher);
            timer = new Timer();
            // The interval is in seconds and converted to milliseconds. For example, 60 gives
            // 60000 ms for both the first delay and the period.
            timer.schedule(metricsTimerTask, getMetricsTimerInterval() * 1000, getMetricsTimerInterval() * 1000);
        }

    }

    /**
     * Generic method to handle logMessage, logException and logError
     * Using method-overloading to differentiate log msg, log exception, log error
     *
     * @param tag The tag is an alphanumeric label which helps identifying the log message
     * @param msg The message which generally helps gives insight to something of interest
     * @param level The log level of the log msg
     * @param props Any log specific properties defined by the logger (provided by the user) specific to that msg
     * @throws ILException
     */
    public void log(String tag, String msg, LogLevel level, Map<String, Object> props, Throwable t) throws ILException {
        // A null msg becomes "" before building, so the message and the size check never see null.
        if (msg == null) {
            // set default to empty String
            msg = "";
        }
        try {
            // The merged props are copied into a new map, which is then shared by the first build
            // and any trimmed rebuild.
            Map<String, Object> filteredRunTimeProps = new HashMap<>();
            // Copy properties passed to the logger at runtime
            filteredRunTimeProps.putAll(
                    ILLoggingUtility.mergeRunTimeProps(props, configuration, providerName));
            BaseLogMessage logMessage = buildLogMessage(msg, filteredRunTimeProps, level, t);
            // truncate messages larger than 250000 bytes
            if (gson.toJson(logMessage).getBytes("UTF-8").length > 250000) {
                logMessage = trimLogMessage(msg, filteredRunTimeProps, level, t);
            }
            // These setters run after trimming, because trimLogMessage returns a new object and
            // would lose earlier settings.
            logMessage.setComponent(tag);
            logMessage.setDeviceId(this.configuration.getDeviceId());
            logMessage.setEnv(this.providerConfig.getEnvironment());
            itemQueue.insertObject(logMessage);
        } catch (Exception e) {
            Log.d("LoggingUtility", Log.getStackTraceString(e));
            throw new ILException(e);
        }
    }

    protected void cancelDispatch() {
        itemQueue.stop();
        // The timer exists only when metrics monitoring was enabled at construction.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void log(String tag, String msg, LogLevel level, Map<String, Object> props) throws ILException {
        log(tag, msg, level, props, null);
    }

    @Override
    public void logException(String tag, String msg, final Exception e, LogLevel level, Map<String, Object> props) throws ILException {
        log(tag, msg, level, props, e);
    }

    @Override
    public void logError(String tag, final String msg, Error e, LogLevel level, Map<String, Object> props) throws ILException {
        log(tag, msg, level, props, e);
    }

    /**
     * Forwards a success from the item queue to the logging callback
     *
     * @param queue The itemqueueobject
     * @param networkRequest The network request
     */
    @Override
    public void onSuccess(ItemQueue queue, NetworkRequest networkRequest) {
        try {
            ((IntuitLogging)IntuitLogging.getInstance()).getCallback().onSuccess();
        } catch (ILException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards an error from the item queue to the logging callback
     *
     * @param queue The itemqueueobject
     * @param networkRequest The network request
     * @param t The throwable object thrown from the item queue in case of an error
     */
    @Override
    public void onError(ItemQueue queue, NetworkRequest networkRequest, Throwable t) {
        try {
            ((IntuitLogging)IntuitLogging.getInstance()).getCallback().onError(t);
        } catch (ILException e) {
            e.printStackTrace();
        }
    }

    /**
     * onPrepareNetworkRequest is a callback from the item queue to prepare the network request
     * It gets auth headers from the logging callback and adds them to the request headers
     *
     * @param queue The itemqueueobject
     * @param networkRequest The network request which is going to be executed
     * @param callback The callback used to help notify completion of preparing network request
     */
    @Override
    public void onPrepareNetworkRequest(ItemQueue queue, final NetworkRequest networkRequest, final RTCompletionCallback callback) {
        try {
            // ConcurrentHashMap rejects null keys and values, so a null header makes putAll throw.
            // That is caught below and reported as failure.
            final Map<String, String> currentHeaders = new ConcurrentHashMap<String, String>();
            if (networkRequest.getHeaders() != null) {
                currentHeaders.putAll(networkRequest.getHeaders());
            }
            // get app specific headers which will be added to network request
            ((IntuitLogging)IntuitLogging.getInstance()).getCallback().onPrepareNetworkRequest(currentHeaders,
                new ILAuthHeaderCallback() {
                    @Override
                    public void onAuthHeaderReceived(Map<String, String> authHeader) {
                        // Every path, including both catches below, ends in exactly one
                        // onCompletion call.
                        if (authHeader == null || authHeader.isEmpty()) {
                            Log.e("Logging", "onPrepareNetworkRequest: authHeader is null or empty");
                            callback.onCompletion(false);
                        } else {
                            currentHeaders.putAll(authHeader);
                            try {
                                networkRequest.setHeaders(currentHeaders);
                                callback.onCompletion(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onCompletion(false);
                            }
                        }
                    }
            });

        } catch (ILException e) {
            e.printStackTrace();
            callback.onCompletion(false);
        } catch (Exception e) {
            Log.e("Logging", "onPrepareNetworkRequest exception: " + e.getMessage(), e);
            callback.onCompletion(false);
        }
    }

    private String getMetricsStatsUrl() throws ILException {
        // Allow metrics url configurable at runtime as well
        String url = ((IntuitLogging)(IntuitLogging.getInstance())).getMetricsStatsUrl();
        // A URL set at runtime wins over the provider config value.
        if (url == null) {
            url = providerConfig.getMetricStatsUrl();
        }
        return url;
    }

    private int getMetricsTimerInterval() throws Exception {
        return ((IntuitLogging)(IntuitLogging.getInstance())).getMetricsMonitorReportingIntervalSecs();
    }
    
    public boolean isMetricsMonitorEnabled() throws Exception {
      return ((IntuitLogging)(IntuitLogging.getInstance())).isMetricsMonitorEnabled();

    }

    /**
     * getProviderName : public interface to get ILProvider's name.
     *
     *
     */
    public String getProviderName(){
        return providerName;
    }

    /**
     * Truncates the msg and the throwable message of a log message that is too big.
     * Each gets a share of 245000 characters proportional to its length and is only
     * cut when that share exceeds 5000.
     *
     * @param msg
     * @param props
     * @param level
     * @param t throwable
     * @return
     * @throws IOException
     */
    BaseLogMessage trimLogMessage(String msg, Map<String, Object> props, LogLevel level, Throwable t) throws IOException {
        BaseLogMessage logMessage;
        final int MSG_SIZE_LIMIT = 5000; // 5K
        final int MSG_SIZE_MAX = 245000;
        double msgSize = (double) (msg == null ? 0 : msg.length());
        double exceptionSize = (double) (t == null || t.getMessage() == null ? 0 : t.getMessage().length());
        double totalSize = msgSize + exceptionSize;

        // Each part's share is in characters, proportional to its length. For example, msg 300000
        // and exception message 100000 give 183750 and 61250. When both are empty, 0/0 is NaN,
        // which casts to 0, so nothing is cut.
        double truncatedMsgSize = msgSize / totalSize * MSG_SIZE_MAX;
        double truncatedExceptionMsgSize = exceptionSize / totalSize * MSG_SIZE_MAX;

        int allowedBytes;

        String truncatedMsg = msg;
        // Cutting happens only when the share exceeds 5000 and is shorter than the text. The
        // "Truncated:" prefix is added on top of the share.
        if (msg != null && (allowedBytes = (int) truncatedMsgSize) > MSG_SIZE_LIMIT
                && allowedBytes < msg.length()) {
            truncatedMsg = "Truncated: Message " + msg.substring(0, allowedBytes);
        }

        Throwable truncatedThrowable = t;
        if (t != null && t.getMessage() != null && (allowedBytes = (int) truncatedExceptionMsgSize) > MSG_SIZE_LIMIT
                && allowedBytes < t.getMessage().length()) {
            // The replacement Throwable keeps only the cut message. The original stack trace and
            // type are not carried over.
            truncatedThrowable = new Throwable("Truncated: Throwable error message " + t.getMessage().substring(0, allowedBytes));
        }

        logMessage = buildLogMessage(truncatedMsg, props, level, truncatedThrowable);

        return logMessage;
    }

    /**
     * Construct the corresponding log message by different OIL version.
     *
     * @param msg
     * @param props
     * @param level
     * @param t
     * @return
     */
    private BaseLogMessage buildLogMessage(String msg, Map<String, Object> props, LogLevel level, Throwable t){
        BaseLogMessage logMessage;
        // An oilVersion of exactly "v1" selects the legacy message with the app id set. Any other
        // value, or null, selects ILV2LogMessage.
        if ((configuration.getOilVersion()) != null && (configuration.getOilVersion()).equals("v1")){
            logMessage = new ILLogMessage(msg,props,level,t);
            logMessage.setAppId(this.configuration.getAppId());
        }else{
            logMessage = new ILV2LogMessage(msg,props,level,t);
        }

        return logMessage;
    }
}
