// Stand-in for the ThreatMetrix SDK: told when a profiling run has ended.
package com.lexisnexisrisk.threatmetrix;

public interface TMXEndNotifier {

    void complete(TMXProfilingHandle.Result result);
}
