/*
 * Holds one user's opt-out request: an EntityID and a list of experiment ids. Instances come from
 * the public constructor, from the builder, or from Jackson through that builder, and null
 * properties are left out when written as JSON. Equality and hashing use both fields.
 */
package com.intuit.identity.exptplatform.sdk.persistence;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.entities.EntityID;

import java.util.List;
import java.util.Objects;

/**
 * Container class to organize data and dispatch a call to opt-out as specific entityId from a list of experiment
 *
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = OptOutAssignmentRequest.OptOutAssignmentRequestBuilder.class)
public class OptOutAssignmentRequest {

	private static final long serialVersionUID = 1378548369476235711L;

	public static OptOutAssignmentRequestBuilder builder() {
		return new OptOutAssignmentRequestBuilder();
	}

	private EntityID userId;

	private List<Integer> experimentList;

	/**
	 * Public, unlike the constructors of the other request types here, so callers may skip the
	 * builder. Both arguments are stored as given, without null checks and without copying the
	 * list.
	 */
	public OptOutAssignmentRequest(EntityID userId, List<Integer> experimentList) {
		this.userId = userId;
		this.experimentList = experimentList;
	}

	public OptOutAssignmentRequestBuilder toBuilder() {
		return new OptOutAssignmentRequestBuilder().userId(userId).experimentList(experimentList);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Because of the getClass test, a subclass instance never equals a plain request.
		if (o == null || getClass() != o.getClass())
			return false;
		OptOutAssignmentRequest that = (OptOutAssignmentRequest) o;
		// The experiment lists are compared element by element in order, so [4, 7] and [7, 4]
		// differ; two null lists are equal.
		return !(!Objects.equals(userId, that.userId) ||
				!Objects.equals(experimentList, that.experimentList));
	}

	@Override
	public int hashCode() {
		return Objects.hash(userId, experimentList);
	}

	@Override
	public String toString() {
		return "OptOutAssignmentRequest(userId=" + this.getUserId() + " , experimentList=" + this.getExperimentList() + ")";
	}

	public List<Integer> getExperimentList() {
		return experimentList;
	}

	public EntityID getUserId() {
		return userId;
	}

	public void setExperimentList(List<Integer> experimentList) {
		this.experimentList = experimentList;
	}

	public void setUserId(EntityID userId) {
		this.userId = userId;
	}

	/**
	 * Jackson creates this builder, calls userId and experimentList under their plain JSON names
	 * and then build(); unknown JSON properties are skipped.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class OptOutAssignmentRequestBuilder {
		private List<Integer> experimentList;
		private EntityID userId;

		protected OptOutAssignmentRequestBuilder() {}

		/**
		 * Each call returns a new request holding the builder's current references; a field that
		 * was never set stays null.
		 */
		public OptOutAssignmentRequest build() {
			return new OptOutAssignmentRequest(userId, experimentList);
		}

		@Override
		public String toString() {
			return "OptOutAssignmentRequest.OptOutAssignmentRequestBuilder(userId=" + this.userId + ", experimentList=" + this.experimentList + ")";
		}

		public OptOutAssignmentRequestBuilder experimentList(List<Integer> experimentList) {
			this.experimentList = experimentList;
			return this;
		}

		public OptOutAssignmentRequestBuilder userId(EntityID userId) {
			this.userId = userId;
			return this;
		}
	}
}
