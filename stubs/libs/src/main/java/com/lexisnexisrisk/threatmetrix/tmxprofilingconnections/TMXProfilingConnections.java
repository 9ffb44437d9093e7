// Stand-in for the ThreatMetrix SDK: default network layer settings (connection timeout).
package com.lexisnexisrisk.threatmetrix.tmxprofilingconnections;

import com.lexisnexisrisk.threatmetrix.TMXProfilingConnectionsInterface;

import java.util.concurrent.TimeUnit;

public class TMXProfilingConnections implements TMXProfilingConnectionsInterface {

    private long connectionTimeoutMillis = TimeUnit.SECONDS.toMillis(10);

    public TMXProfilingConnections setConnectionTimeout(int timeout, TimeUnit unit) {
        connectionTimeoutMillis = unit.toMillis(timeout);
        return this;
    }
}
