/*
 * Holds one request for a remote assignment: the entity to assign and the AssignmentParams to send
 * with it. It is created through the nested builder, which Jackson also uses when reading JSON,
 * and null properties are dropped when it is written. Equality, hashing and the text form all use
 * both fields.
 */
package com.intuit.identity.exptplatform.sdk.persistence;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.entities.EntityID;
import com.intuit.identity.exptplatform.sdk.client.AssignmentParams;

import java.util.Objects;

/**
 * Container class to organize data and dispatch a call to remote assignment core
 * Major components include:
 * 
 * entityId - the entity to be assigned.
 * 
 * assignmentParams - parameters to be fed into the experiment core.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = RemoteAssignmentRequest.RemoteAssignmentRequestBuilder.class)
public class RemoteAssignmentRequest {

	private static final long serialVersionUID = 7692373210985799994L;

	public static RemoteAssignmentRequestBuilder builder() {
		return new RemoteAssignmentRequestBuilder();
	}

	EntityID entityId;
	AssignmentParams assignmentParams;

	/**
	 * Package-private, so outside code goes through builder() or toBuilder(). Arguments are stored
	 * as given, nulls included.
	 */
	RemoteAssignmentRequest(EntityID entityId, AssignmentParams assignmentParams) {
		this.entityId = entityId;
		this.assignmentParams = assignmentParams;
	}

	/**
	 * Makes a new builder holding the same two references, so a changed copy can be built while
	 * this request keeps its values; the AssignmentParams object itself is shared, not copied.
	 */
	public RemoteAssignmentRequestBuilder toBuilder() {
		return new RemoteAssignmentRequestBuilder().entityId(entityId).assignmentParams(assignmentParams);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		RemoteAssignmentRequest that = (RemoteAssignmentRequest) o;

		// Delegates to EntityID.equals and AssignmentParams.equals through Objects.equals, so two
		// requests match only as far as those classes define equality; two null fields count as
		// equal.
		return !(!Objects.equals(entityId, that.entityId) ||
				!Objects.equals(assignmentParams, that.assignmentParams));
	}

	@Override
	public int hashCode() {
		// Uses Objects.hash over the same two fields, which keeps it consistent with equals as
		// long as EntityID and AssignmentParams keep their own equals and hashCode consistent.
		return Objects.hash(entityId, assignmentParams);
	}

	@Override
	public String toString() {
		// Uses braces, as in "RemoteAssignmentRequest{entityId=..., assignmentParams=...}", while
		// the builder's toString uses parentheses and the qualified builder name.
		return "RemoteAssignmentRequest{" +
				"entityId=" + entityId +
				", assignmentParams=" + assignmentParams + "}";
	}

	public AssignmentParams getAssignmentParams() {
		return assignmentParams;
	}

	public EntityID getEntityId() {
		return entityId;
	}

	public void setAssignmentParams(AssignmentParams assignmentParams) {
		this.assignmentParams = assignmentParams;
	}

	public void setEntityId(EntityID entityId) {
		this.entityId = entityId;
	}

	/**
	 * Jackson calls entityId and assignmentParams under their plain JSON names and then build();
	 * properties it does not recognize are ignored.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class RemoteAssignmentRequestBuilder {
		private AssignmentParams assignmentParams;

		private EntityID entityId;

		protected RemoteAssignmentRequestBuilder() {
		}

		public RemoteAssignmentRequest build() {
			// Each call makes a new request from the builder's current references; either field
			// may still be null if it was never set.
			return new RemoteAssignmentRequest(entityId, assignmentParams);
		}

		@Override
		public String toString() {
			return "RemoteAssignmentRequest.RemoteAssignmentRequestBuilder(entityId=" + this.entityId + ", assignmentParams=" + this.assignmentParams + ")";
		}

		public RemoteAssignmentRequestBuilder assignmentParams(AssignmentParams assignmentParams) {
			this.assignmentParams = assignmentParams;
			return this;
		}

		public RemoteAssignmentRequestBuilder entityId(EntityID entityId) {
			this.entityId = entityId;
			return this;
		}
	}
}
