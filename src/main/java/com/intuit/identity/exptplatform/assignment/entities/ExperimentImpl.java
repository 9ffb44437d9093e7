/*
 * Holds one experiment's configuration: identity, timing, treatments, traffic and targeting
 * settings, and a bit-packed flag word. It is created through the nested builder, which Jackson
 * also uses to deserialize JSON. The builder collects values and indexes treatments by id. Its
 * build() then calls the private constructor, which rejects nulls for the required fields, and
 * afterwards stamps each treatment with the experiment's key, version, type and assignment detail
 * while raising the include/exclude-list flags. A map from treatment id to treatment backs the
 * default, targeting-off and targeting-met lookups; it is filled by the builder, by
 * setTreatmentList, or lazily by getTreatmentMap. Equality and hashing use only the id.
 */
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.enums.ExperimentStatusEnum;
import com.intuit.identity.exptplatform.assignment.enums.ExperimentTypeEnum;
import com.intuit.identity.exptplatform.assignment.enums.FFMigrationStatusEnum;
import com.intuit.identity.exptplatform.assignment.enums.VariationTypeEnum;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Experiment model exposed to context
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = ExperimentImpl.ExperimentBuilder.class)
public class ExperimentImpl implements Experiment {
	private int id;
	private String hashingConstant;
	private String application;
	private String businessUnit;
	private java.util.Date startTime;
	private java.util.Date endTime;
	private String sourceUrl;
	private String country;
	private int version;
	private String label;
	/**
	 * May be null when the builder never received a list; getTreatmentList then replaces it with
	 * an empty list.
	 */
	private List<Treatment> treatmentList;

	// Use treatment map while making treatment call.
	@JsonIgnore
	private  Map<Integer, Treatment> treatmentMap;
	/**
	 * Required: the constructor and setTrafficManager both reject null.
	 */
	private TrafficManager trafficManager;
	private int spectrumCarveId;
	private SegmentationProfile segmentationProfile;
	private String dependencySpec;
	private ExperimentStatusEnum experimentStatus;
	private ExperimentTypeEnum experimentType;
	/**
	 * Bit word read by the is...() methods: 1 persistent assignment, 2 API include/exclude lists,
	 * 4 tracking, 8 tagged ids uploaded, 0x10 targeting, 0x20 percentage rollout, 0x40 SDK
	 * evaluation, 0x80 remote evaluation.
	 */
	private int experimentFlags;

	private String key;
	private String subEnvironment;
	private String assignmentIdName;
	/**
	 * Treatment id resolved through the treatment map by getDefaultFFTreatment; it stays 0 when
	 * the builder never set it.
	 */
	private int defaultFFTreatmentId;

	/**
	 * Derived from the id and assignmentIdName at the time either setter or the constructor runs,
	 * and kept out of JSON because the name alone is serialized as "assignmentId".
	 */
	@JsonIgnore
	private AssignmentIdTypeDetail assignmentIdTypeDetail;
	/**
	 * Ids of the targeting-off and targeting-met treatments, resolved through the treatment map in
	 * the same way as defaultFFTreatmentId.
	 */
	private int trgtOffTID;
	private int trgtMetTID;
	private VariationTypeEnum variationType;
	private String audienceKey;
	private FFMigrationStatusEnum migrationStatus;

	// the flags are false by default
	private boolean isTreatmentILPresent; // has included list present for a treatment
	private boolean isTreatmentELPresent; // has excluded list present for a treatment

	/**
	 * Only ExperimentBuilder.build() calls this. It throws NullPointerException if key,
	 * hashingConstant, application, businessUnit, startTime, endTime, country, trafficManager,
	 * experimentStatus or experimentType is null; every other argument may be null or 0.
	 */
	private ExperimentImpl(
			int id,
			String key,
			String hashingConstant,
			String application,
			String businessUnit,
			Date startTime,
			Date endTime,
			String sourceUrl,
			String country,
			int version,
			String label,
			List<Treatment> treatments,
			Map<Integer, Treatment> treatmentMap,
			TrafficManager trafficManager,
			int spectrumCarveId,
			SegmentationProfile segmentationProfile,
			String dependencySpec,
			ExperimentStatusEnum experimentStatus,
			ExperimentTypeEnum experimentType,
			int experimentFlags,
			String assignmentIdName,
			String subEnvironment,
			int defaultFFTreatmentId,
			int trgtOffTID,
			int trgtMetTID,
			VariationTypeEnum variationType,
			String audienceKey,
			FFMigrationStatusEnum migrationStatus) {
		this.id = id;
		this.hashingConstant = Objects.requireNonNull(hashingConstant);
		this.application = Objects.requireNonNull(application);
		this.businessUnit = Objects.requireNonNull(businessUnit);
		this.startTime = Objects.requireNonNull(startTime);
		this.endTime = Objects.requireNonNull(endTime);
		this.sourceUrl = sourceUrl;
		this.country = Objects.requireNonNull(country);
		this.version = version;
		this.label = label;
		this.treatmentList = treatments;
		this.treatmentMap = treatmentMap;
		this.trafficManager = Objects.requireNonNull(trafficManager);
		this.spectrumCarveId = spectrumCarveId;
		this.segmentationProfile = segmentationProfile;
		this.dependencySpec = dependencySpec;
		this.experimentStatus = Objects.requireNonNull(experimentStatus);
		this.experimentType = Objects.requireNonNull(experimentType);
		this.experimentFlags = experimentFlags;
		this.key = Objects.requireNonNull(key);
		this.subEnvironment = subEnvironment;

		this.assignmentIdName = assignmentIdName;
		// The detail captures the id passed in here, so it matches the experiment's id at
		// construction time.
		this.assignmentIdTypeDetail = new AssignmentIdTypeDetail(id, assignmentIdName);
		this.defaultFFTreatmentId = defaultFFTreatmentId;
		this.trgtMetTID = trgtMetTID;
		this.trgtOffTID = trgtOffTID;
		this.variationType = variationType;
		this.audienceKey = audienceKey;
		this.migrationStatus = migrationStatus;
		this.isTreatmentELPresent = isTreatmentELPresent;
		this.isTreatmentILPresent = isTreatmentILPresent;

	}

	@Override
	public List<Treatment> getTreatmentList() {
		// A missing list is replaced once with the shared immutable empty list, so later calls
		// take the other branch and wrap that empty list.
		if(treatmentList == null) {
			treatmentList = Collections.emptyList();
			return treatmentList;
		}

		// Returns a read-only view: callers cannot add or remove treatments, but they still see
		// later changes made through setTreatmentList.
		return Collections.unmodifiableList(treatmentList);
	}

	/**
	 * Builds the map lazily only when no map exists yet. Once set, it is returned as-is, so a map
	 * built here or by setTreatmentList can be modified by the caller.
	 */
	public Map<Integer,Treatment> getTreatmentMap() {
		if(treatmentMap == null) {
			if(treatmentList == null) {
				treatmentMap = Collections.emptyMap();
			} else {
				treatmentMap = new HashMap<Integer,Treatment>();
				for (Treatment treatment : treatmentList) {
					// Treatments sharing an id collapse to one entry; the later one in list order
					// wins.
					treatmentMap.put(treatment.getId(), treatment);
				}
			}
		}

		return treatmentMap;
	}

	/**
	 * Returns null when no treatment has that id, including when the list is empty or absent.
	 */
	@JsonIgnore
	public Treatment getDefaultFFTreatment() {
		return getTreatmentMap().get(defaultFFTreatmentId);
	}

	@JsonIgnore
	public Treatment getTargetingOffTreatment() {
		return getTreatmentMap().get(trgtOffTID);
	}

	@JsonIgnore
	public Treatment getTargetingMetTreatment() {
		return getTreatmentMap().get(trgtMetTID);
	}

	/**
	 * Replaces the detail object wholesale and copies its name. A null argument throws at
	 * getName() after the detail field has already been overwritten.
	 */
	public void setAssignmentId(AssignmentIdTypeDetail assignmentIdTypeDetail) {
		this.assignmentIdTypeDetail = assignmentIdTypeDetail;
		this.assignmentIdName = assignmentIdTypeDetail.getName();
	}

	/**
	 * Maps the JSON name "experimentKey" and rejects null, matching the constructor's rule for the
	 * key.
	 */
	@JsonProperty("experimentKey")
	public void setKey(String experimentKey) {
		this.key = Objects.requireNonNull(experimentKey);
	}

	public void setHashingConstant(String hashingConstant) {
		this.hashingConstant = Objects.requireNonNull(hashingConstant);
	}

	public void setApplication(String application) {
		this.application = Objects.requireNonNull(application);
	}

	public void setBusinessUnit(String businessUnit) {
		this.businessUnit = Objects.requireNonNull(businessUnit);
	}

	@JsonProperty("startTimestamp")
	public void setStartTime(Date startTime) {
		this.startTime = Objects.requireNonNull(startTime);
	}

	@JsonProperty("endTimestamp")
	public void setEndTime(Date endTime) {
		this.endTime = Objects.requireNonNull(endTime);
	}

	public void setCountry(String country)  {
		this.country = Objects.requireNonNull(country);
	}

	public void setTrafficManager(TrafficManager trafficManager) {
		this.trafficManager = Objects.requireNonNull(trafficManager);
	}

	public void setExperimentStatus(ExperimentStatusEnum experimentStatus) {
		this.experimentStatus = Objects.requireNonNull(experimentStatus);
	}

	public void setExperimentType(ExperimentTypeEnum experimentType) {
		this.experimentType = Objects.requireNonNull(experimentType);
	}

	/**
	 * Rebuilds the id map from the new list on every call and scans each treatment's user sets.
	 * The two presence flags are only ever raised here, so a true value set by an earlier list is
	 * kept.
	 */
	public void setTreatmentList(List<Treatment> treatmentList) {
		this.treatmentList = treatmentList;

		if(treatmentList != null){
			treatmentMap = new HashMap<Integer,Treatment>();
			for (Treatment treatment : treatmentList) {
				// Each element must be a TreatmentImpl; any other Treatment implementation throws
				// ClassCastException here.
				TreatmentImpl t = (TreatmentImpl) treatment;
				// Empty user collections count as absent, so check isEmpty too.
				Set<String> includes = t.getIncludedUsers();
				if (includes != null && ! includes.isEmpty()) setTreatmentILPresent(true);

				Set<String> excludes = t.getExcludedUsers();
				if(excludes != null && ! excludes.isEmpty() ) setTreatmentELPresent(true);

				treatmentMap.put(treatment.getId(), treatment);
			}
		}else{
			// A null list gives an immutable empty map; getTreatmentList will then also report an
			// empty list.
			treatmentMap = Collections.emptyMap();
		}
	}

	/**
	 * Uses the current id, so calling setId afterwards leaves the detail holding the old id.
	 */
	@JsonProperty("assignmentId")
	public void setAssignmentIdName(String name) {
		this.assignmentIdName = name;
		this.assignmentIdTypeDetail = new AssignmentIdTypeDetail(id, name);
	}

	@JsonProperty("ffVariationType")
	public void setVariationType(VariationTypeEnum variationType) {
		this.variationType = Objects.requireNonNull(variationType);
	}

	/**
	 * Updates the field first and then looks the id up. A missing treatment throws
	 * NullPointerException with the field already changed. It reads treatmentMap directly rather
	 * than through getTreatmentMap, so the map is not built lazily here.
	 */
	public void setTargetingMetTreatmentId(int id) {
		this.trgtMetTID = id;
		Objects.requireNonNull(this.treatmentMap.get(id));
	}

	public static ExperimentBuilder builder() {
		return new ExperimentBuilder();
	}

	/**
	 * Copies the scalar fields into a new builder. The builder re-indexes the same treatment list,
	 * and the presence flags are not copied because build() recomputes them from that list.
	 * Building again restamps the same treatment objects with this experiment's key, version, type
	 * and assignment detail.
	 */
	public ExperimentBuilder toBuilder() {
		return new ExperimentBuilder()
				.id(id)
				.key(key)
				.hashingConstant(hashingConstant)
				.application(application)
				.businessUnit(businessUnit)
				.startTime(startTime)
				.endTime(endTime)
				.sourceUrl(sourceUrl)
				.country(country)
				.version(version)
				.label(label)
				.treatmentList(treatmentList)
				.trafficManager(trafficManager)
				.spectrumCarveId(spectrumCarveId)
				.segmentationProfile(segmentationProfile)
				.dependencySpec(dependencySpec)
				.experimentStatus(experimentStatus)
				.experimentType(experimentType)
				.experimentFlags(experimentFlags)
				.assignmentIdName(assignmentIdTypeDetail.getName())
				.subEnvironment(subEnvironment)
				.defaultFFTreatmentId(defaultFFTreatmentId)
				.targetingOffDefaultTreatmentId(trgtOffTID)
				.targetingMetTreatmentId(trgtMetTID)
				.variationType(variationType)
				.audienceKey(audienceKey)
				.migrationStatus(migrationStatus);

	}

	/**
	 * Two experiments are equal whenever their ids match, whatever their other fields hold. The
	 * getClass() comparison means a subclass instance never equals an ExperimentImpl.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExperimentImpl other = (ExperimentImpl) obj;
		if (id != other.id)
			return false;
		return true;
	}

	/**
	 * Prints the whole treatment list through each treatment's own toString, so the output grows
	 * with the number of treatments.
	 */
	@Override
	public String toString() {
		return "Experiment [id=" + id + ", key = " + key + ", hashingConstant="
				+ hashingConstant + ", application=" + application
				+ ", businessUnit=" + businessUnit + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", sourceUrl=" + sourceUrl
				+ ", version=" + version + ", label=" + label
				+ ", treatmentList=" + treatmentList + ", trafficManager=" + trafficManager
				+ ", spectrumCarveId=" + spectrumCarveId
				+ ", segmentationProfile=" + segmentationProfile
				+ ", dependencySpec=" + dependencySpec
				+ ", experimentStatus=" + experimentStatus
				+ ", experimentType=" + experimentType
				+ ", experimentFlags=" + experimentFlags
				+ ", assignmentId=" + assignmentIdTypeDetail.getName()
				+ ", subEnvironment=" + subEnvironment
				+ ", defaultFFTreatmentId=" + defaultFFTreatmentId
				+ ", targetingOffTreatmentId=" + trgtOffTID
				+ ", targetingMetTreatmentId=" + trgtMetTID
				+ ", variationType=" + variationType
				+ ", audienceKey=" + audienceKey
				+ ", migrationStatus=" + migrationStatus
				+ ", isTreatmentILPresent=" + this.isTreatmentILPresent
				+ ", isTreatmentELPresent=" + this.isTreatmentELPresent
				+ "]";
	}

	@Override
	public String getApplication() {
		return application;
	}

	/**
	 * Serialized as "assignmentId", the same name the builder's assignmentIdName method accepts
	 * when reading.
	 */
	@JsonProperty("assignmentId")
	public String getAssignmentIdName() {
		return assignmentIdName;
	}

	@Override
	@JsonIgnore
	public AssignmentIdTypeDetail getAssignmentIdTypeDetail() {
		return assignmentIdTypeDetail;
	}

	@Override
	@JsonProperty("audienceKey")
	public String getAudienceKey() {
		return audienceKey;
	}

	@Override
	public String getBusinessUnit() {
		return businessUnit;
	}

	@Override
	public String getCountry() {
		return country;
	}

	public int getDefaultFFTreatmentId() {
		return defaultFFTreatmentId;
	}

	@Override
	public String getDependencySpec() {
		return dependencySpec;
	}

	@Override
	@JsonProperty("endTimestamp")
	public Date getEndTime() {
		return endTime;
	}

	public int getExperimentFlags() {
		return experimentFlags;
	}

	@Override
	public ExperimentStatusEnum getExperimentStatus() {
		return experimentStatus;
	}

	@Override
	public ExperimentTypeEnum getExperimentType() {
		return experimentType;
	}

	@Override
	public String getHashingConstant() {
		return hashingConstant;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	@JsonProperty("experimentKey")
	public String getKey() {
		return key;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	@JsonProperty("ffMigrationStatus")
	public FFMigrationStatusEnum getMigrationStatus() {
		return migrationStatus;
	}

	@Override
	public SegmentationProfile getSegmentationProfile() {
		return segmentationProfile;
	}

	@Override
	public String getSourceUrl() {
		return sourceUrl;
	}

	@Override
	public int getSpectrumCarveId() {
		return spectrumCarveId;
	}

	@Override
	@JsonProperty("startTimestamp")
	public Date getStartTime() {
		return startTime;
	}

	@Override
	@JsonProperty("featureFlagSubEnvironment")
	public String getSubEnvironment() {
		return subEnvironment;
	}

	public int getTargetingMetTreatmentId() {
		return trgtMetTID;
	}

	public int getTargetingOffTreatmentId() {
		return trgtOffTID;
	}

	public TrafficManager getTrafficManager() {
		return trafficManager;
	}

	@Override
	@JsonProperty("ffVariationType")
	public VariationTypeEnum getVariationType() {
		return variationType;
	}

	@Override
	public int getVersion() {
		return version;
	}

	/**
	 * Consistent with equals because it depends only on the id; for example, id 7 gives 31 * 1 + 7
	 * = 38.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	/**
	 * Each flag test masks a single bit of experimentFlags. For example, flags 0x32 (binary
	 * 110010) makes this, isTargetingEnabled and isPercentageRolloutEnabled true and the other
	 * five flag tests false.
	 */
	@Override
	@JsonIgnore
	public boolean isApiILELEnabled() {
		return ((experimentFlags & 2) == 2);
	}

	@Override
	@JsonIgnore
	public boolean isPercentageRolloutEnabled() {
		return ((experimentFlags & 0x20) == 0x20);
	}

	@Override
	@JsonIgnore
	public boolean isPersistentAssignmentExperiment() {
		return ((experimentFlags & 1) == 1);
	}

	@Override
	@JsonIgnore
	public boolean isRemoteEvalNeeded() {
		return ((experimentFlags & 0x80) == 0x80);
	}

	@Override
	@JsonIgnore
	public boolean isSDKEvalNeeded() {
		return ((experimentFlags & 0x40) == 0x40);
	}
	
	@Override
	@JsonIgnore
	public boolean isTaggedIdsUploaded() {
		return ((experimentFlags & 8) == 8);
	}

	@Override
	@JsonIgnore
	public boolean isTargetingEnabled() {
		return ((experimentFlags & 0x10) == 0x10);
	}

	@Override
	@JsonIgnore
	public boolean isTrackingEnabled() {
		return ((experimentFlags & 4) == 4);
	}
	/**
	 * Kept out of JSON. After deserialization the builder recomputes this flag from the
	 * treatments' excluded-user sets.
	 */
	@Override
	@JsonIgnore
	public boolean isTreatmentELPresent() {
		return this.isTreatmentELPresent;
	}

	@Override
	@JsonIgnore
	public boolean isTreatmentILPresent() {
		return this.isTreatmentILPresent;
	}



	/**
	 * Sets or clears bit 2 and leaves the other bits alone.
	 */
	public void setAPIILEL(boolean isEnabled) {

		if (isEnabled) {
			// For 0, assigning 2 gives the same result as OR-ing 2 in; for flags 5, the OR gives
			// 7.
			if (experimentFlags == 0) {
				experimentFlags = 2;
			} else {
				experimentFlags |= 2;
			}
		} else {
			// Clears only bit 2, so flags 7 becomes 5; a flag word of 0 is left untouched.
			if (experimentFlags != 0) {
				experimentFlags &= ~2;
			}
		}
	}

	@JsonProperty("audienceKey")
	public void setAudienceKey(String audienceKey) {
		this.audienceKey = audienceKey;
	}

	public void setDefaultFFTreatmentId(int id) {
		this.defaultFFTreatmentId = id;
	}

	public void setDependencySpec(String dependencySpec) {
		this.dependencySpec = dependencySpec;
	}

	/**
	 * Overwrites every bit at once, including any set earlier by setAPIILEL or setIsExperimentPAE.
	 */
	public void setExperimentFlags(int flags) {
		this.experimentFlags = flags;
	}

	/**
	 * The id drives equals and hashCode, so it must not change while the object sits in a
	 * hash-based collection. The assignment detail keeps the id it was built with.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Sets or clears bit 1, the persistent-assignment flag; for example, flags 6 becomes 7 when
	 * set, and 7 becomes 6 when cleared.
	 */
	public void setIsExperimentPAE(boolean isPAE) {

		if (isPAE) {
			if (experimentFlags == 0) {
				experimentFlags = 1;
			} else {
				experimentFlags |= 1;
			}
		} else {
			if (experimentFlags != 0) {
				experimentFlags &= ~1;
			}
		}
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@JsonProperty("ffMigrationStatus")
	public void setMigrationStatus(FFMigrationStatusEnum migrationStatus) {
		this.migrationStatus = migrationStatus;
	}

	public void setSegmentationProfile(SegmentationProfile segmentationProfile) {
		this.segmentationProfile = segmentationProfile;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setSpectrumCarveId(int spectrumCarveId) {
		this.spectrumCarveId = spectrumCarveId;
	}

	/**
	 * Normally raised by build() or setTreatmentList; a direct call overrides what those scans
	 * found.
	 */
	public void setTreatmentELPresent(boolean treatmentELPresent) {
		isTreatmentELPresent = treatmentELPresent;
	}

	public void setTreatmentILPresent(boolean treatmentILPresent) {
		isTreatmentILPresent = treatmentILPresent;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class ExperimentBuilder {
		private String application;
		private String assignmentIdName;
		private String audienceKey;
		private String businessUnit;
		private String country;
		private int defaultFFTreatmentId;
		private String dependencySpec;
		private java.util.Date endTime;
		private int experimentFlags;
		private ExperimentStatusEnum experimentStatus;
		private ExperimentTypeEnum experimentType;
		private String hashingConstant;
		private int id;
		private boolean isTreatmentELPresent;
		private boolean isTreatmentILPresent;
		private String key;
		private String label;
		private FFMigrationStatusEnum migrationStatus;
		private SegmentationProfile segmentationProfile;
		private String sourceUrl;
		private int spectrumCarveId;
		private java.util.Date startTime;
		private String subEnvironment;
		private int targetingMetTreatmentId;
		private int targetingOffDefaultTreatmentId;
		private TrafficManager trafficManager;
		private java.util.List<Treatment> treatmentList;
		/**
		 * Filled only by treatmentList(), and handed to the constructor alongside the list.
		 */
		private Map<Integer, Treatment> treatmentMap;
		private VariationTypeEnum variationType;
		private int version;

		/**
		 * Instances come from ExperimentImpl.builder(), toBuilder(), or Jackson during
		 * deserialization.
		 */
		protected ExperimentBuilder() {
		}

		/**
		 * Takes a boxed Integer and rejects null before unboxing. If this method is never called,
		 * the id stays 0.
		 */
		public ExperimentImpl.ExperimentBuilder id(Integer id) {
			this.id = Objects.requireNonNull(id).intValue();
			return this;
		}

		/**
		 * Rebuilds the map on every call. A null list yields an immutable empty map; a null
		 * element throws at getId(); duplicate ids keep the later treatment.
		 */
		public ExperimentImpl.ExperimentBuilder treatmentList(List<Treatment> treatments) {
			this.treatmentList = treatments;

			if (treatments == null) {
				treatmentMap = Collections.emptyMap();
				return this;
			}

			treatmentMap = new HashMap<Integer, Treatment>();
			for (Treatment treatment : treatments) {
				treatmentMap.put(treatment.getId(), treatment);
			}

			return this;
		}
		
		@JsonProperty("experimentKey")
		public ExperimentImpl.ExperimentBuilder key(String key) {
			this.key = Objects.requireNonNull(key);
			return this;
		}

		/**
		 * Required fields are validated only here, through the constructor, so a missing key,
		 * country, trafficManager or similar field surfaces as NullPointerException at build time.
		 */
		public ExperimentImpl build() {
			ExperimentImpl e = new ExperimentImpl(id, key, hashingConstant, application, businessUnit, startTime, endTime, sourceUrl, country, version, label, treatmentList, treatmentMap, trafficManager, spectrumCarveId, segmentationProfile, dependencySpec, 
					experimentStatus,
					experimentType, experimentFlags, assignmentIdName,subEnvironment, defaultFFTreatmentId, targetingOffDefaultTreatmentId, targetingMetTreatmentId, variationType, audienceKey, migrationStatus);
			// The key and version are read back from the built experiment so every treatment gets
			// exactly the values the experiment holds.
			String experimentKey = e.getKey();
			int experimentVersion = e.getVersion();
			List<Treatment> treatments = treatmentList;
			if(treatments != null) {
				for(Treatment t : treatments) {
					// As in setTreatmentList, every treatment must be a TreatmentImpl, or a
					// ClassCastException is thrown.
					TreatmentImpl treatment = (TreatmentImpl)t;
					// Empty user collections count as absent, so check isEmpty too.
					Set<String> includes = treatment.getIncludedUsers();
					if (includes != null && ! includes.isEmpty()) e.setTreatmentILPresent(true);

					Set<String> excludes = treatment.getExcludedUsers();
					if(excludes != null && ! excludes.isEmpty() ) e.setTreatmentELPresent(true);

					// These calls mutate the caller's treatment objects in place; the same objects
					// stay in the experiment's list and map.
					treatment.setExperimentKey(experimentKey);
					treatment.setExperimentVersion(experimentVersion);
					// The type cannot be null here because the constructor already rejected a null
					// experimentType.
					treatment.setExperimentType(e.getExperimentType().name());
					treatment.setExperimentAssignmentID(e.getAssignmentIdTypeDetail());
				}
			}

			return e;
		}

		@Override
		public String toString() {
			return "Experiment.ExperimentBuilder(id=" + this.id + ", hashingConstant=" + this.hashingConstant + ", key=" + this.key + ", sub-environment="+subEnvironment+", application=" + this.application + ", businessUnit="
					+ this.businessUnit + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", sourceUrl="
					+ this.sourceUrl + ", country=" + this.country + ", version=" + this.version + ", label="
					+ this.label + ", treatmentMap=" + this.treatmentMap + ", treatmentList=" + this.treatmentList + ", trafficManager="
					+ this.trafficManager + ", spectrumCarveId=" + this.spectrumCarveId + ", segmentationProfile="
					+ this.segmentationProfile + ", dependencySpec=" + this.dependencySpec + ", experimentStatus="
					+ this.experimentStatus + ", experimentType=" + this.experimentType + ", experimentFlags="
					+ this.experimentFlags + ", assignmentId=" + this.assignmentIdName + ", defaultFFTreatmentId"
					+ this.defaultFFTreatmentId + ", targetingOffDefaultTreatmentId" + this.targetingOffDefaultTreatmentId
					+ ", targetingMetTreatmentId" + this.targetingMetTreatmentId + ", variationType" + this.variationType
					+ ", audienceKey" + this.audienceKey + ", migrationStatus=" + this.migrationStatus
					+ ", isTreatmentILPresent=" + this.isTreatmentILPresent
					+ ", isTreatmentELPresent=" + this.isTreatmentELPresent
					+ ")";
		}

		/**
		 * None of these plain setters check for null; the constructor does that for the required
		 * fields when build() runs.
		 */
		public ExperimentImpl.ExperimentBuilder application(String application) {
			this.application = application;
			return this;
		}
		
		@JsonProperty("assignmentId")
		public ExperimentImpl.ExperimentBuilder assignmentIdName(String assignmentId) {
			this.assignmentIdName = assignmentId;
			return this;
		}

		@JsonProperty("audienceKey")
		public ExperimentImpl.ExperimentBuilder audienceKey(String audienceKey) {
			this.audienceKey = audienceKey;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder businessUnit(String businessUnit) {
			this.businessUnit = businessUnit;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder country(String country) {
			this.country = country;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder defaultFFTreatmentId(int defaultFFTreatmentId) {
			this.defaultFFTreatmentId = defaultFFTreatmentId;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder dependencySpec(String dependencySpec) {
			this.dependencySpec = dependencySpec;
			return this;
		}

		@JsonProperty("endTimestamp")
		public ExperimentImpl.ExperimentBuilder endTime(java.util.Date endTime) {
			this.endTime = endTime;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder experimentFlags(int experimentFlags) {
			this.experimentFlags = experimentFlags;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder experimentStatus(
				ExperimentStatusEnum experimentStatus) {
			this.experimentStatus = experimentStatus;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder experimentType(ExperimentTypeEnum experimentType) {
			this.experimentType = experimentType;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder hashingConstant(String hashingConstant) {
			this.hashingConstant = hashingConstant;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder label(String label) {
			this.label = label;
			return this;
		}
	
		@JsonProperty("ffMigrationStatus")
		public ExperimentImpl.ExperimentBuilder migrationStatus(FFMigrationStatusEnum migrationStatus) {
			this.migrationStatus = migrationStatus;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder segmentationProfile(
				SegmentationProfile segmentationProfile) {
			this.segmentationProfile = segmentationProfile;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder sourceUrl(String sourceUrl) {
			this.sourceUrl = sourceUrl;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder spectrumCarveId(int spectrumCarveId) {
			this.spectrumCarveId = spectrumCarveId;
			return this;
		}

		@JsonProperty("startTimestamp")
		public ExperimentImpl.ExperimentBuilder startTime(java.util.Date startTime) {
			this.startTime = startTime;
			return this;
		}

		/**
		 * Matches the getter's JSON name, so an experiment serialized by this class reads back
		 * into the same field.
		 */
		@JsonProperty("featureFlagSubEnvironment")
		public ExperimentImpl.ExperimentBuilder subEnvironment(String subEnvironment) {
			this.subEnvironment = subEnvironment;
			return this;
		}

		/**
		 * Reads "trgtMetTID". The alias also accepts "targetingMetTreatmentId", the name Jackson
		 * derives from getTargetingMetTreatmentId when writing, so serialized output round-trips.
		 */
		@JsonProperty("trgtMetTID")
		@JsonAlias("targetingMetTreatmentId")
		public ExperimentImpl.ExperimentBuilder targetingMetTreatmentId(
				int targetingMetTreatmentId) {
			this.targetingMetTreatmentId = targetingMetTreatmentId;
			return this;
		}

		/**
		 * Reads "trgtOffTID" and, through the alias, "targetingOffTreatmentId", the name produced
		 * by getTargetingOffTreatmentId. The value becomes the experiment's targeting-off
		 * treatment id.
		 */
		@JsonProperty("trgtOffTID")
		@JsonAlias("targetingOffTreatmentId")
		public ExperimentImpl.ExperimentBuilder targetingOffDefaultTreatmentId(
				int targetingOffDefaultTreatmentId) {
			this.targetingOffDefaultTreatmentId = targetingOffDefaultTreatmentId;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder trafficManager(TrafficManager trafficManager) {
			this.trafficManager = trafficManager;
			return this;
		}
	
		@JsonProperty("ffVariationType")
		public ExperimentImpl.ExperimentBuilder variationType(VariationTypeEnum variationType) {
			this.variationType = variationType;
			return this;
		}

		public ExperimentImpl.ExperimentBuilder version(int version) {
			this.version = version;
			return this;
		}
	}
}
