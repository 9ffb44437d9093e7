/*
 * Holds one experiment id and one treatment id. Tuples are made through the nested
 * OptInRequestBuilder, which Jackson also uses to read JSON, and are compared and hashed on those
 * two ints alone.
 */
package com.intuit.identity.exptplatform.sdk.persistence;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.io.Serializable;
import java.util.Objects;

/**
 * Internal data container class to store a combination of experimentId and treatmentId. Should be used in conjunction with {@link OptInAssignmentRequest} to help organize data required to OptIn to treatments.
 *
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = OptInTuple.OptInRequestBuilder.class)
public class OptInTuple implements Serializable {

	private static final long serialVersionUID = 1378539769476235711L;

	public static OptInRequestBuilder builder() {
		return new OptInRequestBuilder();
	}

	private int experimentId;
	private int treatmentId;

	/**
	 * Package-private, so outside the package tuples come from builder(), toBuilder() or Jackson.
	 */
	OptInTuple(int experimentId, int treatmentId) {
		this.experimentId = experimentId;
		this.treatmentId = treatmentId;
	}

	public OptInRequestBuilder toBuilder() {
		return new OptInRequestBuilder().experimentId(this.experimentId).treatmentId(this.treatmentId);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof OptInTuple))
			return false;
		OptInTuple that = (OptInTuple) o;
		// Two tuples match only when both ids match; the instanceof test lets a subclass instance
		// compare equal to a plain tuple.
		return !(this.getExperimentId() != that.getExperimentId() || this.getTreatmentId() != that.getTreatmentId());
	}

	@Override
	public int hashCode() {
		// Uses Objects.hash over the two ints, so experimentId 12 and treatmentId 3 give 31 * (31
		// + 12) + 3 = 1336.
		return Objects.hash(this.getExperimentId(), this.getTreatmentId());
	}

	@Override
	public String toString() {
		// For that same pair this prints "OptInTuple(experimentId=12, treatmentId=3)".
		return "OptInTuple(experimentId=" + this.getExperimentId() + ", treatmentId=" + this.getTreatmentId() + ")";
	}

	public int getExperimentId() {
		return experimentId;
	}

	public int getTreatmentId() {
		return treatmentId;
	}

	public void setExperimentId(int experimentId) {
		this.experimentId = experimentId;
	}

	public void setTreatmentId(int treatmentId) {
		this.treatmentId = treatmentId;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class OptInRequestBuilder {
		/**
		 * Unset ids stay 0, so calling build() after only experimentId(12) gives treatmentId 0.
		 */
		private int experimentId;
		private int treatmentId;

		protected OptInRequestBuilder() {}

		public OptInTuple build() {
			return new OptInTuple(experimentId, treatmentId);
		}

		@Override
		public String toString() {
			return "OptInTuple.OptInRequestBuilder(experimentId=" + this.experimentId + ", treatmentId=" + this.treatmentId + ")";
		}

		public OptInRequestBuilder experimentId(int experimentId) {
			this.experimentId = experimentId;
			return this;
		}

		public OptInRequestBuilder treatmentId(int treatmentId) {
			this.treatmentId = treatmentId;
			return this;
		}
	}
}
