package com.intuit.identity.exptplatform.sdk.engine;

import com.google.common.cache.Cache;
import com.intuit.identity.exptplatform.assignment.IXPCacheManager;
import com.intuit.identity.exptplatform.assignment.TaggedIdList;
import com.intuit.identity.exptplatform.assignment.entities.ActiveExperimentsByBusinessUnit;
import com.intuit.identity.exptplatform.assignment.entities.CachePrimingObject;
import com.intuit.identity.exptplatform.assignment.entities.Experiment;
import com.intuit.identity.exptplatform.assignment.entities.ExperimentImpl;
import com.intuit.identity.exptplatform.assignment.entities.HashConfig;
import com.intuit.identity.exptplatform.assignment.entities.SpectrumCarve;
import com.intuit.identity.exptplatform.assignment.enums.ExperimentStatusEnum;
import com.intuit.identity.exptplatform.assignment.enums.ExperimentTypeEnum;
import com.intuit.identity.exptplatform.enums.CacheElementTypeEnum;
import com.intuit.identity.exptplatform.sdk.client.MonitoringService;
import com.intuit.identity.exptplatform.sdk.exceptions.IXPClientInitializationException;
import com.intuit.identity.exptplatform.sdk.featureflag.FeatureFlagClientImpl;
import com.intuit.identity.exptplatform.sdk.filters.CacheScope;
import com.intuit.identity.exptplatform.sdk.security.BearerAuthCredentials;
import com.intuit.identity.exptplatform.sdk.tracking.ClientInfo;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CacheServices {

    // cache prime / refresh lock is held for at most 5 mins
    private static final int LOCK_DURATION_SECS = 300; 
    private static final int START_DELAY_SECONDS = 3;
    // For expiring stale (completed /paused /expired ) experiments, run every 10 mins
    private static final int TEN_MINUTES_IN_SECS = 600;
    private static final int EXPIRY_THREADS = 2;

    private static final boolean IS_DAEMON = true;
    private static final String THREAD_POOL_NAME = "ExptExpiryPool";
    private static final Logger LOG = LoggerFactory.getLogger(CacheServices.class);
    private static final Map<String, ReentrantReadWriteLock> lockMap = new HashMap<String, ReentrantReadWriteLock>();
    private static ScheduledExecutorService exptExpiryExecutor;
    private static CacheScope exptCacheScope = null;
    private static CacheScope featureFlagCacheScope = null;
    
    /**
     * expiredExperimentsCleaner runs at fixed interval and searches for any experiments that are complete, paused or expired. If any such 
     * experiments are present, they are added to a local list and the cache is updated under the business unit's write lock, so that no 
     * stale experiment lingers in experiment cache.
     * @param isTestMode Flag to denote if component tests are running
     */
    static void startExpiredExperimentsCleaner(boolean isTestMode) {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        int timeToWait = TEN_MINUTES_IN_SECS;
        // In test mode the unit switches to milliseconds for both values. The period becomes 500
        // ms and the 3-unit start delay becomes 3 ms.
        if (isTestMode) {
            timeUnit = TimeUnit.MILLISECONDS;
            timeToWait = 500;
        }

        // Daemon threads, so the pool does not keep the JVM alive. The type name indicates that
        // exceptions from scheduled runs are handled by the executor.
        exptExpiryExecutor = new AllExceptionsHandledScheduledThreadPoolExecutor (EXPIRY_THREADS, THREAD_POOL_NAME, IS_DAEMON);
        exptExpiryExecutor.scheduleAtFixedRate(new Runnable() { 
            @Override
            public void run() {
            	IXPCacheManager cacheManager = IXPCacheManager.getInstance();
            	// Shares the named lock with cache priming and refresh, so a cleanup run never
            	// overlaps them. If the lock is taken, this run is skipped rather than waiting,
            	// and the next attempt is one period later.
            	if (!cacheManager.lock("CACHE_PRIME_OR_REFRESH_LOCK", LOCK_DURATION_SECS)) {
            		return; 
            	}
                try {
                	LOG.info("event=EXPIRY_THREAD_RUN, message=SEARCH_FOR_EXPIRED_EXPTS");
                    for (Entry<String, ActiveExperimentsByBusinessUnit> map: IXPCacheManager.getInstance().getExperimentListByBUCache().asMap().entrySet()) {
                        ActiveExperimentsByBusinessUnit activeExperimentsByBusinessUnit = map.getValue();
                        String businessUnitName = activeExperimentsByBusinessUnit.getBusinessUnitName();
                        ReentrantReadWriteLock lock = lockMap.get(businessUnitName);
                        
                        // Locks for business units not yet in lockMap are created on first use
                        // here.
                        if (lock == null) {
                        	lock = new ReentrantReadWriteLock();
                        	lockMap.put(businessUnitName, lock);
                        }
                        
                        if (activeExperimentsByBusinessUnit != null) {
                        	Lock writeLock = lock.writeLock();
                        	writeLock.lock();
                        	try {
                                List<Experiment> activeExperimentsByBuList = activeExperimentsByBusinessUnit.getActiveExperiments();
                                List<Experiment> inactiveExpts = removeInactiveExperiments(activeExperimentsByBuList);
                                if (inactiveExpts != null && inactiveExpts.size() > 0) {
                                    // removeAll matches by Experiment.equals. The list is changed
                                    // in place and then set back on the business unit entry.
                                    activeExperimentsByBuList.removeAll(inactiveExpts);
                                    activeExperimentsByBusinessUnit.setActiveExperiments(activeExperimentsByBuList);
                                }
                        	} finally {
                                writeLock.unlock();
                            }
                        }
                        
                    }
                } catch (Exception e) {
                    LOG.error("event=EXPIRATION_THREAD_ERROR, message=CACHE_EXPIRY_THREAD_FAILURE, exception={}", e);
                } finally { 
                	cacheManager.unlock("CACHE_PRIME_OR_REFRESH_LOCK");
                }
            }
        }, START_DELAY_SECONDS, timeToWait, timeUnit);
    }
    
    /**
     * Identifies and returns expired, paused and completed experiments.
     * @param activeExperiments List of {@link Experiment Experiments}
     * @return List of {@link Experiment Experiments}
     */
    static List<Experiment> removeInactiveExperiments(List<Experiment> activeExperiments) {
        List<Experiment> inactiveExperiments = new ArrayList<Experiment>();
        IXPCacheManager.getInstance().getExperimentCache();
        for (Experiment expt : activeExperiments) {
            if (expt.getExperimentStatus() != ExperimentStatusEnum.RUNNING) {
                removeInactiveExperiment("REMOVE_INACTIVE_EXPERIMENTS", inactiveExperiments, expt);
            } else {
                // A null end time would throw here. The exception reaches the cleaner's catch and
                // ends that run for all remaining business units.
                long endDateInMilliSecs = expt.getEndTime().getTime();
                if (System.currentTimeMillis() > endDateInMilliSecs) {
                    removeInactiveExperiment("REMOVE_EXPIRED_EXPERIMENTS", inactiveExperiments, expt);
                }
            }
        }
        return inactiveExperiments;
    }
    
    /**
     * Removes an expired experiment from cache
     * @param event String that indicates cause for identifying experiment as inactive and hence removing from active experiments cache
     * @param inactiveExpts List of {@link Experiment Experiments}
     * @param expt {@link Experiment}
     */
    private static void removeInactiveExperiment(String event, List<Experiment> inactiveExpts, Experiment expt) {
        Cache<Integer, Experiment> exptCache = IXPCacheManager.getInstance().getExperimentCache();
        removeTaggedIds(expt);
        exptCache.invalidate(expt.getId());
        Cache<Integer, Experiment> evictedExptCache = IXPCacheManager.getInstance().getEvictedExperimentCache();
        ((ExperimentImpl)expt).setExperimentStatus(ExperimentStatusEnum.COMPLETED);
        // If an entry already exists for this id, the earlier copy stays in the evicted cache.
        if (evictedExptCache.getIfPresent(expt.getId()) == null) {
            evictedExptCache.put(expt.getId(), expt);
        }
        LOG.info("event=" + event + " message=SUCCESS, expId={}", expt.getId());
        inactiveExpts.add(expt);
    }
    
    /**
     * Clears tagged id lists if the experiment has flag 8 set and is a tagged ids or feature flag experiment
     * @param expt {@link Experiment}
     */
    private static void removeTaggedIds(Experiment expt) {
        // Acts only when the value 8 is set in the experiment flags. Both tagged id lists are then
        // cleared entirely, not just this experiment's ids.
        if ((((ExperimentImpl)expt).getExperimentFlags() & 8) != 8) {
            return;
        }
        if (expt.getExperimentType().equals(ExperimentTypeEnum.TAGGED_IDS) || expt.getExperimentType().equals(ExperimentTypeEnum.FEATURE_FLAG)) {
            //clear tagged ids from prev expt
            TaggedIdList ilTaggedIds = IXPCacheManager.getInstance().getILTaggedIdList();
            TaggedIdList elTaggedIds = IXPCacheManager.getInstance().getELTaggedIdList();
            ilTaggedIds.clear();
            elTaggedIds.clear();
        }
    }
    
    /**
     * Primes Spectrum and Hash Config Caches
     * @param cachePrimingObject {@link CachePrimingObject}
     * @param isCachePriming Flag to denote if cache is being primed or refreshed
     */
    private static void primeSpectrumAndHashConfigCaches(CachePrimingObject cachePrimingObject, boolean isCachePriming) {
        String event = isCachePriming ? "CACHE_INIT" : "REFRESH_EXPT";
        // Start with spectrum
        Cache<Integer, SpectrumCarve> spectrumCarveCache = IXPCacheManager.getInstance().getSpectrumCarveCache();
        List<SpectrumCarve> spectrumCarves = cachePrimingObject.getSpectrumCarves();
        if (spectrumCarves != null && spectrumCarves.size() > 0) {
            for (SpectrumCarve spectrumCarve : spectrumCarves) {
                // The reserved bits are rebuilt from the reserved cells on each load, so cached
                // carves always hold the derived BitSet.
                spectrumCarve.setReservedBits(BitSet.valueOf(spectrumCarve.getReservedCells()));
                if (isCachePriming) {
                    LOG.info("event=" + event + ", message=SPECTRUM_CARVE_RECEIVED, spectrumId=" + spectrumCarve.getId());
                }
                spectrumCarveCache.put(spectrumCarve.getId(), spectrumCarve);
            }
        }

        // Next - Hash Config
        Cache<String, HashConfig> hashConfigCache = IXPCacheManager.getInstance().getHashConfigCache();
        List<HashConfig> hashConfigs = cachePrimingObject.getHashConfigs();
        if (hashConfigs != null && hashConfigs.size() > 0) {
            for (HashConfig hashConfig : hashConfigs) {
                if (isCachePriming) {
                    LOG.info("event=" + event + ", message=HASH_CONFIG_RECEIVED, hashConfig=" + hashConfig.toString());
                }
                // Keyed by business unit, so a later config for the same unit replaces an earlier
                // one.
                hashConfigCache.put(hashConfig.getBusinessUnit(), hashConfig);
            }
        }
    }
    
    /**
     * Primes cache with experiments and any other relevant data fetched from the experiment data service
     * @param clientInfo client information comprising clientId, instanceId 
     * @param cacheScope {@link CacheScope} - Optional user filter parameters - Applications & Business Units
     * @param exptDataService {@link ExperimentDataService}
     * @param gbacAuthClientProperties {@link BearerAuthCredentials}
     * @throws IXPClientInitializationException Thrown when client initialization fails 
     */
    static void primeCaches (ClientInfo clientInfo, CacheScope cacheScope, ExperimentDataService exptDataService, BearerAuthCredentials gbacAuthClientProperties) throws IXPClientInitializationException {
    	
    	// Scopes are static, and the last primeCaches call for each element type wins. Any other
    	// element type leaves both scopes as they were.
    	if (cacheScope.getCacheElementType() == CacheElementTypeEnum.EXPERIMENTS_ONLY) {
    		exptCacheScope = cacheScope;
    	} else if (cacheScope.getCacheElementType() == CacheElementTypeEnum.FEATURE_FLAGS_ONLY) {
    		featureFlagCacheScope = cacheScope;
    	}
    	
        CachePrimingObject cachePrimingObject = exptDataService.getActiveExperiments(cacheScope, gbacAuthClientProperties);
        if (cachePrimingObject != null) {
        	 // If the prime/refresh lock is held elsewhere, this waits until it is released
        	 // and then primes.
        	 primeOrUpdateExperimentCaches(cachePrimingObject, true);
        } else {
        	LOG.error("clientInfo={}, event=PRIME_CACHES, message=INITIALIZATION_FAILED returned null so cache were not primed for the cacheScope={}", clientInfo, cacheScope);
            // Only a null response from the data service fails initialization.
            throw new IXPClientInitializationException("clientInfo=" + clientInfo + ", event=PRIME_CACHES, message=INITIALIZATION_FAILED  config service returned NULL");
        }
    }
    
    /**
     * Updates experiment cache
     * @param cachePrimingObject {@link CachePrimingObject} - Contains experiments, spectrums and hash configs
     * @param isCachePriming Flag to denote if cache priming or refreshing
     */
    static void primeOrUpdateExperimentCaches(CachePrimingObject cachePrimingObject, boolean isCachePriming)  {
    	

		IXPCacheManager cacheManager = IXPCacheManager.getInstance();
		while (!cacheManager.lock("CACHE_PRIME_OR_REFRESH_LOCK", LOCK_DURATION_SECS)) {
			// Priming waits for the lock; a refresh is skipped while the lock is held elsewhere.
			if (!isCachePriming) {
				return;
			}
			Thread.yield();
		}

		String event = isCachePriming ? "CACHE_INIT" : "REFRESH_EXPT";
		try {
			// Checked after taking the lock; the finally block still releases it on these early
			// returns.
			if (cachePrimingObject == null) {
				LOG.info("event=" + event + ", message=CACHE_PRIME_OBJ_NULL");
				return;
			}

			List<Experiment> experimentList = cachePrimingObject.getActiveExperiments();
			if (experimentList == null) {
				LOG.info("event=" + event + ", message=EXPT_LIST_NULL");
				return;
			}

			int exptCount = 0;
			int featureFlagCount = 0;
			int evictedExptCount = 0;
			int evictedFfCount = 0;
			Map<String, Integer> exptCountByBUMap = new HashMap<String, Integer>();
			Map<String, Integer> featureFlagCountByBUMap = new HashMap<String, Integer>();

			Cache<Integer, Experiment> exptCache = cacheManager.getExperimentCache();
			Cache<String, Long> featureFlagCache = cacheManager.getFeatureFlagCache();
			Cache<Integer, Experiment> evictedExptCache = IXPCacheManager.getInstance().getEvictedExperimentCache();

			// Initialize map to look up paused and completed experiments for all BUs
			Map<String, List<Experiment>> pausedExptsByBU = new HashMap<String, List<Experiment>>();
			Map<String, List<Experiment>> activeExptsByBU = new HashMap<String, List<Experiment>>();
			Cache<String, ActiveExperimentsByBusinessUnit> exptListByBUCache = IXPCacheManager.getInstance()
					.getExperimentListByBUCache();
			Map<String, List<Experiment>> exptsToBeAddedToBUCacheMap = new HashMap<String, List<Experiment>>();

			for (Experiment expt : experimentList) {

				ExperimentStatusEnum exptStatus = expt.getExperimentStatus();
				String businessUnit = expt.getBusinessUnit();
				boolean isFF = expt.getExperimentType().equals(ExperimentTypeEnum.FEATURE_FLAG);

				if (!isFF) {
					// if experiment cache scope is set - filter out experiments outside it
					if (exptCacheScope != null) {
						// A null or empty filter list means no filtering on that dimension. A
						// non-empty list keeps only matching experiments, and all three checks
						// must pass.
						if (exptCacheScope.getApplicationNames() != null
								&& !exptCacheScope.getApplicationNames().isEmpty()
								&& !exptCacheScope.getApplicationNames().contains(expt.getApplication()))
							continue;

						if (exptCacheScope.getCountries() != null && !exptCacheScope.getCountries().isEmpty()
								&& !exptCacheScope.getCountries().contains(expt.getCountry()))
							continue;

						if (exptCacheScope.getBusinessUnits() != null && !exptCacheScope.getBusinessUnits().isEmpty()
								&& !exptCacheScope.getBusinessUnits().contains(expt.getBusinessUnit()))
							continue;
					}

					++exptCount;
					Integer exptCountByBU = exptCountByBUMap.get(businessUnit);
					if (exptCountByBU == null)
						exptCountByBU = 0;
					exptCountByBUMap.put(businessUnit, ++exptCountByBU);
				} else {
					// if feature flag cache scope is set - filter out feature flags outside it
					if (featureFlagCacheScope != null) {
						if (featureFlagCacheScope.getApplicationNames() != null
								&& !featureFlagCacheScope.getApplicationNames().isEmpty()
								&& !featureFlagCacheScope.getApplicationNames().contains(expt.getApplication()))
							continue;

						if (featureFlagCacheScope.getCountries() != null
								&& !featureFlagCacheScope.getCountries().isEmpty()
								&& !featureFlagCacheScope.getCountries().contains(expt.getCountry()))
							continue;

						if (featureFlagCacheScope.getBusinessUnits() != null
								&& !featureFlagCacheScope.getBusinessUnits().isEmpty()
								&& !featureFlagCacheScope.getBusinessUnits().contains(expt.getBusinessUnit()))
							continue;
					}

					++featureFlagCount;

					// key: buName:appName followed by the sub environment
					String key = expt.getBusinessUnit() + ":" + expt.getApplication() + expt.getSubEnvironment();
					Integer featureFlagCountByBU = featureFlagCountByBUMap.get(key);
					if (featureFlagCountByBU == null)
						featureFlagCountByBU = 0;

					featureFlagCountByBUMap.put(key, ++featureFlagCountByBU);

					String ffCacheKey = null;
					ffCacheKey = FeatureFlagClientImpl.getKeyForFFCache(expt.getKey(), expt.getSubEnvironment());

					// The first id stored for a feature flag key is kept. A later refresh does not
					// overwrite it unless the key was invalidated first.
					if (featureFlagCache.getIfPresent(ffCacheKey) == null ) {
						featureFlagCache.put(ffCacheKey, (long) expt.getId());
					}
				}

				// if experiment is paused or completed, remove from cache & from active BU
				// experiment list (only if not init)
				if (!isCachePriming && (exptStatus.equals(ExperimentStatusEnum.PAUSED)
						|| exptStatus.equals(ExperimentStatusEnum.COMPLETED))) {

					// Add paused or completed experiments to pausedExpts list
					List<Experiment> pausedExpts = pausedExptsByBU.get(expt.getBusinessUnit());
					if (pausedExpts == null) {
						pausedExpts = new ArrayList<Experiment>();
						pausedExptsByBU.put(expt.getBusinessUnit(), pausedExpts);
					}
					LOG.info("event={}, message=EXPT_PAUSED_OR_COMPLETED, expId={}, isFF={}", event, expt.getId(), isFF);
					pausedExpts.add(expt);

					// evict experiment from main cache now that it has been completed / paused.
					exptCache.invalidate(expt.getId());

					// Evicted experiments keep their first recorded copy; later refreshes do not
					// replace it.
					if (evictedExptCache.getIfPresent(expt.getId()) == null) {
						evictedExptCache.put(expt.getId(), expt);
					}

					if (!isFF) {
						++evictedExptCount;
						// For non-flags this repeats the put-if-absent above, so it changes
						// nothing beyond the count.
						if (evictedExptCache.getIfPresent(expt.getId()) == null) {
							evictedExptCache.put(expt.getId(), expt);
						}
					} else {
						++evictedFfCount;
						String ffCacheKey = FeatureFlagClientImpl.getKeyForFFCache(expt.getKey(), expt.getSubEnvironment());
						// A paused or completed flag also loses its key-to-id mapping, so the key
						// can be claimed again on a later refresh.
						featureFlagCache.invalidate(ffCacheKey);
					}

					// Skips everything below for paused or completed items: active tracking, the
					// main cache put, tagged id clearing and new business unit collection.
					continue;
				}

				if (!isFF) {
					// Tracking Active Experiments by BU. Temporary container
					List<Experiment> activeExpts = activeExptsByBU.get(businessUnit);
					if (activeExpts == null) {
						activeExpts = new ArrayList<Experiment>();
						activeExptsByBU.put(businessUnit, activeExpts);
					}
					activeExpts.add(expt);
				}

				// else add it to cache, should overwrite
				exptCache.put(expt.getId(), expt);

				// Clear tagged ids if defined
				removeTaggedIds(expt);

				// Collect experiments of BUs not yet in the BU experiment list cache
				if (!isFF && exptListByBUCache.getIfPresent(businessUnit) == null) {
					List<Experiment> expts = exptsToBeAddedToBUCacheMap.get(businessUnit);
					if (expts == null) {
						expts = new ArrayList<Experiment>();
						exptsToBeAddedToBUCacheMap.put(businessUnit, expts);
					}
					expts.add(expt);
				}
			}

			// For each Business unit - Merge experiments in cache with experiments from the API and drop
			// paused & completed ones.
			if (!isCachePriming) {
				for (Map.Entry<String, ActiveExperimentsByBusinessUnit> entry : exptListByBUCache.asMap().entrySet()) {
					String businessUnit = entry.getKey();
					ActiveExperimentsByBusinessUnit cachedExperimentsByBU = entry.getValue();

					// A HashSet drops duplicates by equals/hashCode and loses list order. API
					// experiments go in first, so where an API and a cached experiment are equal,
					// the API instance is the one kept.
					Set<Experiment> mergedExperiments = new HashSet<Experiment>();
					// The merge expects a lock to be registered for every business unit already in
					// exptListByBUCache. Such locks are created when the unit is added below, or
					// lazily by the expiry cleaner.
					ReentrantReadWriteLock lock = lockMap.get(businessUnit);
					Lock writeLock = lock.writeLock();
					writeLock.lock();
					try {
						List<Experiment> apiExptsByBU = activeExptsByBU.get(businessUnit);
						if (apiExptsByBU != null) {
							mergedExperiments.addAll(apiExptsByBU);
						}

						List<Experiment> cachedExptsByBU = cachedExperimentsByBU.getActiveExperiments();
						if (cachedExptsByBU != null) {
							mergedExperiments.addAll(cachedExptsByBU);
						}

						List<Experiment> pausedExperiments = pausedExptsByBU.get(businessUnit);
						// Paused and completed experiments are removed after merging, so a stale
						// cached copy cannot bring them back.
						if (!mergedExperiments.isEmpty() && pausedExperiments != null) {
							mergedExperiments.removeAll(pausedExperiments);
						}

						List<Experiment> mergedlst = new ArrayList<Experiment>(mergedExperiments);
						List<String> arrs = new ArrayList<String>();
						for (Experiment exps : mergedlst) {
							arrs.add("" + exps.getId());
						}
						// Ids come out in HashSet order; for example, ids 3 and 7 give "[3,7]" or
						// "[7,3]".
						String ss = "[" + StringUtils.join(arrs, ',') + "]";
						LOG.info("event=" + event + ", message=FINAL_BU_EXPTS, buName=" + businessUnit
								+ ", experiments=" + ss);
						cachedExperimentsByBU.setActiveExperiments(mergedlst);
						exptListByBUCache.put(businessUnit, cachedExperimentsByBU);
					}
					finally
					{
						writeLock.unlock();
					}
				}
			}

			// Adds business units not yet present in exptListByBUCache
			if (exptsToBeAddedToBUCacheMap.size() > 0) {
				for (Map.Entry<String, List<Experiment>> entry : exptsToBeAddedToBUCacheMap.entrySet()) {
					String businessUnit = entry.getKey();
					List<Experiment> expts = entry.getValue();
					
					// Registers a new lock for the business unit, replacing any lock already in
					// lockMap under that name.
					ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
					lockMap.put(businessUnit, lock);
					
					ActiveExperimentsByBusinessUnit activeExptsByBU = ActiveExperimentsByBusinessUnit.builder()
							.businessUnitName(businessUnit).build();
					activeExptsByBU.setActiveExperiments(expts);
					exptListByBUCache.put(businessUnit, activeExptsByBU);
				}
			}

			// Counts are tracked separately for active and evicted objects
			MonitoringService.getInstance().monitorCountsAfterInitOrRefresh(isCachePriming, exptCount, evictedExptCount,
					exptCountByBUMap, featureFlagCount, evictedFfCount, featureFlagCountByBUMap);

			// Spectrums and hash configs load after the experiments, still under the prime/refresh
			// lock.
			primeSpectrumAndHashConfigCaches(cachePrimingObject, isCachePriming);

			// Set the time when cache was initially primed (in milliseconds)
			if (isCachePriming) {
				// Records the time of priming only; refreshes leave it unchanged.
				IXPCacheManager.getInstance().lastUpdated().put("LAST_UPDATED_TIME_KEY",
						System.currentTimeMillis());
			}

		} finally {
			cacheManager.unlock("CACHE_PRIME_OR_REFRESH_LOCK");
		}
	}


	/**
     * Shuts down scheduled executor service when clients dispose
     */
    static void shutdown() {
        if (exptExpiryExecutor != null && !exptExpiryExecutor.isShutdown()) {
            exptExpiryExecutor.shutdown();
            try {
                // Waits at most 40 ms for a running cleanup before forcing shutdown.
                if (!exptExpiryExecutor.awaitTermination(40, TimeUnit.MILLISECONDS)) {
                    exptExpiryExecutor.shutdownNow();
                }
            } catch (InterruptedException exption) {
                exptExpiryExecutor.shutdownNow();
            }
            // Cleared so a later start can create a fresh executor and repeated shutdown calls do
            // nothing. The scopes are reset as well, so the next priming sets them again.
            exptExpiryExecutor = null;
        }
        
        exptCacheScope = null;
        featureFlagCacheScope = null;
    }
    
    /**
     * Returns current copy of existing experiments in cache every time.
     * @return List of {@link Experiment Experiments}
     */
    static List<Experiment> peekIntoExperimentCache() {
        Cache<Integer, Experiment> experimentCache = IXPCacheManager.getInstance().getExperimentCache();
        List<Experiment> experiments = new ArrayList<>();
        // Built from the cache's live map view, so the list reflects entries present during
        // iteration. The list is new, but its experiments are the cached objects themselves.
        Set<Entry<Integer,Experiment>> experimentsSet = experimentCache.asMap().entrySet();
        
        for (Entry<Integer, Experiment> expt : experimentsSet) {
            experiments.add(expt.getValue());
        }
        return experiments;
    }


    /**
     * Returns the spectrums that are present in the cache at the point when the method is invoked.
     * @return A List of {@link SpectrumCarve Spectrums}
     */
    static List<SpectrumCarve> peekIntoSpectrumCache() {
        Cache<Integer, SpectrumCarve> specCarveCache = IXPCacheManager.getInstance().getSpectrumCarveCache();
        List<SpectrumCarve> specCarves = new ArrayList<>();
        Set<Entry<Integer, SpectrumCarve>> specCarveSet = specCarveCache.asMap().entrySet();

        for (Entry<Integer, SpectrumCarve> spectrum : specCarveSet) {
            specCarves.add(spectrum.getValue());
        }
        return specCarves;
    }
    
    /**
     * Returns hash configs present in cache at the point when method is invoked.
     * @return A List of {@link HashConfig Hash Configs}
     */
    static List<HashConfig> peekIntoHashConfig() {
        Cache<String, HashConfig> hashConfigCache = IXPCacheManager.getInstance().getHashConfigCache();
        List<HashConfig> hashConfigs = new ArrayList<>();
        Set<Entry<String, HashConfig>> hashConfigSet = hashConfigCache.asMap().entrySet();

        for (Entry<String, HashConfig> hashConfig : hashConfigSet) {
            hashConfigs.add(hashConfig.getValue());
        }
        return hashConfigs;
    }
    
    /**
     * Returns Experiments grouped by Business Unit
     * @return {@link HashMap} with Business Unit Name as Key and {@link Experiment Experiments} as value
     */
    static Map<String, List<Experiment>> peekIntoBUCache() {
        Cache<String, ActiveExperimentsByBusinessUnit> experimentsByBUCache = IXPCacheManager.getInstance().getExperimentListByBUCache();
        Map<String, List<Experiment>> experimentListByBUMap = new HashMap<>();
        Set<Entry<String, ActiveExperimentsByBusinessUnit>> buExperimentListSet = experimentsByBUCache.asMap().entrySet();

        for (Entry<String, ActiveExperimentsByBusinessUnit> eobu : buExperimentListSet) {
            // Each value is whatever list the business unit entry currently holds.
            experimentListByBUMap.put(eobu.getKey(), eobu.getValue().getActiveExperiments());
        }
        return experimentListByBUMap;
    }

    /**
     * Returns the feature flag cache entries
     * @return {@link HashMap} with the feature flag cache key as Key and the experiment id as value
     */
    static Map<String, Long> peekIntoFeatureFlagCache() {
        Cache<String, Long> featureFlagsCache = IXPCacheManager.getInstance().getFeatureFlagCache();
        Map<String, Long> featureFlagsListMap = new HashMap<>();
        Set<Entry<String, Long>> featureFlagsSet = featureFlagsCache.asMap().entrySet();

        for (Entry<String, Long> ff : featureFlagsSet) {
            featureFlagsListMap.put(ff.getKey(), ff.getValue());
        }
        return featureFlagsListMap;
    }
}
