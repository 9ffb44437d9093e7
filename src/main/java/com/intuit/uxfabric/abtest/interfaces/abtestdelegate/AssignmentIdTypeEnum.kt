package com.intuit.uxfabric.abtest.interfaces.abtestdelegate

/**
 * Every value string is identical to its constant's name, so valueOf(value) maps a value back to
 * its constant. Keep the two matching when adding entries.
 */
enum class AssignmentIdTypeEnum(val value: String) {
    /**
     * Values supported as per Backend assignment implementation
     *
     */
    IVID("IVID"),
    IXP_IVID("IXP_IVID"),
    PSEUDONYM_ID("PSEUDONYM_ID"),
    ADOBE_MARKETING_CLOUD_VISITOR_ID("ADOBE_MARKETING_CLOUD_VISITOR_ID"),
    ADOBE_VISITOR_ID("ADOBE_VISITOR_ID"),
    REALM_OR_COMPANY_ID("REALM_OR_COMPANY_ID"),

    /**
     * PI identifiers
     */
    AUTH_ID("AUTH_ID"),

    //Used by Mobile Apps
    MOBILE_DEVICE_ID("MOBILE_DEVICE_ID"),
    MOBILE_ADVERTISING_ID("MOBILE_ADVERTISING_ID"),
    //PI : type: hashed and salted pseudonym id
    HASHED_EMAIL_ID("HASHED_EMAIL_ID"),
    //PI : type: Desktop cookie valid id
    CAN_ID("CAN_ID"),
    //PI : type: hashed and salted pseudonym id
    HASHED_PHONENUMBER_ID("HASHED_PHONENUMBER_ID"),
    //PI : type: hashed and salted pseudonym id
    HASHED_TTDESKTOP_ID("HASHED_TTDESKTOP_ID"),
    //PI : type:Identifier tied to Accounting system or login
    ACCOUNT_ID("ACCOUNT_ID")
}
