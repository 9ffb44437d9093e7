package com.intuit.identity.exptplatform.assignment.enums;

/**
 * Kinds of id an assignment can be keyed on; names not listed are custom ids.
 */
public enum AssignmentIdTypeEnum {
    AUTH_ID, REALM_OR_COMPANY_ID, IVID, IXP_IVID, PSEUDONYM_ID, ACCOUNT_ID, CAN_ID, HASHED_EMAIL_ID, HASHED_PHONENUMBER_ID, HASHED_TTDESKTOP_ID, MOBILE_DEVICE_ID, MOBILE_ADVERTISING_ID, ADOBE_VISITOR_ID, ADOBE_MARKETING_CLOUD_VISITOR_ID, CUSTOM_ID
}
