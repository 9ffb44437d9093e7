/*
 * Evaluates feature flags for one entity and records how each result was reached.
 * evaluateFeatureFlagsInternal routes every flag in a list: flags with targeting off get their
 * targeting-off treatment, flags with a dependency spec are deferred to a depth-first pass that
 * evaluates their dependencies first, and the rest go through
 * evaluateFeatureFlagWithoutDependency. That method either returns a preconfigured treatment or
 * runs include lists, tagged ids, segmentation rules, traffic hashing and exclude lists in that
 * order. Results collect in one map keyed by flag id for the whole call, and an optional map keyed
 * by flag key gathers QualificationInfoBits along the way. Afterwards each stored treatment with a
 * positive id is counted in the tracking accumulator.
 */
package com.intuit.identity.exptplatform.assignment.featureflag;

import com.intuit.identity.exptplatform.assignment.AssignmentUtil;
import com.intuit.identity.exptplatform.assignment.ExperimentAssignment;
import com.intuit.identity.exptplatform.assignment.IXPCacheManager;
import com.intuit.identity.exptplatform.assignment.TagDataService;
import com.intuit.identity.exptplatform.assignment.dependency.DependencyProcessor;
import com.intuit.identity.exptplatform.assignment.dependency.DependencyUnit;
import com.intuit.identity.exptplatform.assignment.entities.EntityID;
import com.intuit.identity.exptplatform.assignment.entities.Experiment;
import com.intuit.identity.exptplatform.assignment.entities.ExperimentImpl;
import com.intuit.identity.exptplatform.assignment.entities.HashConfig;
import com.intuit.identity.exptplatform.assignment.entities.TrafficManager;
import com.intuit.identity.exptplatform.assignment.entities.Treatment;
import com.intuit.identity.exptplatform.assignment.enums.ExperimentStatusEnum;
import com.intuit.identity.exptplatform.assignment.exceptions.CircularDependencyException;
import com.intuit.identity.exptplatform.assignment.exceptions.ExperimentNotInCacheException;
import com.intuit.identity.exptplatform.assignment.tracking.NullTrackingData;
import com.intuit.identity.exptplatform.assignment.tracking.TrackingData;
import com.intuit.identity.exptplatform.assignment.util.QualificationInfoBits;
import com.intuit.identity.exptplatform.sdk.exceptions.AssignmentException;
import com.intuit.identity.exptplatform.segmentation.exception.InvalidSegmentationRuleException;
import com.intuit.identity.exptplatform.segmentation.exception.SegmentationRuleEvalException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Implementation of FeatureFlagService. */
public class FeatureFlagServiceImpl implements FeatureFlagService {
	/**
	 * Shared placeholder handed to the validation call in evaluateFeatureFlag, so single-flag
	 * evaluation needs no real tracking data object.
	 */
	private final TrackingData NULL_TRACKING_DATA = new NullTrackingData();
	private static final Logger LOGGER = LoggerFactory.getLogger(FeatureFlagServiceImpl.class);
	/**
	 * Initial capacity for the maps in the single-flag path; they can grow past it because
	 * dependency evaluation adds entries for other flags.
	 */
	private static final int DEFAULT_QUALIFIED_TREATMENTS_MAP_SIZE = 3;
	TagDataService tagDataService;
	FeatureFlagTrackingDataAccumulator trackingDataAccumulator;
    /**
     * When true, segmentation rule failures in determineAssignedTreatment are logged at warn level
     * instead of error.
     */
    boolean logSegmentationEvalErrorsAsWarning;

	/**
	 * The accumulator may be null, in which case evaluation still runs but nothing is counted;
	 * tagDataService is used only for tagged-id lookups.
	 */
	public FeatureFlagServiceImpl(TagDataService tagDataService, FeatureFlagTrackingDataAccumulator fftda, boolean logSegmentationEvalErrorsAsWarning){
		this.tagDataService = tagDataService;
		this.trackingDataAccumulator = fftda;
        this.logSegmentationEvalErrorsAsWarning = logSegmentationEvalErrorsAsWarning;
	}

    @Override
    public Treatment evaluateFeatureFlag(EntityID entityID, int expID, Map<String, Object> attributes,
                                         boolean evaluateTaggedIds, QualificationInfoBits qInfoBitHolder) throws AssignmentException {
		Experiment expFF = AssignmentUtil.getCachedActiveExperiment(expID);
		Treatment returnTrtmt = AssignmentUtil.validateExperimentAndId(entityID, expFF, NULL_TRACKING_DATA, "EVALUATE_FF");
		// Only a validation result with id -9999 stops evaluation here; a null result or any other
		// id falls through to full evaluation.
		if (returnTrtmt!=null && returnTrtmt.getId()==-9999){
			return returnTrtmt;
		}
		
		// Built only when the caller passes a holder, and seeded under this flag's key so bits set
		// during evaluation land in the caller's object; with a null holder no bits are recorded
		// at all.
		Map<String, QualificationInfoBits> qInfoBitHolderMap = null;
		if (qInfoBitHolder != null) {
			qInfoBitHolderMap = new HashMap<>(DEFAULT_QUALIFIED_TREATMENTS_MAP_SIZE);
			qInfoBitHolderMap.put(expFF.getKey(), qInfoBitHolder);
		}
        Map<Integer,Treatment> qualifiedTreatmentsMap = new HashMap<>(DEFAULT_QUALIFIED_TREATMENTS_MAP_SIZE);
		// Reuses the multi-flag path with a one-element list; the map may also receive entries for
		// dependency flags, but only this flag's entry is read back.
		this.evaluateFeatureFlagsInternal(entityID, Collections.singletonList(expFF), attributes, evaluateTaggedIds, qualifiedTreatmentsMap, qInfoBitHolderMap);
		Treatment trtmt = qualifiedTreatmentsMap.get(expFF.getId());
		// No entry exists when the flag's result had a non-positive id in the first pass, or when
		// the dependency walk returned early for it (not started, ended, not RUNNING, or no
		// assignment id).
		return trtmt!=null ? trtmt : ExperimentAssignment.NO_ASSIGNMENT_POSSIBLE_TRTMT;
    }

    /**
     * evaluate multiple feature flags
     */
    @Override
    public Collection<Treatment> evaluateFeatureFlags(EntityID entityID, List<Experiment> activeExptList,
                                                      Map<String, Object> attributes, boolean bEvaluateTaggedIds, final Map<String, QualificationInfoBits> qInfoBitsMap)
            throws AssignmentException {
        // Null or empty input returns at once without touching the accumulator.
        if(activeExptList == null || activeExptList.isEmpty()) {
            return Collections.emptyList();
		}

		Map<Integer,Treatment> qualifiedTreatmentsMap = new HashMap<>(activeExptList.size());
		this.evaluateFeatureFlagsInternal(entityID, activeExptList, attributes, bEvaluateTaggedIds, qualifiedTreatmentsMap, qInfoBitsMap);
		// Returns the map's values, which also include results for dependency flags evaluated on
		// the way, and entries stored by the targeting-off and dependency paths, which are not
		// filtered by id.
		return qualifiedTreatmentsMap.values();
    }

	/**
	 * Order of checks: include lists, then tagged ids, then segmentation and traffic, then exclude
	 * lists, then a final tagged-id check on the chosen treatment. Each stage that decides sets
	 * its own bit value in the flag's QualificationInfoBits.
	 */
	private Treatment qualifyByTrafficAndSegRuleForFF(Experiment expFF, EntityID entityID,
			Map<String, Object> attributes, boolean evaluateTaggedIdExpts,
            Map<String, QualificationInfoBits> qInfoBitsMap)
			throws AssignmentException {
		Treatment qualifiedTreatment = null;

        //Assign customer to the experiment
        String uniqueID= expFF.getAssignmentIdTypeDetail().getIdForAssignment(entityID);
        // Precondition: the experiment must be an ExperimentImpl, otherwise this cast throws
        // ClassCastException.
        ExperimentImpl experiment = (ExperimentImpl)expFF;

		Collection<Treatment> treatments = experiment.getTreatmentMap().values();
		boolean isILPresent=experiment.isTreatmentILPresent(), isELPresent=experiment.isTreatmentELPresent();
		// The first treatment, in the map's iteration order, whose include list contains the id
		// wins; the loop does nothing when no treatment has an include list.
		for (Treatment treatment : treatments) {
			if (isILPresent){
				if (treatment.isUserIncluded(uniqueID)){
					setFlagValueInFlagHolder(qInfoBitsMap, experiment.getKey(), 4);
					qualifiedTreatment=treatment;
					break;
				}
			}
		}
		for (Treatment treatment : treatments) {
			// Runs only when tagged evaluation is requested and no include match was found; each
			// treatment is checked in turn until one lookup returns a treatment.
			if (evaluateTaggedIdExpts && qualifiedTreatment==null){
				//customer may be tagged for one of the treatment
				if(expFF.isTaggedIdsUploaded()) {
					qualifiedTreatment = AssignmentUtil
							.isIdTaggedForTreatment(tagDataService, entityID, expFF, treatment, false);
				}
				if (qualifiedTreatment!=null){
					setFlagValueInFlagHolder(qInfoBitsMap, experiment.getKey(), 16);
					break;
				}
			}
		}
		
		// With tagged evaluation off, a flag that has tagged ids uploaded and no include match
		// returns the default treatment at once, skipping segmentation, traffic and the exclude
		// check.
		if (!evaluateTaggedIdExpts && expFF.isTaggedIdsUploaded() && qualifiedTreatment==null){
			setFlagValueInFlagHolder(qInfoBitsMap, experiment.getKey(), 0);
        	return experiment.getDefaultFFTreatment();
        }else if (qualifiedTreatment==null){
			//customer is not tagged for any of the treatment
                qualifiedTreatment = this.determineAssignedTreatment(entityID, expFF, attributes, qInfoBitsMap);
        }
        
        //NO customer will be assigned to excluded treatments
        if (qualifiedTreatment!=null){
        	// The exclude list is checked even for an include-list match; an excluded id gets the
        	// default treatment and returns early, so the final tagged check is skipped.
        	if (isELPresent && qualifiedTreatment.isUserExcluded(uniqueID)){
        		qualifiedTreatment = experiment.getDefaultFFTreatment();
                setFlagValueInFlagHolder(qInfoBitsMap, experiment.getKey(), 2);
                return qualifiedTreatment;
            } else if(qualifiedTreatment.getId() == -9999){
            	//do not return the no-assignment treatment from feature flag evaluation, give the default treatment instead
            	qualifiedTreatment = experiment.getDefaultFFTreatment();
            }
        } else {
        	// A null result from determineAssignedTreatment also falls back to the default
        	// treatment.
        	qualifiedTreatment = experiment.getDefaultFFTreatment();
        }

        //Evaluate tagged ID with treatment, if customer tagged with qualified treatment then return default treatment
        if (evaluateTaggedIdExpts && qualifiedTreatment!=null && qualifiedTreatment.getId()>0){
        	Treatment taggedTreatment = null;
        	if(expFF.isTaggedIdsUploaded()) {
        		taggedTreatment = AssignmentUtil
        				.isIdTaggedForTreatment(tagDataService, entityID, expFF, qualifiedTreatment, true);
        	}
        	
        	if(taggedTreatment!=null && taggedTreatment.getId()==qualifiedTreatment.getId()){
        		qualifiedTreatment = experiment.getDefaultFFTreatment();
                setFlagValueInFlagHolder(qInfoBitsMap, experiment.getKey(), 8);
        	}
        }
                
        return qualifiedTreatment;
	}

    /**
     * Two passes share qualifiedTreatmentsMap: the loop evaluates flags that have no dependencies,
     * then the depth-first walk handles dependent flags. The walk skips any flag already in the
     * map, so first-pass results with positive ids and targeting-off results are reused, while a
     * dependency whose first-pass result was dropped is evaluated again.
     */
    private void evaluateFeatureFlagsInternal(final EntityID entityID,
            final List<Experiment> experimentList,final Map<String, Object> attributes,
            final boolean evaluateTaggedIdExpts,
            final Map<Integer, Treatment> qualifiedTreatmentsMap, final Map<String, QualificationInfoBits> qInfoBitsMap) throws AssignmentException {

		// Created lazily, so a list with no dependent flags allocates no set and skips the second
		// pass.
		Set<Experiment> featureFlagsWithDependency = null;
		for (Experiment expFF : experimentList) {
			if (!expFF.isTargetingEnabled()) {
				// Targeting-off results are stored whatever their id, with value 0 recorded in the
				// bits.
				qualifiedTreatmentsMap.put(expFF.getId(),
						((ExperimentImpl) expFF).getTargetingOffTreatment());
				setFlagValueInFlagHolder(qInfoBitsMap, expFF.getKey(), 0);
			} else if (expFF.getDependencySpec() != null && !expFF.getDependencySpec().isEmpty()) {
                //If the flag is dependent on other feature flag, put that in the set
				if (null == featureFlagsWithDependency) {
					featureFlagsWithDependency = new HashSet<>();
				}
				featureFlagsWithDependency.add(expFF);
			} else {
				Treatment assignedTreatment = evaluateFeatureFlagWithoutDependency(entityID, expFF, attributes,
						evaluateTaggedIdExpts, qInfoBitsMap);
				// Results with id 0 or below leave no entry, so callers see them as no assignment.
				if (assignedTreatment != null && assignedTreatment.getId()>0) {
					qualifiedTreatmentsMap.put(expFF.getId(), assignedTreatment);
				}
            }
        }

		if (null != featureFlagsWithDependency && !featureFlagsWithDependency.isEmpty()) {
			// The status map is shared across all dependent flags, so a dependency reached from
			// two flags is evaluated once per call and cycles can be found across the whole set.
			Map<Integer, AssignmentUtil.DfsStatus> dfsStatusMap = new HashMap<>();
			Set<Experiment> visitedExperiment = new HashSet<>();
			for (Experiment ffWithDeps : featureFlagsWithDependency) {
				dfsWithDependencyEvaluationForFF(entityID, ffWithDeps, attributes, evaluateTaggedIdExpts, dfsStatusMap,
						visitedExperiment, qualifiedTreatmentsMap, qInfoBitsMap);
			}
		}
        
        //increment count into FF trking data accumulator
        if (!qualifiedTreatmentsMap.isEmpty()){
	        // Each stored treatment with a positive id is counted once per call, including
	        // dependency flags evaluated along the way.
	        Collection<Treatment> qualifiedTreatments = qualifiedTreatmentsMap.values();
	        if(this.trackingDataAccumulator!=null && qualifiedTreatments.size()>0){
	        	for(Treatment treatment : qualifiedTreatments) {
					if (treatment != null && treatment.getId()>0) {
						this.trackingDataAccumulator.incrementCount(treatment);
						if(null != qInfoBitsMap) {
							try {
								// Bits are looked up by the treatment's experiment key; if
								// getExperiment throws ExperimentNotInCacheException the count has
								// already been incremented and only the bits are skipped.
								QualificationInfoBits qInfoBits = qInfoBitsMap.get(treatment.getExperiment().getKey());
								this.trackingDataAccumulator.setQualificationInfoBits(treatment, qInfoBits);
							} catch(ExperimentNotInCacheException e) {
								//experiment not in cache, qualification bits are not recorded
							}
						}
					}
				}
			}
		}
    }

    /**
     * Does nothing when the map is null; otherwise creates the holder for a key on first use and
     * adds the bit. Bits build up across stages, so an include-list match followed by exclusion
     * leaves both 4 and 2 set for that key.
     */
    private void setFlagValueInFlagHolder(Map<String, QualificationInfoBits> qInfoBitsMap, String key, int flagValue) {
        if(qInfoBitsMap != null) {
            QualificationInfoBits qualificationInfoBits = qInfoBitsMap.get(key);
            if(qualificationInfoBits == null) {
                qualificationInfoBits = new QualificationInfoBits();
                qInfoBitsMap.put(key, qualificationInfoBits);
            }

            qualificationInfoBits.setBit(flagValue);
        }
    }

	private Treatment evaluateFeatureFlagWithoutDependency(EntityID entityID,
                                                           Experiment expFF, Map<String, Object> attributes, boolean evaluateTaggedIdExpts, Map<String, QualificationInfoBits> qInfoBitsMap) throws AssignmentException {
		Treatment assignedTreatment;
		//Evaluate Simple FF which doesnt need SDK evaluation
		if(!((ExperimentImpl)expFF).isSDKEvalNeeded()){
			assignedTreatment = getNoEvalNeededVariant(expFF, qInfoBitsMap);
		}else{
            assignedTreatment = qualifyByTrafficAndSegRuleForFF(expFF,
                    entityID, attributes, evaluateTaggedIdExpts, qInfoBitsMap);
		}
		return assignedTreatment;
	}

	/**
	 * Returns the preconfigured treatment of a FF that needs no SDK evaluation
	 */
	private Treatment getNoEvalNeededVariant(Experiment expFF, Map<String, QualificationInfoBits> qInfoBitsMap) {
		// Value 0 is recorded only for a positive id; a null result, or one with a negative id,
		// becomes NO_ASSIGNMENT_POSSIBLE_TRTMT.
		Treatment noTreatment = FeatureFlagServiceImpl.getTreatment(((ExperimentImpl)expFF));
		if(null != noTreatment && noTreatment.getId() > 0) {
			setFlagValueInFlagHolder(qInfoBitsMap, expFF.getKey(), 0);
		}
		return noTreatment == null || noTreatment.getId() < 0	? ExperimentAssignment.NO_ASSIGNMENT_POSSIBLE_TRTMT : noTreatment;
	}
	
	/**
	 * With targeting on this returns the default treatment, and with it off the targeting-off
	 * treatment, each only when its configured id is above 0; otherwise it returns null.
	 */
	private static Treatment getTreatment(ExperimentImpl expFF){
		int trtmtId=0;
		if(expFF.isTargetingEnabled()){
			trtmtId = expFF.getDefaultFFTreatmentId(); //for target on default its treatment id
			if(trtmtId>0){
				return expFF.getDefaultFFTreatment();
			}
		}else{
			trtmtId =((ExperimentImpl) expFF).getTargetingOffTreatmentId();
			if(trtmtId>0){
				return ((ExperimentImpl) expFF).getTargetingOffTreatment();
			}
		}
		return null;
	}

	/**
	 * dfs traversal to evaluate deps for a featureflag
	 */
	private void dfsWithDependencyEvaluationForFF(final EntityID entityId, final Experiment expFF,
			final Map<String, Object> attributes, boolean evaluateTaggedIdExpts, Map<Integer, AssignmentUtil.DfsStatus> visited, Set<Experiment> visitedExp,
			Map<Integer, Treatment> qualifiedTreatmentsMap, Map<String, QualificationInfoBits> qInfoBitsMap) throws AssignmentException {
		
		// A flag that is null, not yet started, already ended or not RUNNING returns without being
		// marked, so it gets no entry in the results map.
		if(expFF==null || !AssignmentUtil.hasExperimentStartTimeElapsed(expFF) || AssignmentUtil.hasExperimentEndTimeElapsed(expFF) 
				|| !ExperimentStatusEnum.RUNNING.equals(expFF.getExperimentStatus())) {
			return;
		}
			
		// Processing means the flag was reached again while its own dependencies were still being
		// walked, which is a cycle. For example, if A depends on B and B on A, A is marked
		// Processing, the walk recurses into B, B recurses back into A and this throws. The
		// exception propagates out of evaluateFeatureFlag(s).
		if (visited.containsKey(expFF.getId())) {
			if (visited.get(expFF.getId()) == AssignmentUtil.DfsStatus.Processing) {
				LOGGER.info("event=DFS_Dependency_Graph, message=A_CIRCULAR_DEPENDENCY_DETECTED, expId={}",
						expFF.getId());
				throw new CircularDependencyException("Circular Dependency Detected for experiment id= " + expFF.getId());
			} else {
				return;
			}
		}

		Map<Integer, Boolean> dependencyTracker = new HashMap<>();

		// Without an id to assign on, the flag is marked Processed and left out of the results
		// map.
		if(expFF==null || expFF.getAssignmentIdTypeDetail()==null || expFF.getAssignmentIdTypeDetail().getIdForAssignment(entityId)==null){
			visited.put(expFF.getId(), AssignmentUtil.DfsStatus.Processed);
			return;
		}
		visitedExp.add(expFF);

		//No eval required if already evaluated
		if(qualifiedTreatmentsMap.containsKey(expFF.getId())){
			visited.put(expFF.getId(), AssignmentUtil.DfsStatus.Processed);
			return;
		} else {
		// Marked before recursing, so any path back to this flag during the recursion is detected
		// as a cycle.
		visited.put(expFF.getId(), AssignmentUtil.DfsStatus.Processing);
		}

		if (expFF.getDependencySpec() != null && !expFF.getDependencySpec().isEmpty()) {
			DependencyProcessor dependencyProcessorFF = DependencyProcessor.dependencyProcessorBuilder(expFF);
			// Each dependency is evaluated before evaluateDependency runs, so its result is
			// already in the map when it is read; dependencies missing from the cache are logged
			// and skipped.
			for (DependencyUnit du : dependencyProcessorFF.getDependentExperiments()) {
				Experiment orExptFF = AssignmentUtil.getCachedExperiment(du.getExperimentId());
				if (orExptFF == null) {
					LOGGER.info("event=DFS_Dependency_Graph, message=FF_NOT_FOUND, expId={}",du.getExperimentId());
					continue;
				}
				this.dfsWithDependencyEvaluationForFF(entityId, orExptFF, attributes, evaluateTaggedIdExpts, visited, visitedExp,
						qualifiedTreatmentsMap, qInfoBitsMap);
			}
			
			//check if the ff can be qual with parent
			dependencyProcessorFF.evaluateDependency(expFF, IXPCacheManager.getInstance().getExperimentCache(),
					qualifiedTreatmentsMap, Collections.emptyMap(), dependencyTracker);
			// When the dependency is met, the flag is evaluated normally and value 64 is recorded;
			// when it is not, the flag gets its targeting-off treatment and value 256. Both
			// results are stored without an id filter.
			if (dependencyTracker.get(expFF.getId())) {
				Treatment rt = this
						.evaluateFeatureFlagWithoutDependency(entityId, expFF, attributes,
								evaluateTaggedIdExpts, qInfoBitsMap);
				qualifiedTreatmentsMap.put(expFF.getId(), rt);
                setFlagValueInFlagHolder(qInfoBitsMap, expFF.getKey(), 64);
            } else {
				Treatment targetingOffTreatment = ((ExperimentImpl) expFF).getTargetingOffTreatment();
				qualifiedTreatmentsMap.put(expFF.getId(), targetingOffTreatment);
                setFlagValueInFlagHolder(qInfoBitsMap, expFF.getKey(), 256);
            }
        } else {
			// Reached for a flag that is visited only as someone's dependency and has no spec of
			// its own; it is evaluated directly.
			Treatment rt = this.evaluateFeatureFlagWithoutDependency(entityId,
					expFF, attributes, evaluateTaggedIdExpts, qInfoBitsMap);
			qualifiedTreatmentsMap.put(expFF.getId(), rt);
		}

		// Marked after its result is stored, so later visits return early instead of reporting a
		// cycle.
		visited.put(expFF.getId(), AssignmentUtil.DfsStatus.Processed);
	}
	
   /***
    * Evaluates whether the customer qualifies for derived flags
    */
	private Treatment determineAssignedTreatment(EntityID entityID, Experiment experiment,
                                                 Map<String, Object> attributes, Map<String, QualificationInfoBits> qInfoBitsMap) throws AssignmentException {
		// A failed segmentation rule records 512. An evaluation exception records 32768 and is
		// treated as not satisfied, so the entity gets the default treatment instead of the call
		// failing.
		Treatment assignedTreatment = null;
		boolean bSegRuleSatisfied = false;
		//Assign customer to the experiment or reject the customer
		String entityIdToUse = experiment.getAssignmentIdTypeDetail().getIdForAssignment(entityID);
		try {
			bSegRuleSatisfied = AssignmentUtil.isSegRuleSatisfied(experiment, entityIdToUse, attributes);
			if(!bSegRuleSatisfied) {
				setFlagValueInFlagHolder(qInfoBitsMap, experiment.getKey(), 512);
			}
		} catch (InvalidSegmentationRuleException | SegmentationRuleEvalException e) {
			if (logSegmentationEvalErrorsAsWarning) {
				LOGGER.warn("event=SEGMENTATION_RULE_EVAL, message=SEGMENTATION_RULE_EVAL_FAILED, expId={}", experiment.getId(), e);
			} else {
				LOGGER.error("event=SEGMENTATION_RULE_EVAL, message=SEGMENTATION_RULE_EVAL_FAILED, expId={}", experiment.getId(), e);
			}
			setFlagValueInFlagHolder(qInfoBitsMap, experiment.getKey(), 32768);
			bSegRuleSatisfied = false;
		} 
		if (!bSegRuleSatisfied){
			assignedTreatment = ((ExperimentImpl) experiment).getDefaultFFTreatment();
		}else if((((ExperimentImpl)experiment).getExperimentFlags() & 0x20) != 32){
			assignedTreatment = ((ExperimentImpl) experiment).getTargetingMetTreatment();
			if(experiment.getSegmentationProfile() != null) {
				setFlagValueInFlagHolder(qInfoBitsMap, experiment.getKey(), 32);
			}
		} //we have to do the traffic check also below

 		// Still null when the rule passed and either the 0x20 bit was set or no targeting-met
 		// treatment exists, or when the rule failed and no default treatment exists.
 		if (assignedTreatment==null) { 
 			if(bSegRuleSatisfied){
 				TrafficManager manager = ((ExperimentImpl) experiment).getTrafficManager();
				//Assign customer to the experiment
 				HashConfig hashConfig = (HashConfig) IXPCacheManager.getInstance().getHashConfigCache().getIfPresent(experiment.getBusinessUnit());
				// The bucket is the absolute hash of the assignment id with the unit's salt and
				// the experiment's hashing constant, taken modulo the divisor. For example, a hash
				// of -1234 with divisor 100 gives bucket 34, which the traffic manager maps to a
				// treatment id, or to -1.
				long bucketValue = Math.abs(hashConfig.getAlgorithm().getHasher().hash(entityIdToUse, hashConfig.getSaltForHash().getValue(), experiment.getHashingConstant()));
				int assignedBucket = manager.getAssignment ((int) (bucketValue % hashConfig.getDivisor().getValue()));

				// -1 means the bucket is not allocated; that case, like a treatment id missing
				// from the map, falls through to the not-qualified treatment with value 128.
				if(assignedBucket != -1){
        	        //Assign customer to one of Treatments
					assignedTreatment = ((ExperimentImpl) experiment).getTreatmentMap().get(assignedBucket);
                    setFlagValueInFlagHolder(qInfoBitsMap, experiment.getKey(), 1);
                }

                if (assignedTreatment == null) {
                    assignedTreatment = AssignmentUtil.createTreatmentForNotQualified(experiment.getId());    
                    setFlagValueInFlagHolder(qInfoBitsMap, experiment.getKey(), 128);
                }
				if(experiment.getSegmentationProfile() != null) {
					setFlagValueInFlagHolder(qInfoBitsMap, experiment.getKey(), 32);
				}
			} else{
				assignedTreatment = AssignmentUtil.createTreatmentForNotQualified(experiment.getId());
			}
		}
	
		return assignedTreatment;
	}
}
