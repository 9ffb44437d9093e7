/*
 * Holds one user's opt-in request: an EntityID plus a list of experiment and treatment pairs. It
 * is built through the nested builder, which Jackson also uses to read JSON, and null properties
 * are left out when it is written.
 */
package com.intuit.identity.exptplatform.sdk.persistence;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.entities.EntityID;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = OptInAssignmentRequest.OptInAssignmentRequestBuilder.class)
public class OptInAssignmentRequest implements Serializable {

	private static final long serialVersionUID = 7692373210985799994L;

	public static OptInAssignmentRequestBuilder builder() {
		return new OptInAssignmentRequestBuilder();
	}

	/**
	 * The list is stored as passed in, not copied, so later changes to the caller's list show up
	 * here and change the results of equals and hashCode.
	 */
	EntityID userId;
	List<OptInTuple> optInTuples;

	OptInAssignmentRequest(EntityID userId, List<OptInTuple> optInTuples) {
		this.userId = userId;
		this.optInTuples = optInTuples;
	}

	public OptInAssignmentRequestBuilder toBuilder() {
		return new OptInAssignmentRequestBuilder().userId(userId).optInTuples(optInTuples);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The getClass comparison means an instance of a subclass never equals a plain request.
		if (o == null || getClass() != o.getClass())
			return false;
		OptInAssignmentRequest that = (OptInAssignmentRequest) o;
		// List equality goes element by element in order using OptInTuple.equals, so the same
		// pairs in a different order do not match; two null lists count as equal.
		return !(!Objects.equals(userId, that.userId) ||
				!Objects.equals(optInTuples, that.optInTuples));
	}

	@Override
	public int hashCode() {
		return Objects.hash(userId, optInTuples);
	}

	@Override
	public String toString() {
		return "OptInAssignmentRequest(userId=" + this.getUserId() + " , optInTuples=" + this.getOptInTuples() + ")";
	}

	public List<OptInTuple> getOptInTuples() {
		return optInTuples;
	}

	public EntityID getUserId() {
		return userId;
	}

	public void setOptInTuples(List<OptInTuple> optInTuples) {
		this.optInTuples = optInTuples;
	}

	public void setUserId(EntityID userId) {
		this.userId = userId;
	}

	/**
	 * Jackson builds a request by calling userId and optInTuples under their plain JSON names and
	 * then build(); unknown properties are ignored.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class OptInAssignmentRequestBuilder {
		private List<OptInTuple> optInTuples;
		private EntityID userId;

		protected OptInAssignmentRequestBuilder() {}

		public OptInAssignmentRequest build() {
			// Each call returns a new request holding the builder's current references; a field
			// that was never set stays null.
			return new OptInAssignmentRequest(userId, optInTuples);
		}

		@Override
		public String toString() {
			return "OptInAssignmentRequest.OptInAssignmentRequestBuilder(userId=" + this.userId + ", optInTuples=" + this.optInTuples + ")";
		}

		public OptInAssignmentRequestBuilder optInTuples(List<OptInTuple> optInTuples) {
			this.optInTuples = optInTuples;
			return this;
		}

		public OptInAssignmentRequestBuilder userId(EntityID userId) {
			this.userId = userId;
			return this;
		}
	}
}
