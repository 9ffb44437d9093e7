/*
 * Holds one assignment result as thirteen fields. Results are made through the nested builder,
 * which Jackson also uses when reading JSON, and every property is written out, nulls included,
 * because of the ALWAYS inclusion rule. Two static factories make placeholder results whose keys
 * are the literal "NULL_ASSIGNMENT". toBuilder copies a result back into a builder so that a
 * changed copy can be made. Equality and hashing cover all thirteen fields, and the public setters
 * change those same fields, so a result should not be modified while it sits in a hash-based
 * collection.
 */
package com.intuit.identity.exptplatform.sdk.persistence;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.enums.ExperimentTypeEnum;
import com.intuit.identity.exptplatform.enums.AssignmentStatusEnum;
import com.intuit.identity.exptplatform.enums.AssignmentTypeEnum;

import java.io.Serializable;
import java.util.Objects;

/**
 * Container class to store all information returned by core to be used within the SDK
 *
 */

@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonDeserialize(builder = AssignmentResponse.AssignmentResponseBuilder.class)
public class AssignmentResponse implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1802708059126746964L;
	/**
	 * Sentinel id placed in both experimentId and treatmentId of NULL_RESPONSE.
	 */
	public static final int NULL_IDS = -9999;
	
	/**
	 * Shared placeholder with both ids at -9999 and both keys "NULL_ASSIGNMENT". Every other field
	 * keeps its builder default: null enums and strings, version 0 and isControl false. It equals
	 * createNullAssignment(NULL_IDS, NULL_IDS) because all thirteen fields match, and since its
	 * setters are public, a change made through this reference is seen by every holder of it.
	 */
	public static AssignmentResponse NULL_RESPONSE = AssignmentResponse.builder().experimentId(NULL_IDS).experimentKey("NULL_ASSIGNMENT").treatmentId(NULL_IDS).treatmentKey("NULL_ASSIGNMENT").build();

	/**
	 * Builds a fresh placeholder that keeps the caller's ids but uses the same "NULL_ASSIGNMENT"
	 * keys. For example, (42, 7) gives experimentId 42 and treatmentId 7 with every other field at
	 * its default, so the result differs from NULL_RESPONSE unless both ids are -9999.
	 */
	public static AssignmentResponse createNullAssignment(int experimentId, int treatmentId) {
		return AssignmentResponse.builder().experimentId(experimentId).experimentKey("NULL_ASSIGNMENT").treatmentId(treatmentId).treatmentKey("NULL_ASSIGNMENT").build();
	}

	/**
	 * Each call returns a new builder whose ints start at 0, isControl at false and object fields
	 * at null.
	 */
	public static AssignmentResponseBuilder builder() {
		return new AssignmentResponseBuilder();
	}

	/**
	 * Package-private like treatmentId, so code in this package can read or write it directly as
	 * well as through the getter and setter.
	 */
	int experimentId;
	private String experimentKey;
	private ExperimentTypeEnum experimentType;
	private AssignmentTypeEnum assignmentType;
	private AssignmentStatusEnum assignmentStatus;
	int treatmentId;
	private int version;
	private String treatmentKey;
	private String payload;
	private String assetLocation;
	private boolean isControl;
	private String label;
	private String experimentAssignmentId;

	/**
	 * Package-private, so code outside this package gets instances through builder(), toBuilder(),
	 * the two placeholder factories or Jackson. Each argument is stored as given with no checks,
	 * so nulls and any int values are accepted.
	 */
	AssignmentResponse(int experimentId, String experimentKey, ExperimentTypeEnum experimentType,
			AssignmentTypeEnum assignmentType, AssignmentStatusEnum assignmentStatus, int treatmentId, int version,
			String treatmentKey, String payload, String assetLocation, boolean isControl, String label,
			String experimentAssignmentId) {
		this.experimentId = experimentId;
		this.experimentKey = experimentKey;
		this.experimentType = experimentType;
		this.assignmentType = assignmentType;
		this.assignmentStatus = assignmentStatus;
		this.treatmentId = treatmentId;
		this.version = version;
		this.treatmentKey = treatmentKey;
		this.payload = payload;
		this.assetLocation = assetLocation;
		this.isControl = isControl;
		this.label = label;
		this.experimentAssignmentId = experimentAssignmentId;
	}

	/**
	 * Copies all thirteen fields into a new builder. Calling build() on it yields a separate
	 * response and leaves this one unchanged; strings and enums are shared by reference.
	 */
	public AssignmentResponseBuilder toBuilder() {
		return new AssignmentResponseBuilder().experimentId(this.experimentId).experimentKey(this.experimentKey)
				.experimentType(this.experimentType).assignmentType(this.assignmentType)
				.assignmentStatus(this.assignmentStatus).treatmentId(this.treatmentId).version(this.version)
				.treatmentKey(this.treatmentKey).payload(this.payload).assetLocation(this.assetLocation)
				.isControl(this.isControl).label(this.label).experimentAssignmentId(this.experimentAssignmentId);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The instanceof test lets a subclass instance compare equal to a plain response.
		if (!(o instanceof AssignmentResponse))
			return false;
		AssignmentResponse that = (AssignmentResponse) o;
		// Compares every field: ints and the boolean by value, enums by identity, which is enough
		// for enum constants, and strings with Objects.equals so that two nulls count as equal.
		return !(this.getExperimentId() != that.getExperimentId() || this.getTreatmentId() != that.getTreatmentId() ||
				this.getVersion() != that.getVersion() ||
				this.isControl() != that.isControl() ||
				!Objects.equals(this.getExperimentKey(), that.getExperimentKey()) ||
				this.getExperimentType() != that.getExperimentType() ||
				this.getAssignmentType() != that.getAssignmentType() ||
				this.getAssignmentStatus() != that.getAssignmentStatus() ||
				!Objects.equals(this.getTreatmentKey(), that.getTreatmentKey()) ||
				!Objects.equals(this.getPayload(), that.getPayload()) ||
				!Objects.equals(this.getAssetLocation(), that.getAssetLocation()) ||
				!Objects.equals(this.getLabel(), that.getLabel()) ||
				!Objects.equals(this.getExperimentAssignmentId(), that.getExperimentAssignmentId()));
	}

	@Override
	public int hashCode() {
		// Hashes the same thirteen fields that equals compares, so equal responses give equal hash
		// codes; any setter call afterwards changes the value.
		return Objects.hash(this.getExperimentId(), this.getExperimentKey(), this.getExperimentType(),
				this.getAssignmentType(), this.getAssignmentStatus(), this.getTreatmentId(), this.getVersion(),
				this.getTreatmentKey(), this.getPayload(), this.getAssetLocation(), this.isControl(), this.getLabel(),
				this.getExperimentAssignmentId());
	}

	@Override
	public String toString() {
		// Reports only the two ids, so treatmentId 7 and experimentId 42 print as "(QT=7, QE=42)";
		// keys, payload and status are left out.
		return "(QT=" + treatmentId + ", QE=" + experimentId + ")";
	}

	public String getAssetLocation() {
		return assetLocation;
	}

	public AssignmentStatusEnum getAssignmentStatus() {
		return assignmentStatus;
	}

	public AssignmentTypeEnum getAssignmentType() {
		return assignmentType;
	}

	public String getExperimentAssignmentId() {
		return experimentAssignmentId;
	}

	public int getExperimentId() {
		return experimentId;
	}

	public String getExperimentKey() {
		return experimentKey;
	}

	public ExperimentTypeEnum getExperimentType() {
		return experimentType;
	}

	public String getLabel() {
		return label;
	}

	public String getPayload() {
		return payload;
	}

	public int getTreatmentId() {
		return treatmentId;
	}

	public String getTreatmentKey() {
		return treatmentKey;
	}

	public int getVersion() {
		return version;
	}

	public boolean isControl() {
		return isControl;
	}

	public void setAssetLocation(String assetLocation) {
		this.assetLocation = assetLocation;
	}

	public void setAssignmentStatus(AssignmentStatusEnum assignmentStatus) {
		this.assignmentStatus = assignmentStatus;
	}

	public void setAssignmentType(AssignmentTypeEnum assignmentType) {
		this.assignmentType = assignmentType;
	}

	public void setControl(boolean isControl) {
		this.isControl = isControl;
	}

	public void setExperimentAssignmentId(String experimentAssignmentId) {
		this.experimentAssignmentId = experimentAssignmentId;
	}

	public void setExperimentId(int experimentId) {
		this.experimentId = experimentId;
	}

	public void setExperimentKey(String experimentKey) {
		this.experimentKey = experimentKey;
	}

	public void setExperimentType(ExperimentTypeEnum experimentType) {
		this.experimentType = experimentType;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setTreatmentId(int treatmentId) {
		this.treatmentId = treatmentId;
	}

	public void setTreatmentKey(String treatmentKey) {
		this.treatmentKey = treatmentKey;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Jackson creates this builder, calls the method named after each JSON property (there is no
	 * prefix, since withPrefix is empty) and then calls build(). JSON properties with no matching
	 * method are skipped rather than causing a failure.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class AssignmentResponseBuilder {
		private String assetLocation;
		private AssignmentStatusEnum assignmentStatus;
		private AssignmentTypeEnum assignmentType;
		private String experimentAssignmentId;
		private int experimentId;
		private String experimentKey;
		private ExperimentTypeEnum experimentType;
		private boolean isControl;
		private String label;
		private String payload;
		private int treatmentId;
		private String treatmentKey;
		private int version;

		/**
		 * Protected, so code outside this package and its subclasses reaches a builder through
		 * AssignmentResponse.builder() or toBuilder().
		 */
		protected AssignmentResponseBuilder() {}

		/**
		 * Can be called more than once; each call makes a new response from the builder's current
		 * state, so later setter calls on the builder do not alter responses already built.
		 */
		public AssignmentResponse build() {
			return new AssignmentResponse(experimentId, experimentKey, experimentType, assignmentType,
					assignmentStatus, treatmentId, version, treatmentKey, payload, assetLocation, isControl, label,
					experimentAssignmentId);
		}

		@Override
		public String toString() {
			// Lists every field, including payload, unlike the response's own toString, which
			// shows only the two ids.
			return "AssignmentResponse.AssignmentResponseBuilder(experimentId=" + this.experimentId
					+ ", experimentKey=" + this.experimentKey + ", experimentType=" + this.experimentType
					+ ", assignmentType=" + this.assignmentType + ", assignmentStatus=" + this.assignmentStatus
					+ ", treatmentId=" + this.treatmentId + ", version=" + this.version + ", treatmentKey="
					+ this.treatmentKey + ", payload=" + this.payload + ", assetLocation=" + this.assetLocation
					+ ", isControl=" + this.isControl + ", label=" + this.label + ", experimentAssignmentId="
					+ this.experimentAssignmentId + ")";
		}

		/**
		 * Each builder method stores its value and returns this builder so calls can be chained; a
		 * later call for the same field overwrites the earlier value.
		 */
		public AssignmentResponseBuilder assetLocation(String assetLocation) {
			this.assetLocation = assetLocation;
			return this;
		}

		public AssignmentResponseBuilder assignmentStatus(AssignmentStatusEnum assignmentStatus) {
			this.assignmentStatus = assignmentStatus;
			return this;
		}

		public AssignmentResponseBuilder assignmentType(AssignmentTypeEnum assignmentType) {
			this.assignmentType = assignmentType;
			return this;
		}

		public AssignmentResponseBuilder experimentAssignmentId(String experimentAssignmentId) {
			this.experimentAssignmentId = experimentAssignmentId;
			return this;
		}

		public AssignmentResponseBuilder experimentId(int experimentId) {
			this.experimentId = experimentId;
			return this;
		}

		public AssignmentResponseBuilder experimentKey(String experimentKey) {
			this.experimentKey = experimentKey;
			return this;
		}

		public AssignmentResponseBuilder experimentType(ExperimentTypeEnum experimentType) {
			this.experimentType = experimentType;
			return this;
		}

		public AssignmentResponseBuilder isControl(boolean isControl) {
			this.isControl = isControl;
			return this;
		}

		public AssignmentResponseBuilder label(String label) {
			this.label = label;
			return this;
		}

		public AssignmentResponseBuilder payload(String payload) {
			this.payload = payload;
			return this;
		}

		public AssignmentResponseBuilder treatmentId(int treatmentId) {
			this.treatmentId = treatmentId;
			return this;
		}

		public AssignmentResponseBuilder treatmentKey(String treatmentKey) {
			this.treatmentKey = treatmentKey;
			return this;
		}

		public AssignmentResponseBuilder version(int version) {
			this.version = version;
			return this;
		}
	}
}
