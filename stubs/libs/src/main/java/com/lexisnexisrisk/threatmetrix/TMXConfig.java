// Stand-in for the ThreatMetrix SDK: profiling configuration (kept, not sent anywhere).
package com.lexisnexisrisk.threatmetrix;

import android.content.Context;

public class TMXConfig {

    private String fpServer;
    private Context context;
    private String orgId;
    private TMXProfilingConnectionsInterface profilingConnections;
    private boolean registerForLocationServices;

    public TMXConfig setFPServer(String fpServer) {
        this.fpServer = fpServer;
        return this;
    }

    public TMXConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public TMXConfig setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public TMXConfig setProfilingConnections(TMXProfilingConnectionsInterface connections) {
        this.profilingConnections = connections;
        return this;
    }

    public TMXConfig setRegisterForLocationServices(boolean register) {
        this.registerForLocationServices = register;
        return this;
    }
}
