/*
 * Holds the endpoint addresses, connection and read timeouts, and default retry settings that SDK
 * clients read as static constants. The addresses come in four parallel groups of thirteen, one
 * group per environment prefix (QAL, E2E, PROD, PERF), and the same suffix appears in each group.
 * A caller picks the prefix and the suffix independently. Every field is static final, and only
 * the retry default runs code.
 */
package com.intuit.identity.exptplatform.sdk.constants;

import com.intuit.identity.exptplatform.sdk.client.RetryProperties;
import com.intuit.identity.exptplatform.sdk.failsafe.DefaultTargetingServiceRetryProperties;

/**
 * Only static members are declared, so callers use the fields through the class name. Any new
 * endpoint should be added under the same suffix in all four groups to keep them parallel.
 */
public class IXPConfigConstants
{




    /**
     * The QAL group has the same thirteen suffixes as the other three groups. Its string values
     * are compile-time constants, so the compiler copies them into each class that uses them, and
     * editing one here takes effect there only after those classes are recompiled.
     */
    public static final String QAL_IAM_TOKEN_URI = "https://identityinternal-e2e.api.sdkvendor.example/signin/graphql";
    public static final String QAL_MOBILE_ILEL_URI = "https://experimentassignment-qal.api.sdkvendor.example/api/v6/user/getIncludedExcludedTreatments";
    /**
     * Unlike the E2E and PROD groups, this value is an empty string rather than an address.
     */
    public static final String QAL_CDN_DATASERVICE_URI = "";
    /**
     * The values take three forms: some are complete endpoints, some end in a slash, and some are
     * a bare host with no path. A replacement value should keep the form of the one it replaces.
     */
    public static final String QAL_CONFIGSERVICE_URI = "https://experimentconfig-qal.api.sdkvendor.example/v2/experiment/";
    public static final String QAL_EVENTTRACKING_URI = "https://ixp.eventbus-e2e.sdkvendor.example/v2/ip-experiment-events/batch";
    public static final String QAL_DATASERVICE_URI = "https://experimentconfig-qal.api.sdkvendor.example/api/v4/cache/mobile/";
    public static final String QAL_FFSERVICE_URI = "https://ixp-ff-qal.api.sdkvendor.example";
    public static final String QAL_FF_TRACKINGSERVICE_URI = "https://ixp.eventbus-e2e.sdkvendor.example/v2/ixp-ff-tracking-v2/batch";
    public static final String QAL_PAS_URI = "https://experimentassignment-qal.api.sdkvendor.example";
    public static final String QAL_TAGGEDID_URI = "https://experimentassignment-qal.api.sdkvendor.example/api/v3/";
    public static final String QAL_MONITORING_URI = "https://monitoring-sdk-qal.experimentation.sdkvendor.example/monitor";
    public static final String QAL_TRACKINGSERVICE_URI = "https://ixp.eventbus-e2e.sdkvendor.example/v2/ip-experiment-tracking/batch";
    public static final String QAL_XSS_URI = "https://experimentsegmentsvc-e2e.api.sdkvendor.example/api/v1/xss/evaluate";


    /**
     * The E2E group is keyed by the same thirteen suffixes as the QAL group, in the same order.
     */
    public static final String E2E_IAM_TOKEN_URI = "https://identityinternal-e2e.api.sdkvendor.example/signin/graphql";
    public static final String E2E_MOBILE_ILEL_URI = "https://experimentassignment-e2e.api.sdkvendor.example/api/v6/user/getIncludedExcludedTreatments";
    public static final String E2E_CDN_DATASERVICE_URI = "https://cdn.sdkvendor.example/ixp/sdk/metadata/e2e/v5/";
    public static final String E2E_CONFIGSERVICE_URI = "https://experimentconfig-e2e.api.sdkvendor.example/v2/experiment/";
    public static final String E2E_EVENTTRACKING_URI = "https://ixp.eventbus-e2e.sdkvendor.example/v2/ip-experiment-events/batch";
    public static final String E2E_DATASERVICE_URI = "https://experimentconfig-e2e.api.sdkvendor.example/api/v4/cache/mobile/";
    public static final String E2E_FFSERVICE_URI = "https://ixp-ff-e2e.api.sdkvendor.example";
    public static final String E2E_FF_TRACKINGSERVICE_URI = "https://ixp.eventbus-e2e.sdkvendor.example/v2/ixp-ff-tracking-v2/batch";
    public static final String E2E_PAS_URI = "https://experimentassignment-e2e.api.sdkvendor.example";
    public static final String E2E_TAGGEDID_URI = "https://experimentassignment-e2e.api.sdkvendor.example/api/v3/";
    public static final String E2E_MONITORING_URI = "https://monitoring-sdk-e2e.experimentation.sdkvendor.example/monitor";
    public static final String E2E_TRACKINGSERVICE_URI = "https://ixp.eventbus-e2e.sdkvendor.example/v2/ip-experiment-tracking/batch";
    public static final String E2E_XSS_URI = "https://experimentsegmentsvc-e2e.api.sdkvendor.example/api/v1/xss/evaluate";


    /**
     * The PROD group follows the same suffix pattern, and each value in it points at a host
     * without an environment tag.
     */
    public static final String PROD_IAM_TOKEN_URI = "https://identityinternal.api.sdkvendor.example/signin/graphql";
    public static final String PROD_MOBILE_ILEL_URI = "https://experimentassignment.api.sdkvendor.example/api/v6/user/getIncludedExcludedTreatments";
    public static final String PROD_CDN_DATASERVICE_URI = "https://cdn.sdkvendor.example/ixp/sdk/metadata/prd/v5/";
    public static final String PROD_CONFIGSERVICE_URI = "https://experimentconfig.api.sdkvendor.example/v2/experiment/";
    public static final String PROD_EVENTTRACKING_URI = "https://ixp.eventbus.sdkvendor.example/v2/ip-experiment-events/batch";
    public static final String PROD_DATASERVICE_URI = "https://experimentconfig.api.sdkvendor.example/api/v4/cache/mobile/";
    public static final String PROD_FFSERVICE_URI = "https://ixp-ff.api.sdkvendor.example";
    public static final String PROD_FF_TRACKINGSERVICE_URI = "https://ixp.eventbus.sdkvendor.example/v2/ixp-ff-tracking-v2/batch";
    public static final String PROD_PAS_URI = "https://experimentassignment.api.sdkvendor.example";
    public static final String PROD_TAGGEDID_URI = "https://experimentassignment.api.sdkvendor.example/api/v3/";
    public static final String PROD_MONITORING_URI = "https://monitoring-sdk.experimentation.sdkvendor.example/monitor";
    public static final String PROD_TRACKINGSERVICE_URI = "https://ixp.eventbus.sdkvendor.example/v2/ip-experiment-tracking/batch";
    public static final String PROD_XSS_URI = "https://experimentsegmentsvc.api.sdkvendor.example/api/v1/xss/evaluate";


    /**
     * The PERF group follows the same suffix pattern. Some of its event and tracking entries point
     * at E2E-tagged hosts, as this group's values show.
     */
    public static final String PERF_IAM_TOKEN_URI = "https://identityinternal-prf.api.sdkvendor.example/signin/graphql";
    public static final String PERF_MOBILE_ILEL_URI = "https://experimentassignment-prf.api.sdkvendor.example/api/v6/user/getIncludedExcludedTreatments";
    /**
     * Like the QAL data service CDN entry, this value is an empty string.
     */
    public static final String PERF_CDN_DATASERVICE_URI = "";
    public static final String PERF_CONFIGSERVICE_URI = "https://experimentconfig-prf.api.sdkvendor.example/v2/experiment/";
    public static final String PERF_EVENTTRACKING_URI = "https://ixp.eventbus-e2e.sdkvendor.example/v2/ip-experiment-tracking-perf/batch";
    public static final String PERF_DATASERVICE_URI = "https://experimentconfig-prf.api.sdkvendor.example/api/v4/cache/mobile/";
    public static final String PERF_FFSERVICE_URI = "https://ixp-ff-prf.api.sdkvendor.example";
    public static final String PERF_FF_TRACKINGSERVICE_URI = "https://ixp.eventbus-e2e.sdkvendor.example/v2/ixp-ff-tracking-perf-v2/batch";
    public static final String PERF_PAS_URI = "https://experimentassignment-prf.api.sdkvendor.example";
    public static final String PERF_TAGGEDID_URI = "https://experimentassignment-prf.api.sdkvendor.example/api/v3/";
    public static final String PERF_MONITORING_URI = "https://monitoring-sdk-prf.experimentation.sdkvendor.example/monitor";
    public static final String PERF_TRACKINGSERVICE_URI = "https://ixp.eventbus-e2e.sdkvendor.example/v2/ip-experiment-tracking-perf/batch";
    public static final String PERF_XSS_URI = "https://experimentsegmentsvc-prf.api.sdkvendor.example/api/v1/xss/evaluate";

    /**
     * The timeouts come in connect and read pairs for each service. Their units are not stated
     * here, and every value is 5000 except one.
     */
    public static final int DEFAULT_PAS_CX_TIMEOUT = 5000;
    public static final int DEFAULT_PAS_READ_TIMEOUT = 5000;
    public static final int DEFAULT_DATASERVICE_CX_TIMEOUT = 5000;
    public static final int DEFAULT_DATASERVICE_READ_TIMEOUT = 5000;
    public static final int DEFAULT_TAGSERVICE_CX_TIMEOUT = 5000;
    public static final int DEFAULT_TAGSERVICE_READ_TIMEOUT = 5000;
    public static final int DEFAULT_TRACKINGSERVICE_CX_TIMEOUT = 5000;
    /**
     * The tracking service read timeout is 10000, twice every other timeout in the class.
     */
    public static final int DEFAULT_TRACKINGSERVICE_READ_TIMEOUT = 10000;
    public static final int DEFAULT_TARGETING_SERVICE_CX_TIMEOUT = 5000;
    public static final int DEFAULT_TARGETING_SERVICE_READ_TIMEOUT = 5000;

    /**
     * This is the only field whose value is computed at run time. It is evaluated once, when the
     * class is first initialized, and every reader shares that one object reference. Reading only
     * the string or int constants does not trigger that initialization, because those values are
     * inlined into the caller. If buildProperties throws, the class fails to initialize and this
     * field cannot be read.
     */
    public static final RetryProperties DEFAULT_TARGETING_SVC_RETRY_PROPERTIES = DefaultTargetingServiceRetryProperties.buildProperties();
}
