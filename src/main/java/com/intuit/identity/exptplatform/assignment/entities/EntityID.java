package com.intuit.identity.exptplatform.assignment.entities;

import java.util.Map;

/**
 * The ids of one entity (user, company, device) that assignments are made for.
 */
public interface EntityID {
    void setCustomIdNameAndValue(String assignmentIdName, String assignmentIdValue);
    String getAccountId();
    String getAdobeMarketingCloudVisitorId();
    String getAdobeVisitorId();
    String getAuthId();
    String getCanId();
    Map<String, String> getCustomIdMap();
    String getEntityDescription();
    String getHashedEmailId();
    String getHashedPhoneNumberId();
    String getHashedTTDesktopId();
    String getID();
    String getIvid();
    String getIxpIvid();
    String getMobileAdvertisingId();
    String getMobileDeviceId();
    String getPseudonymId();
    String getRealmOrCompanyId();
    String getVersion();
    void setAccountId(String accountId);
    void setAdobeMarketingCloudVisitorId(String adobeMarketingCloudVisitorId);
    void setAdobeVisitorId(String adobeVisitorId);
    void setAuthId(String authId);
    void setCanId(String canId);
    void setCustomIdMap(Map<String, String> map);
    void setHashedEmailId(String hashedEmailId);
    void setHashedPhoneNumberId(String hashedPhoneNumberId);
    void setHashedTTDesktopId(String hashedTTDesktopId);
    void setIvid(String ivid);
    void setIxpIvid(String ixpIvid);
    void setMobileAdvertisingId(String mobileAdvertisingId);
    void setMobileDeviceId(String mobileDeviceId);
    void setPseudonymId(String pseudonymId);
    void setRealmOrCompanyId(String realmOrCompanyId);
}
