package com.intuit.identity.exptplatform.sdk.client;

import android.content.Context;

import com.intuit.identity.exptplatform.assignment.entities.EntityID;
import com.intuit.identity.exptplatform.assignment.entities.Treatment;
import com.intuit.identity.exptplatform.sdk.tracking.Event;

import java.util.List;

/**
 * The experimentation client: loads the experiments for the configured scope and assigns entities
 * to their treatments.
 */
public interface IXPClient {
    void init(IXPConfig config, CacheStateChangeListener listener, Context context);

    void getAssignment(int experimentId, EntityID entityId, AssignmentParams params,
                       CallbackListener<Treatment> callback);

    void getAssignment(String businessUnit, EntityID entityId, AssignmentParamsWithFilter params,
                       CallbackListener<List<Treatment>> callback);

    void trackEvents(List<Event> events);

    void goOffline();
}
