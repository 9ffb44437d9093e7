/*
 * Holds the context map parsed from an XSS reply body. XSSHttpClient reads the JSON into it and
 * returns getContextWithValues to its caller. Jackson builds instances through XSSResponseBuilder,
 * which ignores unknown keys and fills the "contextWithValues" property through its setter that
 * has no prefix. Equality and hash code depend only on that map.
 */
package com.intuit.identity.exptplatform.sdk.xss;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Map;
import java.util.Objects;

/**
 * This class represents XSSResponse object, which holds the IXP context attributes from XSS.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = XSSResponse.XSSResponseBuilder.class)
public class XSSResponse {

  private Map<String, Object> contextWithValues;

  /**
   * The map is stored by reference, not copied.
   */
  public XSSResponse(Map<String, Object> map) {
    this.contextWithValues = map;
  }

  public static XSSResponseBuilder builder() {
    return new XSSResponseBuilder();
  }

  public XSSResponseBuilder toBuilder() {
    return new XSSResponseBuilder().contextWithValues(contextWithValues);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getContextWithValues());
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof XSSResponse)) {
      return false;
    }
    XSSResponse comparison = (XSSResponse) other;
    return Objects.equals(getContextWithValues(), comparison.getContextWithValues());
  }

  @Override
  public String toString() {
    return String.valueOf(contextWithValues);
  }

  /**
   * Returns null when the JSON had no contextWithValues key, and XSSHttpClient passes that null on
   * as is.
   */
  public Map<String, Object> getContextWithValues() {
    return contextWithValues;
  }

  /**
   * Replacing the map also changes hashCode, so an instance already stored in a hash-based
   * collection will no longer be found by its old hash.
   */
  public void setContextWithValues(Map<String, Object> contextWithValues) {
    this.contextWithValues = contextWithValues;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "")
  public static class XSSResponseBuilder {
    private Map<String, Object> contextWithValues;

    protected XSSResponseBuilder() {
    }

    public XSSResponse build() {
      return new XSSResponse(contextWithValues);
    }

    public String toString() {
      return "XSSResponse.XSSResponseBuilder(contextWithValues=" +
        contextWithValues + ")";
    }

    /**
     * The method is named after the JSON property, and the empty builder prefix is what lets
     * Jackson bind it.
     */
    public XSSResponseBuilder contextWithValues(Map<String, Object> contextWithValues) {
      this.contextWithValues = contextWithValues;
      return this;
    }
  }
}
