// Stand-in for the IXP experimentation SDK's client engine: no experiment data service can be reached here, so the cache holds no experiments and no entity is assigned.
package com.intuit.identity.exptplatform.sdk.engine;

import android.content.Context;

import com.intuit.identity.exptplatform.assignment.entities.EntityID;
import com.intuit.identity.exptplatform.assignment.entities.Treatment;
import com.intuit.identity.exptplatform.sdk.client.AssignmentParams;
import com.intuit.identity.exptplatform.sdk.client.AssignmentParamsWithFilter;
import com.intuit.identity.exptplatform.sdk.client.CacheStateChangeListener;
import com.intuit.identity.exptplatform.sdk.client.CallbackListener;
import com.intuit.identity.exptplatform.sdk.client.IXPClient;
import com.intuit.identity.exptplatform.sdk.client.IXPConfig;
import com.intuit.identity.exptplatform.sdk.exceptions.AssignmentException;
import com.intuit.identity.exptplatform.sdk.tracking.Event;

import java.util.ArrayList;
import java.util.List;

public class IXPClientImpl implements IXPClient {

    private static final IXPClientImpl INSTANCE = new IXPClientImpl();

    private volatile IXPConfig config;

    public static IXPClientImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(IXPConfig config, CacheStateChangeListener listener, Context context) {
        this.config = config;
        // The (empty) cache is ready.
        if (listener != null) {
            listener.onCacheInitialize();
        }
    }

    @Override
    public void getAssignment(int experimentId, EntityID entityId, AssignmentParams params,
                              CallbackListener<Treatment> callback) {
        callback.onFailure(new AssignmentException("Experiment " + experimentId + " is not in the cache"));
    }

    @Override
    public void getAssignment(String businessUnit, EntityID entityId, AssignmentParamsWithFilter params,
                              CallbackListener<List<Treatment>> callback) {
        // No experiments of the business unit are cached.
        callback.onSuccess(new ArrayList<Treatment>());
    }

    @Override
    public void trackEvents(List<Event> events) {
        // There is no tracking service to send them to.
    }

    @Override
    public void goOffline() {
        config = null;
    }
}
