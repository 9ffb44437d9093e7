/*
 * Holds the settings a client runs with: the environment it talks to, polling, tracking batch
 * sizes, caching, retry and circuit-breaker properties, connection and read timeouts, pluggable
 * service objects, targeting data providers and bearer credentials. Instances come from the nested
 * builder, either in code or from Jackson, which the class-level annotation routes through the
 * same builder, so both paths get the same defaults. The builder records which values were set on
 * purpose and fills the rest from its default methods at build time; the CDN flag's default
 * depends on the chosen environment. After construction, endpoint URIs are derived on demand from
 * the environment enum, and plain setters and the provider registration methods can still change
 * the instance.
 */
package com.intuit.identity.exptplatform.sdk.client;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.IXPCacheManager;
import com.intuit.identity.exptplatform.assignment.TagDataService;
import com.intuit.identity.exptplatform.enums.ActiveConfigCacheEnum;
import com.intuit.identity.exptplatform.enums.ConfigEnvironmentEnum;
import com.intuit.identity.exptplatform.sdk.engine.ExperimentDataService;
import com.intuit.identity.exptplatform.sdk.engine.RemoteAssignmentService;
import com.intuit.identity.exptplatform.sdk.engine.TargetingDataProviderRegistry;
import com.intuit.identity.exptplatform.sdk.failsafe.DefaultClientInitRetryProperties;
import com.intuit.identity.exptplatform.sdk.failsafe.DefaultGetTagsRetryProperties;
import com.intuit.identity.exptplatform.sdk.failsafe.DefaultMonitoringServiceRetryProperties;
import com.intuit.identity.exptplatform.sdk.failsafe.DefaultPersistenceServiceRetryProperties;
import com.intuit.identity.exptplatform.sdk.failsafe.DefaultRefreshRetryProperties;
import com.intuit.identity.exptplatform.sdk.failsafe.DefaultTrackingServiceRetryProperties;
import com.intuit.identity.exptplatform.sdk.filters.CacheScope;
import com.intuit.identity.exptplatform.sdk.security.BearerAuthCredentials;
import com.intuit.identity.exptplatform.sdk.tracking.ClientInfo;

import java.net.URI;
import java.util.Map;
import java.util.Objects;

import org.slf4j.LoggerFactory;

/**
 * provides access to configuration described by a set of fields
 */
@JsonPropertyOrder({
    "clientInfo",
    "environment",
    "activeConfigCacheEnum",
    "pollForUpdates",
    "pollingInterval",
    "remoteAssignmentService",
    "experimentDataService",
    "experimentDataProvider",
    "tagDataService",
    "trackingService",
    "flushMessagesInterval",
    "ffTrackingMessagesFlushInterval",
    "flushSize",
    "maxTrackingContentLength",
    "cacheScope",
    "cachingProvider",
    "remoteCachingURL",
    "disableCacheInitialization",
    "enableRetriesAndCircuitBreakers",
    "refreshRetryProperties",
    "clientInitializationRetryProperties",
    "trackingServiceRetryProperties",
    "persistenceServiceRetryProperties",
    "getTagsRetryProperties",
    "monitoringService",
    "monitoringSvcRetryProperties",
    "dataServiceCXTimeout",
    "trackingSvcCXTimeout",
    "persistentAsgmtSvcCXTimeout",
    "tagDataSvcCXTTimeout",
    "dataServiceReadTimeout",
    "trackingServiceReadTimeOut",
    "persistentAsgmtSvcReadTimeout",
    "logSegmentationEvalErrorsAsWarning",    
    "tagDataSvcReadTimeout",
    "useXASForRemoteAttributesFetch",
    "remoteCDNExperimentDataServiceURI"
})
@JsonDeserialize(builder = IXPConfig.IXPConfigBuilder.class)
public class IXPConfig {

    // Client identity as handed to the builder; it takes part in equality and hashing through its
    // own equals and hashCode.
    ClientInfo clientInfo;

    // Source of every endpoint URI below; it stays null when the builder's environment method is
    // never called, because only an explicit null argument is mapped to PRE_PROD.
    ConfigEnvironmentEnum environment;

    // Defaults to USE_CACHE_BACKUP when built through the builder and never set.
    ActiveConfigCacheEnum activeConfigCacheEnum;

    // The builder starts this at true, so polling is on unless pollForUpdates(false) is called.
    boolean pollForUpdates;

    // The builder's parameter is named pollingIntervalMs; an unset builder leaves it at 0, since
    // no default method covers it.
    int pollingInterval;

    // Pluggable service collaborators; their getters are JsonIgnore'd, so they are left out of
    // serialized output, yet they still take part in equals and hashCode by their own equality.
    RemoteAssignmentService remoteAssignmentService;
    ExperimentDataService experimentDataService;
    TagDataService tagDataService;
    ExperimentDataProvider experimentDataProvider;
    // Starts at 0 in the builder, while the feature-flag interval below starts at 120 and the
    // flush size at 250.
    int flushMessagesInterval;
    int ffTrackingMessagesFlushInterval;
    int flushSize;
    // The builder default is 800 * 1024 = 819200, and both the builder and the setter name their
    // parameter in bytes.
    int maxTrackingContentLength;
    TrackingService trackingService;
    CacheScope cacheScope;

    // Retries and circuit breakers are off unless enabled; each retry property set below falls
    // back to a Default*RetryProperties factory result when not set on the builder.
    boolean enableRetriesAndCircuitBreakers;
    RetryProperties refreshRetryProperties;
    RetryProperties clientInitializationRetryProperties;
    RetryProperties trackingServiceRetryProperties;
    RetryProperties persistenceServiceRetryProperties;
    RetryProperties getTagsRetryProperties;

    MonitoringService monitoringService;
    RetryProperties monitoringSvcRetryProperties;
    
    // Connection (CX) and read timeouts per remote service; unset builder values become 5000,
    // except the tracking read timeout, which becomes 10000.
    int dataServiceCXTimeout;
    int tagDataSvcReadTimeout;
    int tagDataSvcCXTimeout;
    int trackingSvcCXTimeout;
    int persistentAsgmtSvcCXTimeout;
    
    int dataServiceReadTimeout;
    int trackingServiceReadTimeOut;
    int persistentAsgmtSvcReadTimeout;

    // Besides being stored here, a non-null value is also pushed to the static IXPCacheManager,
    // both by the builder and by setCachingProvider.
    String cachingProvider;
    boolean disableCacheInitialization;

    // Maps lowercased keys to targeting services; JsonIgnore keeps it out of JSON, and the
    // constructor replaces a null with a new empty registry.
    @JsonIgnore
    TargetingDataProviderRegistry targetingDataProviderRegistry;

    // When not set on the builder, this becomes false only for the QAL environment and true for
    // every other one, including a null environment.
    boolean enableCDN;

    // Off by default; the builder has no set-flag for it, so its raw value always passes straight
    // through.
    boolean enableOfflineRemoteAssignments;
    
    boolean logSegmentationEvalErrorsAsWarning;

    // Not part of toString, equals or hashCode, so two configs that differ only in credentials
    // compare equal.
    BearerAuthCredentials bearerAuthCredentials;

    // Unlike the getters below, this one has no null guard, so it needs environment to be set or
    // it throws NullPointerException.
    @JsonIgnore
    public URI getRemoteExperimentDataServiceURI() {
        return this.environment.getDataServiceURI();
    }

    // The getters from here on all share one pattern: ask the environment enum for its URI and
    // return null when no environment is set.
    @JsonIgnore
    public URI getConfigBaseURI() {
        return this.environment != null ? this.environment.getConfigBaseURI() : null;
    }

    @JsonIgnore
    public URI getRemoteExperimentPersistenceServiceURI() {
        // Endpoint of the persistent assignment service, as the environment's PAS URI.
        return this.environment != null ? this.environment.getPASURI() : null;
    }

    @JsonIgnore
    public URI getRemoteFFServiceURI() {
        // Feature-flag service endpoint, null when the environment is unset.
        return this.environment != null ? this.environment.getFFURI() : null;
    }

    @JsonIgnore
    public URI getTagDataServiceURI() {
        // Tag data service endpoint, taken from the environment's tagged-id URI.
        return this.environment != null ? this.environment.getTaggedIdURI() : null;
    }

    @JsonIgnore
    public URI getRemoteTrackingURI() {
        // Tracking endpoints come in three kinds, general, feature-flag and event, each read
        // separately from the environment.
        return this.environment != null ? this.environment.getTrackingServiceURI() : null;
    }

    @JsonIgnore
    public URI getRemoteFFTrackingURI() {
        return this.environment != null ? this.environment.getFFTrackingURI() : null;
    }

    @JsonIgnore
    public URI getRemoteEventTrackingURI() {
        return this.environment != null ? this.environment.getEventTrackingURI() : null;
    }

    @JsonIgnore
    public URI getRemoteMonitoringURI() {
        // Monitoring endpoint, null when the environment is unset.
        return this.environment != null ? this.environment.getMonitoringURI() : null;
    }
    
    // Like getRemoteExperimentDataServiceURI, this dereferences environment directly, so a null
    // environment throws NullPointerException.
    @JsonIgnore
    public URI getCDNExperimentDataServiceURI() {
        return this.environment.getCDNDataServiceURI();
    }

    // Looks the key up lowercased, so "Geo" and "GEO" both find a provider registered as "geo"; a
    // null key throws from toLowerCase, and an absent registry yields null instead of an
    // exception.
    public TargetingService getDataProvider(String key) {
        if (targetingDataProviderRegistry == null) return null;
        // toLowerCase uses the default locale; registration uses the same call, so keys still
        // match as long as the locale does not change between the two.
        return this.targetingDataProviderRegistry.getTargetingService(key.toLowerCase());
    }

    // Takes a boxed Boolean, so passing null throws NullPointerException during unboxing into the
    // primitive field.
    public void setEnableCDN(Boolean enableCDN) {
        this.enableCDN = enableCDN;
    }

    // Same unboxing rule: a null argument throws rather than leaving the flag unchanged.
    public void setEnableOfflineRemoteAssignments(Boolean enableOfflineRemoteAssignments) {
        this.enableOfflineRemoteAssignments = enableOfflineRemoteAssignments;
    }

    // A non-null provider also sets the process-wide provider in IXPCacheManager; null only clears
    // this field and leaves the manager's provider as it was.
    public void setCachingProvider(String cachingProvider) {
        if (cachingProvider == null) {
            this.cachingProvider = null;
        }
        else {
            this.cachingProvider = cachingProvider;
            IXPCacheManager.setCacheProvider(cachingProvider);
        }
    }
    // Creates the registry on first use, then stores the service under the lowercased key,
    // matching the lookup in getDataProvider.
    public void registerDataProvider(String key, TargetingService targetingService) {
        if (this.targetingDataProviderRegistry == null) {
            this.targetingDataProviderRegistry = new TargetingDataProviderRegistry();
        }
        this.targetingDataProviderRegistry.register(key.toLowerCase(), targetingService);
    }

    // Registers every map entry under its lowercased key; entries such as "A" and "a" land on the
    // same key, so what remains depends on iteration order and the registry's handling of repeats.
    // A null map or null key throws.
    public void registerDataProvider(Map<String, TargetingService> targetingServices) {
        if (this.targetingDataProviderRegistry == null) {
            this.targetingDataProviderRegistry = new TargetingDataProviderRegistry();
        }
        for (Map.Entry<String, TargetingService> entry : targetingServices
                .entrySet()) {
            String key = entry.getKey();
            TargetingService value = entry.getValue();
            this.targetingDataProviderRegistry.register(key.toLowerCase(), value);
        }
    }

    // Does nothing when no registry exists; otherwise removes the lowercased key, so any casing of
    // a registered key removes it.
    public void unRegisterDataProvider(String key) {
        if (this.targetingDataProviderRegistry != null) {
            this.targetingDataProviderRegistry.unregister(key.toLowerCase());
        }
    }

    // Reached only through the builder's build method, including during JSON deserialization; by
    // then every default has already been resolved, so the constructor stores values as given
    // apart from the two special cases below.
    private IXPConfig(ClientInfo pClientInfo, ConfigEnvironmentEnum pEnvironment,
                     ActiveConfigCacheEnum activeConfigCacheEnum, boolean pPollForUpdates,
                     int pPollingInterval,
                     RemoteAssignmentService persAssgmtSvc,
                     ExperimentDataService experimentDataService,
                     ExperimentDataProvider experimentDataProvider,
                     int flushMessagesInterval,
                     int ffTrackingMessagesFlushInterval,
                     int flushSize,
                     int maxTrackingContentLength,
                     TrackingService trackingService,
                     TagDataService tagDataService,
                     CacheScope cacheScope,
                     String remoteCachingURL,
                     String cachingProvider,
                     boolean cacheInitDisabled,
                     boolean enableRetriesAndCircuitBreakers,
                     RetryProperties refreshRetryProperties,
                     RetryProperties clientInitializationRetryProperties,
                     RetryProperties trackingServiceRetryProperties,
                     RetryProperties persistenceServiceRetryProperties,
                     RetryProperties getTagsRetryProperties,
                     MonitoringService monitoringService,
                     RetryProperties monitoringSvcRetryProperties,
                     int dataServiceCXTimeout,
                     int trackingSvcCXTimeout,
                     int persistentAsgmtSvcCXTimeout,
                     int dataServiceReadTimeout,
                     int trackingServiceReadTimeOut,
                     int persistentAsgmtSvcReadTimeout,
                     int tagDataSvcReadTimeout,
                     int tagDataSvcCXTimeout,
                     boolean logSegmentationEvalErrorsAsWarning,
                     boolean enableCDN,
                     boolean enableOfflineRemoteAssignments,
                     TargetingDataProviderRegistry targetingDataProviderRegistry,
                     BearerAuthCredentials creds){
        this.clientInfo = pClientInfo;
        this.environment = pEnvironment;
        this.activeConfigCacheEnum = activeConfigCacheEnum;
        this.pollForUpdates = pPollForUpdates;
        this.pollingInterval = pPollingInterval;
        this.remoteAssignmentService = persAssgmtSvc;
        this.experimentDataService = experimentDataService;
        this.tagDataService = tagDataService;
        this.experimentDataProvider = experimentDataProvider;
        this.flushMessagesInterval = flushMessagesInterval;
        this.ffTrackingMessagesFlushInterval = ffTrackingMessagesFlushInterval;
        this.flushSize = flushSize;
        this.maxTrackingContentLength = maxTrackingContentLength;
        this.trackingService = trackingService;
        this.cacheScope =  cacheScope;
        this.enableRetriesAndCircuitBreakers = enableRetriesAndCircuitBreakers;
        this.refreshRetryProperties = refreshRetryProperties;
        this.clientInitializationRetryProperties = clientInitializationRetryProperties;
        this.trackingServiceRetryProperties = trackingServiceRetryProperties;
        this.persistenceServiceRetryProperties = persistenceServiceRetryProperties;
        this.getTagsRetryProperties = getTagsRetryProperties;
        this.monitoringService = monitoringService;
        this.monitoringSvcRetryProperties = monitoringSvcRetryProperties;
        this.dataServiceCXTimeout = dataServiceCXTimeout;
        this.tagDataSvcReadTimeout = tagDataSvcReadTimeout;
        this.tagDataSvcCXTimeout = tagDataSvcCXTimeout;
        this.trackingSvcCXTimeout = trackingSvcCXTimeout;
        this.persistentAsgmtSvcCXTimeout = persistentAsgmtSvcCXTimeout;
        this.dataServiceReadTimeout = dataServiceReadTimeout;
        this.trackingServiceReadTimeOut = trackingServiceReadTimeOut;
        this.persistentAsgmtSvcReadTimeout = persistentAsgmtSvcReadTimeout;
        this.cachingProvider = cachingProvider;
        this.disableCacheInitialization = cacheInitDisabled;
        // Guarantees a registry after construction, so lookups and registrations work on a built
        // config even when no registry was handed in.
        this.targetingDataProviderRegistry = ( (targetingDataProviderRegistry == null ) ? new TargetingDataProviderRegistry() : targetingDataProviderRegistry );
        this.enableCDN = enableCDN;
        this.enableOfflineRemoteAssignments = enableOfflineRemoteAssignments;
        this.logSegmentationEvalErrorsAsWarning = logSegmentationEvalErrorsAsWarning;
        // The builder's credentials start as null, so any build that skips credentails(...) logs
        // this warning once per constructed instance.
        if (creds == null) LoggerFactory.getLogger(getClass()).warn("If credentials is left blank then the app will not be able to do any kind of updates to the list of experiments  and/or feature flags.");
        this.bearerAuthCredentials = creds;
    }

    // Lists settings for logging; the registry and service objects print through their own
    // toString, and the bearer credentials are left out.
    @Override
    public String toString() {
        return "IXPConfig{" +
        "enableCDN=" + enableCDN +
        ", enableOfflineRemoteAssignments=" + enableOfflineRemoteAssignments +
        ", clientInfo=" + clientInfo +
        ", environment=" + environment +
        ", activeConfigCacheEnum=" + activeConfigCacheEnum +
        ", pollForUpdates=" + pollForUpdates +
        ", pollingInterval=" + pollingInterval +
        ", remoteAssignmentService=" + remoteAssignmentService +
        ", experimentDataService=" + experimentDataService +
        ", experimentDataProvider=" + experimentDataProvider +
        ", tagDataService=" + tagDataService +
        ", trackingService=" + trackingService +
        ", flushMessagesInterval=" + flushMessagesInterval +
        ", ffTrackingMessagesFlushInterval=" + ffTrackingMessagesFlushInterval +
        ", flushSize=" + flushSize +
        ", maxTrackingContentLength=" + maxTrackingContentLength +
        ", cacheScope=" + cacheScope +
        ", cachingProvider='" + cachingProvider + '\'' +
        ", disableCacheInitialization=" + disableCacheInitialization +
        ", enableRetriesAndCircuitBreakers=" + enableRetriesAndCircuitBreakers +
        ", refreshRetryProperties=" + refreshRetryProperties +
        ", clientInitializationRetryProperties=" + clientInitializationRetryProperties +
        ", trackingServiceRetryProperties=" + trackingServiceRetryProperties +
        ", persistenceServiceRetryProperties=" + persistenceServiceRetryProperties +
        ", getTagsRetryProperties=" + getTagsRetryProperties +
        ", monitoringSvcRetryProperties=" + monitoringSvcRetryProperties +
        ", targetingDataProviderRegistry=" + targetingDataProviderRegistry +
        ", dataServiceCXTimeout=" + dataServiceCXTimeout +
        ", trackingSvcCXTimeout=" + trackingSvcCXTimeout +
        ", persistentAsgmtSvcCXTimeout=" + persistentAsgmtSvcCXTimeout +
        ", dataServiceReadTimeout=" + dataServiceReadTimeout +
        ", trackingServiceReadTimeOut=" + trackingServiceReadTimeOut +
        ", persistentAsgmtSvcReadTimeout=" + persistentAsgmtSvcReadTimeout +
        ", tagDataSvcCXTimeout=" + tagDataSvcCXTimeout +
        ", tagDataSvcReadTimeout=" + tagDataSvcReadTimeout +
        ", logSegmentationEvalErrorsAsWarning=" + logSegmentationEvalErrorsAsWarning +
        ", monitoringService=" + monitoringService +
		'}';
    }

    // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
    // IXPConfig even with identical settings.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IXPConfig ixpConfig = (IXPConfig) o;
        // Primitive flags, counts and timeouts are compared first as a cheap filter; enum fields
        // use ==, and object fields use Objects.equals so two null values count as equal.
        return enableCDN == ixpConfig.enableCDN &&
                       enableOfflineRemoteAssignments == ixpConfig.enableOfflineRemoteAssignments &&
                       pollForUpdates == ixpConfig.pollForUpdates &&
                       pollingInterval == ixpConfig.pollingInterval &&
                       flushMessagesInterval == ixpConfig.flushMessagesInterval &&
                       ffTrackingMessagesFlushInterval == ixpConfig.ffTrackingMessagesFlushInterval &&
                       flushSize == ixpConfig.flushSize &&
                       maxTrackingContentLength == ixpConfig.maxTrackingContentLength &&
                       disableCacheInitialization == ixpConfig.disableCacheInitialization &&
                       enableRetriesAndCircuitBreakers == ixpConfig.enableRetriesAndCircuitBreakers &&
                       dataServiceCXTimeout == ixpConfig.dataServiceCXTimeout &&
                       trackingSvcCXTimeout == ixpConfig.trackingSvcCXTimeout &&
                       persistentAsgmtSvcCXTimeout == ixpConfig.persistentAsgmtSvcCXTimeout &&
                       dataServiceReadTimeout == ixpConfig.dataServiceReadTimeout &&
                       trackingServiceReadTimeOut == ixpConfig.trackingServiceReadTimeOut &&
                       persistentAsgmtSvcReadTimeout == ixpConfig.persistentAsgmtSvcReadTimeout &&
                       tagDataSvcCXTimeout == ixpConfig.tagDataSvcCXTimeout &&
                       tagDataSvcReadTimeout == ixpConfig.tagDataSvcReadTimeout &&
                       logSegmentationEvalErrorsAsWarning == ixpConfig.logSegmentationEvalErrorsAsWarning &&
                       Objects.equals(clientInfo, ixpConfig.clientInfo) &&
                       environment == ixpConfig.environment &&
                       activeConfigCacheEnum == ixpConfig.activeConfigCacheEnum &&
                       Objects.equals(remoteAssignmentService, ixpConfig.remoteAssignmentService) &&
                       Objects.equals(experimentDataService, ixpConfig.experimentDataService) &&
                       Objects.equals(experimentDataProvider, ixpConfig.experimentDataProvider) &&
                       Objects.equals(tagDataService, ixpConfig.tagDataService) &&
                       Objects.equals(trackingService, ixpConfig.trackingService) &&
                       Objects.equals(cacheScope, ixpConfig.cacheScope) &&
                       Objects.equals(cachingProvider, ixpConfig.cachingProvider) &&
                       Objects.equals(refreshRetryProperties, ixpConfig.refreshRetryProperties) &&
                       Objects.equals(clientInitializationRetryProperties, ixpConfig.clientInitializationRetryProperties) &&
                       Objects.equals(trackingServiceRetryProperties, ixpConfig.trackingServiceRetryProperties) &&
                       Objects.equals(persistenceServiceRetryProperties, ixpConfig.persistenceServiceRetryProperties) &&
                       Objects.equals(getTagsRetryProperties, ixpConfig.getTagsRetryProperties) &&
                       Objects.equals(monitoringSvcRetryProperties, ixpConfig.monitoringSvcRetryProperties) &&
                       Objects.equals(targetingDataProviderRegistry, ixpConfig.targetingDataProviderRegistry) &&
                       Objects.equals(monitoringService, ixpConfig.monitoringService);
    }

    // Hashes exactly the fields that equals compares, credentials excluded, so equal configs
    // always hash alike.
    @Override
    public int hashCode() {

        // Objects.hash boxes each primitive; the result also depends on the hashCode of the
        // registry and of the service objects.
        return Objects.hash(enableCDN, enableOfflineRemoteAssignments, clientInfo, environment, activeConfigCacheEnum, pollForUpdates, pollingInterval, remoteAssignmentService, experimentDataService, experimentDataProvider, tagDataService, trackingService, flushMessagesInterval, ffTrackingMessagesFlushInterval, flushSize, maxTrackingContentLength, cacheScope, cachingProvider, disableCacheInitialization, enableRetriesAndCircuitBreakers, refreshRetryProperties, clientInitializationRetryProperties, trackingServiceRetryProperties, persistenceServiceRetryProperties, getTagsRetryProperties, monitoringSvcRetryProperties, targetingDataProviderRegistry, dataServiceCXTimeout, trackingSvcCXTimeout, persistentAsgmtSvcCXTimeout, dataServiceReadTimeout, trackingServiceReadTimeOut, persistentAsgmtSvcReadTimeout, tagDataSvcCXTimeout, tagDataSvcReadTimeout, logSegmentationEvalErrorsAsWarning, monitoringService);
    }

    // Starts a builder holding the defaults declared in IXPConfigBuilder.
    public static IXPConfigBuilder builder() {
        return new IXPConfigBuilder();
    }

    // Copies every stored value into a new builder through its public methods, which also sets
    // each _set flag, so build() keeps this config's resolved values instead of re-applying
    // defaults; for instance the copy keeps this enableCDN value even if its environment is
    // changed afterwards. References are shared, not copied: the copy uses the same registry
    // object, so providers registered on either config are seen by both.
    public IXPConfigBuilder toBuilder() {
        return new IXPConfigBuilder()
                       .clientInfo(this.clientInfo)
                       .environment(this.environment)
                       .activeConfigCacheEnum(this.activeConfigCacheEnum)
                       .pollForUpdates(this.pollForUpdates)
                       .pollingInterval(this.pollingInterval)
                       .remoteAssignmentService(this.remoteAssignmentService)
                       .experimentDataService(this.experimentDataService)
                       .experimentDataProvider(this.experimentDataProvider)
                       .flushMessagesInterval(this.flushMessagesInterval)
                       .ffTrackingMessagesFlushInterval(this.ffTrackingMessagesFlushInterval)
                       .flushSize(this.flushSize)
                       .maxTrackingContentLength(this.maxTrackingContentLength)
                       .trackingService(this.trackingService)
                       .tagDataService(this.tagDataService)
                       .cacheScope(this.cacheScope)
                       .cachingProvider(this.cachingProvider)
                       .disableCacheInitialization(this.disableCacheInitialization)
                       .enableRetriesAndCircuitBreakers(this.enableRetriesAndCircuitBreakers)
                       .enableOfflineRemoteAssignments(this.enableOfflineRemoteAssignments)
                       .refreshRetryProperties(this.refreshRetryProperties)
                       .clientInitializationRetryProperties(this.clientInitializationRetryProperties)
                       .trackingServiceRetryProperties(this.trackingServiceRetryProperties)
                       .persistenceServiceRetryProperties(this.persistenceServiceRetryProperties)
                       .getTagsRetryProperties(this.getTagsRetryProperties)
                       .monitoringService(this.monitoringService)
                       .monitoringSvcRetryProperties(this.monitoringSvcRetryProperties)
                       .logSegmentationEvalErrorsAsWarning(this.logSegmentationEvalErrorsAsWarning)
                       .enableCDN(this.enableCDN)
                       .dataServiceCXTimeout(this.dataServiceCXTimeout)
                       .trackingSvcCXTimeout(this.trackingSvcCXTimeout)
                       .persistentAsgmtSvcCXTimeout(this.persistentAsgmtSvcCXTimeout)
                       .tagDataSvcCXTimeout(this.tagDataSvcCXTimeout)
                       .dataServiceReadTimeout(this.dataServiceReadTimeout)
                       .trackingServiceReadTimeOut(this.trackingServiceReadTimeOut)
                       .persistentAsgmtSvcReadTimeout(this.persistentAsgmtSvcReadTimeout)
                       .tagDataSvcReadTimeout(this.tagDataSvcReadTimeout)
                       .targetingDataProviderRegistry(this.targetingDataProviderRegistry)
                       .credentails(this.bearerAuthCredentials);
    }

    // withPrefix "" lets Jackson map each JSON property to the builder method of the same name,
    // such as pollingInterval or flushSize, so JSON input gets the same defaults and _set handling
    // as code.
    @JsonPOJOBuilder(withPrefix = "")
    public static class IXPConfigBuilder {
        ClientInfo clientInfo;
        ConfigEnvironmentEnum environment;
        /**
         * Field initializers hold the defaults that need no resolution step; fields without an
         * initializer start at Java's zero, false or null values.
         */
        ActiveConfigCacheEnum activeConfigCacheEnum = ActiveConfigCacheEnum.USE_CACHE_BACKUP;
        private boolean pollForUpdates = true;
        private int pollingInterval;
        private RemoteAssignmentService remoteAssignmentService;
        private ExperimentDataService experimentDataService;
        private ExperimentDataProvider experimentDataProvider;
        private int flushMessagesInterval;
        /**
         * 120 is the feature-flag tracking flush interval until overwritten; the general
         * flushMessagesInterval has no initializer and starts at 0.
         */
        private int ffTrackingMessagesFlushInterval = 120;
        private int flushSize = 250;
        /**
         * 800 * 1024 = 819200 bytes.
         */
        private int maxTrackingContentLength = 800 * 1024;
        private TrackingService trackingService;
        private TagDataService tagDataService;
        private CacheScope cacheScope;
        private String remoteCachingURL;
        private String cachingProvider;
        private boolean disableCacheInitialization;
        private boolean enableRetriesAndCircuitBreakers;
        private RetryProperties refreshRetryProperties;
        private RetryProperties clientInitializationRetryProperties;
        private RetryProperties trackingServiceRetryProperties;
        private RetryProperties persistenceServiceRetryProperties;
        private RetryProperties getTagsRetryProperties;

        private boolean logSegmentationEvalErrorsAsWarning;

        private RetryProperties monitoringSvcRetryProperties;
        private int dataServiceCXTimeout;
        private int trackingSvcCXTimeout;
        private int persistentAsgmtSvcCXTimeout;
        private int tagDataSvcCXTimeout;
        private int dataServiceReadTimeout;
        private int trackingServiceReadTimeOut;
        private int persistentAsgmtSvcReadTimeout;
        private int tagDataSvcReadTimeout;
        private boolean enableCDN;
        private int targetingSvcCXTimeout;
        private int targetingSvcReadTimeout;
        private boolean enableOfflineRemoteAssignments = false;

        /**
         * These flags tell "explicitly set" apart from Java's default field value: with
         * dataServiceCXTimeout(0) the flag is true and build() passes 0, while leaving it unset
         * passes 5000. Likewise an explicit null retry property stays null instead of falling back
         * to the factory default.
         */
        private boolean refreshRetryProperties_set;
        private boolean clientInitializationRetryProperties_set;
        private boolean trackingServiceRetryProperties_set;
        private boolean persistenceServiceRetryProperties_set;
        private boolean getTagsRetryProperties_set;

        private MonitoringService monitoringService;
        private boolean monitoringSvcRetryProperties_set;

        private boolean enableRetriesAndCircuitBreakers_set;
        private boolean dataServiceCXTimeout_set;
        private boolean trackingSvcCXTimeout_set;
        private boolean persistentAsgmtSvcCXTimeout_set;
        private boolean tagDataSvcCXTimeout_set;
        private boolean dataServiceReadTimeout_set;
        private boolean trackingServiceReadTimeOut_set;
        private boolean persistentAsgmtSvcReadTimeout_set;
        private boolean tagDataSvcReadTimeout_set;
        private boolean enableCDN_set;

        private boolean targetingSvcCXTimeout_set;
        private boolean targetingSvcReadTimeout_set;
        private TargetingDataProviderRegistry targetingDataProviderRegistry;
        /**
         * Stays null unless credentails(...) is called, which makes the constructor log its
         * warning.
         */
        BearerAuthCredentials credentials = null;

        /**
         * Package-private, so code outside this package creates builders through
         * IXPConfig.builder() or toBuilder().
         */
        IXPConfigBuilder() {
        }

        /**
         * An explicit null becomes PRE_PROD, but never calling this method leaves environment
         * null, which changes the URI getters' results and the enableCDN default.
         */
        public IXPConfigBuilder environment(ConfigEnvironmentEnum pEnv) {
            if(pEnv == null){
                this.environment=ConfigEnvironmentEnum.PRE_PROD;
            } else {
                this.environment = pEnv;
            }
            return this;
        }

        /**
         * The IXPCacheManager side effect happens right here, when the method is called, whether
         * or not build() ever runs.
         */
        public IXPConfigBuilder cachingProvider(String provider) {
            if (provider == null) {
                this.cachingProvider = null;
            }
            else {
                this.cachingProvider = provider;
                IXPCacheManager.setCacheProvider(provider);
            }
            return this;
        }

        public IXPConfig build() {
            // Resolves each value that has a default: an explicit value wins when its _set flag is
            // true, otherwise the matching default method is used. For disableCacheInitialization
            // the stored value is tested directly; true passes through, and false yields the
            // default, which is also false. enableCDN is resolved last from this.environment, so
            // calling environment(...) after or before enableCDN's default makes no difference,
            // but an explicit enableCDN(...) always wins.
            return new IXPConfig(this.clientInfo, this.environment, this.activeConfigCacheEnum, this.pollForUpdates,
                this.pollingInterval, this.remoteAssignmentService, this.experimentDataService, this.experimentDataProvider,
                this.flushMessagesInterval, this.ffTrackingMessagesFlushInterval, this.flushSize,
                        this.maxTrackingContentLength, this.trackingService, this.tagDataService, this.cacheScope,
                    this.remoteCachingURL,
                    this.cachingProvider, disableCacheInitialization ? this.disableCacheInitialization : default_disableCacheInitialization(),
                    enableRetriesAndCircuitBreakers_set ? this.enableRetriesAndCircuitBreakers : default_enableRetriesAndCircuitBreakers(),
                    refreshRetryProperties_set ? this.refreshRetryProperties : default_refreshRetryProperties(),
                    clientInitializationRetryProperties_set ? this.clientInitializationRetryProperties : default_clientInitializationRetryProperties(),
                    trackingServiceRetryProperties_set ? this.trackingServiceRetryProperties : default_trackingServiceRetryProperties(),
                    persistenceServiceRetryProperties_set ? this.persistenceServiceRetryProperties : default_persistenceServiceRetryProperties(),
                    getTagsRetryProperties_set ? this.getTagsRetryProperties : default_getTagsRetryProperties(),
                    this.monitoringService,
                    monitoringSvcRetryProperties_set ? this.monitoringSvcRetryProperties : default_getMonitoringSvcProperties(),
                    dataServiceCXTimeout_set ?  this.dataServiceCXTimeout : default_dataServiceCXTimeout(),
                    trackingSvcCXTimeout_set ?  this.trackingSvcCXTimeout : default_trackingSvcCXTimeout(),
                    persistentAsgmtSvcCXTimeout_set ? this.persistentAsgmtSvcCXTimeout : default_persistentAsgmtSvcCXTimeout(),
                    dataServiceReadTimeout_set ? this.dataServiceReadTimeout : default_dataServiceReadTimeout(),
                    trackingServiceReadTimeOut_set ? this.trackingServiceReadTimeOut : default_trackingServiceReadTimeOut(),
                    persistentAsgmtSvcReadTimeout_set ? this.persistentAsgmtSvcReadTimeout : default_persistentAsgmtSvcReadTimeout(),
                    tagDataSvcReadTimeout_set ? this.tagDataSvcReadTimeout : default_tagDataServiceReadTimeout(),
                    tagDataSvcCXTimeout_set ? this.tagDataSvcCXTimeout: default_tagDataServiceCXTimeout(),
                    this.logSegmentationEvalErrorsAsWarning,
                    enableCDN_set ? this.enableCDN : default_enableCDN(this.environment),
                    this.enableOfflineRemoteAssignments,
                    this.targetingDataProviderRegistry,
                    this.credentials
            );
        }

        /**
         * QAL yields false; PRE_PROD, any other constant and null all yield true, since null !=
         * QAL.
         */
        private static boolean default_enableCDN(ConfigEnvironmentEnum env) {
            return env != ConfigEnvironmentEnum.QAL;
        }
        /**
         * Each retry default comes from a static buildProperties factory and is called only when
         * the matching setter was never used.
         */
        private static RetryProperties default_refreshRetryProperties() {
            return DefaultRefreshRetryProperties.buildProperties();
        }

        private static RetryProperties default_clientInitializationRetryProperties() {
            return DefaultClientInitRetryProperties.buildProperties();
        }

        private static RetryProperties default_trackingServiceRetryProperties() {
            return DefaultTrackingServiceRetryProperties.buildProperties();
        }

        private static RetryProperties default_persistenceServiceRetryProperties() {
            return DefaultPersistenceServiceRetryProperties.buildProperties();
        }

        private static RetryProperties default_getTagsRetryProperties() {
            return DefaultGetTagsRetryProperties.buildProperties();
        }

        private static RetryProperties default_getMonitoringSvcProperties() {
            return DefaultMonitoringServiceRetryProperties.buildProperties();
        }

        /**
         * 5000 is shared by every connection timeout default and by the read timeouts of the data,
         * persistent assignment and tag data services.
         */
        private static int default_dataServiceCXTimeout() {
            return 5000;
        }

        private static int default_dataServiceReadTimeout() {
            return 5000;
        }

        /**
         * Returns false, the same value an unset flag already has.
         */
        private static boolean default_disableCacheInitialization() {
        	return false;
        }
        
        /**
         * Retries and circuit breakers stay off unless enableRetriesAndCircuitBreakers(true) is
         * called.
         */
        private static boolean default_enableRetriesAndCircuitBreakers() {
            return false;
        }

        private static int default_persistentAsgmtSvcCXTimeout() {
            return 5000;
        }

        private static int default_persistentAsgmtSvcReadTimeout() {
            return 5000;
        }

        private static int default_tagDataServiceCXTimeout() {
            return 5000;
        }

        private static int default_tagDataServiceReadTimeout() {
            return 5000;
        }

        /**
         * The tracking read timeout default is 10000, twice the 5000 used by the other read
         * timeouts.
         */
        private static int default_trackingServiceReadTimeOut() {
            return 10000;
        }

        private static int default_trackingSvcCXTimeout() {
            return 5000;
        }

        /**
         * Private, so only toBuilder can hand over an existing registry; other builders reach
         * build() with null and get a new empty registry from the constructor.
         */
        private IXPConfigBuilder targetingDataProviderRegistry(TargetingDataProviderRegistry targetingDataProviderRegistry) {
            this.targetingDataProviderRegistry = targetingDataProviderRegistry;
            return this;
        }

        /**
         * No set-flag: whatever is passed, null included, replaces USE_CACHE_BACKUP.
         */
        public IXPConfigBuilder activeConfigCacheEnum(ActiveConfigCacheEnum activeConfigCacheEnum) {
            this.activeConfigCacheEnum = activeConfigCacheEnum;
            return this;
        }

        public IXPConfigBuilder cacheScope(CacheScope cacheScope) {
            this.cacheScope = cacheScope;
            return this;
        }

        public IXPConfigBuilder clientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        /**
         * Sets the flag as well, so even a null argument is kept and the factory default is
         * skipped.
         */
        public IXPConfigBuilder clientInitializationRetryProperties(RetryProperties clientInitializationRetryProperties) {
            this.clientInitializationRetryProperties = clientInitializationRetryProperties;
            this.clientInitializationRetryProperties_set = true;
            return this;
        }

        /**
         * The method name is spelled credentails; with withPrefix "" this spelling is also the
         * JSON property name the builder answers to.
         */
        public IXPConfigBuilder credentails(BearerAuthCredentials credentails){
            this.credentials = credentails;
            return  this;
        }

        /**
         * Marks the value explicit, so 0 or a negative number reaches the config unchanged instead
         * of becoming 5000.
         */
        public IXPConfigBuilder dataServiceCXTimeout(int dataServiceCXTimeout) {
            this.dataServiceCXTimeout = dataServiceCXTimeout;
            this.dataServiceCXTimeout_set = true;
            return this;
        }

        public IXPConfigBuilder dataServiceReadTimeout(int dataServiceReadTimeout) {
            this.dataServiceReadTimeout = dataServiceReadTimeout;
            this.dataServiceReadTimeout_set = true;
            return this;
        }

        /**
         * No set-flag is needed because the default for this value is false, the same as an unset
         * field.
         */
        public IXPConfigBuilder disableCacheInitialization(boolean disable) {
        	this.disableCacheInitialization = disable;
        	return this;
        }

        /**
         * Setting this marks it explicit, so the environment-based default in build() is skipped.
         */
        public IXPConfigBuilder enableCDN(boolean enableCDN) {
            this.enableCDN = enableCDN;
            this.enableCDN_set = true;
            return this;
        }

        /**
         * Copied as is into the config, false unless changed here.
         */
        public IXPConfigBuilder enableOfflineRemoteAssignments(boolean enableOfflineRemoteAssignments) {
            this.enableOfflineRemoteAssignments = enableOfflineRemoteAssignments;
            return this;
        }

        /**
         * Marks the flag explicit; false passed here gives the same result as the default.
         */
        public IXPConfigBuilder enableRetriesAndCircuitBreakers(boolean enableRetriesAndCircuitBreakers) {
            this.enableRetriesAndCircuitBreakers = enableRetriesAndCircuitBreakers;
            this.enableRetriesAndCircuitBreakers_set = true;
            return this;
        }

        public IXPConfigBuilder experimentDataProvider(ExperimentDataProvider experimentDataProvider) {
            this.experimentDataProvider = experimentDataProvider;
            return this;
        }

        public IXPConfigBuilder experimentDataService(ExperimentDataService experimentDataService) {
            this.experimentDataService = experimentDataService;
            return this;
        }

        /**
         * Replaces the 120 default; no validation, so 0 or a negative value passes through.
         */
        public IXPConfigBuilder ffTrackingMessagesFlushInterval(int ffTrackingMessagesFlushInterval) {
            this.ffTrackingMessagesFlushInterval = ffTrackingMessagesFlushInterval;
            return this;
        }

        public IXPConfigBuilder flushMessagesInterval(int flushMessagesInterval) {
            this.flushMessagesInterval = flushMessagesInterval;
            return this;
        }

        /**
         * Replaces the 250 default without any range check.
         */
        public IXPConfigBuilder flushSize(int flushSize) {
            this.flushSize = flushSize;
            return this;
        }

        /**
         * Sets the flag, so the getTags factory default is skipped even for null.
         */
        public IXPConfigBuilder getTagsRetryProperties(RetryProperties getTagsRetryProperties) {
            this.getTagsRetryProperties = getTagsRetryProperties;
            this.getTagsRetryProperties_set = true;
            return this;
        }

        public IXPConfigBuilder logSegmentationEvalErrorsAsWarning(boolean logSegmentationEvalErrorsAsWarning) {
            this.logSegmentationEvalErrorsAsWarning = logSegmentationEvalErrorsAsWarning;
            return this;
        }

        /**
         * The value is taken as a byte count and replaces 819200.
         */
        public IXPConfigBuilder maxTrackingContentLength(int maxTrackingContentLengthBytes) {
            this.maxTrackingContentLength = maxTrackingContentLengthBytes;
            return this;
        }

        /**
         * No default: an unset monitoring service stays null in the built config.
         */
        public IXPConfigBuilder monitoringService(MonitoringService monitoringService) {
            this.monitoringService = monitoringService;
            return this;
        }

        /**
         * Sets the flag so DefaultMonitoringServiceRetryProperties is not consulted.
         */
        public IXPConfigBuilder monitoringSvcRetryProperties(RetryProperties monitoringSvcRetryProperties) {
            this.monitoringSvcRetryProperties = monitoringSvcRetryProperties;
            this.monitoringSvcRetryProperties_set = true;
            return this;
        }

        public IXPConfigBuilder persistenceServiceRetryProperties(RetryProperties persistenceServiceRetryProperties) {
            this.persistenceServiceRetryProperties = persistenceServiceRetryProperties;
            this.persistenceServiceRetryProperties_set = true;
            return this;
        }

        /**
         * Explicit persistent assignment service timeouts bypass the 5000 defaults, including when
         * 0.
         */
        public IXPConfigBuilder persistentAsgmtSvcCXTimeout(int persistentAsgmtSvcCXTimeout) {
            this.persistentAsgmtSvcCXTimeout = persistentAsgmtSvcCXTimeout;
            this.persistentAsgmtSvcCXTimeout_set = true;
            return this;
        }

        public IXPConfigBuilder persistentAsgmtSvcReadTimeout(int persistentAsgmtSvcReadTimeout) {
            this.persistentAsgmtSvcReadTimeout = persistentAsgmtSvcReadTimeout;
            this.persistentAsgmtSvcReadTimeout_set = true;
            return this;
        }

        /**
         * Passing false turns off the polling that the builder enables by default.
         */
        public IXPConfigBuilder pollForUpdates(boolean doPolling) {
            this.pollForUpdates = doPolling;
            return this;
        }

        /**
         * Takes milliseconds per the parameter name; unset it stays 0.
         */
        public IXPConfigBuilder pollingInterval(int pollingIntervalMs) {
            this.pollingInterval = pollingIntervalMs;
            return this;
        }

        /**
         * An explicit value here, null included, replaces the refresh retry factory default.
         */
        public IXPConfigBuilder refreshRetryProperties(RetryProperties refreshRetryProperties) {
            this.refreshRetryProperties = refreshRetryProperties;
            this.refreshRetryProperties_set = true;
            return this;
        }

        /**
         * Stored in the remoteAssignmentService field despite the parameter's name.
         */
        public IXPConfigBuilder remoteAssignmentService(RemoteAssignmentService persAssgmtSvc) {
            this.remoteAssignmentService = persAssgmtSvc;
            return this;
        }

        public IXPConfigBuilder tagDataService(TagDataService tagDataService) {
            this.tagDataService = tagDataService;
            return this;
        }

        /**
         * Explicit tag data service timeouts bypass the 5000 defaults.
         */
        public IXPConfigBuilder tagDataSvcCXTimeout(int tagDataSvcCXTimeout) {
            this.tagDataSvcCXTimeout = tagDataSvcCXTimeout;
            this.tagDataSvcCXTimeout_set = true;
            return this;
        }

        public IXPConfigBuilder tagDataSvcReadTimeout(int tagDataSvcReadTimeout) {
            this.tagDataSvcReadTimeout = tagDataSvcReadTimeout;
            this.tagDataSvcReadTimeout_set = true;
            return this;
        }

        /**
         * Stores the value and its set-flag in this builder only; build() passes neither targeting
         * timeout to the config.
         */
        public IXPConfigBuilder targetingSvcCXTimeout(int targetingSvcCXTimeout) {
            this.targetingSvcCXTimeout = targetingSvcCXTimeout;
            this.targetingSvcCXTimeout_set = true;
            return this;
        }

        public IXPConfigBuilder targetingSvcReadTimeout(int targetingSvcReadTimeout) {
            this.targetingSvcReadTimeout = targetingSvcReadTimeout;
            this.targetingSvcReadTimeout_set = true;
            return this;
        }

        /**
         * No default: an unset tracking service stays null.
         */
        public IXPConfigBuilder trackingService(TrackingService trackingService) {
            this.trackingService = trackingService;
            return this;
        }

        /**
         * An explicit value replaces the 10000 tracking read default, 0 included.
         */
        public IXPConfigBuilder trackingServiceReadTimeOut(int trackingServiceReadTimeOut) {
            this.trackingServiceReadTimeOut = trackingServiceReadTimeOut;
            this.trackingServiceReadTimeOut_set = true;
            return this;
        }

        /**
         * Sets the flag, so the tracking retry factory default is skipped.
         */
        public IXPConfigBuilder trackingServiceRetryProperties(RetryProperties trackingServiceRetryProperties) {
            this.trackingServiceRetryProperties = trackingServiceRetryProperties;
            this.trackingServiceRetryProperties_set = true;
            return this;
        }

        /**
         * An explicit value replaces the 5000 tracking connection default.
         */
        public IXPConfigBuilder trackingSvcCXTimeout(int trackingSvcCXTimeout) {
            this.trackingSvcCXTimeout = trackingSvcCXTimeout;
            this.trackingSvcCXTimeout_set = true;
            return this;
        }
    }

    // Private, and Jackson's default visibility only detects public getters, so the registry is
    // not picked up as a property through this method.
    private TargetingDataProviderRegistry getTargetingDataProviderRegistry() {
        return this.targetingDataProviderRegistry;
    }

    /**
     * to make client not to do any type of config caching
     * @param disable
	 */
    @JsonSetter("disableCacheInitialization")
	public void disableCacheInitialization(boolean disable) {
		// Writes the field directly with no default handling; together with the JsonGetter on
		// isCacheInitDisabled it keeps the JSON property named disableCacheInitialization.
		disableCacheInitialization = disable;
	}

    public ActiveConfigCacheEnum getActiveConfigCacheEnum() {
        return this.activeConfigCacheEnum;
    }

    // JsonIgnore keeps the credentials out of serialized output.
    @JsonIgnore
    public BearerAuthCredentials getBearerAuthCredentials() {
        return bearerAuthCredentials;
    }

    public CacheScope getCacheScope() {
        return this.cacheScope;
    }

    public String getCachingProvider() {
        return this.cachingProvider;
    }

    public ClientInfo getClientInfo() {
        return this.clientInfo;
    }

    public RetryProperties getClientInitializationRetryProperties() {
        return this.clientInitializationRetryProperties;
    }

    public int getDataServiceCXTimeout() {
        return this.dataServiceCXTimeout;
    }

    public int getDataServiceReadTimeout() {
        return this.dataServiceReadTimeout;
    }

    public ConfigEnvironmentEnum getEnvironment() {
        return this.environment;
    }

    public ExperimentDataProvider getExperimentDataProvider() {
        return this.experimentDataProvider;
    }

    // Service objects like this one are JsonIgnore'd, so serialization writes only plain settings.
    @JsonIgnore
    public ExperimentDataService getExperimentDataService() {
        return this.experimentDataService;
    }

    // Without the explicit name, Jackson would derive fftrackingMessagesFlushInterval from the
    // leading capitals of getFF..., which would not match the builder method name used on read.
    @JsonProperty("ffTrackingMessagesFlushInterval")
    public int getFFTrackingMessagesFlushInterval() {
        return this.ffTrackingMessagesFlushInterval;
    }

    public int getFlushMessagesInterval() {
        return this.flushMessagesInterval;
    }

    public int getFlushSize() {
        return this.flushSize;
    }

    public RetryProperties getGetTagsRetryProperties() {
        return this.getTagsRetryProperties;
    }

    public int getMaxTrackingContentLength() {
        return this.maxTrackingContentLength;
    }

    public MonitoringService getMonitoringService() {
        return this.monitoringService;
    }

    public RetryProperties getMonitoringSvcRetryProperties() {
        return this.monitoringSvcRetryProperties;
    }

    public RetryProperties getPersistenceServiceRetryProperties() {
        return this.persistenceServiceRetryProperties;
    }

    public int getPersistentAsgmtSvcCXTimeout() {
        return this.persistentAsgmtSvcCXTimeout;
    }

    public int getPersistentAsgmtSvcReadTimeout() {
        return this.persistentAsgmtSvcReadTimeout;
    }

    public int getPollingInterval() {
        return this.pollingInterval;
    }

    public RetryProperties getRefreshRetryProperties() {
        return this.refreshRetryProperties;
    }

    // JsonIgnore'd like the other service getters.
    @JsonIgnore
    public RemoteAssignmentService getRemoteAssignmentService() {
        return this.remoteAssignmentService;
    }

    @JsonIgnore
    public TagDataService getTagDataService() {
        return this.tagDataService;
    }

    public int getTagDataSvcCXTimeout() {
        return this.tagDataSvcCXTimeout;
    }

    public int getTagDataSvcReadTimeout() {
        return this.tagDataSvcReadTimeout;
    }

    @JsonIgnore
    public TrackingService getTrackingService() {
        return this.trackingService;
    }

    public int getTrackingServiceReadTimeOut() {
        return this.trackingServiceReadTimeOut;
    }

    public RetryProperties getTrackingServiceRetryProperties() {
        return this.trackingServiceRetryProperties;
    }

    public int getTrackingSvcCXTimeout() {
        return this.trackingSvcCXTimeout;
    }

    /**
     * 
     * @return flag which handles whether client would not do any type of config caching
     */
    @JsonGetter("disableCacheInitialization")
    public boolean isCacheInitDisabled() {
    	// Serialized under disableCacheInitialization, the same name the builder method uses, so
    	// the value survives a round trip.
    	return this.disableCacheInitialization;
    }

    public boolean isEnableCDN() {
        return this.enableCDN;
    }

    public boolean isEnableOfflineRemoteAssignments() {
        return this.enableOfflineRemoteAssignments;
    }

    public boolean isEnableRetriesAndCircuitBreakers() {
        return this.enableRetriesAndCircuitBreakers;
    }

    public boolean isPollForUpdates() {
        return this.pollForUpdates;
    }

    // The explicit name matches the builder method logSegmentationEvalErrorsAsWarning, so JSON
    // written from a config can be read back through the builder.
    @JsonProperty("logSegmentationEvalErrorsAsWarning")
    public boolean isSegmentationErrorsLoggedAsWarning() {
        return this.logSegmentationEvalErrorsAsWarning;
    }

    public void setActiveConfigCacheEnum(ActiveConfigCacheEnum activeConfigCacheEnum) {
        this.activeConfigCacheEnum = activeConfigCacheEnum;
    }

    // Replaces the credentials after construction without the constructor's null warning.
    public void setBearerAuthCredentials(BearerAuthCredentials bearerAuthCredentials) {
        this.bearerAuthCredentials = bearerAuthCredentials;
    }

    public void setCacheScope(CacheScope cacheScope) {
        this.cacheScope = cacheScope;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setClientInitializationRetryProperties(RetryProperties clientInitializationRetryProperties) {
        this.clientInitializationRetryProperties = clientInitializationRetryProperties;
    }

    // Setters on a built config skip the builder's _set and default logic: setting 0 stores 0.
    public void setDataServiceCXTimeout(int dataServiceCXTimeout) {
        this.dataServiceCXTimeout = dataServiceCXTimeout;
    }

    public void setDataServiceReadTimeout(int dataServiceReadTimeout) {
        this.dataServiceReadTimeout = dataServiceReadTimeout;
    }

    public void setEnableRetriesAndCircuitBreakers(boolean enableRetriesAndCircuitBreakers) {
        this.enableRetriesAndCircuitBreakers = enableRetriesAndCircuitBreakers;
    }

    // Unlike the builder, a null here is stored as is; the guarded URI getters then return null
    // and the two unguarded ones throw.
    public void setEnvironment(ConfigEnvironmentEnum environment) {
        this.environment = environment;
    }

    public void setExperimentDataProvider(ExperimentDataProvider experimentDataProvider) {
        this.experimentDataProvider = experimentDataProvider;
    }

    public void setExperimentDataService(ExperimentDataService experimentDataService) {
        this.experimentDataService = experimentDataService;
    }

    // Keeps the same JSON name as the getter, for the reason given there.
    @JsonProperty("ffTrackingMessagesFlushInterval")
    public void setFFTrackingMessagesFlushInterval(int ffTrackingMessagesFlushInterval) {
        this.ffTrackingMessagesFlushInterval = ffTrackingMessagesFlushInterval;
    }

    public void setFlushMessagesInterval(int flushMessagesInterval) {
        this.flushMessagesInterval = flushMessagesInterval;
    }

    public void setFlushSize(int flushSize) {
        this.flushSize = flushSize;
    }

    public void setGetTagsRetryProperties(RetryProperties getTagsRetryProperties) {
        this.getTagsRetryProperties = getTagsRetryProperties;
    }

    // Takes a byte count, like the builder method.
    public void setMaxTrackingContentLength(int maxTrackingContentLengthBytes) {
        this.maxTrackingContentLength = maxTrackingContentLengthBytes;
    }

    public void setMonitoringService(MonitoringService monitoringService) {
        this.monitoringService = monitoringService;
    }

    // Writes monitoringSvcRetryProperties even though the method name says MonitoringService.
    public void setMonitoringServiceRetryProperties(RetryProperties monitoringSvcRetryProperties) {
        this.monitoringSvcRetryProperties = monitoringSvcRetryProperties;
    }

    public void setPersistenceServiceRetryProperties(RetryProperties persistenceServiceRetryProperties) {
        this.persistenceServiceRetryProperties = persistenceServiceRetryProperties;
    }

    public void setPersistentAsgmtSvcCXTimeout(int persistentAsgmtSvcCXTimeout) {
        this.persistentAsgmtSvcCXTimeout = persistentAsgmtSvcCXTimeout;
    }

    public void setPersistentAsgmtSvcReadTimeout(int persistentAsgmtSvcReadTimeout) {
        this.persistentAsgmtSvcReadTimeout = persistentAsgmtSvcReadTimeout;
    }

    public void setPollForUpdates(boolean pollForUpdates) {
        this.pollForUpdates = pollForUpdates;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public void setRefreshRetryProperties(RetryProperties refreshRetryProperties) {
        this.refreshRetryProperties = refreshRetryProperties;
    }

    // Replaces the remote assignment service on an already built config.
    public void setRemoteAssignmentService(RemoteAssignmentService pas) {
        this.remoteAssignmentService = pas;
    }

    // Stores into logSegmentationEvalErrorsAsWarning, the field read by
    // isSegmentationErrorsLoggedAsWarning.
    public void setSegmentationErrorsLoggedAsWarning(boolean logSegmentationEvalErrorsAsWarning) {
        this.logSegmentationEvalErrorsAsWarning = logSegmentationEvalErrorsAsWarning;
    }

    public void setTagDataService(TagDataService tagDataService) {
        this.tagDataService = tagDataService;
    }

    public void setTagDataSvcCXTimeout(int tagDataSvcCXTimeout) {
        this.tagDataSvcCXTimeout = tagDataSvcCXTimeout;
    }

    public void setTagDataSvcReadTimeout(int tagDataSvcReadTimeout) {
        this.tagDataSvcReadTimeout = tagDataSvcReadTimeout;
    }

    public void setTrackingService(TrackingService trackingService) {
        this.trackingService = trackingService;
    }

    // Stores any value, with no fallback to the 10000 default.
    public void setTrackingServiceReadTimeOut(int trackingServiceReadTimeOut) {
        this.trackingServiceReadTimeOut = trackingServiceReadTimeOut;
    }

    public void setTrackingServiceRetryProperties(RetryProperties trackingServiceRetryProperties) {
        this.trackingServiceRetryProperties = trackingServiceRetryProperties;
    }

    public void setTrackingSvcCXTimeout(int trackingSvcCXTimeout) {
        this.trackingSvcCXTimeout = trackingSvcCXTimeout;
    }

}
