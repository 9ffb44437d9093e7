/*
 * Holds the public fields shared by every tracked event and flattens them into one HashMap through
 * asMap, which subclasses extend by calling super and adding keys. Required fields start as
 * NoValueProvided, optional detail and UI fields as null, and name, segmentType, org and purpose
 * stay null until a subclass constructor sets them.
 */
package com.intuit.uxfabric.analytics.interfaces.Analytics;

import java.util.HashMap;

/**
 * Analytics event abstraction to provide for common properties and types.
 *
 * This follows ECS v4.
 *
 */
public abstract class StandardEvent {
    public String name = null;
    public SegmentType segmentType = null;
    public ECS.Org org = null;
    public ECS.Purpose purpose = null;
    public ECS.Platform platform = ECS.Platform.android;
    public String ecsVersion = ECS.NoValueProvided;
    public String scope = ECS.NoValueProvided;
    public String scopeArea = ECS.NoValueProvided;
    public String screen = ECS.NoValueProvided;
    public String action = ECS.NoValueProvided;
    public String object = ECS.NoValueProvided;
    public String objectDetail = null;
    public String uiAccessPoint = null;
    public String uiAction = null;
    public String uiObject = null;
    public String uiObjectDetail = null;


    /**
     * Extra string entries merged into the map; null means there are none.
     */
    public HashMap<String, String> additionalProperties = null;


    /**
     * @return HashMap that represents the values to be tracked.
     */

    public HashMap<String, Object> asMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Extras go in first so a standard field wins on a clash: additionalProperties {scope=x}
        // with scope "Home" yields scope=Home.
        if (additionalProperties != null) {
            map.putAll(additionalProperties);
        }
        map.put("event_name", this.name);
        // segmentType, org, purpose and platform are stored as objects, not strings, so the map's
        // readers see the enum values.
        map.put("type_key", this.segmentType);
        map.put(ECS.Field.org.getValue(), this.org);
        map.put(ECS.Field.purpose.getValue(), this.purpose);
        map.put(ECS.Field.platform.getValue(), this.platform);
        map.put(ECS.Field.ecsVersion.getValue(), this.ecsVersion);
        map.put(ECS.Field.scope.getValue(), this.scope);
        map.put(ECS.Field.scopeArea.getValue(), this.scopeArea);
        map.put(ECS.Field.screen.getValue(), this.screen);
        map.put(ECS.Field.action.getValue(), this.action);
        map.put(ECS.Field.object.getValue(), this.object);
        // Null fields are still put, so the map always holds all sixteen standard keys, some
        // possibly with null values.
        map.put(ECS.Field.object_detail.getValue(), this.objectDetail);
        map.put(ECS.Field.UI.accessPoint.getValue(), this.uiAccessPoint);
        map.put(ECS.Field.UI.action.getValue(), this.uiAction);
        map.put(ECS.Field.UI.object.getValue(), this.uiObject);
        map.put(ECS.Field.UI.objectDetail.getValue(), this.uiObjectDetail);

        return map;
    }
}
