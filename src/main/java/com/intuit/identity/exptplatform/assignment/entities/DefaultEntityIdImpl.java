/*
 * Holds the identifiers of one entity that is being bucketed, and carries the Jackson settings
 * that read it from JSON and write it back. Callers or Jackson fill the nested builder, with its
 * upper-case JSON keys mapped by @JsonProperty and unknown keys ignored. build() then hands every
 * value, plus a fresh copy of the custom ID map, to the package-private constructor, which rejects
 * a null or empty ns. After construction, the setters change fields in place. equals and hashCode
 * use the same eighteen values. The static toString(EntityID) lists the non-empty values of any
 * EntityID in a fixed order.
 */
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.exceptions.InvalidNameSpaceException;
import com.intuit.identity.exptplatform.sdk.exceptions.AssignmentException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Default implementation of the EntityID interface, created through its builder.
 * Any of the identifiers related to the given entity that is being used for bucketing it to a treatment can be specified,
 * for eg. an ivid, an authId, a realmOrCompanyId or custom identifiers.
 * The namespace is mandatory and may not be empty.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "id", "ns", "ver", "IVID", "AUTH_ID", "REALM_OR_COMPANY_ID", "MOBILE_DEVICE_ID",
        "MOBILE_ADVERTISING_ID", "HASHED_EMAIL_ID", "IXP_IVID", "PSEUDONYM_ID", "ADOBE_MARKETING_CLOUD_VISITOR_ID",
        "ADOBE_VISITOR_ID", "CAN_ID", "HASHED_PHONENUMBER_ID", "HASHED_TTDESKTOP_ID", "CUSTOM_ID_MAP" })
@JsonDeserialize(builder = DefaultEntityIdImpl.DefaultEntityIdImplBuilder.class)
public class DefaultEntityIdImpl implements EntityID {

    // Package-private and mutable. The constructor and setVersion both write version, but
    // getVersion never reads it and returns the constant "1.0".
    String id, ns, version, ivid, ixpIvid, pseudonymId, adobeMarketingCloudVisitorId, adobeVisitorId;
    String realmOrCompanyId, authId, mobileDeviceId, mobileAdvertisingId, hashedEmailId, canId,
            hashedPhoneNumberId, hashedTTDesktopId, accountId;
    // Stays null until setCustomIdNameAndValue creates it, or until the constructor or
    // setCustomIdMap supplies a map. A null map and an empty map are not equal under equals.
    Map<String, String> customIdMap;


	// Null or empty input becomes "1.0". For example, setVersion("") stores "1.0" and
	// setVersion("2.0") stores "2.0". getVersion still returns "1.0" in both cases.
	public void setVersion(String version) {
        this.version = (version != null && !version.isEmpty()) ? version : "1.0";
	}

    // Creates the map on first use. Unlike the builder's customIdNameAndValue, it does not check
    // for nulls. Adding a name that is already present replaces its value.
    @Override
    public void setCustomIdNameAndValue(String assignmentIdName, String assignmentIdValue) {
        if (customIdMap == null) {
            customIdMap = new HashMap<String, String>();
        }
        customIdMap.put(assignmentIdName, assignmentIdValue);
    }

    @Override
    public String toString() {
        return toString(this);
    }

    /**
     * Generates the toString output of the class without introspection
     *
     * @param entityID entity whose non-empty identifiers are listed
     * @return String formatted Entity IDs
     */
    public static String toString(EntityID entityID) {
        // Uses the runtime class name of the argument, so other EntityID implementations print
        // under their own class name.
        StringBuilder toStringBuilder = new StringBuilder(entityID.getClass().getName() + "{");
        // Becomes true after the first value is written, so that later values are preceded by a
        // comma and the first is not.
        Boolean valueEncounteredPrior = false;
        // Each block below skips a null value and an empty value alike. The order of the blocks
        // sets the order of the output.
        if (entityID.getEntityDescription() != null && !entityID.getEntityDescription().isEmpty()) {
            toStringBuilder
                    .append("ns=" + entityID.getEntityDescription());
            valueEncounteredPrior = true;
        }
        if (entityID.getID() != null && !entityID.getID().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }
            toStringBuilder
                    .append("id=" + entityID.getID());
            valueEncounteredPrior = true;
        }
        // For a DefaultEntityIdImpl this block always appends ver=1.0, because getVersion returns
        // that constant.
        if (entityID.getVersion() != null && !entityID.getVersion().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("ver=" + entityID.getVersion());
            valueEncounteredPrior = true;
        }
        if (entityID.getIvid() != null && !entityID.getIvid().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("ivid=" + entityID.getIvid());
            valueEncounteredPrior = true;
        }
        if (entityID.getIxpIvid() != null && !entityID.getIxpIvid().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("ixpIvid=" + entityID.getIxpIvid());
            valueEncounteredPrior = true;
        }
        if (entityID.getPseudonymId() != null && !entityID.getPseudonymId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("pseudonymId=" + entityID.getPseudonymId());
            valueEncounteredPrior = true;
        }
        if (entityID.getAdobeMarketingCloudVisitorId() != null && !entityID.getAdobeMarketingCloudVisitorId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("adobeMarketingCloudVisitorId=" + entityID.getAdobeMarketingCloudVisitorId());
            valueEncounteredPrior = true;
        }
        if (entityID.getAdobeVisitorId() != null && !entityID.getAdobeVisitorId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("adobeVisitorId=" + entityID.getAdobeVisitorId());
            valueEncounteredPrior = true;
        }
        if (entityID.getRealmOrCompanyId() != null && !entityID.getRealmOrCompanyId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("realmOrCompanyId=" + entityID.getRealmOrCompanyId());
            valueEncounteredPrior = true;
        }
        if (entityID.getAuthId() != null && !entityID.getAuthId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("authId=" + entityID.getAuthId());
            valueEncounteredPrior = true;
        }
        if (entityID.getMobileDeviceId() != null && !entityID.getMobileDeviceId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("mobileDeviceId=" + entityID.getMobileDeviceId());
            valueEncounteredPrior = true;
        }
        if (entityID.getMobileAdvertisingId() != null && !entityID.getMobileAdvertisingId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("mobileAdvertisingId=" + entityID.getMobileAdvertisingId());
            valueEncounteredPrior = true;
        }
        if (entityID.getHashedEmailId() != null && !entityID.getHashedEmailId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("hashedEmailId=" + entityID.getHashedEmailId());
            valueEncounteredPrior = true;
        }
        if (entityID.getCanId() != null && !entityID.getCanId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("canId=" + entityID.getCanId());
            valueEncounteredPrior = true;
        }
        if (entityID.getHashedPhoneNumberId() != null && !entityID.getHashedPhoneNumberId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("hashedPhoneNumberId=" + entityID.getHashedPhoneNumberId());
            valueEncounteredPrior = true;
        }
        if (entityID.getHashedTTDesktopId() != null && !entityID.getHashedTTDesktopId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            toStringBuilder
                    .append("hashedTTDesktopId=" + entityID.getHashedTTDesktopId());
            valueEncounteredPrior = true;
        }
        if (entityID.getAccountId() != null && !entityID.getAccountId().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");  
            }          
            toStringBuilder
                    .append("accountId=" + entityID.getAccountId());
            valueEncounteredPrior = true;
        }
        // The map is printed through its own toString. The flag is not updated here because no
        // value follows.
        if (entityID.getCustomIdMap() != null && !entityID.getCustomIdMap().isEmpty()) {
            if (valueEncounteredPrior) {
                toStringBuilder.append(",");
            }          
            // With ns "app", an ivid of "abc" and every other field null, the text after the class
            // name and brace is ns=app,ver=1.0,ivid=abc.
            toStringBuilder
                    .append("customIdMap=" + entityID.getCustomIdMap());
        }

        return toStringBuilder.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Identity check; it makes an object equal to itself without comparing fields.
        if (this == o) {
            return true;
        }
        // Uses instanceof, so an instance of a subclass can be equal to this class.
        if (!(o instanceof DefaultEntityIdImpl)) {
            return false;
        }
        DefaultEntityIdImpl that = (DefaultEntityIdImpl) o;
        // ns and id are read from the fields on this side and through the getters on the other
        // side. The version comparison goes through getVersion, which returns the same constant
        // for both objects.
        return Objects.equals(ns, that.getEntityDescription()) &&
                Objects.equals(id, that.getID()) &&
                Objects.equals(getVersion(), that.getVersion()) &&
                Objects.equals(getIvid(), that.getIvid()) &&
                Objects.equals(getIxpIvid(), that.getIxpIvid()) &&
                Objects.equals(getPseudonymId(), that.getPseudonymId()) &&
                Objects.equals(getAdobeMarketingCloudVisitorId(), that.getAdobeMarketingCloudVisitorId()) &&
                Objects.equals(getAdobeVisitorId(), that.getAdobeVisitorId()) &&
                Objects.equals(getRealmOrCompanyId(), that.getRealmOrCompanyId()) &&
                Objects.equals(getAuthId(), that.getAuthId()) &&
                Objects.equals(getMobileDeviceId(), that.getMobileDeviceId()) &&
                Objects.equals(getMobileAdvertisingId(), that.getMobileAdvertisingId()) &&
                Objects.equals(getHashedEmailId(), that.getHashedEmailId()) &&
                Objects.equals(getCanId(), that.getCanId()) &&
                Objects.equals(getHashedPhoneNumberId(), that.getHashedPhoneNumberId()) &&
                Objects.equals(getHashedTTDesktopId(), that.getHashedTTDesktopId()) &&
                Objects.equals(getAccountId(), that.getAccountId()) &&
                Objects.equals(getCustomIdMap(), that.getCustomIdMap());
    }

    @Override
    public int hashCode() {
        // Hashes the same values that equals compares, so equal objects get equal hashes. Any
        // setter call after the object is placed in a hash-based collection changes this value.
        return Objects.hash(ns, id, getVersion(),
                getIvid(), getIxpIvid(), getPseudonymId(), getAdobeMarketingCloudVisitorId(),
                getAdobeVisitorId(), getRealmOrCompanyId(), getAuthId(), getMobileDeviceId(), getMobileAdvertisingId(),
                getHashedEmailId(),
                getCanId(), getHashedPhoneNumberId(), getHashedTTDesktopId(), getAccountId(), getCustomIdMap());
    }

    /**
     * Builder method to get the DefaultEntityIDImplBuilder to build the EntityId.
     *
     * @return DefaultEntityIDImplBuilder
     */
    public static DefaultEntityIdImplBuilder builder() {
        // Each call returns a new, empty builder, so separate builders share no state.
        return new DefaultEntityIdImplBuilder();
    }

    // Reached only through the builder, which passes its own copy of the custom ID map. Validation
    // runs before any field is assigned, so a failed call leaves no partly built object.
    DefaultEntityIdImpl(String id, String ns, String version, String ivid, String ixpIvid, String pseudonymId,
                        String adobeMarketingCloudVisitorId, String adobeVisitorId,
                        String realmOrCompanyId, String authId, String mobileDeviceId, String mobileAdvertisingId,
                        String hashedEmailId, String canId, String hashedPhoneNumberId, String hashedTTDesktopId,
                        String accountId, Map<String, String> customIdMap) {
        // A null ns throws NullPointerException. This check has to come before isEmpty, which
        // would otherwise fail on null.
        Objects.requireNonNull(ns);
        // An empty ns throws InvalidNameSpaceException. A blank value such as " " is not empty and
        // is accepted.
        if (ns.isEmpty()) {
            throw new InvalidNameSpaceException("Namespace ns passed in to DefaultEntityIdImplBuilder is empty.");
        }
        this.id = id;
        this.ns = ns;
        // Stored as passed, without the "1.0" default that setVersion applies, so a null version
        // from the builder stays null.
        this.version = version;
        this.ivid = ivid;
        this.ixpIvid = ixpIvid;
        this.pseudonymId = pseudonymId;
        this.adobeMarketingCloudVisitorId = adobeMarketingCloudVisitorId;
        this.adobeVisitorId = adobeVisitorId;
        this.realmOrCompanyId = realmOrCompanyId;
        this.authId = authId;
        this.mobileDeviceId = mobileDeviceId;
        this.mobileAdvertisingId = mobileAdvertisingId;
        this.hashedEmailId = hashedEmailId;
        this.canId = canId;
        this.hashedPhoneNumberId = hashedPhoneNumberId;
        this.hashedTTDesktopId = hashedTTDesktopId;
        this.accountId = accountId;
        // Keeps the caller's map reference. The builder passes its own copy, so later
        // customIdNameAndValue calls on the same builder do not change this entity.
        this.customIdMap = customIdMap;
    }

    @Override
    public String getAccountId() {
        return this.accountId;
    }

    @Override
    public String getAdobeMarketingCloudVisitorId() {
        return this.adobeMarketingCloudVisitorId;
    }

    @Override
    public String getAdobeVisitorId() {
        return this.adobeVisitorId;
    }

    @Override
    public String getAuthId() {
        return this.authId;
    }

    @Override
    public String getCanId() {
        return this.canId;
    }

    // Returns the live map, not a copy. Changes made through it alter this entity's equals and
    // hashCode results.
    @Override
    public Map<String, String> getCustomIdMap() {
        return this.customIdMap;
    }

    // Returns the namespace value that was set through ns.
    @Override
    public String getEntityDescription() {
        return this.ns;
    }

    @Override
    public String getHashedEmailId() {
        return this.hashedEmailId;
    }

    @Override
    public String getHashedPhoneNumberId() {
        return this.hashedPhoneNumberId;
    }

    @Override
    public String getHashedTTDesktopId() {
        return this.hashedTTDesktopId;
    }

    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public String getIvid() {
        return this.ivid;
    }

    @Override
    public String getIxpIvid() {
        return this.ixpIvid;
    }

    @Override
    public String getMobileAdvertisingId() {
        return this.mobileAdvertisingId;
    }

    @Override
    public String getMobileDeviceId() {
        return this.mobileDeviceId;
    }

    @Override
    public String getPseudonymId() {
        return this.pseudonymId;
    }

    @Override
    public String getRealmOrCompanyId() {
        return this.realmOrCompanyId;
    }

    // Returns "1.0" whatever version was built or set.
    @Override
    public String getVersion() {
        return "1.0";
    }

    // This setter and the ones after it store the value with no validation. A null or empty value
    // is simply omitted from toString.
    @Override
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void setAdobeMarketingCloudVisitorId(String adobeMarketingCloudVisitorId) {
        this.adobeMarketingCloudVisitorId = adobeMarketingCloudVisitorId;
    }

    @Override
    public void setAdobeVisitorId(String adobeVisitorId) {
        this.adobeVisitorId = adobeVisitorId;
    }

    @Override
    public void setAuthId(String authId) {
        this.authId = authId;
    }

    @Override
    public void setCanId(String canId) {
        this.canId = canId;
    }

    // Keeps the given reference. Later changes to that map through other references show up in
    // this entity.
    @Override
    public void setCustomIdMap(Map<String, String> map) {
        this.customIdMap = map;
    }

    @Override
    public void setHashedEmailId(String hashedEmailId) {
        this.hashedEmailId = hashedEmailId;
    }

    @Override
    public void setHashedPhoneNumberId(String hashedPhoneNumberId) {
        this.hashedPhoneNumberId = hashedPhoneNumberId;
    }

    @Override
    public void setHashedTTDesktopId(String hashedTTDesktopId) {
        this.hashedTTDesktopId = hashedTTDesktopId;
    }

    @Override
    public void setIvid(String ivid) {
        this.ivid = ivid;
    }

    @Override
    public void setIxpIvid(String ixpIvid) {
        this.ixpIvid = ixpIvid;
    }

    @Override
    public void setMobileAdvertisingId(String mobileAdvertisingId) {
        this.mobileAdvertisingId = mobileAdvertisingId;
    }

    @Override
    public void setMobileDeviceId(String mobileDeviceId) {
        this.mobileDeviceId = mobileDeviceId;
    }

    @Override
    public void setPseudonymId(String pseudonymId) {
        this.pseudonymId = pseudonymId;
    }

    @Override
    public void setRealmOrCompanyId(String realmOrCompanyId) {
        this.realmOrCompanyId = realmOrCompanyId;
    }

    // With an empty prefix, Jackson matches JSON keys to builder methods named like the property.
    // Keys with no match are skipped instead of failing.
    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DefaultEntityIdImplBuilder {

        /**
         * Values collect here until build(). The builder does no validation of its own, so a
         * missing ns is only reported when build() is called.
         */
        @JsonProperty("id")
        String id;

        @JsonProperty("ns")
        String ns;

        @JsonProperty("ver")
        String version;

        @JsonProperty("IVID")
        String ivid;

        @JsonProperty("IXP_IVID")
        String ixpIvid;

        @JsonProperty("PSEUDONYM_ID")
        String pseudonymId;

        @JsonProperty("ADOBE_MARKETING_CLOUD_VISITOR_ID")
        String adobeMarketingCloudVisitorId;

        @JsonProperty("ADOBE_VISITOR_ID")
        String adobeVisitorId;

        @JsonProperty("REALM_OR_COMPANY_ID")
        String realmOrCompanyId;

        @JsonProperty("AUTH_ID")
        String authId;

        @JsonProperty("MOBILE_DEVICE_ID")
        String mobileDeviceId;

        @JsonProperty("MOBILE_ADVERTISING_ID")
        String mobileAdvertisingId;

        @JsonProperty("HASHED_EMAIL_ID")
        String hashedEmailId;

        @JsonProperty("CAN_ID")
        String canId;

        @JsonProperty("HASHED_PHONENUMBER_ID")
        String hashedPhoneNumberId;

        @JsonProperty("HASHED_TTDESKTOP_ID")
        String hashedTTDesktopId;

        /**
         * Filled by customIdNameAndValue. build() copies it, so entities already built keep their
         * own maps when this one changes later.
         */
        @JsonProperty("CUSTOM_ID_MAP")
        Map<String, String> customIdMap;

        /**
         * Sent as ACCOUNT_ID, like the other upper-case keys, and passed to the constructor as
         * accountId.
         */
        @JsonProperty("ACCOUNT_ID")
        String accountId;

        /**
         * Never stores its argument. Only null is accepted, and a non-null id throws
         * AssignmentException, so callers have to set a specific identifier method such as ivid
         * instead.
         */
        public DefaultEntityIdImplBuilder id(String id) throws AssignmentException {
            if (id != null) {
                throw new AssignmentException(
                "Attempt to set id. Set the appropriate AssignmentID instead. Example: If the experiment is using IVID as the AssignmentID then,  call the ivid method on the builder to set value for AssignmentID type IVID");
            }
            return this;
        }

        /**
         * Add a custom entity id when setting the builder for EntityID.
         * The name and value are stored in the map of custom IDs, which is created on first use.
         *
         * @param assignmentIdName Custom id to be set into the map of IDs in EntityID.
         * @param assignmentIdValue Value of the custom ID.
         * @return this
         */
        @JsonProperty("CUSTOM_ID_MAP")
        public DefaultEntityIdImplBuilder customIdNameAndValue(String assignmentIdName, String assignmentIdValue) {

            // A null name or value throws NullPointerException before the map is touched.
            Objects.requireNonNull(assignmentIdName);
            Objects.requireNonNull(assignmentIdValue);

            // Creates the map on first use, so a builder that never receives a custom ID passes
            // null to build().
            if (customIdMap == null) {
                customIdMap = new HashMap<>();
            }

            // Putting an existing name again replaces its value. Each call returns the builder, so
            // calls can be chained.
            customIdMap.put(assignmentIdName, assignmentIdValue);
            return this;
        }

        /**
         * Throws if ns was never set or is empty. The builder can be reused, and every entity
         * built from it gets its own copy of the custom ID map.
         */
        public EntityID build() {
            // The map is copied at this point, so the same builder can go on adding custom IDs for
            // the next build without affecting this entity.
            return new DefaultEntityIdImpl(id, ns, version,
                    ivid, ixpIvid, pseudonymId, adobeMarketingCloudVisitorId,
                    adobeVisitorId, realmOrCompanyId, authId, mobileDeviceId,
                    mobileAdvertisingId, hashedEmailId, canId,
                    hashedPhoneNumberId, hashedTTDesktopId, accountId,
                    customIdMap == null ? null : new HashMap<>(customIdMap));
        }

        public DefaultEntityIdImplBuilder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public DefaultEntityIdImplBuilder adobeMarketingCloudVisitorId(String adobeMarketingCloudVisitorId) {
            this.adobeMarketingCloudVisitorId = adobeMarketingCloudVisitorId;
            return this;
        }

        public DefaultEntityIdImplBuilder adobeVisitorId(String adobeVisitorId) {
            this.adobeVisitorId = adobeVisitorId;
            return this;
        }

        public DefaultEntityIdImplBuilder authId(String authId) {
            this.authId = authId;
            return this;
        }

        public DefaultEntityIdImplBuilder canId(String canId) {
            this.canId = canId;
            return this;
        }

        public DefaultEntityIdImplBuilder hashedEmailId(String hashedEmailId) {
            this.hashedEmailId = hashedEmailId;
            return this;
        }

        public DefaultEntityIdImplBuilder hashedPhoneNumberId(String hashedPhoneNumberId) {
            this.hashedPhoneNumberId = hashedPhoneNumberId;
            return this;
        }

        /**
         * The method name differs from the field it sets, hashedTTDesktopId, which maps to the
         * JSON key HASHED_TTDESKTOP_ID.
         */
        public DefaultEntityIdImplBuilder hashedTurbotaxDesktopId(String hashedTTDesktopId) {
            this.hashedTTDesktopId = hashedTTDesktopId;
            return this;
        }

        public DefaultEntityIdImplBuilder ivid(String ivid) {
            this.ivid = ivid;
            return this;
        }

        public DefaultEntityIdImplBuilder ixpIvid(String ixpIvid) {
            this.ixpIvid = ixpIvid;
            return this;
        }

        public DefaultEntityIdImplBuilder mobileAdvertisingId(String mobileAdvertisingId) {
            this.mobileAdvertisingId = mobileAdvertisingId;
            return this;
        }

        public DefaultEntityIdImplBuilder mobileDeviceId(String mobileDeviceId) {
            this.mobileDeviceId = mobileDeviceId;
            return this;
        }

        /**
         * Not checked here. A null or empty ns only fails later, inside build().
         */
        public DefaultEntityIdImplBuilder ns(String ns) {
            this.ns = ns;
            return this;
        }

        public DefaultEntityIdImplBuilder pseudonymId(String pseudonymId) {
            this.pseudonymId = pseudonymId;
            return this;
        }

        public DefaultEntityIdImplBuilder realmOrCompanyId(String realmOrCompanyId) {
            this.realmOrCompanyId = realmOrCompanyId;
            return this;
        }

        /**
         * Stored as given. A null version reaches the entity's field unchanged.
         */
        public DefaultEntityIdImplBuilder version(String version) {
            this.version = version;
            return this;
        }

    }
}
