package com.intuit.identity.exptplatform.sdk.filters;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class allows the caller to specify what type of experiments to fetch from the backend rules engine. Since the backend can maintain
 * assignments for multiple types of entities (users, organizations, installs etc.) across multiple applications,
 * it is important to be able to specify information which doesn't vary between requests in the filter.
 *
 * Once the filter is initialized with specific values corresponding to the factors which don't change from one request to another
 * e.g. application, the information which is specific to the request like profileId, userId etc. are passed in as arguments to the request.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = AssignmentFilter.AssignmentFilterBuilder.class)
public class AssignmentFilter {
    /**
     * Represents the application name passed in by the caller of the SDK.
     */
    List<String> applications;

    /**
     * Represents the countries for which experiments need to be fetched.
     */
    List<String> countries;

    /**
     * Represents the regex label used to match experiment labels against.
     */
    String regExLabel;

    /**
     * Used to filter the experiments on a particular set of experiment IDs. Only the experiments with an ID included in this set will be allowed.
     */
    Set<Integer> experimentIds;

    /**
     * The set of IDs for which there are already active assignments for persistent assignment tracking.
     */
    Set<Integer> existingPersistentAssignmentOnlyIds;

    /**
     * Initializes filter for experiment assignment.
     *
     * @param appsFromBuilder             - Name of the application for which the SDK is being initialized.
     * @param cntriesFromBuilder          - List of countries to filter experiments on.
     * @param regExLabel                  - The regular expression used to filter experiments based on their labels.
     * @param experimentIds               - Only the experiments which have an ID in this set will be fetched.
     * @param existingPAOnlyExperimentIds - The IDs for which there are already active assignments for persistent assignment tracking.
     */
    AssignmentFilter(List<String> appsFromBuilder, List<String> cntriesFromBuilder, String regExLabel, Set<Integer> experimentIds, Set<Integer> existingPAOnlyExperimentIds) {
        // The collections are stored as given, not copied, so later changes to the builder's or
        // caller's lists show up in this filter.
        this.applications = appsFromBuilder;
        this.countries = cntriesFromBuilder;
        this.regExLabel = regExLabel;
        this.experimentIds = experimentIds;
        this.existingPersistentAssignmentOnlyIds = existingPAOnlyExperimentIds;
    }

    /**
     * Returns the first application this filter was set with, used in place of getApplications() to support legacy code or code that is
     * not expecting multiple applications set.
     *
     * @return the first application set in the filter or null if none is set.
     */
    @JsonIgnore
    public String getApplication() {
        //return the first application set, otherwise return null (none set).
        return (this.applications == null || applications.isEmpty()) ? null : this.applications.get(0);
    }

    /**
     * @return the application list this filter was set with
     */
    public List<String> getApplications() {
        //if no applications set then return empty array
        if (this.applications == null || this.applications.isEmpty())
            return Collections.emptyList();
        //otherwise return copy of the array (avoids unintentional modification of filter)
        List<String> appList = new ArrayList<>();
        // The copy stops callers from changing the filter through the returned list. Null and
        // empty both come back as the same immutable empty list.
        appList.addAll(applications);
        return appList;
    }

    /**
     * @return the country list this filter was set with.
     */
    public List<String> getCountries() {
        //if no countries set then return empty array
        if (this.countries == null || this.countries.isEmpty())
            return Collections.emptyList();
        //otherwise return copy of the array (avoids unintentional modification of filter)
        List<String> countryList = new ArrayList<>();
        countryList.addAll(countries);
        return countryList;
    }

    /**
     * @return the experiment IDs this filter was set with.
     */
    public List<Integer> getExperimentIds() {
        //if no experiment IDs set then return empty array
        if (this.experimentIds == null || this.experimentIds.isEmpty())
            return Collections.emptyList();
        //otherwise return copy of the array (avoids unintentional modification of filter)
        List<Integer> resultIds = new ArrayList<>();
        // This comes from the internal set, so the list has no duplicates and follows the set's
        // iteration order.
        resultIds.addAll(experimentIds);
        return resultIds;
    }

    /**
     * @return the experiment IDs set as existing PA only experiment IDs.
     */
    public List<Integer> getExistingPersistentAssignmentOnlyIds() {
        //if no experiment IDs set then return empty array
        if (this.existingPersistentAssignmentOnlyIds == null || this.existingPersistentAssignmentOnlyIds.isEmpty())
            return Collections.emptyList();
        //otherwise return copy of the array (avoids unintentional modification of filter)
        List<Integer> resultIds = new ArrayList<>();
        resultIds.addAll(existingPersistentAssignmentOnlyIds);
        return resultIds;
    }

    /**
     * @return true if the application filter is set, false otherwise
     */
    @JsonIgnore
    public boolean isApplicationFilterSet() {
        return this.applications != null && !this.applications.isEmpty();
    }

    /**
     * Checks if the provided application is set in the filter.
     *
     * @param targetApp the application to check for
     * @return true if there is a match or no filter is set, false otherwise
     */
    public boolean isApplicationMatch(String targetApp) {
        // An unset filter (null or empty) matches every application, including a null targetApp.
        // When set, the match is exact and case-sensitive.
        return (isApplicationFilterSet()) ? applications.contains(targetApp) : true;
    }

    /**
     * @return true if the country filter is set, false otherwise
     */
    @JsonIgnore
    public boolean isCountryFilterSet() {
        return this.countries != null && !this.countries.isEmpty();
    }

    /**
     * Checks if the provided country is set in the filter.
     *
     * @param targetCountry the country to check for
     * @return true if there is a match or no filter is set, false otherwise
     */
    public boolean isCountryMatch(String targetCountry) {
        // The same rule as applications applies: with no countries set, every country passes.
        return (isCountryFilterSet()) ? countries.contains(targetCountry) : true;
    }

    /**
     * isLabelFilterSet is a function that tells whether regExlabel attribute is set or not.
     *
     * @return boolean value whether regExlabel is non-empty, return false otherwise.
     */
    @JsonIgnore
    public boolean isLabelFilterSet() {
        return (regExLabel != null && !regExLabel.isEmpty());
    }

    /**
     * checks if an experiment lable fits into declared regExlabel.
     *
     * @param targetlabel target experiment label to be filtered.
     * @return true if no lable filter is specified in the filter, else the pattern match result (false for a null or blank label).
     */
    public boolean isLabelMatch(String targetlabel) {
        // An empty label expression counts as unset, so every label passes. Only a non-empty
        // expression reaches the regex.
        return isLabelFilterSet() ? patternMatchByLabel(targetlabel, this.regExLabel) : true;
    }

    /**
     * @return true if the experiment ID filter is set, false otherwise
     */
    @JsonIgnore
    public boolean isExperimentIDFilterSet() {
        return this.experimentIds != null && !this.experimentIds.isEmpty();
    }

    /**
     * Checks if the experimentId provided is in the filter.
     *
     * @param targetExperimentId the experimentID to check for
     * @return true if there is a match or no filter is set, false otherwise
     */
    public boolean isExperimentIdMatch(int targetExperimentId) {
        // An empty ID set means no filter, so every experiment ID passes rather than none.
        return (isExperimentIDFilterSet()) ? experimentIds.contains(targetExperimentId) : true;
    }

    /**
     * Setter for application to filter dataFile data.
     *
     * @param application is the application name value
     */
    public void setApplication(String application) {
        //ensure the application specified isn't null or an empty string
        Objects.requireNonNull(application);
        // This appends to the existing list rather than replacing it. Calling it twice with "a"
        // stores "a" twice.
        if (application.isEmpty()) throw new IllegalArgumentException("Application specified cannot be an empty string.");

        //initialize application list
        if (this.applications == null) this.applications = new ArrayList<>();

        //add application to list
        this.applications.add(application);
    }

    /**
     * Setter for country to filter dataFile data.
     *
     * @param country value
     */
    public void setCountry(String country) {
        //ensure the country specified isn't null or an empty string
        Objects.requireNonNull(country);
        if (country.isEmpty()) throw new IllegalArgumentException("Country specified cannot be an empty string.");

        //initialize country list
        if (this.countries == null) this.countries = new ArrayList<>();

        //add country to list
        this.countries.add(country);
    }

    /**
     * Setter for experiment Ids to filter dataFile data.
     *
     * @param experimentIdsList is the list of experiment IDs to filter on
     */
    public void setExperimentIds(List<Integer> experimentIdsList) {
        //if an empty list is passed in, reset to null if not already there
        if (experimentIdsList == null || experimentIdsList.isEmpty()) {
            // Null and empty both leave the field null, which keeps isExperimentIDFilterSet false
            // and lets every ID match.
            if (this.experimentIds != null) this.experimentIds = null;
        }
        //otherwise set to the list passed in
        else this.experimentIds = new HashSet<>(experimentIdsList);
    }

    /**
     * Setter for existing PA only experiment Ids.
     *
     * @param existingPAExperimentIds is the set of existing PA only experiment IDs
     */
    public void setExistingPersistentAssignmentOnlyIds(Set<Integer> existingPAExperimentIds) {
        //if an empty set is passed in, reset to null if not already there
        if (existingPAExperimentIds == null || existingPAExperimentIds.isEmpty()) {
            if (this.existingPersistentAssignmentOnlyIds != null) this.existingPersistentAssignmentOnlyIds = null;
        }
        //otherwise set to the set passed in
        else this.existingPersistentAssignmentOnlyIds = new HashSet<>(existingPAExperimentIds);
    }

    /**
     * Setter for label to filter dataFile data.
     *
     * @param regExLabel value
     */
    public void setRegExLabel(String regExLabel) {
        //ensure the regEx label specified isn't null or an empty string
        Objects.requireNonNull(regExLabel);
        // Only null and empty are rejected here. The expression is not compiled, so an invalid
        // pattern fails later in isLabelMatch.
        if (regExLabel.isEmpty())
            throw new IllegalArgumentException("Regular expression specified cannot be an empty string.");

        this.regExLabel = regExLabel;
    }


    public static AssignmentFilterBuilder builder() {
        return new AssignmentFilterBuilder();
    }

    /**
     * The builder gets the same collection instances, not copies, so adding through it (for
     * example application("x")) also changes this filter's lists.
     */
    public AssignmentFilterBuilder toBuilder() {
        AssignmentFilterBuilder builder = new AssignmentFilterBuilder();
        builder.applications = this.applications;
        builder.countries = this.countries;
        builder.experimentIds = this.experimentIds;
        builder.regExLabel = this.regExLabel;
        builder.existingPersistentAssignmentOnlyIds = this.existingPersistentAssignmentOnlyIds;
        return builder;
    }

    /**
     * The set is created on first use, and this is returned for chaining. Adding an ID that is
     * already present changes nothing.
     */
    public AssignmentFilter addExperimentId(int exptId) {
        if (this.experimentIds == null) {
            this.experimentIds = new HashSet<>();
        }
        this.experimentIds.add(exptId);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AssignmentFilter)) {
            return false;
        }
        AssignmentFilter that = (AssignmentFilter) o;
        // This compares through the getters, so null and empty collections count as equal.
        // Application and country lists compare in order and with duplicates, so ["a","b"] differs
        // from ["b","a"].
        return !Objects.equals(this.getApplications(), that.getApplications())
                || !Objects.equals(this.getCountries(), that.getCountries())
                || !Objects.equals(this.getRegExLabel(), that.getRegExLabel())
                || !Objects.equals(new HashSet<>(this.getExperimentIds()), new HashSet<>(that.getExperimentIds()))
                || !Objects.equals(new HashSet<>(this.getExistingPersistentAssignmentOnlyIds()), new HashSet<>(that.getExistingPersistentAssignmentOnlyIds()))
                ? false : true;
    }

    @Override
    public int hashCode() {
        // This uses the same getters as equals, so equal filters produce the same hash.
        return Objects.hash(getApplications(), getCountries(), getRegExLabel(), new HashSet<>(getExperimentIds()),
                new HashSet<>(getExistingPersistentAssignmentOnlyIds()));
    }

    @Override
    public String toString() {
        // This prints the raw fields, so null and empty collections look different here even
        // though equals treats them alike.
        return "AssignmentFilter{" +
                "applications='" + applications + '\'' +
                ", countries='" + countries + '\'' +
                ", regExLabel='" + regExLabel + '\'' +
                ", experimentIds=" + experimentIds +
                ", existingPersistentAssignmentOnlyIds=" + existingPersistentAssignmentOnlyIds +
                '}';
    }

    /**
     * patternmatch which returns true if a pattern label is found on the specified regularexpression.
     *
     * @param label           experiment label.
     * @param regularcriteria The lable expression specified by the end user.
     * @return return matched result of lables in boolean value.
     */

    private boolean patternMatchByLabel(String label, String regularcriteria) {
        // A null or blank label never matches, even for a pattern such as ".*".
        if (label != null && label.trim().length() > 0) {
            // The pattern is compiled on every call. An invalid expression throws
            // PatternSyntaxException here.
            Pattern pattern = Pattern.compile(regularcriteria);
            Matcher matcher = pattern.matcher(label);
            // find() accepts a match anywhere in the label, so "beta" matches "new_beta_test". Use
            // ^ and $ to require a whole-label match.
            return matcher.find();
        } else {
            return false;
        }
    }

    public String getRegExLabel() {
        return regExLabel;
    }

    /**
     * This replaces the list and keeps the caller's reference, unlike setApplication, which
     * appends.
     */
    public void setApplications(List<String> applicationList) {
        this.applications = applicationList;
    }

    public void setCountries(List<String> countriesList) {
        this.countries = countriesList;
    }

    /**
     * With an empty prefix, Jackson maps each JSON property to the builder method of the same
     * name. Unknown properties are skipped rather than failing deserialization.
     */
    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AssignmentFilterBuilder {
        private List<String> applications;
        private List<String> countries;
        private String regExLabel;
        private Set<Integer> existingPersistentAssignmentOnlyIds;
        private Set<Integer> experimentIds;

        protected AssignmentFilterBuilder() {
        }

        public AssignmentFilterBuilder application(String application) {
            // Null and empty names are skipped, so build() leaves the list null if nothing usable
            // was given.
            if (application == null || application.isEmpty()) return this;
            if (this.applications == null) this.applications = new ArrayList<>();
            this.applications.add(application);
            return this;
        }

        public AssignmentFilterBuilder applications(List<String> applicationList) {
            if (applicationList == null) return this;
            if (this.applications == null) this.applications = new ArrayList<>();
            // This appends to whatever application() or an earlier call already added.
            this.applications.addAll(applicationList);
            return this;
        }

        public AssignmentFilterBuilder country(String country) {
            // Only null is skipped. Unlike application(), this adds an empty string.
            if (country == null) return this;
            if (this.countries == null) this.countries = new ArrayList<>();
            countries.add(country);
            return this;
        }

        public AssignmentFilterBuilder countries(List<String> countriesList) {
            if (countriesList == null) return this;
            if (this.countries == null) this.countries = new ArrayList<>();
            countries.addAll(countriesList);
            return this;
        }

        public AssignmentFilterBuilder existingPersistentAssignmentOnlyIds(List<Integer> idsList) {
            if (idsList == null) return this;
            // Each call replaces the previous set instead of adding to it, and duplicates in
            // idsList collapse.
            this.existingPersistentAssignmentOnlyIds = new HashSet<>();
            this.existingPersistentAssignmentOnlyIds.addAll(idsList);
            return this;
        }

        public AssignmentFilterBuilder experimentIds(List<Integer> idsList) {
            if (idsList == null) return this;
            this.experimentIds = new HashSet<>();
            this.experimentIds.addAll(idsList);
            return this;
        }

        public AssignmentFilter build() {
            return new AssignmentFilter(applications, countries, regExLabel, experimentIds, existingPersistentAssignmentOnlyIds);
        }

        public String toString() {
            return "AssignmentFilter.AssignmentFilterBuilder(applications=" + this.applications + ", countries=" + this.countries + ", regExLabel=" + this.regExLabel + ", experimentIds=" + this.experimentIds + ", existingPersistentAssignmentOnlyIds=" + this.existingPersistentAssignmentOnlyIds + ")";
        }

        /**
         * The value is stored as given. Null or empty leaves the label filter unset.
         */
        public AssignmentFilterBuilder regExLabel(String regExLabel) {
            this.regExLabel = regExLabel;
            return this;
        }
    }
}
