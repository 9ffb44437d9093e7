/*
 * Pairs an SDK name and version with the assignment library info inherited from AssignmentLibInfo
 * and exposes them as one identifier string. The string is built once in the constructor, so
 * toString and getSDKIdentifier both return that same fixed value.
 */
package com.intuit.identity.exptplatform.sdk.tracking;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.intuit.identity.exptplatform.assignment.tracking.AssignmentLibInfo;

public class SDKInfo extends AssignmentLibInfo {

    private static final String NAME = "asdk";
    private static final String VERSION = "7.0.4";
    private String sdkVersion;
    private String sdkName;
    private String toStringMsg;

    public SDKInfo(String name, String version){
        this.sdkName = name;
        this.sdkVersion = version;
        this.toStringMsg = this.sdkName + "=" + this.sdkVersion + " " + super.toString();
    }

    /**
     * With the default constants, toStringMsg becomes asdk=7.0.4, a space, then the parent's
     * toString.
     */
    public SDKInfo(){
        this.sdkVersion = SDKInfo.VERSION;
        this.sdkName = SDKInfo.NAME;
        this.toStringMsg = this.sdkName + "=" + this.sdkVersion + " " + super.toString();
    }

    @JsonIgnore
    public String getSDKIdentifier(){
        return this.toStringMsg;
    }

    /**
     * @return a String representation of name=version and super(AssignmentLibInfo)
     *
     */
    public String toString(){
        return this.toStringMsg;
    }
}
