/*
 * CacheScope collects the business units, countries, application names and feature flag
 * sub-environments that select a data file, plus the element type that decides whether
 * experiments, feature flags or both are covered. Callers fill the sets through the chainable add
 * methods. createDatafile turns the current state into a path, and clone and mergeCacheScope build
 * new scopes from existing ones. The three scope sets stay null until an add method first runs, so
 * a null set and an empty set are distinct states that equalsScope and clone treat differently.
 */
package com.intuit.identity.exptplatform.sdk.filters;

import com.google.common.base.Joiner;
import com.intuit.identity.exptplatform.enums.CacheElementTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import static com.intuit.identity.exptplatform.enums.CacheElementTypeEnum.ALL;
import static com.intuit.identity.exptplatform.enums.CacheElementTypeEnum.EXPERIMENTS_ONLY;
import static com.intuit.identity.exptplatform.enums.CacheElementTypeEnum.FEATURE_FLAGS_ONLY;

/**
 * CacheScope represents the different scopes (Business Units, Countries and Application)
 * used to select the Experiment and Feature Flag data file.
 */
public class CacheScope {
    /**
     * Null until the matching add method is called; the add methods never put a null value in.
     */
    Set<String> applicationNames;
    Set<String> businessUnits;
    Set<String> countries;
    Set<String> featureFlagSubEnvironments;
    /**
     * Defaults to EXPERIMENTS_ONLY; getCacheElementType restores this default if the field is set
     * to null.
     */
    CacheElementTypeEnum cacheElementType = EXPERIMENTS_ONLY;

    /**
     * Creates the set even when businessUnit is null, so after this call getBusinessUnits returns
     * an empty set rather than null.
     */
    public CacheScope addBusinessUnit(String businessUnit) {
        if (businessUnits == null) {
            businessUnits = new HashSet<>();
        }

        if (businessUnit != null) {
            businessUnits.add(businessUnit);
        }
        return this;
    }

    /**
     * A null or empty argument still initializes the set; duplicates collapse because the target
     * is a HashSet.
     */
    public CacheScope addBusinessUnits(Collection<String> businessUnits) {
        if (this.businessUnits == null) {
            this.businessUnits = new HashSet<>();
        }

        if (businessUnits != null && !businessUnits.isEmpty()) {
            this.businessUnits.addAll(businessUnits);
        }
        return this;
    }

    public CacheScope addCountry(String country) {
        if (countries == null) {
            countries = new HashSet<>();
        }

        if (country != null) {
            countries.add(country);
        }
        return this;
    }

    public CacheScope addCountries(Collection<String> countries) {
        if (this.countries == null) {
            this.countries = new HashSet<>();
        }

        if (countries != null && !countries.isEmpty()) {
            this.countries.addAll(countries);
        }
        return this;
    }

    public CacheScope addApplicationName(String applicationName) {
        if (applicationNames == null) {
            applicationNames = new HashSet<>();
        }

        if (applicationName != null) {
            applicationNames.add(applicationName);
        }
        return this;
    }

    public CacheScope addApplicationNames(Collection<String> applicationNames) {
        if (this.applicationNames == null) {
            this.applicationNames = new HashSet<>();
        }

        if (applicationNames != null && !applicationNames.isEmpty()) {
            this.applicationNames.addAll(applicationNames);
        }
        return this;
    }

    /**
     * Returns a fresh list copy, never null, with an unset field reported as empty; callers may
     * change the list without affecting this scope.
     */
    public List<String> getFeatureFlagSubEnvironments() {
        if (featureFlagSubEnvironments == null) {
            return Collections.emptyList();
        }
        return new ArrayList<>(featureFlagSubEnvironments);
    }

    /**
     * The values are copied into a HashSet, so duplicates collapse and the order is lost; a null
     * list makes the HashSet constructor throw NullPointerException.
     */
    public void setFeatureFlagSubEnvironments(List<String> featureFlagEnv) {
        this.featureFlagSubEnvironments = new HashSet<>(featureFlagEnv);
    }

    /**
     * Replaces a null field with EXPERIMENTS_ONLY on read, so this getter never returns null.
     */
    public CacheElementTypeEnum getCacheElementType() {
        if(cacheElementType == null){
            cacheElementType = EXPERIMENTS_ONLY;
        }
        return cacheElementType;
    }

    @Override
    public String toString() {
        StringBuilder retVal = new StringBuilder();
        retVal.append("{");

        // Null or empty sets are left out entirely; unlike the first two, the applications entry
        // has no trailing comma, and the sub-environments are printed even when null.
        if (businessUnits != null && businessUnits.size() > 0) {
            retVal.append("businessUnits:(");
            retVal.append(Joiner.on(",").skipNulls().join(this.businessUnits));
            retVal.append("),");
        }
        if (countries != null && countries.size() > 0) {
            retVal.append("countries:(");
            retVal.append(Joiner.on(",").skipNulls().join(this.countries));
            retVal.append("),");
        }

        if (applicationNames != null && applicationNames.size() > 0) {
            retVal.append("applications:(");
            retVal.append(Joiner.on(",").skipNulls().join(this.applicationNames));
            retVal.append(")");
        }
        retVal.append("featureFlagEnvironments:" + featureFlagSubEnvironments);
        retVal.append(",");
        retVal.append("cacheElementTypeEnum:" + cacheElementType);
        retVal.append("}");

        return retVal.toString();
    }

    /**
     * Builds the data file path from the element type folder and the sorted scope values.
     *
     * @return the data file path
     */
    public String createDatafile() {

        // Each set is copied into a list and sorted, so the path does not depend on HashSet
        // iteration order.
        List<String> businessUnitList = new ArrayList<String>();
        List<String> applicationNameList = new ArrayList<String>();
        List<String> countryList = new ArrayList<String>();
        List<String> featureFlagSubEnvironmentList = new ArrayList<String>();

        if (this.getBusinessUnits() != null) {
            businessUnitList = new ArrayList<String>(this.getBusinessUnits());
        }
        if (this.getApplicationNames() != null) {
            applicationNameList = new ArrayList<String>(this.getApplicationNames());
        }
        if (this.getCountries() != null) {
            countryList = new ArrayList<String>(this.getCountries());
        }
        if (this.getFeatureFlagSubEnvironments() != null) {
            featureFlagSubEnvironmentList = new ArrayList<String>(this.getFeatureFlagSubEnvironments());
        }

        Collections.sort(businessUnitList);
        Collections.sort(applicationNameList);
        Collections.sort(countryList);
        Collections.sort(featureFlagSubEnvironmentList);

        // StringUtils.join yields an empty string for an empty list, which the checks below rely
        // on to skip a segment.
        String businessUnits = StringUtils.join(businessUnitList,"_");
        String applications = StringUtils.join(applicationNameList,"_");
        String countries = StringUtils.join(countryList,"_");
        String featureFlagSubEnvironments = StringUtils.join(featureFlagSubEnvironmentList,"_");
        String fileName = businessUnits;

        String scope = "";

        // FEATURE_FLAGS_ONLY maps to the featureflags/ folder and EXPERIMENTS_ONLY to
        // experiments/; any other type, such as ALL, falls to the default and gets no folder
        // prefix.
        if(this.getCacheElementType() != null){
            switch (this.getCacheElementType()) {
                case FEATURE_FLAGS_ONLY:
                    scope = "featureflags/";
                    break;
                case EXPERIMENTS_ONLY:
                    scope = "experiments/";
                    break;
                default:
                    scope = "";
                    break;
            }

        }else{
            scope = "experiments/";
        }


        if(businessUnits.isEmpty()){
            fileName = "";
        }

        // Each non-empty segment is appended with an underscore only when fileName already holds
        // text, so the name never starts with one. For example, businessUnits {b,a}, applications
        // {app}, countries {US} give "a_b_app_US".
        if(applications.isEmpty()){

        }else if(fileName.isEmpty()){
            fileName = applications;
        }else {
            fileName = fileName + "_" + applications;
        }

        if(countries.isEmpty()){

        }else if(fileName.isEmpty()){
            fileName = countries;
        }else {
            fileName = fileName + "_" + countries;
        }

        // Sub-environments are added only when the type is not EXPERIMENTS_ONLY. For example, with
        // FEATURE_FLAGS_ONLY and sub-environment qa, the path above becomes
        // "featureflags/a_b_app_US_qa.data".
        if(featureFlagSubEnvironments.isEmpty() || this.getCacheElementType() == null || this.getCacheElementType() == EXPERIMENTS_ONLY ){

        }else if(fileName.isEmpty()){
            fileName = featureFlagSubEnvironments;
        }else {
            fileName = fileName + "_" + featureFlagSubEnvironments;
        }

        // With every set empty and the default type, the result is "experiments/.data".
        return scope + fileName + ".data";
    }

    /**
     * Clones the cache scope.
     *
     * @return the cloned cached scope
     */
    @Override
    public CacheScope clone(){
        // Scope sets that are null here stay null in the clone because their add methods are not
        // called for them.
        CacheScope scopeClone = new CacheScope();

        if (this.countries!= null) {
            scopeClone.addCountries(new HashSet<String>(this.getCountries()));
        }
        if (this.businessUnits!= null) {
            scopeClone.addBusinessUnits(new HashSet<String>(this.getBusinessUnits()));
        }
        if (this.applicationNames!= null) {
            scopeClone.addApplicationNames(new HashSet<String>(this.getApplicationNames()));
        }

        // The getter turns a null field into an empty list, so the clone always has a non-null,
        // possibly empty, sub-environment set.
        scopeClone.setFeatureFlagSubEnvironments(this.getFeatureFlagSubEnvironments());

        // Copied through the getter, so a null type in this scope becomes EXPERIMENTS_ONLY in the
        // clone.
        scopeClone.setCacheElementType(this.getCacheElementType());

        return scopeClone;
    }

    /**
     * Compares this cache scope to another and indicates whether or not they
     * represent the same scope.
     *
     * @param obj the cache scope to compare
     * @return whether or not the scopes are equal to one another
     */
    public boolean equalsScope(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CacheScope that = (CacheScope) obj;
        // The three scope sets are compared directly, so null and empty count as different;
        // sub-environments are compared as sets with null treated as empty, and the element type
        // is not compared.
        return
                !Objects.equals(this.getBusinessUnits(), that.getBusinessUnits())
                        || !Objects.equals(this.getCountries(), that.getCountries())
                        || !Objects.equals(this.getApplicationNames(), that.getApplicationNames())
                        || !new HashSet<String>(this.getFeatureFlagSubEnvironments()).equals(new HashSet<String>(that.getFeatureFlagSubEnvironments()))
                ? false : true;
    }

    /**
     * A null input returns the other argument itself, not a copy; when both are non-null, the
     * result is always a new scope.
     */
    public static CacheScope mergeCacheScope(CacheScope existingCacheScope, CacheScope cacheScopeAtSecondInit){

        if(existingCacheScope == null){
            return cacheScopeAtSecondInit;
        }

        if(cacheScopeAtSecondInit == null){
            return existingCacheScope;
        }

        CacheScope mergedCacheScope = new CacheScope();
        // Passing a possibly null set is allowed: addCountries still initializes the merged set,
        // so every scope set in the merged result is non-null.
        mergedCacheScope.addCountries(existingCacheScope.getCountries());
        mergedCacheScope.addCountries(cacheScopeAtSecondInit.getCountries());

        mergedCacheScope.addBusinessUnits(existingCacheScope.getBusinessUnits());
        mergedCacheScope.addBusinessUnits(cacheScopeAtSecondInit.getBusinessUnits());

        mergedCacheScope.addApplicationNames(existingCacheScope.getApplicationNames());
        mergedCacheScope.addApplicationNames(cacheScopeAtSecondInit.getApplicationNames());

        // The branches below set the element type and sub-environments. ALL on either side gives
        // ALL, taking sub-environments from each input that is not EXPERIMENTS_ONLY. Mixed
        // experiment and feature flag types also give ALL, using the feature flag side's
        // sub-environments. Two EXPERIMENTS_ONLY inputs match no branch, so the result keeps the
        // default type and null sub-environments.
        if(existingCacheScope.getCacheElementType() == ALL || cacheScopeAtSecondInit.getCacheElementType() == ALL) {

            mergedCacheScope.setCacheElementType(ALL);

            List<String> subEnvironments = new ArrayList<String>();
            if (existingCacheScope.getCacheElementType() != EXPERIMENTS_ONLY) {
                subEnvironments.addAll(existingCacheScope.getFeatureFlagSubEnvironments());
            }
            if (cacheScopeAtSecondInit.getCacheElementType() != EXPERIMENTS_ONLY) {
                subEnvironments.addAll(cacheScopeAtSecondInit.getFeatureFlagSubEnvironments());
            }
            mergedCacheScope.setFeatureFlagSubEnvironments(subEnvironments);
        }
        else if(existingCacheScope.getCacheElementType().equals(EXPERIMENTS_ONLY) && cacheScopeAtSecondInit.getCacheElementType().equals(FEATURE_FLAGS_ONLY)) {

            mergedCacheScope.setCacheElementType(ALL);

            mergedCacheScope.setFeatureFlagSubEnvironments(cacheScopeAtSecondInit.getFeatureFlagSubEnvironments());

        } else if(existingCacheScope.getCacheElementType().equals(FEATURE_FLAGS_ONLY) && cacheScopeAtSecondInit.getCacheElementType().equals(EXPERIMENTS_ONLY)) {

            mergedCacheScope.setCacheElementType(ALL);

            mergedCacheScope.setFeatureFlagSubEnvironments(existingCacheScope.getFeatureFlagSubEnvironments());

        } else if(existingCacheScope.getCacheElementType().equals(FEATURE_FLAGS_ONLY) && cacheScopeAtSecondInit.getCacheElementType().equals(FEATURE_FLAGS_ONLY)) {

            mergedCacheScope.setCacheElementType(FEATURE_FLAGS_ONLY);

            // FEATURE_FLAGS_ONLY on both sides stays FEATURE_FLAGS_ONLY with the union of both
            // sub-environment lists; the set conversion in the setter drops duplicates.
            List<String> subEnvironments = new ArrayList<String>(existingCacheScope.getFeatureFlagSubEnvironments());
            subEnvironments.addAll(cacheScopeAtSecondInit.getFeatureFlagSubEnvironments());
            mergedCacheScope.setFeatureFlagSubEnvironments(subEnvironments);

        }
        return mergedCacheScope;
    }

    /**
     * Returns the live set or null, unlike getFeatureFlagSubEnvironments; changes through the
     * returned set affect this scope.
     */
    public Set<String> getApplicationNames() {
        return applicationNames;
    }

    public Set<String> getBusinessUnits() {
        return businessUnits;
    }

    public Set<String> getCountries() {
        return countries;
    }

    public void setCacheElementType(CacheElementTypeEnum cacheElementType) {
        this.cacheElementType = cacheElementType;
    }


}
