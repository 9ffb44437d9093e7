/*
 * Represents an event that ties a new user id to the tracked user: the constructor fixes the name,
 * segment type IDENTIFY, purpose prod and version "4.0.0", and asMap adds the id to the base map.
 */
package com.intuit.uxfabric.analytics.interfaces.Analytics;

import java.util.HashMap;

/*
 Wrapper for an Identify event. Used for keeping event structure and logging.
 */
public class IdentifyEvent extends StandardEvent{

    public String newUserId;

    public IdentifyEvent(String newUserId, ECS.Org org){
        this.name = "Identify:User";
        this.segmentType = SegmentType.IDENTIFY;
        this.org = org;
        this.purpose = ECS.Purpose.prod;
        this.platform = ECS.Platform.android;
        this.ecsVersion = "4.0.0";
        this.scope = ECS.NoValueProvided;
        this.scopeArea = ECS.NoValueProvided;
        this.screen = ECS.NoValueProvided;
        this.action = ECS.NoValueProvided;
        this.object = ECS.NoValueProvided;

        this.newUserId = newUserId;
    }

    @Override
    public HashMap<String, Object> asMap() {
        HashMap<String, Object> map = super.asMap();
        // Written after super.asMap, so this value overrides any additionalProperties entry named
        // newUserId; the constructor leaves additionalProperties null.
        map.put("newUserId", this.newUserId);
        return map;
    }
}
