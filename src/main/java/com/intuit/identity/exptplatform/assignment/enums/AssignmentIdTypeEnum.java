package com.intuit.identity.exptplatform.assignment.enums;

import com.intuit.identity.exptplatform.assignment.entities.EntityID;

/**
 * Kinds of id an assignment can be keyed on; names not listed are custom ids.
 */
public enum AssignmentIdTypeEnum {
    AUTH_ID, REALM_OR_COMPANY_ID, IVID, IXP_IVID, PSEUDONYM_ID, ACCOUNT_ID, CAN_ID, HASHED_EMAIL_ID, HASHED_PHONENUMBER_ID, HASHED_TTDESKTOP_ID, MOBILE_DEVICE_ID, MOBILE_ADVERTISING_ID, ADOBE_VISITOR_ID, ADOBE_MARKETING_CLOUD_VISITOR_ID, CUSTOM_ID;

    /**
     * The entity's id of this kind; custom ids are looked up by name in AssignmentIdTypeDetail.
     */
    public String getAssignmentId(EntityID entityID) {
        switch (this) {
            case AUTH_ID: return entityID.getAuthId();
            case REALM_OR_COMPANY_ID: return entityID.getRealmOrCompanyId();
            case IVID: return entityID.getIvid();
            case IXP_IVID: return entityID.getIxpIvid();
            case PSEUDONYM_ID: return entityID.getPseudonymId();
            case ACCOUNT_ID: return entityID.getAccountId();
            case CAN_ID: return entityID.getCanId();
            case HASHED_EMAIL_ID: return entityID.getHashedEmailId();
            case HASHED_PHONENUMBER_ID: return entityID.getHashedPhoneNumberId();
            case HASHED_TTDESKTOP_ID: return entityID.getHashedTTDesktopId();
            case MOBILE_DEVICE_ID: return entityID.getMobileDeviceId();
            case MOBILE_ADVERTISING_ID: return entityID.getMobileAdvertisingId();
            case ADOBE_VISITOR_ID: return entityID.getAdobeVisitorId();
            case ADOBE_MARKETING_CLOUD_VISITOR_ID: return entityID.getAdobeMarketingCloudVisitorId();
            default: return null;
        }
    }
}
