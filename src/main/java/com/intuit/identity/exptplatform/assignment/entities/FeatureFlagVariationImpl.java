/*
 * Holds one feature flag variation as a key, a raw string value, a declared type and a default
 * marker, and turns that data into typed variations. Jackson deserializes through the nested
 * builder. The builder's build step picks a FeatureFlagVariationFactory subtype from the declared
 * type, so both code and JSON end up with a type-specific object rather than a plain instance of
 * this class. Key and value must be non-null; the type is only checked when a builder builds.
 */
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.enums.VariationTypeEnum;
import com.intuit.identity.exptplatform.assignment.exceptions.InvalidVariationException;

import java.util.Objects;

/**
 * FeatureFlagVariationImpl contains the key for Feature Flag and its value
 * <p>
 * Please use the builder to initialize the value for this class.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = FeatureFlagVariationImpl.FeatureFlagVariationBuilder.class)
public class FeatureFlagVariationImpl implements FeatureFlagVariation {

	public static final String ENABLED 	= "ENABLED";
	public static final String ON 		= "ON";
	public static final String TRUE 	= "TRUE";

	@JsonIgnore
	protected FeatureFlagVariationValue featureFlagVariationValue;

	/**
	 * Starts as false, so an object made by the no-argument constructor is not a default
	 * variation.
	 */
	protected boolean isDefault = false;
	@JsonIgnore
	protected Treatment treatment;

	protected String key;
	
	protected String value;
	
	protected VariationTypeEnum variationType;
	
	/**
	 * Leaves key, value and type null; only the argument constructors enforce a non-null key and
	 * value.
	 */
	protected FeatureFlagVariationImpl() {
	}

	/**
	 * Feature Flag Variation constructor
	 *
	 * @param flagKey Feature Flag Key
	 */
	protected FeatureFlagVariationImpl(String flagKey, String flagValue, VariationTypeEnum flagType ,boolean isDefault) {

		// A null key or value fails here with NullPointerException. A null type is accepted, but
		// such an object cannot go through toBuilder().build(), because the builder switches on
		// the type.
		Objects.requireNonNull(flagKey);
		Objects.requireNonNull(flagValue);

		this.key = flagKey;
		this.value = flagValue;
		this.variationType = flagType;
		this.isDefault = isDefault;
	}

	/**
	 * Same checks as the protected constructor, and it also records the treatment, which may be
	 * null.
	 */
	public FeatureFlagVariationImpl(Treatment treatment, String flagKey, String flagValue, VariationTypeEnum flagType ,boolean isDefault) {

		Objects.requireNonNull(flagKey);
		Objects.requireNonNull(flagValue);
		
		this.treatment = treatment;
		this.key = flagKey;
		this.value = flagValue;
		this.variationType = flagType;
		this.isDefault = isDefault;
	}
	
	public String toString() {
		// The value appears twice, because getFlagValue and getPayload return the same field.
		return "Flag Key:" + getFlagKey() + ",  Value:" + getFlagValue() + ",  payload: " + this.getPayload();
	}

	/**
	 * Flag Builder
	 *
	 * @return Flag Builder
	 */
	public static FeatureFlagVariationBuilder builder() {
		return new FeatureFlagVariationBuilder();
	}

	/**
	 * Method toBuilder()
	 *
	 * @return FlagBuilder instance
	 */
	public FeatureFlagVariationBuilder toBuilder() {
		// The treatment is not carried over, so a variation built from this builder has a null
		// treatment.
		return new FeatureFlagVariationBuilder().flagKey(this.key).flagValue(this.value).flagType(this.variationType).isDefault(this.isDefault);
	}

	public String getFlagKey() {
		return key;
	}

	@Deprecated
	public String getFlagValue() {
		return value;
	}
	
	/**
	 * Returns the same raw string as the deprecated getFlagValue: the untyped text, not a parsed
	 * value.
	 */
	public String getPayload() {
		return value;
	}

	/**
	 *
	 * @return treatment
	 */
	public Treatment getTreatment() {
		return treatment;
	}

	public VariationTypeEnum getVariationType(){
		return this.variationType;
	}
	@Override
	public boolean isDefault() {
		return this.isDefault;
	}
	/**
	 * Builds the Variation Object for the Feature Flag Value Object
	 *
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class FeatureFlagVariationBuilder {
		String flagKey;
		String flagValue;
		VariationTypeEnum flagType;
		boolean isDefault=false;
		protected FeatureFlagVariationBuilder() {

		}
		/**
		 * FeatureFlagVariationBuilder to create FeatureFlagVariation object
		 *
		 * @return VariationImpl built from builder
		 */
		public FeatureFlagVariationImpl build() {
			
			// Delegates to the type dispatch below instead of calling a constructor, so the result
			// is a type-specific subclass.
			return getFeatureFlagVariation(this.flagKey,this.flagValue,this.flagType,this.isDefault);
		}
		/**
		 * toString implementation
		 */
		@Override
		public String toString() {
			return "FeatureVariationImpl.FeatureFlagVariationBuilder(" + "key=" + this.flagKey + ", value=" + this.flagValue + ", variationType=" + this.flagType + ", isDefault=" + this.isDefault
					+ ")";
		}

		private FeatureFlagVariationImpl getFeatureFlagVariation(String key, String value, VariationTypeEnum variationType, boolean isDefault){

			// A null variationType throws NullPointerException at the switch, before any case
			// runs.
			switch (variationType) {

				case BOOLEAN:
					return new FeatureFlagVariationFactory.BooleanVariation(key, value, isDefault);
				case STRING:
					return new FeatureFlagVariationFactory.StringVariation(key, value, isDefault);
				case NUMBER:
					// Throws NumberFormatException for non-numeric text and NullPointerException
					// for a null value.
					double number = Double.parseDouble(value);

					// Whole numbers become integer variations. For example, "3.0" has floor 3.0 ==
					// 3.0, so it becomes IntVariation, while "2.5" has floor 2.0 != 2.5, so it
					// becomes DoubleVariation. The original string is passed on unchanged, and NaN
					// never equals its floor, so it always becomes DoubleVariation.
					return Math.floor(number) == number
						? new FeatureFlagVariationFactory.IntVariation(key, value, isDefault)
						: new FeatureFlagVariationFactory.DoubleVariation(key, value, isDefault);
				case INTEGER:
					return new FeatureFlagVariationFactory.IntVariation(key, value, isDefault);
				case DOUBLE:
					return new FeatureFlagVariationFactory.DoubleVariation(key, value, isDefault);
				case JSON:
					return new FeatureFlagVariationFactory.JSONVariation(key, value, isDefault);
				default:
					// Reached for any enum constant not listed above; the exception reports the
					// key, the value and the type name.
					throw new InvalidVariationException(key, value, variationType.name());
			}
		}

		/**
		 * Two builders are equal when key, value, type and default flag all match, which agrees
		 * with hashCode over the same four fields.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o instanceof FeatureFlagVariationBuilder == false) {
				return false;
			}
			FeatureFlagVariationBuilder that = (FeatureFlagVariationBuilder) o;
			return (this.isDefault != that.isDefault || !Objects.equals(this.flagKey, that.flagKey) || !Objects.equals(this.flagValue, that.flagValue) || this.flagType != that.flagType) ? false : true;
		}

		@Override
		public int hashCode() {
			return Objects.hash(this.isDefault, this.flagKey, this.flagValue, this.flagType);
		}

		/**
		 * With the empty Jackson prefix, these method names are the JSON property names the
		 * builder accepts: flagKey, flagValue, flagType and isDefault. Unknown properties are
		 * ignored.
		 */
		public FeatureFlagVariationBuilder flagKey(String flagkey) {
			this.flagKey = flagkey;
			return this;
		}

		public FeatureFlagVariationBuilder flagType(VariationTypeEnum flagType) {
			this.flagType = flagType;
			return this;
		}

		public FeatureFlagVariationBuilder flagValue(String flagValue) {
			this.flagValue = flagValue;
			return this;
		}

		public FeatureFlagVariationBuilder isDefault(boolean isDefault) {
			this.isDefault = isDefault;
			return this;
		}

	}
}
