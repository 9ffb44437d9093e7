/*
 * Holds string constants shared across the module: a preferences file name and several key names.
 */
package com.intuit.iip.common

object GlobalConstants {
    const val AUTH_CLIENT_PREFERENCES_FILE_KEY = "AUTH_CLIENT_PREFERENCES"
    const val PUSH_TOKEN_PREFERENCE_KEY = "pushToken"
    const val DEVICE_IDENTIFIER_PREFERENCE_KEY = "deviceIdentifier"
    const val EVENT_SEQUENCE_ID = "eventSequenceId"
}
