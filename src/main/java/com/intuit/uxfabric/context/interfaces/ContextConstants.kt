/*
 * Holds the context field keys as compile-time string constants, so the code that writes and the
 * code that reads context values use the same spelling for each field.
 */
package com.intuit.uxfabric.context.interfaces

/**
 * Keys for the Bundle representing key fields in the weblet context
 */
object ContextConstants {
  /*
      Context related constants
   */
  const val APP_ID: String = "appID"
  /**
   * The string value, not the constant's name, is the stored key, so changing a value breaks
   * lookups of data written under the old one; casing also differs between keys, as in "appID"
   * beside "userId".
   */
  const val APP_NAME: String = "appName"
  const val APP_VERSION: String = "appVersion"
  const val REALM_ID: String = "realmId"
  const val REALM_NAME: String = "realmName"
  const val REALM_COUNTRY_CODE: String = "realmCountryCode"
  const val OFFERING_ID: String = "offeringID"
  /**
   * The key for LOCALE is "deviceLocale", not "locale".
   */
  const val LOCALE: String = "deviceLocale"
  const val USER_ID: String = "userId"
  const val FIRST_NAME: String = "firstName"
  const val LAST_NAME: String = "lastName"
  const val PHONES: String = "phones"
  const val EMAIL: String = "email"
  const val ASSET_ID: String = "assetID"
  const val ASSET_ALIAS: String = "assetAlias"
  const val WIDGET_ID: String = "widgetId"
  const val WIDGET_VERSION: String = "widgetVersion"
  const val ENVIRONMENT: String = "environment"
  const val BUILD_TYPE: String = "buildType"
  const val APP_TOKEN: String = "appToken"
  const val APP_CONTEXT: String = "appContext"
  const val CONTEXT: String = "context"

  /*
      NativeWeb BridgeConstants
   */
  const val MOBILE_LIBRARY_ASSET_ID: String = "mobileLibraryAssetId"
}
