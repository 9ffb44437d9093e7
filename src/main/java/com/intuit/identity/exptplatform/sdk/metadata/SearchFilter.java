/*
 * Holds the optional criteria for an experiment query and renders them, through toString, as a URL
 * query string. Instances come from the public constructor or from the fluent builder returned by
 * builder(). Each with-method on that builder sets one field and returns the same builder, so
 * calls chain before build(). Jackson is pointed at that builder for deserialization and omits
 * null fields when serializing. After construction, setters can still change any field, and
 * equals, hashCode and toString all read the current values, so a change alters each of them.
 */
package com.intuit.identity.exptplatform.sdk.metadata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.sdk.metadata.entities.ExperimentType;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * A POJO used to create a search filter when querying experiments; toString renders it as a query string.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = SearchFilter.SearchFilterBuilder.class)
public class SearchFilter {

    /**
     * Every field is optional; a null reference, or 0 for experimentId, means the criterion is
     * left out of the query string built by toString.
     */
    String sortDirection;
    String sortProperty;
    String searchString;
    /**
     * Being a primitive int, this cannot be null, so 0 serves as the unset value: toString skips
     * it, yet Jackson's NON_NULL rule still serializes it.
     */
    int experimentId;
    String experimentName;
    ExperimentType experimentType;
    String applicationName;
    String groupName;
    /**
     * Kept as the caller's list reference, not a copy, so later edits to that list show up in
     * toString, equals and hashCode.
     */
    List<String> tags;
    String countryName;
    String status;
    String hashingConstant;
    String label;
    String createdBy;
    String startTimeStr;
    String endTimeStr;
    String lastUpdatedStr;

    /**
     * Takes sortProperty before sortDirection, and endTimeStr before lastUpdatedStr, which differs
     * from the field declaration order; callers passing positional arguments must follow this
     * signature.
     */
    public SearchFilter(String sortProperty,
                        String sortDirection,
                        String searchString,
                        int experimentId,
                        String experimentName,
                        ExperimentType experimentType,
                        String applicationName,
                        String groupName,
                        List<String> tags,
                        String countryName,
                        String status,
                        String hashingConstant,
                        String label,
                        String createdBy,
                        String startTimeStr,
                        String endTimeStr,
                        String lastUpdatedStr) {
        this.sortDirection = sortDirection;
        this.sortProperty = sortProperty;
        this.searchString = searchString;
        this.experimentId = experimentId;
        this.experimentName = experimentName;
        this.experimentType = experimentType;
        this.applicationName = applicationName;
        this.groupName = groupName;
        this.tags = tags;
        this.countryName = countryName;
        this.status = status;
        this.hashingConstant = hashingConstant;
        this.label = label;
        this.createdBy = createdBy;
        this.startTimeStr = startTimeStr;
        this.endTimeStr = endTimeStr;
        this.lastUpdatedStr = lastUpdatedStr;
    }

    /**
     * Jackson builds instances through this class and ignores unknown JSON properties instead of
     * failing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class SearchFilterBuilder {
        String sortDirection;
        String sortProperty;
        String searchString;
        int experimentId;
        String experimentName;
        ExperimentType experimentType;
        String applicationName;
        String groupName;
        List<String> tags;
        String countryName;
        String status;
        String hashingConstant;
        String label;
        String createdBy;
        String startTimeStr;
        String lastUpdatedStr;
        String endTimeStr;

        /**
         * Private, so outside code gets a builder only through SearchFilter.builder(); unset
         * fields stay null and experimentId stays 0.
         */
        private SearchFilterBuilder() {}

        /**
         * Each call creates a new SearchFilter from the builder's current values, so one builder
         * can yield several filters, which then share any tags list it holds.
         */
        public SearchFilter build() {
            // Passes sortProperty before sortDirection and endTimeStr before lastUpdatedStr to
            // match the constructor's parameter order, not the field order here; swapping either
            // pair would silently exchange the values, since both are Strings.
            SearchFilter searchFilter = new SearchFilter(sortProperty, sortDirection, searchString,
                    experimentId, experimentName, experimentType, applicationName, groupName, tags, countryName, status,
                    hashingConstant, label, createdBy, startTimeStr, endTimeStr, lastUpdatedStr);

            return searchFilter;
        }

        /**
         * Each with-method assigns one field and returns this same builder, letting calls chain,
         * for example builder().withSortProperty("name").withExperimentId(7).build().
         */
        public SearchFilterBuilder withSortDirection(
                String sortDirection) {
            this.sortDirection = sortDirection;
            return this;
        }

        public SearchFilterBuilder withSortProperty(
                String sortProperty) {
            this.sortProperty = sortProperty;
            return this;
        }

        public SearchFilterBuilder withSearchString(
                String searchString) {
            this.searchString = searchString;
            return this;
        }

        public SearchFilterBuilder withExperimentId(int experimentId) {
            this.experimentId = experimentId;
            return this;
        }

        public SearchFilterBuilder withExperimentName(
                String experimentName) {
            this.experimentName = experimentName;
            return this;
        }

        public SearchFilterBuilder withExperimentType(
                ExperimentType experimentType) {
            this.experimentType = experimentType;
            return this;
        }

        public SearchFilterBuilder withApplicationName(
                String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public SearchFilterBuilder withGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public SearchFilterBuilder withTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public SearchFilterBuilder withCountryName(
                String countryName) {
            this.countryName = countryName;
            return this;
        }

        public SearchFilterBuilder withStatus(String status) {
            this.status = status;
            return this;
        }

        public SearchFilterBuilder withHashingConstant(
                String hashingConstant) {
            this.hashingConstant = hashingConstant;
            return this;
        }

        public SearchFilterBuilder withLabel(String label) {
            this.label = label;
            return this;
        }

        public SearchFilterBuilder withCreatedBy(String createdBy) {
            this.createdBy = createdBy;
            return this;
        }

        public SearchFilterBuilder withStartTimeStr(
                String startTimeStr) {
            this.startTimeStr = startTimeStr;
            return this;
        }

        public SearchFilterBuilder withLastUpdatedStr(
                String lastUpdatedStr) {
            this.lastUpdatedStr = lastUpdatedStr;
            return this;
        }

        public SearchFilterBuilder withEndTimeStr(
                String endTimeStr) {
            this.endTimeStr = endTimeStr;
            return this;
        }
    }

    /**
     * Returns a fresh builder on each call, so filters built from separate calls share no builder
     * state.
     */
    public static SearchFilterBuilder builder() {
        return new SearchFilterBuilder();
    }

    /**
     * Builds a string that starts with '?' and appends name=value& for every set field in a fixed
     * order, leaving a trailing '&'; an entirely empty filter renders as just '?'. Several
     * parameter names differ from the field names: application, group, country, startTime, endTime
     * and lastUpdatedTime. For example, sortProperty "name", experimentId 7 and status "ACTIVE"
     * yield ?sortProperty=name&experimentId=7&status=ACTIVE&.
     */
    @Override
    public String toString(){
        // This local string shadows the tags field, so the tags check further down tests the
        // joined string; a null or empty list leaves it null and the tags parameter is omitted.
        String tags = null;
        if(null != this.tags && !this.tags.isEmpty()){
            // Joins the entries with '&', so the list [a, b] becomes a&b and the output contains
            // tags=a&b&.
            tags = StringUtils.join(this.tags, "&");
        }

        // Each ternary contributes either an empty string or one name=value& pair, and the pairs
        // are concatenated left to right, which fixes the parameter order.
        return "?" + (sortProperty == null ? "" : "sortProperty=" + sortProperty +
                "&") + (sortDirection == null ? "" : "sortDirection=" + sortDirection +
                "&") + (searchString == null ? "" : "searchString=" + searchString +
                "&") + (experimentId == 0 ? "" : "experimentId=" + experimentId +
                "&") + (experimentName == null ? "" : "experimentName=" + experimentName +
                "&") + (experimentType == null ? "" : "experimentType=" + experimentType.toString
                () +
                "&") + (applicationName == null ? "" : "application=" + applicationName +
                "&") + (groupName == null ? "" : "group=" + groupName +
                "&") + (tags == null ? "" : "tags=" + tags +
                "&") + (countryName == null ? "" : "country=" + countryName +
                "&") + (status == null ? "" : "status=" + status +
                "&") + (hashingConstant == null ? "" : "hashingConstant=" + hashingConstant +
                "&") + (label == null ? "" : "label=" + label +
                "&") + (createdBy == null ? "" : "createdBy=" + createdBy +
                "&") + (startTimeStr == null ? "" : "startTime=" + startTimeStr +
                "&") + (endTimeStr == null ? "" : "endTime=" + endTimeStr +
                "&") + (lastUpdatedStr == null ? "" : "lastUpdatedTime=" + lastUpdatedStr +
                "&");
    }

    /**
     * Two filters are equal only when they are of exactly the same class and all seventeen
     * criteria match, with experimentId compared by value and the rest through null-safe
     * Objects.equals; tags lists compare element by element, in order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison, unlike instanceof, means an instance of a subclass is never
        // equal to a plain SearchFilter.
        if (o == null || getClass() != o.getClass()) return false;
        SearchFilter that = (SearchFilter) o;
        return getExperimentId() == that.getExperimentId() &&
                Objects.equals(getSortProperty(), that.getSortProperty()) &&
                Objects.equals(getSortDirection(), that.getSortDirection()) &&
                Objects.equals(getSearchString(), that.getSearchString()) &&
                Objects.equals(getExperimentName(), that.getExperimentName()) &&
                Objects.equals(getExperimentType(), that.getExperimentType()) &&
                Objects.equals(getApplicationName(), that.getApplicationName()) &&
                Objects.equals(getGroupName(), that.getGroupName()) &&
                Objects.equals(getTags(), that.getTags()) &&
                Objects.equals(getCountryName(), that.getCountryName()) &&
                Objects.equals(getStatus(), that.getStatus()) &&
                Objects.equals(getHashingConstant(),
                        that.getHashingConstant()) &&
                Objects.equals(getLabel(), that.getLabel()) &&
                Objects.equals(getCreatedBy(), that.getCreatedBy()) &&
                Objects.equals(getStartTimeStr(), that.getStartTimeStr()) &&
                Objects.equals(getEndTimeStr(), that.getEndTimeStr()) &&
                Objects.equals(getLastUpdatedStr(), that.getLastUpdatedStr());
    }

    /**
     * Hashes the same seventeen values that equals compares, so equal filters get equal hash
     * codes; because setters can change these values, a filter kept in a hash-based collection
     * must not be modified while stored.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getSortProperty(), getSortDirection(),
                getSearchString(), getExperimentId(), getExperimentName(),
                getExperimentType(), getApplicationName(), getGroupName(),
                getTags(), getCountryName(), getStatus(),
                getHashingConstant(), getLabel(), getCreatedBy(),
                getStartTimeStr(), getEndTimeStr(), getLastUpdatedStr());
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public int getExperimentId() {
        return experimentId;
    }

    public String getExperimentName() {
        return experimentName;
    }

    public ExperimentType getExperimentType() {
        return experimentType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHashingConstant() {
        return hashingConstant;
    }

    public String getLabel() {
        return label;
    }

    public String getLastUpdatedStr() {
        return lastUpdatedStr;
    }

    public String getSearchString() {
        return searchString;
    }

    public String getSortDirection() {
        return sortDirection;
    }

    public String getSortProperty() {
        return sortProperty;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this filter.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    /**
     * Setting 0 makes toString drop the experimentId parameter, the same as never setting it.
     */
    public void setExperimentId(int experimentId) {
        this.experimentId = experimentId;
    }

    public void setExperimentName(String experimentName) {
        this.experimentName = experimentName;
    }

    public void setExperimentType(ExperimentType experimentType) {
        this.experimentType = experimentType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHashingConstant(String hashingConstant) {
        this.hashingConstant = hashingConstant;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastUpdatedStr(String lastUpdatedStr) {
        this.lastUpdatedStr = lastUpdatedStr;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    public void setSortProperty(String sortProperty) {
        this.sortProperty = sortProperty;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

}
