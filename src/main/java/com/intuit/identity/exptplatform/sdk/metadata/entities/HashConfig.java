/*
 * Holds one hashing configuration (algorithm, salt, divisor, active state and timestamps). Jackson
 * reads it from JSON through its builder, and the values are exposed through getters.
 */
package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;

import java.util.Date;

@Getter
@JsonDeserialize(builder = HashConfig.HashConfigBuilder.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HashConfig {

    private int id;

    private HashingAlgorithm algorithm;

    private String saltForHash;

    private int divisor;

    private boolean isActive;

    private Date createdTime;

    private Date lastUpdatedTime;

    /**
     * The empty builderMethodName stops Lombok from generating a static builder() method, and no
     * toBuilder is requested. Instances therefore come from JSON, or from a HashConfigBuilder
     * created inside this package or a subclass.
     */
    @Builder(builderMethodName = "")
    public HashConfig(int id, HashingAlgorithm algorithm, String saltForHash, int divisor, boolean isActive, Date createdTime, Date lastUpdatedTime) {
        this.id = id;
        this.algorithm = algorithm;
        this.saltForHash = saltForHash;
        this.divisor = divisor;
        this.isActive = isActive;
        this.createdTime = createdTime;
        this.lastUpdatedTime = lastUpdatedTime;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class HashConfigBuilder{

        protected HashConfigBuilder() {}
    }
}
