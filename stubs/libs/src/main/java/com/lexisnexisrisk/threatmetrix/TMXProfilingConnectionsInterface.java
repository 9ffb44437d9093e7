// Stand-in for the ThreatMetrix SDK: the network layer used for profiling.
package com.lexisnexisrisk.threatmetrix;

public interface TMXProfilingConnectionsInterface {
}
