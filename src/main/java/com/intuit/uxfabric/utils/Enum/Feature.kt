/*
 * Enumerates feature identifiers, each paired with a fixed string key; toString returns that key,
 * so a constant turns straight into its key wherever a string is built.
 */
package com.intuit.uxfabric.utils.Enum

enum class Feature(var feature: String) {

    SHELL_INTERNAL_TIMING("ShellInternalTiming"),
    HYDRATE_WEBSESSION_ASYNC("hydrateWebSessionAsync"),
    INSESSION_CUSTOMER_ENGAGEMENT("inSessionCustomerEngagement"),
    SUPPORT_WEBVIEW_WITH_EMPTY_URL("SupportWebViewWithEmptyURL"),
    MONETIZATION_SERVICES_EXPERIENCES("MonetizationServicesExperiences"),
    REDIRECT_URL_FOR_WEBAPP("RedirectUrlForWebApp"),
    ADD_LOGS_INTO_THE_FILE_SYSTEM("AddLogsIntoTheFileSystem"),
    SMART_LOOK_EXPERIENCES("SmartLookExperiences"),
    READ_AND_STORE_DATA_WHEN_VIEW_COMPONENTS_RECREATES("ReadAndStoreDataWhenViewComponentsRecreates"),
    DATABASE_ENCRYPTION_FOR_RELIABLE_TRANSMISSION("DatabaseEncryptionForReliableTransmission")

    ;

    /**
     * Returns the key instead of the constant name, e.g. SHELL_INTERNAL_TIMING gives
     * "ShellInternalTiming".
     */
    override fun toString(): String {
        return feature
    }
}
