/*
 * Loads the full set of active experiments for a cache scope and keeps a copy in a file-backed key
 * store on the device. getActiveExperiments may answer from that store first; otherwise it fetches
 * over HTTP, either directly or from a CDN, optionally through a retry policy and circuit breaker,
 * saves the result, and on failure may fall back to the stored copy depending on the active-config
 * cache mode. registerForUpdates makes sure a data provider exists, creating a polling one if
 * needed, and starts updates whose results are also saved to the store. lastUpdated records the
 * last fetch and seeds any new polling provider.
 */
package com.intuit.identity.exptplatform.sdk.engine;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.intuit.identity.exptplatform.assignment.IXPCacheManager;
import com.intuit.identity.exptplatform.assignment.entities.CachePrimingObject;
import com.intuit.identity.exptplatform.enums.ActiveConfigCacheEnum;
import com.intuit.identity.exptplatform.sdk.client.CacheStateChangeListener;
import com.intuit.identity.exptplatform.sdk.client.ExperimentDataChangeListener;
import com.intuit.identity.exptplatform.sdk.client.ExperimentDataProvider;
import com.intuit.identity.exptplatform.sdk.client.RetryProperties;
import com.intuit.identity.exptplatform.sdk.exceptions.AssignmentException;
import com.intuit.identity.exptplatform.sdk.exceptions.IXPClientInitializationException;
import com.intuit.identity.exptplatform.sdk.filters.CacheScope;
import com.intuit.identity.exptplatform.sdk.monitoring.MonitoringServiceHolder;
import com.intuit.identity.exptplatform.sdk.security.BearerAuthCredentials;
import com.intuit.identity.exptplatform.sdk.tracking.ClientInfo;
import com.intuit.identity.exptplatform.util.DataStoreFileKeyStore;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import net.jodah.failsafe.CircuitBreaker;
import net.jodah.failsafe.RetryPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultExperimentDataService implements ExperimentDataService {

    /**
     * Mutable holder for a set of integer tags with plain accessors.
     */
    static class TagData {

        private Set<Integer> tags;

        public Set<Integer> getTags() {
            return tags;
        }

        public void setTags(Set<Integer> tags) {
            this.tags = tags;
        }
    }

    private final Logger LOGGER = LoggerFactory.getLogger(DefaultExperimentDataService.class);
    /**
     * Name of the key store, and below it the single key under which the whole CachePrimingObject
     * is kept; every read and write in this class uses that one key, so each save replaces the
     * previous copy.
     */
    public static final String DATASTORE_OBJECT_CACHE_NAME = "ixpCacheStore";
    protected static final String DATASTORE_OBJECT_KEY = "ixpCachingPrimeObject";
    /**
     * Dimension name under which the cache mode is reported alongside cache-read timings.
     */
    public static final String ACTIVE_CONFIG_CACHE_ENUM = "activeConfigCacheEnum";
    /**
     * Service name handed to the circuit breaker factory in the constructor.
     */
    private static final String SERVICE_NAME = "ClientInitializationService";

    /**
     * Idle-connection limit passed to the data service HTTP client when it is first created.
     */
    public final int DEFAULT_HTTP_CLIENT_MAX_IDLE_CONNECTIONS = 4;

    private ClientInfo clientInfo;
    protected ExperimentDataProvider dataProvider;
    private URI dataServiceURI;
    private URI cdnDataServiceURI;
    private boolean pollForUpdates;
    private int pollingInterval;
    private int dataServiceCXTimeout;
    private int dataServiceReadTimeout;
    private boolean isEnableRetriesAndCircuitBreakers;
    private boolean isEnableCDN;
    /**
     * initRetryProperties configure this class's own fetches, while refreshRetryProperties go only
     * to a polling provider built in initProvider.
     */
    private RetryProperties initRetryProperties;
    private RetryProperties refreshRetryProperties;
    protected CacheStateChangeListener cacheStateChangeListener;
    private ActiveConfigCacheEnum activeConfigCacheEnum;
    /**
     * Both are set only when retries and circuit breakers are enabled; while both are null,
     * fetches call the HTTP client directly.
     */
    private CircuitBreaker circuitBreaker;
    private RetryPolicy retryPolicy;

    /**
     * Created lazily on the first fetch and then reused by both the direct and the CDN path.
     */
    private HttpClient.DataServiceHttpClient dataServiceHttpClient;
    private String datafile;
    /**
     * Epoch milliseconds of the last fetch that returned a result, or -1 when none has happened
     * since construction or the last deRegisterFromUpdates; its current value is handed to any new
     * PollingDataProvider.
     */
    protected long lastUpdated = -1;

    /**
     * File-backed store keyed by string; holds the last saved experiment set under
     * DATASTORE_OBJECT_KEY.
     */
    private DataStoreFileKeyStore<CachePrimingObject> ds;

    /**
     * Reached through the builder. The context must be non-null, because its application context
     * opens the key store and the builder sets no default for it. The retry policy and circuit
     * breaker are built from initRetryProperties, and the policy is given
     * IXPClientInitializationException.class.
     */
    protected DefaultExperimentDataService(ClientInfo clientInfo, boolean isPollForUpdates, int pollingInterval,
            ExperimentDataProvider dataProvider, URI dataServiceURI, URI cdnDataServiceURI, int dataServiceCXTimeout,
            int dataServiceReadTimeout, boolean isEnableRetriesAndCircuitBreakers, boolean isEnableCDN,
            RetryProperties initRetryProperties, RetryProperties refreshRetryProperties,
            CacheStateChangeListener cacheStateChangeListener, Context context, ActiveConfigCacheEnum activeConfigCacheEnum) {
        this.clientInfo = clientInfo;
        this.dataProvider = dataProvider;
        this.dataServiceURI = dataServiceURI;
        this.cdnDataServiceURI = cdnDataServiceURI;
        this.pollForUpdates = isPollForUpdates;
        this.pollingInterval = pollingInterval;
        this.dataServiceCXTimeout = dataServiceCXTimeout;
        this.dataServiceReadTimeout = dataServiceReadTimeout;
        this.isEnableRetriesAndCircuitBreakers = isEnableRetriesAndCircuitBreakers;
        this.isEnableCDN = isEnableCDN;
        this.initRetryProperties = initRetryProperties;
        this.refreshRetryProperties = refreshRetryProperties;
        this.cacheStateChangeListener = cacheStateChangeListener;
        this.activeConfigCacheEnum = activeConfigCacheEnum;
        if (isEnableRetriesAndCircuitBreakers) {
            this.circuitBreaker = IXPFailsafe.getCircuitBreaker(clientInfo, this.initRetryProperties, SERVICE_NAME);
            this.retryPolicy = IXPFailsafe.getRetryPolicy(initRetryProperties,
                    IXPClientInitializationException.class);
        }
        // The type reference tells the store to read its contents back as a map of string keys to
        // CachePrimingObject.
        this.ds = new DataStoreFileKeyStore<>(DATASTORE_OBJECT_CACHE_NAME, context.getApplicationContext(),
                new TypeReference<HashMap<String, CachePrimingObject>>() {
                });
    }

    public static DefaultExperimentDataServiceBuilder builder() {
        return new DefaultExperimentDataServiceBuilder();
    }

    /**
     * In USE_CACHE_INIT mode the stored copy is read first and returned if present. Otherwise a
     * fetch goes through the CDN path when CDN is enabled, else through the direct path, which
     * alone uses the bearer credentials. A MalformedURLException from either path is turned into
     * an IXPClientInitializationException.
     */
    @Override
    public CachePrimingObject getActiveExperiments(CacheScope cacheScope, BearerAuthCredentials bearerAuthCredentials)
            throws IXPClientInitializationException {
        CachePrimingObject allExperiments = null;
        if (activeConfigCacheEnum == ActiveConfigCacheEnum.USE_CACHE_INIT) {
            long time = System.currentTimeMillis();
            allExperiments = ds.getItem(DATASTORE_OBJECT_KEY);
            Map<String, String> dimension = new HashMap<>();
            dimension.put(ACTIVE_CONFIG_CACHE_ENUM, ActiveConfigCacheEnum.USE_CACHE_INIT.toString());
            // The read time is reported before the null check, so cache misses are timed and
            // reported as well.
            MonitoringServiceHolder.getMonitoringService().monitorGetActiveExperimentsCache(System.currentTimeMillis() - time, dimension);
            if (allExperiments != null) {
                return allExperiments;
            }
        }
        try {
            allExperiments = isEnableCDN ?
                    getActiveExperimentsInternalWithCDN(cacheScope) :
                    getActiveExperimentsInternal(cacheScope, bearerAuthCredentials);
        } catch (MalformedURLException e) {
            throw new IXPClientInitializationException("Failure in getting ActiveExperiments", e);
        }
        return allExperiments;
    }

    /**
     * Synchronized together with deRegisterFromUpdates, so the two never interleave on one
     * instance. initProvider runs first so that dataProvider is non-null before startUpdates; it
     * throws AssignmentException when no provider was given and polling is off. In NO_CACHE mode
     * the caller's listener receives updates directly and nothing is saved.
     */
    @Override
    public synchronized void registerForUpdates(CacheScope cacheScope,
            ExperimentDataChangeListener experimentMetadataChangeListener, BearerAuthCredentials bearerAuthCredentials) {
        initProvider(cacheScope, bearerAuthCredentials);
        // Forwards updates and also persists them in the local cache
        ExperimentDataChangeListener wrappedExperimentMetaDataChangeListener = new ExperimentDataChangeListener() {
            @Override
            public void experimentMetadataChanged(CachePrimingObject allExperimentDetails) {
                experimentMetadataChangeListener.experimentMetadataChanged(allExperimentDetails);
                allExperimentDetails.setActiveExperiments(
                        new ArrayList<>(IXPCacheManager.getInstance().getExperimentCache().asMap().values()));
                ds.putItem(DATASTORE_OBJECT_KEY, allExperimentDetails);
            }
        };
        if (activeConfigCacheEnum != ActiveConfigCacheEnum.NO_CACHE) {
            dataProvider.startUpdates(cacheScope, wrappedExperimentMetaDataChangeListener);
        } else {
            dataProvider.startUpdates(cacheScope, experimentMetadataChangeListener);
        }
    }

    /**
     * After this, dataProvider is null, so a later registerForUpdates builds a new polling
     * provider when polling is on, or throws when it is off. This holds even when the first
     * provider came from the builder.
     */
    @Override
    public synchronized void deRegisterFromUpdates() {
        lastUpdated = -1;
        if (this.dataProvider != null) {
            this.dataProvider.stopUpdates();
        }

        this.dataProvider = null;
    }

    /**
     * An existing provider is left in place. Otherwise a PollingDataProvider is built from this
     * service's settings, the refresh retry properties and the current lastUpdated; with polling
     * off no provider can be made, so an AssignmentException is thrown.
     */
    void initProvider(CacheScope cacheScope, BearerAuthCredentials bearerAuthCredentials) {

        // Create a polling provider when none was supplied
        if (dataProvider == null) {
            if (this.pollForUpdates) {
                dataProvider = new PollingDataProvider(
                        this.clientInfo,
                        cacheScope,
                        this.dataServiceURI,
                        this.cdnDataServiceURI,
                        this.dataServiceCXTimeout,
                        this.dataServiceReadTimeout,
                        this.isEnableRetriesAndCircuitBreakers,
                        this.refreshRetryProperties,
                        this.pollingInterval,
                        this.lastUpdated,
                        this.pollingInterval,
                        this.cacheStateChangeListener,
                        bearerAuthCredentials);
            } else {
                throw new AssignmentException(
                        "Could not determine provider type and data provider is not initialized");
            }
        }
    }

    /**
     * Fetches with the bearer credentials. On success the result is saved unless the mode is
     * NO_CACHE. On failure there are three cases: an exception caused by a MalformedURLException
     * is rethrown as one; in NO_CACHE mode the failure becomes an
     * IXPClientInitializationException; in any other mode, USE_CACHE_INIT included, the stored
     * copy is returned if present and its timing is reported, otherwise an
     * IXPClientInitializationException is raised.
     */
    CachePrimingObject getActiveExperimentsInternal(
            CacheScope cacheScope, BearerAuthCredentials bearerAuthCredentials)
            throws MalformedURLException, IXPClientInitializationException {
        if (dataServiceHttpClient == null) {

            dataServiceHttpClient =
                    new HttpClient.DataServiceHttpClient(
                            clientInfo, dataServiceURI, this.cdnDataServiceURI,
                            dataServiceCXTimeout, dataServiceReadTimeout,
                            DEFAULT_HTTP_CLIENT_MAX_IDLE_CONNECTIONS);
            LOGGER.info("event=GET_ACTIVE_EXPERIMENTS ,"
                    + "message=HTTP_CLIENT_CREATED, "
                    + "dataServiceURI={}", this.dataServiceURI);
        }

        Callable<CachePrimingObject> allExperimentsCallable =
                new Callable<CachePrimingObject>() {
                    public CachePrimingObject call()
                            throws MalformedURLException, IXPClientInitializationException {
                        return dataServiceHttpClient.getAllExperiments(cacheScope, bearerAuthCredentials);
                    }
                };
        CachePrimingObject ret;
        long time = System.currentTimeMillis();
        try {
            // Failsafe is used when either is set; the constructor sets both or neither.
            if (this.circuitBreaker != null || this.retryPolicy != null) {
                ret = IXPFailsafe.getFailSafeConfiguration(this.retryPolicy, this.circuitBreaker)
                        .get(allExperimentsCallable);
            } else {
                ret = allExperimentsCallable.call();
            }
            if (activeConfigCacheEnum != ActiveConfigCacheEnum.NO_CACHE) {
                ds.putItem(DATASTORE_OBJECT_KEY, ret);
            }
        } catch (Exception e) {
            // Only a MalformedURLException carried as the cause, as a wrapper would carry it, is
            // rethrown as one. The new exception keeps the message but not the original stack
            // trace.
            if (e.getCause() instanceof MalformedURLException) {
                throw new MalformedURLException(e.getCause().getMessage());
            } else if (activeConfigCacheEnum == ActiveConfigCacheEnum.NO_CACHE) {
                throw new IXPClientInitializationException(e.toString(), e);
            } else {
                ret = ds.getItem(DATASTORE_OBJECT_KEY);
                if (ret == null) {
                    throw new IXPClientInitializationException(e.toString(), e);
                } else {
                    Map<String, String> dimension = new HashMap<>();
                    dimension.put(ACTIVE_CONFIG_CACHE_ENUM, activeConfigCacheEnum.toString());
                    // The reported time spans the failed fetch and the cache read, since time was
                    // taken before the fetch started.
                    MonitoringServiceHolder.getMonitoringService()
                            .monitorGetActiveExperimentsCache(System.currentTimeMillis() - time, dimension);
                }
            }
        }
        // Set after a success and also after a fallback to the stored copy.
        this.lastUpdated = System.currentTimeMillis();
        return ret;
    }

    /**
     * Same flow as getActiveExperimentsInternal, but it reads from the CDN without credentials and
     * falls back to the store only in USE_CACHE_BACKUP mode.
     */
    CachePrimingObject getActiveExperimentsInternalWithCDN(final CacheScope cacheScope)
            throws MalformedURLException, IXPClientInitializationException {

        if (dataServiceHttpClient == null) {

            dataServiceHttpClient =
                    new HttpClient.DataServiceHttpClient(
                            clientInfo, dataServiceURI, this.cdnDataServiceURI,
                            dataServiceCXTimeout, dataServiceReadTimeout,
                            DEFAULT_HTTP_CLIENT_MAX_IDLE_CONNECTIONS);
        }

        Callable<CachePrimingObject> allExperimentsCallable =
                new Callable<CachePrimingObject>() {
                    public CachePrimingObject call()
                            throws MalformedURLException, IXPClientInitializationException {
                        return dataServiceHttpClient.getAllExperimentsFromCDN(cacheScope);
                    }
                };

        CachePrimingObject ret;
        long time = System.currentTimeMillis();
        try {
            if (this.circuitBreaker != null || this.retryPolicy != null) {
                ret = IXPFailsafe.getFailSafeConfiguration(this.retryPolicy, this.circuitBreaker)
                        .get(allExperimentsCallable);
            } else {
                ret = allExperimentsCallable.call();
            }
            if (activeConfigCacheEnum != ActiveConfigCacheEnum.NO_CACHE) {
                ds.putItem(DATASTORE_OBJECT_KEY, ret);
            }
        } catch (Exception e) {
            if (e.getCause() instanceof MalformedURLException) {
                throw new MalformedURLException(e.getCause().getMessage());
            } else if (activeConfigCacheEnum != ActiveConfigCacheEnum.USE_CACHE_BACKUP) {
                throw new IXPClientInitializationException(e.toString(), e);
            } else {
                ret = ds.getItem(DATASTORE_OBJECT_KEY);
                if (ret == null) {
                    throw new IXPClientInitializationException(e.toString(), e);
                } else {
                    Map<String, String> dimension = new HashMap<>();
                    dimension.put(ACTIVE_CONFIG_CACHE_ENUM, activeConfigCacheEnum.toString());
                    MonitoringServiceHolder.getMonitoringService()
                            .monitorGetActiveExperimentsCache(System.currentTimeMillis() - time, dimension);
                }
            }
        }

        this.lastUpdated = System.currentTimeMillis();
        return ret;
    }

    String createDatafile(CacheScope cacheScope) {
        return cacheScope.createDatafile();
    }

    /**
     * Collects settings for the service. Every field starts at its Java default except
     * activeConfigCacheEnum, which starts at USE_CACHE_BACKUP. A context must be set before build,
     * or the constructor fails when it opens the key store.
     */
    public static final class DefaultExperimentDataServiceBuilder {

        ClientInfo clientInfo;
        Logger logger;
        boolean isPollForUpdates;
        int pollingInterval;
        protected ExperimentDataProvider dataProvider;
        URI dataServiceURI;
        URI cdnDataServiceURI;
        int dataServiceCXTimeout;
        int dataServiceReadTimeout;
        boolean isEnableRetriesAndCircuitBreakers;
        boolean isEnableCdn;
        RetryProperties initRetryProperties;
        RetryProperties refreshRetryProperties;
        protected CacheStateChangeListener cacheStateChangeListener;
        CacheScope cacheScope;
        Context context;
        ActiveConfigCacheEnum activeConfigCacheEnum = ActiveConfigCacheEnum.USE_CACHE_BACKUP;

        private DefaultExperimentDataServiceBuilder() {
        }

        /**
         * Returns a new empty builder; the settings on this one are not copied.
         */
        public DefaultExperimentDataServiceBuilder builder() {
            return new DefaultExperimentDataServiceBuilder();
        }

        /**
         * Hands the collected fields to the constructor; the fields are not reset, so the same
         * builder can build again with the same settings.
         */
        public DefaultExperimentDataService build() {
            return new DefaultExperimentDataService(this.clientInfo, this.isPollForUpdates, this.pollingInterval,
                    this.dataProvider, this.dataServiceURI, this.cdnDataServiceURI, this.dataServiceCXTimeout,
                    this.dataServiceReadTimeout, this.isEnableRetriesAndCircuitBreakers, this.isEnableCdn,
                    this.initRetryProperties, this.refreshRetryProperties, this.cacheStateChangeListener, this.context,
                    this.activeConfigCacheEnum);
        }

        public DefaultExperimentDataServiceBuilder withActiveConfigCacheEnum(ActiveConfigCacheEnum activeConfigCacheEnum) {
            this.activeConfigCacheEnum = activeConfigCacheEnum;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withApplicationContext(Context context) {
            this.context = context;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withCacheScope(CacheScope cacheScope) {
            this.cacheScope = cacheScope;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withCacheStateChangeListener(CacheStateChangeListener cacheStateChangeListener) {
            this.cacheStateChangeListener = cacheStateChangeListener;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withCdnDataServiceURI(URI cdnDataServiceURI) {
            this.cdnDataServiceURI = cdnDataServiceURI;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withClientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withDataProvider(ExperimentDataProvider dataProvider) {
            this.dataProvider = dataProvider;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withDataServiceCXTimeout(int dataServiceCXTimeout) {
            this.dataServiceCXTimeout = dataServiceCXTimeout;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withDataServiceReadTimeout(int dataServiceReadTimeout) {
            this.dataServiceReadTimeout = dataServiceReadTimeout;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withDataServiceURI(URI dataServiceURI) {
            this.dataServiceURI = dataServiceURI;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withInitRetryProperties(RetryProperties initRetryProperties) {
            this.initRetryProperties = initRetryProperties;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withIsEnableCdn(boolean enableCdn) {
            isEnableCdn = enableCdn;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withIsEnableRetriesAndCircuitBreakers(boolean enableRetriesAndCircuitBreakers) {
            isEnableRetriesAndCircuitBreakers = enableRetriesAndCircuitBreakers;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withIsPollForUpdates(boolean pollForUpdates) {
            isPollForUpdates = pollForUpdates;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withPollingInterval(int pollingInterval) {
            this.pollingInterval = pollingInterval;
            return this;
        }

        public DefaultExperimentDataServiceBuilder withRefreshRetryProperties(RetryProperties refreshRetryProperties) {
            this.refreshRetryProperties = refreshRetryProperties;
            return this;
        }
    }
}
