/*
 * Carries an assignment ID's numeric id, name, creator and creation time, built either directly or
 * through a fluent builder that Jackson also uses for deserialization. The class exposes only
 * getters, so a changed copy is made with toBuilder(), which seeds a new builder with the current
 * values, followed by builder calls and build().
 */
package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Date;

/**
 * Corresponds to an assignment ID.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = AssignmentId.AssignmentIdBuilder.class)
public class AssignmentId {
    private int id;
    private String name;
    private String createdBy;
    private Date createdTime;

    /**
     * Instantiates an AssignmentId using fields passed from a builder.
     *
     * @param id Assignment ID
     * @param name name of the assigned ID
     * @param createdBy user
     * @param createdTime timestamp
     */
    public AssignmentId(int id, String name, String createdBy, Date createdTime) {
        this.id = id;
        this.name = name;
        this.createdBy = createdBy;
        this.createdTime = createdTime;
    }

    /**
     * Jackson deserializes through this builder: with an empty prefix, JSON such as
     * {"id":3,"name":"x"} calls id(3) and name("x") before build(), and unknown properties are
     * ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class AssignmentIdBuilder {
        private int id;
        private String name;
        private String createdBy;
        private Date createdTime;

        /**
         * Protected, so code outside this package and its subclasses starts from
         * AssignmentId.builder(); unset fields give id 0 and a null name, creator and time.
         */
        protected AssignmentIdBuilder() { }

        public AssignmentId build() {
            return new AssignmentId(id, name, createdBy, createdTime);
        }

        public AssignmentIdBuilder createdBy(String createdBy) {
            this.createdBy = createdBy;
            return this;
        }

        public AssignmentIdBuilder createdTime(Date createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        public AssignmentIdBuilder id(int id) {
            this.id = id;
            return this;
        }

        public AssignmentIdBuilder name(String name) {
            this.name = name;
            return this;
        }

    }

    public static AssignmentIdBuilder builder() {
        return new AssignmentIdBuilder();
    }

    /**
     * Copies references, not objects, so the new builder and this instance share the same Date.
     */
    public AssignmentIdBuilder toBuilder() {
        return new AssignmentIdBuilder()
                .id(this.id)
                .name(this.name)
                .createdBy(this.createdBy)
                .createdTime(this.createdTime);
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
