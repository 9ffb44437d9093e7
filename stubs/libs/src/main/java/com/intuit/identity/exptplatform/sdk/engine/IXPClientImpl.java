// Stand-in for the IXP experimentation SDK's client engine: the cache holds no experiments; an entity gets the treatment whose include list (the environment's include/exclude service) names it.
package com.intuit.identity.exptplatform.sdk.engine;

import android.content.Context;

import com.intuit.identity.exptplatform.assignment.entities.EntityID;
import com.intuit.identity.exptplatform.assignment.entities.Treatment;
import com.intuit.identity.exptplatform.assignment.entities.TreatmentImpl;
import com.intuit.identity.exptplatform.sdk.client.AssignmentParams;
import com.intuit.identity.exptplatform.sdk.client.AssignmentParamsWithFilter;
import com.intuit.identity.exptplatform.sdk.client.CacheStateChangeListener;
import com.intuit.identity.exptplatform.sdk.client.CallbackListener;
import com.intuit.identity.exptplatform.sdk.client.IXPClient;
import com.intuit.identity.exptplatform.sdk.client.IXPConfig;
import com.intuit.identity.exptplatform.sdk.exceptions.AssignmentException;
import com.intuit.identity.exptplatform.sdk.tracking.Event;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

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
        IXPConfig config = this.config;
        Treatment included = null;
        if (config != null) {
            try {
                // the include list's treatment for the entity's ids, the one assignment that needs no cached experiment
                HttpURLConnection connection = (HttpURLConnection) config.getEnvironment().getMobileILELURI().toURL().openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                JSONObject request = new JSONObject().put("experimentIds", new JSONArray().put(experimentId))
                        .put("entityId", new JSONObject().put("pseudonymId", entityId.getPseudonymId())
                                .put("realmOrCompanyId", entityId.getRealmOrCompanyId()).put("mobileDeviceId", entityId.getMobileDeviceId()));
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                }
                JSONArray entries;
                try (InputStream in = connection.getInputStream()) {
                    entries = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                } finally {
                    connection.disconnect();
                }
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    if (entry.optInt("expId") == experimentId && !entry.isNull("includedTreatment")) {
                        included = TreatmentImpl.builder().id(entry.getInt("includedTreatment"))
                                .treatmentKey(entry.getString("includedTreatmentKey")).experimentId(experimentId).build();
                    }
                }
            } catch (Exception e) {
                callback.onFailure(new AssignmentException("Experiment " + experimentId + " could not be looked up", e));
                return;
            }
        }
        if (included != null) {
            callback.onSuccess(included);
            return;
        }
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
