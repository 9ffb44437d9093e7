/*
 * Holds one business unit name with its list of experiments. Instances are read from JSON through
 * the nested builder and written back with null fields left out. Jackson calls the builder's
 * same-named method for each JSON property, ignores unknown properties, then calls build, which
 * goes through the private constructor. The name must be non-null at every entry point (builder
 * method, setter and constructor), while the experiment list may be null. Equality and hashing
 * look at the name alone, so two instances with the same unit name but different experiment lists
 * are equal.
 */
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;
import java.util.Objects;

/**
 * Active experiments grouped under a business unit.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = ActiveExperimentsByBusinessUnit.ActiveExperimentsByBusinessUnitBuilder.class)
public class ActiveExperimentsByBusinessUnit {

    private String businessUnitName;

    private List<Experiment> activeExperiments;

    /**
     * Compares only businessUnitName; activeExperiments is ignored so that equality matches
     * hashCode.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ActiveExperimentsByBusinessUnit other = (ActiveExperimentsByBusinessUnit) obj;
        if (businessUnitName == null) {
            if (other.businessUnitName != null) {
                return false;
            }
        } else if (!businessUnitName.equals(other.businessUnitName)) {
            return false;
        }
        return true;
    }

    /**
     * Relies on businessUnitName being non-null, which the constructor and setter enforce through
     * requireNonNull.
     */
    @Override
    public int hashCode() {
        return businessUnitName.hashCode();
    }

    @Override
    public String toString() {
        return "ActiveExperimentsByBusinessUnit{" +
                "businessUnitName='" + businessUnitName + '\'' +
                ", activeExperiments=" + activeExperiments +
                '}';
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class ActiveExperimentsByBusinessUnitBuilder {

        private String businessUnitName;

        private List<Experiment> activeExperiments;

        protected ActiveExperimentsByBusinessUnitBuilder() {
        }

        public ActiveExperimentsByBusinessUnitBuilder businessUnitName(String businessUnitName) {
            // Fails fast with a NullPointerException at this call; if this method is never called,
            // build fails instead, inside the constructor.
            this.businessUnitName = Objects.requireNonNull(businessUnitName);
            return this;
        }

        public ActiveExperimentsByBusinessUnitBuilder activeExperiments(List<Experiment> activeExperiments) {
            this.activeExperiments = activeExperiments;
            return this;
        }

        public ActiveExperimentsByBusinessUnit build() {
            return new ActiveExperimentsByBusinessUnit(businessUnitName, activeExperiments);
        }

        @Override
        public String toString() {
            return "ActiveExperimentsByBusinessUnit.ActiveExperimentsByBusinessUnitBuilder(businessUnitName="
                    + this.businessUnitName + ", activeExperiments=" + this.activeExperiments + ")";
        }
    }

    /**
     * Passes the field references across, so the new builder holds the same list instance as this
     * object.
     */
    public ActiveExperimentsByBusinessUnitBuilder toBuilder() {
        return new ActiveExperimentsByBusinessUnitBuilder()
                .businessUnitName(this.businessUnitName)
                .activeExperiments(this.activeExperiments);
    }

    public static ActiveExperimentsByBusinessUnitBuilder builder() {
        return new ActiveExperimentsByBusinessUnitBuilder();
    }

    public List<Experiment> getActiveExperiments() {
        return this.activeExperiments;
    }

    public String getBusinessUnitName() {
        return this.businessUnitName;
    }

    /**
     * Unlike setBusinessUnitName there is no null check, and a null list is left out of JSON
     * output.
     */
    public void setActiveExperiments(List<Experiment> activeExperiments) {
        this.activeExperiments = activeExperiments;
    }

    public void setBusinessUnitName(String businessUnitName) {
        this.businessUnitName = Objects.requireNonNull(businessUnitName);
    }

    private ActiveExperimentsByBusinessUnit(String businessUnitName, List<Experiment> activeExperiments) {
        this.businessUnitName = Objects.requireNonNull(businessUnitName);
        this.activeExperiments = activeExperiments;
    }
}
