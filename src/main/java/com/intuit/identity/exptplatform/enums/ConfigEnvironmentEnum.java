/*
 * Maps each deployment environment to the fixed set of service endpoints an evaluation client
 * calls: configuration cache and experiment config, assignment and included/excluded treatment
 * lookups, the feature flag service, tracking and event batch posts, monitoring, segment
 * evaluation, sign-in GraphQL, and a CDN metadata path. Each constant is built once when the enum
 * class loads. The constructor stores its thirteen URIs in fields, and callers read them through
 * the getters. URI.create throws on a malformed string, so a bad literal here fails class
 * initialization and makes every constant unusable.
 */
package com.intuit.identity.exptplatform.enums;

import java.net.URI;

/**
 * Configuration information for the environment in which we want to do experiment evaluation
 */
public enum ConfigEnvironmentEnum {
    /**
     * QAL reads config, assignment, flag and monitoring endpoints from -qal hosts, but shares the
     * e2e event bus, segment evaluation and sign-in hosts with PRE_PROD.
     */
    QAL(  URI.create("https://experimentconfig-qal.api.vendor.example/api/v4/cache/mobile/")
           , URI.create("https://ixp.eventbus-e2e.vendor.example/v2/ip-experiment-tracking/batch")
           , URI.create("https://ixp.eventbus-e2e.vendor.example/v2/ixp-ff-tracking-v2/batch")
           , URI.create("https://ixp.eventbus-e2e.vendor.example/v2/ip-experiment-events/batch")
           , URI.create("https://experimentassignment-qal.api.vendor.example")
           , URI.create("https://ixp-ff-qal.api.vendor.example")
           , URI.create("https://monitoring-sdk-qal.experimentation.vendor.example/monitor")
           , URI.create("https://experimentassignment-qal.api.vendor.example/api/v3/")
           , URI.create("https://experimentsegmentsvc-e2e.api.vendor.example/api/v1/xss/evaluate")
           , URI.create("https://identityinternal-e2e.api.vendor.example/signin/graphql")
              ,URI.create("https://experimentconfig-qal.api.vendor.example/v2/experiment/")
              ,URI.create("https://experimentassignment-qal.api.vendor.example/api/v6/user/getIncludedExcludedTreatments")
           , URI.create("")
    ),
    
    /**
     * PROD uses the unsuffixed hosts for every service and the prd metadata path on the CDN.
     */
    PROD( URI.create("https://experimentconfig.api.vendor.example/api/v4/cache/mobile/")
           , URI.create("https://ixp.eventbus.vendor.example/v2/ip-experiment-tracking/batch")
           , URI.create("https://ixp.eventbus.vendor.example/v2/ixp-ff-tracking-v2/batch")
           , URI.create("https://ixp.eventbus.vendor.example/v2/ip-experiment-events/batch")
           , URI.create("https://experimentassignment.api.vendor.example")
           , URI.create("https://ixp-ff.api.vendor.example")
           , URI.create("https://monitoring-sdk.experimentation.vendor.example/monitor")
           , URI.create("https://experimentassignment.api.vendor.example/api/v3/")
           , URI.create("https://experimentsegmentsvc.api.vendor.example/api/v1/xss/evaluate")
           , URI.create("https://identityinternal.api.vendor.example/signin/graphql")
              ,URI.create("https://experimentconfig.api.vendor.example/v2/experiment/")
              ,URI.create("https://experimentassignment.api.vendor.example/api/v6/user/getIncludedExcludedTreatments")
           , URI.create("https://cdn.vendor.example/ixp/sdk/metadata/prd/v5/")
    ),
    
    /**
     * PRE_PROD points every service at -e2e hosts, and its CDN entry is the e2e metadata path.
     */
    PRE_PROD( URI.create("https://experimentconfig-e2e.api.vendor.example/api/v4/cache/mobile/")
        , URI.create("https://ixp.eventbus-e2e.vendor.example/v2/ip-experiment-tracking/batch")
        , URI.create("https://ixp.eventbus-e2e.vendor.example/v2/ixp-ff-tracking-v2/batch")
        , URI.create("https://ixp.eventbus-e2e.vendor.example/v2/ip-experiment-events/batch")
        , URI.create("https://experimentassignment-e2e.api.vendor.example")
        , URI.create("https://ixp-ff-e2e.api.vendor.example")
        , URI.create("https://monitoring-sdk-e2e.experimentation.vendor.example/monitor")
        , URI.create("https://experimentassignment-e2e.api.vendor.example/api/v3/")
        , URI.create("https://experimentsegmentsvc-e2e.api.vendor.example/api/v1/xss/evaluate")
        , URI.create("https://identityinternal-e2e.api.vendor.example/signin/graphql")
         ,URI.create("https://experimentconfig-e2e.api.vendor.example/v2/experiment/")
        ,URI.create("https://experimentassignment-e2e.api.vendor.example/api/v6/user/getIncludedExcludedTreatments")
        , URI.create("https://cdn.vendor.example/ixp/sdk/metadata/e2e/v5/")
    ),

    /**
     * PERF uses -prf hosts for every service except the event bus, where it posts to e2e hosts
     * under perf-specific topic paths.
     */
    PERF(   URI.create("https://experimentconfig-prf.api.vendor.example/api/v4/cache/mobile/")
        , URI.create("https://ixp.eventbus-e2e.vendor.example/v2/ip-experiment-tracking-perf/batch")
        , URI.create("https://ixp.eventbus-e2e.vendor.example/v2/ixp-ff-tracking-perf-v2/batch")
        , URI.create("https://ixp.eventbus-e2e.vendor.example/v2/ip-experiment-tracking-perf/batch")
        , URI.create("https://experimentassignment-prf.api.vendor.example")
        , URI.create("https://ixp-ff-prf.api.vendor.example")
        , URI.create("https://monitoring-sdk-prf.experimentation.vendor.example/monitor")
        , URI.create("https://experimentassignment-prf.api.vendor.example/api/v3/")
        , URI.create("https://experimentsegmentsvc-prf.api.vendor.example/api/v1/xss/evaluate")
        , URI.create("https://identityinternal-prf.api.vendor.example/signin/graphql")
        , URI.create("https://experimentconfig-prf.api.vendor.example/v2/experiment/")
        ,URI.create("https://experimentassignment-prf.api.vendor.example/api/v6/user/getIncludedExcludedTreatments")
        , URI.create("")

    );


    /**
     * There is one field per constructor argument, filled in the same order. dataServiceURI and
     * configBaseURI both sit on the configuration host, pasURI is only the assignment host, and
     * taggedIdURI and mobileILELURI add paths on that host. The fields are package-private and not
     * final, so code in this package can reassign them, and any change is seen by every user of
     * that constant.
     */
    URI dataServiceURI;
    URI assignmentTrackingURI;
    URI ffTrackingURI;
    URI eventsTrackingURI;
    URI pasURI;
    URI ffURI;
    URI monitoringURI;
    URI taggedIdURI;
    URI xssURI;
    URI iamTokenURI;
    URI configBaseURI;
    URI mobileILELURI;
    URI cdnDataServiceURI;

    String intuitIpSecret;

    /**
     * Parameters are positional and all of type URI, so each constant must list its thirteen URIs
     * in exactly this order; a swapped pair still compiles and silently routes calls to the wrong
     * service.
     */
    ConfigEnvironmentEnum(URI dataServiceURI, URI assignmentTrackingURI, URI ffTrackingURI, URI eventsTrackingURI, URI pasURI, URI ffURI, URI monitoringURI, URI taggedIdURI, URI xssURI, URI iamTokenURI, URI configBaseURI,URI mobileILELURI, URI cdnDataServiceURI){
        this.dataServiceURI = dataServiceURI;
        this.assignmentTrackingURI = assignmentTrackingURI;
        this.ffTrackingURI = ffTrackingURI;
        this.eventsTrackingURI = eventsTrackingURI;
        this.pasURI = pasURI;
        this.ffURI = ffURI;
        this.monitoringURI = monitoringURI;
        this.taggedIdURI = taggedIdURI;
        this.xssURI = xssURI;
        this.iamTokenURI = iamTokenURI;
        this.configBaseURI = configBaseURI;
        this.mobileILELURI=mobileILELURI;
        this.cdnDataServiceURI=cdnDataServiceURI;
    }
    
    public URI getCDNDataServiceURI() {
        return this.cdnDataServiceURI;
    }
    public URI getConfigBaseURI() {
        return this.configBaseURI;
    }
    
    public URI getDataServiceURI(){
        return this.dataServiceURI;
    }

    /**
     * Returns eventsTrackingURI, the fourth constructor argument, not the assignment tracking
     * field that getTrackingServiceURI returns.
     */
    public URI getEventTrackingURI(){
        return this.eventsTrackingURI;   
    }

    public URI getFFTrackingURI(){
        return this.ffTrackingURI;
    }


    public URI getFFURI(){
        return this.ffURI;
    }

    public URI getIamTokenURI(){
        return this.iamTokenURI;
    }
    
    public String getIntuitSecret(){
        return this.intuitIpSecret;
    }

    public URI getMobileILELURI(){
        return this.mobileILELURI;
    }

    public URI getMonitoringURI(){
        return this.monitoringURI;
    }

    /**
     * PAS here is the assignment service host alone, with no path, unlike taggedIdURI on the same
     * host.
     */
    public URI getPASURI(){
        return this.pasURI;
    }

    public URI getTaggedIdURI(){
        return this.taggedIdURI;
    }

    /**
     * The getter name differs from the field: this returns assignmentTrackingURI, the second
     * constructor argument.
     */
    public URI getTrackingServiceURI(){
        return this.assignmentTrackingURI;
    }

    public URI getXSSURI(){
        return this.xssURI;
    }
}
