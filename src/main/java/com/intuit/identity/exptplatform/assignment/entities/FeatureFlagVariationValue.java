/*
 * Wraps one typed feature flag value in a family of final subclasses, one per supported type plus
 * a package-private unknown type. Their constructors are package-private, so only code in this
 * package creates them. Each isX check is an instanceof test on the subclass. Each getX accessor
 * returns the wrapped value only when the instance is that subclass and the value is non-null;
 * otherwise it returns false, an empty string, 0, 0.0 or a new empty JSON object node. Callers can
 * call any accessor without a cast or exception and use isX to tell a real value from a fallback.
 */
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

/**
 * Typed value of a feature flag variation.
 * <p>
 * Consuming application can validate the type and get the typed value
 * using the helper methods of FeatureFlagValueHelpers.
 */
public abstract class FeatureFlagVariationValue<T> implements FeatureFlagValueHelpers {

	/**
	 * May be null; every typed getter checks for that before unboxing.
	 */
	protected T value;

	public FeatureFlagVariationValue(T value) {
		this.value = value;
	}

	@Override
	@JsonIgnore
	public boolean isBooleanValue() {
		return this instanceof BoolVal;
	}

	@Override
	@JsonIgnore
	public boolean getBooleanValue() {
		// Checked first so the unboxing below never meets a null Boolean.
		if (getValue() == null) {
			return false;
		}
		// A different subtype, such as an IntVal holding 1, also yields false here.
		return isBooleanValue() ? ((BoolVal) this).getValue().booleanValue() : false;
	}

	@Override
	@JsonIgnore
	public boolean isStringValue() {
		return this instanceof StringVal;
	}

	@Override
	@JsonIgnore
	public String getStringValue() {
		if (getValue() == null) {
			return "";
		}
		return isStringValue() ? ((StringVal) this).getValue() : "";
	}

	@Override
	@JsonIgnore
	public boolean isIntValue() {
		return this instanceof IntVal;
	}

	@Override
	@JsonIgnore
	public int getIntValue() {
		if (getValue() == null) {
			return 0;
		}
		return isIntValue() ? ((IntVal) this).getValue().intValue() : 0;
	}

	@Override
	@JsonIgnore
	public boolean isDoubleValue() {
		return this instanceof DoubleVal;
	}

	@Override
	@JsonIgnore
	public double getDoubleValue() {
		if (getValue() == null) {
			return 0.D;
		}
		return isDoubleValue() ? ((DoubleVal) this).getValue().doubleValue() : 0.D;
	}
	
	@Override
	@JsonIgnore
	public boolean isJSONValue() {
		return this instanceof JsonVal;
	}

	@Override
	@JsonIgnore
	public JsonNode getJSONValue() {
		if (getValue() == null) {
			// Creates a new empty ObjectNode on each call, so a caller that changes it affects no
			// other caller.
			return JsonNodeFactory.instance.objectNode();
		}
		return isJSONValue() ? ((JsonVal) this).getValue() : JsonNodeFactory.instance.objectNode();
	}

	public T getValue() {
		return this.value;
	}

	public static final class StringVal extends FeatureFlagVariationValue<String> {

		StringVal(String value) {
			super(value);
		}
	}

	public static final class IntVal extends FeatureFlagVariationValue<Integer> {

		IntVal(Integer value) {
			super(value);
		}
	}

	public static final class DoubleVal extends FeatureFlagVariationValue<Double> {

		DoubleVal(Double value) {
			super(value);
		}
	}

	public static final class BoolVal extends FeatureFlagVariationValue<Boolean> {

		BoolVal(Boolean value) {
			super(value);
		}
	}

	public static final class JsonVal extends FeatureFlagVariationValue<JsonNode> {

		JsonVal(JsonNode value) {
			super(value);
		}
	}

	/**
	 * Matches none of the isX checks, so every typed getter returns its fallback for it.
	 */
	static final class UnknownVal extends FeatureFlagVariationValue<Unknown> {

		UnknownVal(Unknown value) {
			super(value);
		}
	}

	static class Unknown {

	}
}
