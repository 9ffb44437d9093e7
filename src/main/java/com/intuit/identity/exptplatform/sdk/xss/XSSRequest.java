/*
 * Holds the JSON body of an XSS profile request: the entity id as "entityId", the requested
 * locators as "attributeSet" and the caller's context as "context". Null fields are left out when
 * serializing. XSSHttpClient builds instances with the public constructor. Jackson reads instances
 * through XSSRequestBuilder, whose setters map the same three JSON names back. equals and hashCode
 * both cover all three fields.
 */
package com.intuit.identity.exptplatform.sdk.xss;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.entities.EntityID;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * This class represents XSSRequest object, which holds the IXP context request attributes.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = XSSRequest.XSSRequestBuilder.class)
public class XSSRequest {

  @JsonProperty("entityId")
  private EntityID entityId;

  @JsonProperty("attributeSet")
  private Set<String> locators;

  @JsonProperty("context")
  private Map<String, Object> optionalData;

  public XSSRequest(EntityID id, Set<String> locators, Map<String, Object> map) {
    this.entityId = id;
    this.locators = locators;
    this.optionalData = map;
  }

  public static XSSRequestBuilder builder() {
    return new XSSRequestBuilder();
  }

  /**
   * The builder receives the same set and map references, so changes made through either object
   * are seen by both.
   */
  public XSSRequestBuilder toBuilder() {
    return new XSSRequestBuilder().entityId(entityId).locators(locators).optionalData(optionalData);
  }

  @Override
  public int hashCode() {
    return Objects.hash(entityId, locators, optionalData);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof XSSRequest)) {
      return false;
    }
    XSSRequest req = (XSSRequest) other;
    // Returns false as soon as any field differs, else true. For example, the same entity and
    // locators with contexts {a=1} and {a=2} give false.
    return !Objects.equals(this.entityId, req.entityId)
      || !Objects.equals(this.locators, req.locators)
      || !Objects.equals(this.optionalData, req.optionalData) ? false : true;
  }

  @Override
  public String toString() {
    // Only the context map is printed; the entity id and locators are not shown.
    return Objects.toString(optionalData);
  }

  /**
   * ignoreUnknown lets extra JSON keys through when reading, and the empty prefix matches setters
   * named exactly after the properties.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "")
  public static class XSSRequestBuilder {
    @JsonProperty("entityId")
    private EntityID entityId;

    @JsonProperty("attributeSet")
    Set<String> locators;

    @JsonProperty("context")
    private Map<String, Object> optionalData;

    protected XSSRequestBuilder() {
    }


    public XSSRequest build() {
      return new XSSRequest(entityId, locators, optionalData);
    }

    public String toString() {
      // The entity id and context are joined with no separator, and locators are not printed.
      return "XSSRequest.XSSRequestBuilder(id=" + entityId + optionalData + ")";
    }

    @JsonSetter("entityId")
    public XSSRequestBuilder entityId(EntityID entityId) {
      this.entityId = entityId;
      return this;
    }

    @JsonSetter("attributeSet")
    public XSSRequestBuilder locators(Set<String> locators) {
      this.locators = locators;
      return this;
    }

    @JsonSetter("context")
    public XSSRequestBuilder optionalData(Map<String, Object> optionalData) {
      this.optionalData = optionalData;
      return this;
    }
  }
}
