/*
 * Defines the names and values used to build a tracked event map. Field and its nested enums pair
 * each constant with the key string returned by getValue, which StandardEvent.asMap uses as map
 * keys. Platform, Org and Purpose supply values that are put into the map as enum constants rather
 * than strings. Changing a getValue string changes the emitted key, while renaming a constant only
 * affects Java callers.
 */
package com.intuit.uxfabric.analytics.interfaces.Analytics;

/**
 * ECS Definitions.
 *
 * Type-safe enumerations definitions for ECS v4
 *
 */

public class ECS {
    public static final String ECS_VERSION_4 = "4.0";

    /**
     * Placeholder for required fields with no real value; StandardEvent reads it in its field
     * initializers each time an event is created, and IdentifyEvent assigns it explicitly.
     */
    public static String NoValueProvided = "NoValueProvided";

    /**
     * The constant name is the Java-side name and getValue returns the key, so scopeArea yields
     * "scope_area" and object_detail yields "object_detail".
     */
    public static enum Field {
        action("action"),
        appContext("app_context"), //JSON String of context values which do not fit anywhere else
        campaign("campaign"),
        companyId("company_id"),  //Enterprise Intuit Billing Company Identifier
        componentIds("component_ids"),
        ecsVersion("ecs_version"),
        event("event"),
        eventFull("event_full"),
        eventSenderAlias("event_sender_alias"),
        eventSenderName("event_sender_name"),
        eventSenderPath("event_sender_path"),
        eventSenderPurpose("event_sender_purpose"),
        eventSenderVersion("event_sender_version"),
        eventSenderXrefId("event_sender_xref_id"),
        exitDestination("exit_destination"),
        experimentIds("experiment_ids"),
        experimentPlatform("experiment_platform"),
        firmId("firm_id"), //Technology For Accountants Identifier
        isAmp("is_amp"),
        isServer("is_server"),
        ivid("ivid"),
        leadEmail("lead_email"),
        object("object"),
        object_detail("object_detail"),
        org("org"),
        pageCategoryParameter("page_category_parameter"),
        pageExperience("page_experience"),
        pageNameParameter("page_name_parameter"),
        personalizationIds("personalization_ids"),
        platform("platform"),
        pseudonymId("pseudonym_id"), //Use this instead of user id
        purpose("purpose"),
        realmId("realm_id"),
        regionId("region_id"),
        scope("scope"),
        scopeArea("scope_area"),
        scopeTag("scope_tag"),
        screen("screen"),
        screenPath("screen_path"),
        taskName("task_name"),
        trackingApplicationName("tracking_application_name");


        private final String value;
        Field(String value){
            this.value = value;
        }
        public String getValue(){ return this.value; }

        /**
         * Extra keys kept apart from the main field list; StandardEvent.asMap writes none of them,
         * and its own "type_key" literal differs from typeKey's "type".
         */
        public static enum Extended {
            options("options"),
            typeKey("type"),
            integrations("integrations"),
            groupId("group_id");

            private final String value;
            Extended(String value) {
                this.value = value;
            }
            public String getValue() {
                return this.value;
            }
        }

        /**
         * Unlike Field, most of these keys keep camelCase, so linkName returns "linkName" rather
         * than a snake_case form.
         */
        public static enum AdobeAnalytics {
            aamSegmentIds("aam_segment_ids"),
            events("events"),
            linkName("linkName"),
            linkType("linkType"),
            linkURL("linkURL"),
            marketingCloudVisitorId("marketingCloudVisitorId"),
            visitorId("visitorId");

            private final String value;
            AdobeAnalytics(String value){
                this.value = value;
            }
            public String getValue() {
                return this.value;
            }
        }

        /**
         * These ui_ prefixed keys sit beside the plain ones, so Field.action ("action") and
         * UI.action ("ui_action") are separate entries in the map.
         */
        public static enum UI {
            accessPoint("ui_access_point"),
            action("ui_action"),
            object("ui_object"),
            objectDetail("ui_object_detail");

            private final String value;
            UI(String value){
                this.value = value;
            }
            public String getValue(){ return this.value; }
        }
    }

    /**
     * Enum representing the Platform field
     */
    public static enum Platform {
        /**
         * android is the only constant, and StandardEvent uses it as the default platform.
         */
        android
    }

    /**
     * Enum representing the Org field
     */
    public static enum Org {
        /**
         * The constant itself is stored under the org key, so its text form is the constant name,
         * for example sbseg.
         */
        sbseg, //Small Business and Self-Employed Group
        cg,    //Consumer Group
        mint,  //Mint
        ptg,   //Partners Group
        ip,    //Industry Protection
        cto,   //Chief Technology Officer
        t4i,   //Technology For Intuit
    }

    /**
     * Enum representing the Purpose Field
     */
    public static enum Purpose {
        /**
         * StandardEvent leaves purpose null, while BasicEvent and IdentifyEvent fall back to prod.
         */
        prod, //User Interface Ready
        mktg, //Marketing
        care    //Customer Interaction
    }

    /**
     * Enum representing the integration names
     */
    public static enum Integration {
        /**
         * getValue returns a display name containing a space, not a snake_case key like the other
         * enums.
         */
        ADOBE_ANALYTICS("Adobe Analytics");

        private final String value;
        Integration(String value){
            this.value = value;
        }
        public String getValue(){ return this.value; }
    }
}
