/*
 * Holds the shared keys, endpoint bases, timeouts, size limits and log message texts used across
 * the utilities as one Kotlin object with no behaviour. Every member except defaultEnvironment is
 * a const val, so callers get its value inlined at compile time and code that uses it must be
 * recompiled to see a changed value. Several names share the same text, so a value cannot always
 * be traced back to a single name.
 */
package com.intuit.uxfabric.utils.util

import com.intuit.uxfabric.utils.EnvironmentType

object ConstantsUtils {
    const val OPTIONS = "options"
    /**
     * Value of the network-type key; the constants that follow name the values it can hold, from
     * Wi-Fi and cellular generations to none.
     */
    const val NETWORK_TYPE= "NetworkType"
    const val WIFI="Wifi"
    const val CELLULAR = "cellular"
    const val FIVE_G="5G"
    const val FOUR_G="4G"
    const val THREE_G="3G"
    const val TWO_G="2G"
    const val NONE="none"
    const val CARRIER = "carrier"
    /**
     * The upper-case tokens ENV and TOPIC are placeholders inside the string; nothing in this
     * object fills them in, so the URL cannot be used until both have been replaced.
     */
    const val INTUIT_EVENT_BUS_HOST_URL_TEMPLATE = "https://eventbus-ENV.corp.example/v2/segment/TOPIC/batch"
    /**
     * Cannot be const because an enum entry is not a compile-time constant; it is set when the
     * object is first initialised.
     */
    val defaultEnvironment: EnvironmentType = EnvironmentType.E2E
    const val DEFAULT_SEGMENT_TOPIC= "intuit-general-clickstream"
    /**
     * Together with 499, 500 and 599 below, these mark the first and last codes of the HTTP
     * client-error (4xx) and server-error (5xx) classes.
     */
    const val RESPONSE_CODE_400 = 400
    const val RESPONSE_CODE_500 = 500
    const val RESPONSE_CODE_599 = 599
    const val RESPONSE_CODE_499 = 499
    const val EVENT_SCHEMA_ID= "event_schema_id"
    const val EVENT_NAME = "event_name"
    const val GROUP_ID = "group_id"
    const val OFFERING_ID = "offeringId"
    const val SCOPE_AREA = "scope_area"
    const val TRACKING_APPLICATION_NAME = "tracking_application_name"
    const val TRACKING_APPLICATION_VERSION = "tracking_application_version"
    const val UI_OBJECT = "ui_object"
    const val USER_ID = "userId"
    const val PSEUDONYM_ID = "pseudonym_id"
    const val PREVIOUS_ID = "previous_id"
    const val PLATFORM_NAME = "platformName"
    const val PLATFORM_VERSION ="platformVersion"
    /**
     * Lower-case form that sits beside UNKNOWN ("Unknown"); a case-sensitive comparison treats the
     * two as different, just as WIFI and WIFI_SMALL_CASE differ.
     */
    const val UNKNOWN_SMALL_CASE = "unknown"
    const val WIFI_SMALL_CASE = "wifi"
    const val MESSAGE = "message"
    const val ANALYTICS_SETTING_PATH = "settings"
    const val URL = "url"
    /**
     * A two-character delimiter, so a single '#' in the text is not treated as a separator.
     */
    const val TOKENIZER = "##"
    const val TITLE = "title"
    const val APP_ID = "appId"
    const val CDN_URL_HTTP = "https://"
    const val CDN_END_POINT = ".config-cdn.a.corp.example/"
    /**
     * Built at compile time as scheme, host prefix and CDN_END_POINT, so the base ends in "/" and
     * a path added to it should not begin with another slash.
     */
    const val APP_SHELL_CONFIG_E2E_BASE = CDN_URL_HTTP + "appshellconfig-e2e" + CDN_END_POINT
    /**
     * Same layout as the E2E base, with only the host prefix changed.
     */
    const val APP_SHELL_CONFIG_PROD_BASE = CDN_URL_HTTP + "appshellconfig" + CDN_END_POINT
    const val defaultDomain = "https://csp.corp.example/v1/nel"
    const val INTUIT_SESSIONID="intuit-sessionid"
    const val AUTHORIZATION="Authorization"
    const val DEFAULT_OBSERVABILITY_SAMPLING_RATE = 1.0
    /**
     * Media type and its ";v=2" version parameter are kept as one string so the parameter stays
     * attached to the type.
     */
    const val AppDContentType = "application/vnd.appd.events+json;v=2"
    /**
     * Has an E2E counterpart on the next line; no QA endpoint is defined for this pair.
     */
    const val OBSERVABILITY_RUM_FCI_PROD_ENDPOINT = "https://rum.api.corp.example/v1/trace"
    const val OBSERVABILITY_RUM_FCI_E2E_ENDPOINT = "https://rum-e2e.api.corp.example/v1/trace"
    const val BLOCKING = "blocking"
    const val CONTEXT = "context"
    const val PRIORITY = "priority"
    const val ACTION = "action"
    const val OBJECT = "object"
    const val TYPE = "type"
    /**
     * Capitalised, so it is a different value from UNKNOWN_SMALL_CASE.
     */
    const val UNKNOWN ="Unknown"
    const val SHELL_LOGGING_TAG = "IntuitAndroidShell"
    const val APPSHELL_INITIALIZE = "AppShellInitialize"
    const val SHELL_PUBSUB_INITIALIZE = "ShellPubSubDelegateInitialize"
    const val SHELL_LOGGING_INITIALIZE = "ShellLoggingDelegateInitialize"

    const val SHELL_ABTEST_INITIALIZE = "ShellABTestDelegateInitialize"
    const val REALM_ID = "realmId"

    const val SHELL_LOCAL_PUBSUB_INITIALIZE = "SHELLLocalPubSubDelegateInitialize"

    /**
     * Each LOG_INFO_FAILURE text below goes with one LOG_INFO_KEYS entry: file name with "file",
     * line number with "line", method name with "function" and namespace with "name".
     */
    const val LOG_INFO_FAILURE_FILE_NAME = "Error in getting file name"

    const val LOG_INFO_FAILURE_LINE_NUMBER = "Error in getting line number"
    const val LOG_INFO_FAILURE_METHOD_NAME = "Error in getting method name"
    const val LOG_INFO_FAILURE_NAMESPACE = "Error in getting namespace"
    const val LOG_INFO_KEYS_FILE_NAME = "file"
    const val LOG_INFO_KEYS_LINE_NUMBER= "line"
    const val LOG_INFO_KEYS_METHOD_NAME = "function"
    const val LOG_INFO_KEYS_NAMESPACE = "name"

    const val SHELL_ASSET_ALIAS = "Intuit.app.shell.mobile.android"
    const val APP_VERSION = "appVersion"
    const val ENVIRONMENT = "environment"
    const val ENV = "env"
    const val ANDROID = "Android"
    const val UNAVAILABLE = "unavailable"
    const val REGION = "region"
    const val PLATFORM = "platform"
    const val SKU ="sku"
    const val LOCALE ="locale"
    const val SOURCE = "source"
    const val APP_VERSION_RANGES = "appVersionRanges"
    const val OS_VERSION_RANGES = "osVersionRanges"
    const val UPDATE_WARNING_REQUIREMENT_SETS = "update-warning-requirement-sets"
    const val APP_TOKEN ="appToken"
    /**
     * Log text for when a comparison result already exists and the computation is skipped.
     */
    const val AVOID_REPEAT_APP_INFO_COMPARISON = "App Update Manager: UpdateManagerComparisonResult already computed, skipping computeUpdateManagerUserComparison"

    const val CONFIGS = "configs"

    /**
     * 90000 ms is 90 seconds.
     */
    const val TIMEOUT_MILLIS: Long = 90000

    // Performance events
    const val PERFORMANCE_EVENT = "Performance"
    /**
     * Value 2, kept beside the "Performance" event name it relates to.
     */
    const val PERFORMANCE_EVENT_TOKEN_LENGTH = 2
    const val CUSTOMER_INTERACTION = "CustomerInteraction"
    const val WEB_WIDGET_LOAD = "WebWidgetLoad"
    const val CREATE_AND_LOAD_WIDGET = "CreateAndLoadWidget"
    const val WEB_WIDGET_PREPARE_TO_UNLOAD = "WebWidgetPrepareToUnload"
    const val WEB_WIDGET_UNLOAD = "WebWidgetUnload"
    const val WEB_WIDGET_PRELOAD = "WebWidgetPreLoad"
    const val WEB_WIDGET_RELEASE = "WebWidgetRelease"
    const val WIDGET_ID = "widgetId"
    const val WIDGET_VERSION = "widgetVersion"
    const val COMPLETE_PREPARE_WEBSESSION = "CompletePrepareWebSession"
    const val HYDRATION_WEBSESSION_ASYNC = "hydrateWebSessionAsync"
    const val NO_VALUE_PROVIDED = "NoValueProvided"
    /**
     * Key names for retry attempt counts; the counts themselves are not set here.
     */
    const val WSS_MAX_EXP_RETRY_ATTEMPTS = "wssMaxExpRetryAttempts"
    const val WSS_MAX_FIXED_RETRY_ATTEMPTS = "wssMaxFixedRetryAttempts"
    const val COMPLETE_IUS_HYDRATION = "CompleteIUSHydration"
    const val COMPLETE_QBO_HYDRATION = "CompleteQBOHydration"
    const val COMPLETE_WEBSHELL_TIME = "CompleteWebShellTime"
    const val HYDRATION_LOAD_URL = "HydrationLoadUrl"
    const val HYDRATION ="Hydration"
    const val WEBSHELL ="WebShell"
    const val LOAD_SHELL_CONFIGURATION ="LoadShellConfiguration"
    const val APP_CONTEXT = "appContext"
    const val LOCALIZED_STRINGS = "localizedStrings"
    const val APP_NAME = "appName"
    const val UPDATE_MANAGER_USER_CLICK_UPDATE = "App Update Manager: User clicked update for update warning"
    const val UPDATE_MANAGER_USER_CLICK_DISMISS = "App Update Manager: User clicked dismiss for update warning"
    const val UPDATE_MANAGER_DONT_SHOW = "App Update Manager: User does not need update warning"
    const val UPDATE_MANAGER_SHOWING_NONBLOCKING_WARNING = "App Update Manager: Showing non-blocking warning update"
    const val UPDATE_MANAGER_SHOWING_BLOCKING_WARNING = "App Update Manager: Showing blocking warning update"
    const val FETCH_CONFIGURATION_ERROR_MESSAGE = "App Update Manager: RemoteConfig configuration fetching failed"
    /**
     * Names the likely cause in the message itself: an activity whose theme is not one of the
     * approved themes.
     */
    const val UPDATE_WARNING_DISPLAY_ERROR = "App Update Manager: Error when trying to display update warning modal dialog. Perhaps the activity you are trying to show the update warning in is not themed with an IDS approved theme like R.style.IdsIntuitTheme"
    const val LOCALIZATION_ERROR_MESSAGE = "App Update Manager: Failed to get localized string when calling computeUpdateManagerUserComparison"
    const val MISSING_APP_NAME_OR_CONFIG_PATH_ERROR_MESSAGE = "App Update Manager: AppName or update manager config file path is missing when calling computeUpdateManagerUserComparison"
    const val UPDATE_MANAGER_VERSION_COMPARISON_ERROR = "App Update Manager: User and App Update Manager Config File comparison error. Please check your updateManagerConfigFile.json appVersionRanges"

    const val SHELL_DATA_LAYER_INITIALIZE = "ShellDataLayerDelegateInitialize"
    const val SHELL_FEATURE_FLAG_INITIALIZE= "ShellFeatureFlagDelegateInitialize"
    const val SHELL_OBSERVABILITY_PERFORMANCE_INITIALIZE = "ShellObservabilityPerformanceDelegateInitialize"
    const val SHELL_RUM_INITIALIZE= "ShellRealUserMonitorPerformanceDelegateInitialize"
    const val SHELL_SUBSCRIPTION_INITIALIZE = "ShellSubscriptionDelegateInitialize"
    const val SHELL_SEGMENT_ANALYTICS_INITIALIZE = "ShellSegmentAnalyticsDelegateInitialize"
    const val SHELL_APPUPDATE_INITIALIZE = "ShellAppUpdateManagerInitialize"
    /**
     * Has the same text as UPDATE_MANAGER_VERSION_COMPARISON_ERROR, so the two cannot be told
     * apart in logs, and editing one leaves the other unchanged.
     */
    const val UPDATE_MANAGER_VERSION_COMPARISON_ERROR_MESSAGE = "App Update Manager: User and App Update Manager Config File comparison error. Please check your updateManagerConfigFile.json appVersionRanges"
    /**
     * 5000 ms is 5 seconds; REMOTE_PUBSUB_WAIT_TIME below uses the same length of time.
     */
    const val GET_AUTH_HEADERS_TIMEOUT_MILLIS = 5000L
    const val REMOTE_PUBSUB_WAIT_TIME: Long = 5000

    const val WEBSHELL_LOAD_URL = "WebShellLoadUrl"
    const val RETRIEVE_HYDRATION_URL = "RetrieveHydrationUrl"
    const val DO_HYDRATION_USING_URLCONNECTION = "doHydrationUsingURLConnection"
    const val GET_REALMINFO_ASYNC = "GetRealmInfoAsync"

    const val SET_UP_JAVA_SCRIPT_BRIDGE = "SetUpJavaScriptBridge"
    const val UI_ACTION = "ui_action"
    const val UI_OBJECT_DETAIL = "ui_object_detail"
    const val DEVICE = "device"

    //osVersion
    const val OS_VERSION = "osVersion"

    const val SCREEN = "screen"
    const val DEVICE_ID = "deviceId"
    const val HARDWARE_MODEL = "hardwareModel"

    const val BATTERY_LEVEL = "batteryLevel"
    const val NOT_CONNECTED = "NotConnected"

    const val CONNECTION_TYPE = "connectionType"
    const val CONNECTION = "connection"

    const val MOBILE_LIBRARY_ASSET_ID = "mobileLibraryAssetId"
    const val MOBILE_SHELL_VERSION = "mobileShellVersion"
    const val ASSET_ID ="assetId"
    const val ASSET_ALIAS = "assetAlias"

    /**
     * Same text as PERFORMANCE_EVENT, so the two names produce identical values.
     */
    const val PERFORMANCE_METRIC = "Performance"

    const val SANDBOX_SOURCE = "sandboxSource"
    const val FCI_WEB_FLAG = "fci"

    const val ICE_MOBILE_EVENTS_CONFIG = "iceMobileEventsConfig"
    const val ENABLE_SUPPORT_WEBVIEW_WITH_EMPTY_URL = "Enablet SUPPORT_WEBVIEW_WITH_EMPTY_URL feature flag"

    // ----- Observability Metrics -------
    const val COUNTER_METRIC = "Counter"
    // ----- ERROR CODE STRINGS -------
    const val NETWORK_ERROR = "network-error"

    const val AppLifeCycleBackground ="appLifeCycleBackground"


    /**
     * A count of entries, not a size in bytes.
     */
    const val DEFAULT_PERFORMANCE_EVENT_QUEUE_SIZE = 15

    /**
     * 30000 ms is 30 seconds.
     */
    const val DEFAULT_PERFORMANCE_CACHE_TIMEOUT: Long = 30000
    /**
     * Warning text for when more than one observer is registered but only one will be notified.
     */
    const val SINGLE_LIVE_EVENT_MULTIPLE_OBSERVERS = "Multiple observers registered but only one will be notified of changes."
    const val USER_ID_PSEUDONYM = "qbnAuthId"
    const val CALL_SOURCE = "callSource"
    const val CLIENT_MODE = "clientMode"
    const val BUILD_TYPE ="buildType"
}
