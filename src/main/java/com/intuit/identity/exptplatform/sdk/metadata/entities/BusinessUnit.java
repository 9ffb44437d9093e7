/*
 * Represents a business unit together with its hash configuration, its list of spectrum carves and
 * its list of collaborators. It is created through the constructor or through a fluent builder
 * that Jackson also uses for deserialization. There are no setters: a modified copy comes from
 * toBuilder(), which seeds a new builder with this unit's values, followed by builder calls and
 * build(). Lists are passed by reference at every step, so a unit, its builders and later copies
 * can all share the same list objects.
 */
package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A business unit with its hash configuration, spectrum carves and collaborators.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = BusinessUnit.BusinessUnitBuilder.class)
public class BusinessUnit {

    /**
     * The constructor overwrites this initial list with its argument, so the field holds whatever
     * list, or null, the caller supplied.
     */
    private List<SpectrumCarve> spectrumCarves = new ArrayList<>();
    private int id;
    private String name;
    private String createdBy;
    private Date createdTime;
    private HashConfig hashConfig;
    private List<String> collaborators;

    /**
     * Instantiate a Business Unit.
     *
     * @param id business unit ID
     * @param name business unit name
     * @param createdBy user who created the business unit
     * @param createdTime timestamp
     * @param hashConfig the business unit's hash configuration
     * @param spectrumCarves the business unit's associated spectrum carves
     * @param collaborators the associated collaborators
     */
    public BusinessUnit(int id, String name, String createdBy, Date createdTime,
                        HashConfig hashConfig, List<SpectrumCarve> spectrumCarves,
                        List<String> collaborators) {
        this.id = id;
        this.name = name;
        this.createdBy = createdBy;
        this.createdTime = createdTime;
        this.hashConfig = hashConfig;
        this.spectrumCarves = spectrumCarves;
        this.collaborators = collaborators;
    }

    /**
     * A builder used to create an instance of this class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class BusinessUnitBuilder {
        private int id;
        private String name;
        private String createdBy;
        private Date createdTime;
        private HashConfig hashConfig;
        /**
         * Builder lists start empty, so build() without calling spectrumCarves or collaborators
         * yields empty lists rather than null; passing null explicitly still stores null.
         */
        private List<SpectrumCarve> spectrumCarves = new ArrayList<>();
        private List<String> collaborators = new ArrayList<>();

        protected BusinessUnitBuilder() { }

        /**
         * Creates a new unit from the current builder values and hands over the builder's own list
         * objects, so later builds from the same builder share them.
         */
        public BusinessUnit build() {
            BusinessUnit businessUnit = new BusinessUnit(id, name, createdBy,
                    createdTime, hashConfig, spectrumCarves, collaborators);
            return businessUnit;
        }

        /**
         * JSON property names map directly to these method names, so {"collaborators":["a"]}
         * reaches this method; a missing property keeps the empty default.
         */
        public BusinessUnitBuilder collaborators(List<String> collaborators) {
            this.collaborators = collaborators;
            return this;
        }

        public BusinessUnitBuilder createdBy(String createdBy) {
            this.createdBy = createdBy;
            return this;
        }

        public BusinessUnitBuilder createdTime(Date createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        public BusinessUnitBuilder hashConfig(HashConfig hashConfig) {
            this.hashConfig = hashConfig;
            return this;
        }

        public BusinessUnitBuilder id(int id) {
            this.id = id;
            return this;
        }

        public BusinessUnitBuilder name(String name) {
            this.name = name;
            return this;
        }

        public BusinessUnitBuilder spectrumCarves(List<SpectrumCarve> spectrumCarves) {
            this.spectrumCarves = spectrumCarves;
            return this;
        }

    }

    public static BusinessUnitBuilder builder() {
        return new BusinessUnitBuilder();
    }

    /**
     * Copies field values into a new builder; the Date, HashConfig and both lists are the same
     * objects as this unit's, so a list modified through the copy is modified in this unit too.
     */
    public BusinessUnitBuilder toBuilder() {
        return new BusinessUnitBuilder()
                .id(this.id)
                .name(this.name)
                .createdBy(this.createdBy)
                .createdTime(this.createdTime)
                .hashConfig(this.hashConfig)
                .spectrumCarves(this.spectrumCarves)
                .collaborators(this.collaborators);
    }

    public List<String> getCollaborators() {
        return collaborators;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public HashConfig getHashConfig() {
        return hashConfig;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so callers that add or remove carves change this unit.
     */
    public List<SpectrumCarve> getSpectrumCarves() {
        return spectrumCarves;
    }


}
