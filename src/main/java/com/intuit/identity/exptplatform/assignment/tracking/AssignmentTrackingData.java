/*
 * Holds one tracking record for an entity: its experiment qualifications plus experiment, country
 * and app filters, written to and read from JSON under short keys. Jackson writes the record
 * through the annotated getters. It reads the record back through the nested Builder, whose
 * build() hands every value to the protected constructor. The constructor substitutes a random
 * UUID for a blank transaction id. Qualification infos are kept in a map keyed by experiment id
 * and are written only as the "qis" list. The static COUNTRY_MAP and APP_MAP are shared by all
 * builders, so repeated single-value filters reuse one list per value.
 */
package com.intuit.identity.exptplatform.assignment.tracking;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.entities.EntityID;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Reading JSON goes through Builder rather than the constructor or setters, while writing uses the
 * getters and emits keys in the listed order.
 */
@JsonDeserialize(builder = AssignmentTrackingData.Builder.class)
@JsonPropertyOrder({"schver", "eid", "ts", "txid", "ef", "cntry", "app", "attr", "utd", "bu", "info", "bmod", "lb", "at", "qis" })
public class AssignmentTrackingData implements TrackingData
{
    @JsonProperty("schver")
    double schema_version;
    @JsonProperty("txid")
    String transactionId;
    @JsonProperty("info")
    String info;
    @JsonProperty("eid")
    EntityID id;
    @JsonProperty("bu")
    String businessUnit;
    @JsonProperty("ts")
    long timestamp;
    @JsonProperty("lb")
    String labelRegEx;
    @JsonProperty("at")
    String assignmentType;
    @JsonProperty("bmod")
    int baseModulo;

    // build() passes this constant into every instance it creates, so a built record reports 4.0
    // whatever "schver" the input carried.
    public final static double SCHEMA_VERSION = 4D;

    // Shared with QualificationInfo.toString so both classes serialize with the same mapper.
    public static final ObjectMapper MAPPER = new ObjectMapper();

    // Has no @JsonProperty and its getter is @JsonIgnore, so its contents reach JSON only as the
    // values list under "qis".
    Map<Integer, QualificationInfo> qinfoMap = null;
    @JsonProperty("ef")
    Collection<Integer> experimentFilter;
    @JsonProperty("cntry")
    Collection<String> countryFilter;
    @JsonProperty("app")
    Collection<String> appFilter;
    // Shared single-element filter lists, reused per country / application
    public final static Map<String, Collection<String>> COUNTRY_MAP = Collections.synchronizedMap(new HashMap<>(10));
    // Nothing in this class removes entries, so each map grows by one entry per distinct value
    // passed to withOneCntry or withOneApp.
    public final static Map<String, Collection<String>> APP_MAP = Collections.synchronizedMap(new HashMap<>(10));

    protected AssignmentTrackingData(@JsonProperty("schver") double sch_version, @JsonProperty("txid") String transactionId, @JsonProperty("eid") EntityID id, @JsonProperty("bu") String businessUnit,
    		@JsonProperty("bmod") int baseModulo, @JsonProperty("ts") long timestamp, @JsonProperty("info") String info, @JsonProperty("lb") String labelRegEx, @JsonProperty("at") String assignmentType, Map<Integer, QualificationInfo> qinfoMap,
            @JsonProperty("ef") Collection<Integer> experimentFilter, @JsonProperty("cntry") Collection<String> countryFilter, @JsonProperty("app") Collection<String> appFilter)
    {
        this.schema_version = sch_version;
        // A null, empty or whitespace-only id such as "  " is replaced by a fresh random UUID, so
        // every constructed record has a non-blank id; setTxid bypasses this.
        this.transactionId = (transactionId == null || transactionId.trim().isEmpty()) ? UUID.randomUUID().toString() : transactionId;
        this.info = info;
        this.id = id;
        this.businessUnit = businessUnit;
        this.timestamp = timestamp;
        this.labelRegEx = labelRegEx;
        this.assignmentType = assignmentType;
        this.baseModulo = baseModulo;
        this.qinfoMap = qinfoMap;
        this.experimentFilter = experimentFilter;
        this.countryFilter = countryFilter;
        this.appFilter = appFilter;
    }
    
    @Override
    @JsonProperty("qis")
    public Collection<QualificationInfo> getQualificationInfos()
    {
        // Returns the map's live values view, so later changes to the map show through, and never
        // returns null: a missing map yields an empty list.
        return (qinfoMap != null) ? qinfoMap.values() : Collections.emptyList();
    }

    public String toStringWithoutJSONFormatting()
    {
        // Builds a colon-separated line with a literal {} in the fifth slot. Null collections
        // print as [NULL] and empty ones as [], e.g.
        // "4.0:NULL:0:<txid>:{}:null:null:0:null:null:[]:[NULL]:[NULL]:[NULL]" for a record built
        // with only defaults.
        return getSchemaVersion() + ":" +
                (getID() == null ? "NULL": getID()) + ":" +
                getTimestamp() + ":" +
                getTransactionID() + ":" +
                "{}" + ":" +
                getBusinessUnit() + ":" +
                getVersionInfo() + ":" +
                getBaseModulo() + ":" +
                getLabelRegEx() + ":" +
                getAssignmentType() + ":[" +
                ((getQualificationInfos() == null) ? "NULL" : ((getQualificationInfos().isEmpty()) ? "" : getQualificationInfos().stream().map(Objects::toString).collect(Collectors.joining(","))))+ "]:[" +
                ((getExperimentFilter() == null) ? "NULL" : ((getExperimentFilter().isEmpty()) ? "" : getExperimentFilter().stream().map(Objects::toString).collect(Collectors.joining(",")))) + "]:[" +
                ((getCountryFilter() == null) ? "NULL" : ((getCountryFilter().isEmpty()) ? "" : getCountryFilter().stream().collect(Collectors.joining(",")))) +"]:[" +
                ((getApplicationFilter() == null) ? "NULL" :  ((getApplicationFilter().isEmpty()) ?  "" :  getApplicationFilter().stream().collect(Collectors.joining(",")))) + "]";
    }

    @Override
    public String toString()
    {
        try
        {
            // Serializes through the annotated getters, so the qualification map appears once, as
            // "qis", and not as a second map.
            return MAPPER.writeValueAsString(this);
        }
        catch (JsonProcessingException e)
        {
            e.printStackTrace();
        }

        // Reached only when serialization failed; callers get an empty string instead of an
        // exception.
        return "";
    }


    @Override
    @JsonProperty("app")
    public Collection<String> getApplicationFilter()
    {
        return this.appFilter;
    }

    @Override
    @JsonProperty("at")
    public String getAssignmentType()
    {
        return this.assignmentType;
    }

    @Override
    @JsonProperty("bmod")
    public int getBaseModulo()
    {
        return this.baseModulo;
    }

    @Override
    @JsonProperty("bu")
    public String getBusinessUnit()
    {
        return businessUnit;
    }

    @Override
    @JsonProperty("cntry")
    public Collection<String> getCountryFilter()
    {
        return this.countryFilter;
    }

    @Override
    @JsonProperty("ef")
    public Collection<Integer> getExperimentFilter()
    {
        return this.experimentFilter;
    }

    @Override
    @JsonProperty("eid")
    public EntityID getID()
    {
        return this.id;
    }

    @Override
    @JsonProperty("lb")
    public String getLabelRegEx()
    {
        return this.labelRegEx;
    }

    @Override
    @JsonIgnore
    public Map<Integer, QualificationInfo> getQualificationInfoMap()
    {
        return this.qinfoMap;
    }

    @Override
    @JsonProperty("schver")
    public double getSchemaVersion()
    {
        return schema_version;
    }

    @Override
    @JsonProperty("ts")
    public long getTimestamp()
    {
        return timestamp;
    }

    @Override
    @JsonProperty("txid")
    public String getTransactionID()
    {
        return transactionId;
    }

    @Override
    @JsonProperty("info")
    public String getVersionInfo()
    {
        return info;
    }

    // Replaces the reference; the filter passed in is stored as given, not copied.
    @Override
    public void setApplicationFilter(Collection<String> filter)
    {
    	this.appFilter = filter;
    }
    
    public void setAssignmentType(String assignmentType)
    {
    	this.assignmentType = assignmentType;
    }

    @Override
    public void setBaseModulo(int basePlaneModulo)
    {
    	this.baseModulo = basePlaneModulo;
    }

    public void setBusinessUnit(String bu)
    {
    	this.businessUnit = bu;
    }

    @Override
    public void setCountryFilter(Collection<String> filter)
    {
    	this.countryFilter = filter;
    }
  
    @Override
    public void setExperimentFilter(Collection<Integer> filter)
    {
    	this.experimentFilter = filter;
    }

    @JsonProperty("eid")
    public void setId(EntityID id)
    {
    	this.id = id;
    }

    public void setLabelRegex(String regex)
    {
    	this.labelRegEx = regex;
    }

    @Override
    public void setQualificationInfoMap(Map<Integer, QualificationInfo> map)
    {
    	this.qinfoMap = map;
    }

    public void setSchemaVersion(double version)
    {
    	this.schema_version = version;
    }

    public void setTimestamp(long ts)
    {
    	this.timestamp = ts;
    }

    public void setTxid(String txid)
    {
    	// Unlike the constructor, stores a null or blank id as given.
    	this.transactionId = txid;
    }

    public void setVersionInfo(String versionInfo)
    {
    	this.info = versionInfo;
    }
    
    // Fields start at Java defaults (0 for bmod and ts, null for ids and filters) until a
    // with-method sets them. Jackson's builder support calls "with" plus the capitalized key, e.g.
    // "cntry" calls withCntry.
    @JsonPOJOBuilder
    public static class Builder
    {
        Collection<String> appFilter;
        String assignmentType;
        int baseModulo;
        String businessUnit;
        Map<String, Object> contextMap;
        Collection<String> countryFilter;
        Collection<Integer> experimentFilter;
        EntityID id;
        String labelRegEx;
        double schema_version;
        long timestamp;
        String transactionId;
        String versionInfo;
        Map<Integer, QualificationInfo> qinfoMap = null;

        /**
         * Always installs a new empty map, even for null or empty input, so a record built after
         * this call has a non-null map. A later info with the same experiment id overwrites an
         * earlier one: xids 5, 7, 5 give two entries.
         */
        public Builder withQis(Collection<QualificationInfo> qis)
        {
            qinfoMap = new HashMap<>();
            if (qis != null && !qis.isEmpty())
            {
                qis.stream().iterator().forEachRemaining(info -> qinfoMap.put(info.getExperimentId(), info));
            }

            return this;
        }

        /**
         * A null or empty country leaves the current filter unchanged. Otherwise every record for
         * the same country shares one fixed-size list from Arrays.asList, so add or remove on it
         * throws UnsupportedOperationException.
         */
        public Builder withOneCntry(String country)
        {
            if (country != null && ! country.isEmpty())
            {
                Collection<String> collection = COUNTRY_MAP.get(country);
                if(collection != null)
                {
                    this.countryFilter = collection;
                }
                else
                {
                    collection = Arrays.asList(country);
                    COUNTRY_MAP.put(country, collection);
                    this.countryFilter = collection;
                }
            }

            return this;
        }

        /**
         * Same caching as withOneCntry, using APP_MAP for application names.
         */
        public Builder withOneApp(String application)
        {
            if (application != null && ! application.isEmpty())
            {
                Collection<String> collection = APP_MAP.get(application);
                if(collection != null)
                {
                    this.appFilter = collection;
                }
                else
                {
                    collection = Arrays.asList(application);
                    APP_MAP.put(application, collection);
                    this.appFilter = collection;
                }
            }

            return this;
        }

        /**
         * Uses SCHEMA_VERSION rather than the schema_version field set by withSchver, and passes
         * versionInfo as the record's info.
         */
        public AssignmentTrackingData build()
        {
            return new AssignmentTrackingData(
                    SCHEMA_VERSION, transactionId, id, businessUnit, baseModulo, timestamp, versionInfo, labelRegEx, assignmentType, qinfoMap, experimentFilter, countryFilter, appFilter);
        }

        public Builder withApp(Collection<String> filter)
        {
            this.appFilter = filter;
            return this;
        }

        public Builder withAt(String v)
        {
            this.assignmentType = v;
            return this;
        }

        public Builder withAttr(Map<String, Object> v)
        {
            this.contextMap = v;
            return this;
        }

        public Builder withBmod(int val)
        {
            this.baseModulo = val;
            return this;
        }

        public Builder withBu(String val)
        {
            this.businessUnit = val;
            return this;
        }

        public Builder withCntry(Collection<String> filter)
        {
            this.countryFilter = filter;
            return this;
        }

        public Builder withEf(Collection<Integer> filter)
        {
            this.experimentFilter = filter;
            return this;
        }

        public Builder withEid(EntityID value)
        {
            this.id = value;
            return this;
        }

        public Builder withInfo(String ver)
        {
            this.versionInfo = ver;
            return this;
        }

        public Builder withLb(String v)
        {
            this.labelRegEx = v;
            return this;
        }

        public Builder withSchver(double version)
        {
            this.schema_version = version;
            return this;
        }

        public Builder withTs(long timestamp)
        {
            this.timestamp = timestamp;
            return this;
        }

        public Builder withTxid(String value)
        {
            this.transactionId = value;
            return this;
        }
    }
  
}
