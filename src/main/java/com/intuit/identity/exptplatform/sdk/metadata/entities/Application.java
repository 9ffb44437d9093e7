package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Date;

/**
 * An application that belongs to a business unit.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = Application.ApplicationBuilder.class)
public class Application {
    /**
     * Null fields are omitted when serialized; id is a primitive and is always written, as 0 when
     * unset.
     */
    private int id;
    private String name;
    private BusinessUnit businessUnit;
    private String createdBy;
    private Date createdTime;

    /**
     * Instantiate an Application.
     *
     * @param id application identifier
     * @param name application name
     * @param businessUnit the associated business unit
     * @param createdBy the user who created the application
     * @param createdTime time of creation
     */
    public Application(int id, String name, BusinessUnit businessUnit, String createdBy, Date createdTime) {
        this.id = id;
        this.name = name;
        this.businessUnit = businessUnit;
        this.createdBy = createdBy;
        this.createdTime = createdTime;
    }

    /**
     * Unknown JSON properties are ignored. An id never set builds as 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class ApplicationBuilder {
        private int id;
        private String name;
        private BusinessUnit businessUnit;
        private String createdBy;
        private Date createdTime;

        /**
         * An empty builder.
         */
        protected ApplicationBuilder() {}

        /**
         * @return a new Application
         */
        public Application build() {
            // The Date and BusinessUnit passed in are stored by reference, not copied.
            Application application = new Application(id, name,
                    businessUnit, createdBy, createdTime);
            return application;
        }

        /**
         * @param businessUnit sets business unit
         * @return a builder with updated business unit
         */
        public ApplicationBuilder businessUnit(
                BusinessUnit businessUnit) {
            this.businessUnit = businessUnit;
            return this;
        }

        /**
         * @param createdBy
         * @return a builder with updated createdBy
         */
        public ApplicationBuilder createdBy(String createdBy) {
            this.createdBy = createdBy;
            return this;
        }

        /**
         * @param createdTime
         * @return a builder with updated createdTime
         */
        public ApplicationBuilder createdTime(Date createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        /**
         * @param id
         * @return a builder with updated id
         */
        public ApplicationBuilder id(int id) {
            this.id = id;
            return this;
        }

        /**
         * @param name
         * @return a builder with updated name
         */
        public ApplicationBuilder name(String name) {
            this.name = name;
            return this;
        }
    }

    public static ApplicationBuilder builder() {
        return new ApplicationBuilder();
    }

    /**
     * The new builder holds the same BusinessUnit and Date instances, so mutating the Date through
     * one Application affects the other.
     */
    public ApplicationBuilder toBuilder() {
        return new ApplicationBuilder()
                .id(this.id)
                .name(this.name)
                .businessUnit(this.businessUnit)
                .createdBy(this.createdBy)
                .createdTime(this.createdTime);
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Returns the stored Date itself; changing it changes this Application.
     */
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
