/*
 * Bundles three lists (experiments, spectrum carves and hash configs) into one value that Jackson
 * builds from JSON through the nested builder and writes out with null fields left out. Builder
 * methods only record references. The checks happen when build calls the private constructor,
 * which rejects a null spectrumCarves or hashConfigs list with a NullPointerException naming the
 * field, while activeExperiments may stay null. The setters keep the same rule after construction.
 * Equality, hashing and toString cover all three lists.
 */
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = CachePrimingObject.CachePrimingObjectBuilder.class)
public class CachePrimingObject {

    private List<Experiment> activeExperiments;

    private List<SpectrumCarve> spectrumCarves;

    private List<HashConfig> hashConfigs;

    /**
     * ignoreUnknown lets the JSON carry extra fields, and the empty prefix maps each JSON property
     * to the builder method of the same name.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class CachePrimingObjectBuilder {

        private List<Experiment> activeExperiments;

        private List<SpectrumCarve> spectrumCarves;

        private List<HashConfig> hashConfigs;

        protected CachePrimingObjectBuilder() {
        }

        public CachePrimingObjectBuilder activeExperiments(List<Experiment> activeExperiments) {
            this.activeExperiments = activeExperiments;
            return this;
        }

        public CachePrimingObjectBuilder spectrumCarves(List<SpectrumCarve> spectrumCarves) {
            this.spectrumCarves = spectrumCarves;
            return this;
        }

        public CachePrimingObjectBuilder hashConfigs(List<HashConfig> hashConfigs) {
            this.hashConfigs = hashConfigs;
            return this;
        }

        /**
         * A builder that never received spectrumCarves or hashConfigs fails here; for example,
         * builder().activeExperiments(list).build() throws a NullPointerException with the message
         * 'spectrumCarves' cannot be null.
         */
        public CachePrimingObject build() {
            return new CachePrimingObject(this.activeExperiments, this.spectrumCarves, this.hashConfigs);
        }

        @Override
        public String toString() {

            return "CachePrimingObject.CachePrimingObjectBuilder(" +
                    "activeExperiments=" + this.activeExperiments +
                    ", spectrumCarves=" + this.spectrumCarves +
                    ", hashConfigs=" + this.hashConfigs +
                    ")";
        }
    }

    /**
     * Shares the three list references with this object rather than copying them, so changing one
     * of those lists afterwards affects both.
     */
    public CachePrimingObjectBuilder toBuilder() {

        return new CachePrimingObjectBuilder()
                .activeExperiments(this.activeExperiments)
                .spectrumCarves(this.spectrumCarves)
                .hashConfigs(this.hashConfigs);
    }

    public static CachePrimingObjectBuilder builder() {
        return new CachePrimingObjectBuilder();
    }

    public List<Experiment> getActiveExperiments() {
        return this.activeExperiments;
    }

    public List<SpectrumCarve> getSpectrumCarves() {
        return this.spectrumCarves;
    }

    public List<HashConfig> getHashConfigs() {
        return this.hashConfigs;
    }

    /**
     * Unlike the other two setters this one accepts null, matching the constructor's rule.
     */
    public void setActiveExperiments(List<Experiment> activeExperiments) {
        this.activeExperiments = activeExperiments;
    }

    public void setSpectrumCarves(List<SpectrumCarve> spectrumCarves) {
        this.spectrumCarves = Objects.requireNonNull(spectrumCarves);
    }

    public void setHashConfigs(List<HashConfig> hashConfigs) {
        this.hashConfigs = Objects.requireNonNull(hashConfigs);
    }

    private CachePrimingObject(List<Experiment> activeExperiments, List<SpectrumCarve> spectrumCarves, List<HashConfig> hashConfigs) {
        this.activeExperiments = activeExperiments;
        this.spectrumCarves = Objects.requireNonNull(spectrumCarves, "'spectrumCarves' cannot be null");
        this.hashConfigs = Objects.requireNonNull(hashConfigs, "'hashConfigs' cannot be null");
    }

    /**
     * Uses instanceof rather than an exact class check, and compares each list with List.equals,
     * so both order and element equality matter; two nulls count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CachePrimingObject)) return false;
        final CachePrimingObject other = (CachePrimingObject) o;
        final Object this$activeExperiments = this.getActiveExperiments();
        final Object other$activeExperiments = other.getActiveExperiments();
        if (this$activeExperiments == null ? other$activeExperiments != null : !this$activeExperiments.equals(other$activeExperiments))
            return false;
        final Object this$spectrumCarves = this.getSpectrumCarves();
        final Object other$spectrumCarves = other.getSpectrumCarves();
        if (this$spectrumCarves == null ? other$spectrumCarves != null : !this$spectrumCarves.equals(other$spectrumCarves))
            return false;
        final Object this$hashConfigs = this.getHashConfigs();
        final Object other$hashConfigs = other.getHashConfigs();
        if (this$hashConfigs == null ? other$hashConfigs != null : !this$hashConfigs.equals(other$hashConfigs))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same three lists keeps hashCode consistent with equals; a null
        // list contributes zero.
        return Objects.hash(getActiveExperiments(), getSpectrumCarves(), getHashConfigs());
    }

    /**
     * Prints each list through its own toString, so the output grows with the number of
     * experiments, carves and configs.
     */
    @Override
    public String toString() {
        return "CachePrimingObject(" +
                "activeExperiments=" + this.getActiveExperiments() +
                ", spectrumCarves=" + this.getSpectrumCarves() +
                ", hashConfigs=" + this.getHashConfigs() +
                ")";
    }
}
