/*
 * Describes one report row for the authorization client. Each public property is delegated to a
 * Field or FieldGroup tied to a report table column id, so assigning it writes into the map kept
 * by QuickBaseRecord. QuickBaseClient.addRecord then turns that map, through
 * QuickBaseRecord.fields, into one XML field element for each non-null column. Properties left
 * unset never reach the request, and platform is filled in on construction.
 */
package com.intuit.spc.authorization.handshake.internal.quickbase

import com.intuit.identity.IdentityEnvironment
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil.QuickBaseReportsTableFieldIds

class AuthClientQuickBaseRecord : QuickBaseRecord() {
    private val messageField = Field<String>(QuickBaseReportsTableFieldIds.MESSAGE.fieldId)
    private val usernameField = Field<String>(QuickBaseReportsTableFieldIds.USERNAME.fieldId)
    private val userIdPseudonymField = Field<String>(QuickBaseReportsTableFieldIds.USER_ID_PSEUDONYM.fieldId)
    private val systemVersionField = Field<String>(QuickBaseReportsTableFieldIds.SYSTEM_VERSION.fieldId)
    private val libraryMarketingVersionField = Field<String>(QuickBaseReportsTableFieldIds.LIBRARY_MARKETING_VERSION.fieldId)
    private val libraryBuildVersionField = Field<Int>(QuickBaseReportsTableFieldIds.LIBRARY_BUILD_VERSION.fieldId)
    private val hardwareModelIdentifierField = Field<String>(QuickBaseReportsTableFieldIds.HARDWARE_MODEL_IDENTIFIER.fieldId)
    /**
     * The four ids match fidoLogs list positions in this order, so index 0 is the latest log; a
     * two-item list fills only the LATEST_FIDO_LOG and FIDO_ONE_LOG columns and leaves the other
     * two as they were.
     */
    private val fidoLogsField = FieldGroup<QuickBaseFile>(
        QuickBaseReportsTableFieldIds.LATEST_FIDO_LOG.fieldId,
        QuickBaseReportsTableFieldIds.FIDO_ONE_LOG.fieldId,
        QuickBaseReportsTableFieldIds.FIDO_TWO_LOG.fieldId,
        QuickBaseReportsTableFieldIds.FIDO_THREE_LOG.fieldId
    )
    private val authClientLogField = Field<QuickBaseFile>(QuickBaseReportsTableFieldIds.AUTH_CLIENT_LOG.fieldId)
    private val appMarketingVersionField = Field<String>(QuickBaseReportsTableFieldIds.APP_MARKETING_VERSION.fieldId)
    private val appBuildVersionField = Field<Int>(QuickBaseReportsTableFieldIds.APP_BUILD_VERSION.fieldId)
    private val appNameField = Field<String>(QuickBaseReportsTableFieldIds.APP_NAME.fieldId)
    /**
     * The environment is stored as its toString() text when set, so the request carries that
     * string rather than the object.
     */
    private val identityEnvironmentField = Field<IdentityEnvironment>(
        id = QuickBaseReportsTableFieldIds.IDENTITY_ENVIRONMENT.fieldId,
        transform = { environment -> environment.toString() }
    )
    private val platformField = Field<String>(QuickBaseReportsTableFieldIds.PLATFORM.fieldId)

    var message: String? by messageField
    var username: String? by usernameField
    var userIdPseudonym: String? by userIdPseudonymField
    var systemVersion: String? by systemVersionField
    var libraryMarketingVersion: String? by libraryMarketingVersionField
    var libraryBuildVersion: Int? by libraryBuildVersionField
    var hardwareModelIdentifier: String? by hardwareModelIdentifierField
    var fidoLogs: List<QuickBaseFile?>? by fidoLogsField
    var authClientLog: QuickBaseFile? by authClientLogField
    var appMarketingVersion: String? by appMarketingVersionField
    var appBuildVersion: Int? by appBuildVersionField
    var appName: String? by appNameField
    var identityEnvironment: IdentityEnvironment? by identityEnvironmentField
    private var platform: String? by platformField

    init {
        // This runs after the delegates above exist, so the write lands in the backing map as its
        // first key; platform is private and nothing else here writes it, so each record sends
        // this value.
        platform = "Android"
    }
}
