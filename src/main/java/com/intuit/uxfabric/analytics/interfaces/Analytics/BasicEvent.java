/*
 * Builds a general tracked event by copying each constructor argument into the fields inherited
 * from StandardEvent, so that asMap can later flatten them into one map.
 */
package com.intuit.uxfabric.analytics.interfaces.Analytics;

import java.util.HashMap;

public class BasicEvent extends StandardEvent {

    public BasicEvent(String name, String screen, String scope, String scopeArea, String object, String objectDetail, String action, String uiAction, String uiAccessPoint, String uiObject, String uiObjectDetail, ECS.Org org, ECS.Purpose purpose, SegmentType segmentType, String ecsVersion, HashMap<String, String> additionalProperties){

        this.name = name;
        this.screen = screen;
        this.scope = scope;
        this.scopeArea = scopeArea;
        this.object = object;
        this.objectDetail = objectDetail;
        this.action = action;
        this.uiAction = uiAction;
        this.uiAccessPoint = uiAccessPoint;
        this.uiObject = uiObject;
        this.uiObjectDetail = uiObjectDetail;
        this.org = org;
        // Only purpose, segmentType and ecsVersion get fallbacks when null (prod, TRACK and
        // "4.0.0"); every other argument is stored as given, so a null scope, screen, action or
        // object replaces the NoValueProvided default with null, and platform keeps its android
        // default.
        this.purpose = (purpose != null) ? purpose : ECS.Purpose.prod;
        this.segmentType = (segmentType != null) ? segmentType : SegmentType.TRACK;
        this.ecsVersion = (ecsVersion != null) ? ecsVersion : "4.0.0";
        this.additionalProperties = additionalProperties;


    }
}
