package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Objects;

/**
 * Top-level SegmentationProfile class representing the segmentation profile configuration for the user entering the test.
 */
@JsonDeserialize(builder = SegmentationProfile.SegmentationProfileBuilder.class)
public class SegmentationProfile {

	/**
	 * The internal id of this entity.
	 */
	private int id;

	/**
	 * The rules utilized for evaluating segmentation profiles.
	 */
	private String rules;

	/**
	 * rules must be non-null; id takes any int.
	 */
	public SegmentationProfile(int id, String rules) {
		super();
		this.id = id;
		this.rules = Objects.requireNonNull(rules);
	}

	/**
	 * Method setRules()
	 *
	 * @param rules rules to be set on this SegmentationProfile.
	 */
	public void setRules(String rules) {
		this.rules = Objects.requireNonNull(rules);
	}


	/**
	 * Builder
	 *
	 * @return SegmentationProfile Builder
	 */
	public static SegmentationProfileBuilder builder() {
		return new SegmentationProfileBuilder();
	}

	/**
	 * Method toBuilder()
	 *
	 * @return SegmentationProfileBuilder instance for distribution.
	 */
	public SegmentationProfileBuilder toBuilder() {
		return new SegmentationProfileBuilder().id(this.id).rules(this.rules);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SegmentationProfile)) return false;
		SegmentationProfile that = (SegmentationProfile) o;
		// Equality and hashCode both use id and rules, so they stay consistent.
		return getId() == that.getId() && Objects.equals(getRules(), that.getRules());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId(), getRules());
	}

	@Override
	public String toString() {
		// Prints the whole rules text, however long.
		return "SegmentationProfile{" + "id=" + id + ", rules='" + rules + '\'' + '}';
	}
	public int getId() {
		return id;
	}

	public String getRules() {
		return rules;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * segmentationProfile Builder which helps in the creation of the new segmentationProfile object.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class SegmentationProfileBuilder {
		private int id;
		private String rules;
		protected SegmentationProfileBuilder() {
		}

		/**
		 * Throws NullPointerException if rules was never set, and an unset id is 0.
		 */
		public SegmentationProfile build() {
			return new SegmentationProfile(id, rules);
		}
		@Override
		public String toString() {
			return "SegmentationProfile.SegmentationProfileBuilder(id=" + this.id + ", rules=" + this.rules + ")";
		}
		public SegmentationProfileBuilder id(int id) {
			this.id = id;
			return this;
		}
		public SegmentationProfileBuilder rules(String rules) {
			this.rules = rules;
			return this;
		}
	}
}
