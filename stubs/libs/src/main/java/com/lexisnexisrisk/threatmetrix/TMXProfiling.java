// Stand-in for the ThreatMetrix SDK: no profiling service here, so each run ends at once with status TMX_Unavailable and no data.
package com.lexisnexisrisk.threatmetrix;

public class TMXProfiling {

    private static final TMXProfiling INSTANCE = new TMXProfiling();

    private TMXConfig config;

    public static TMXProfiling getInstance() {
        return INSTANCE;
    }

    public synchronized void init(TMXConfig config) {
        if (config == null) throw new IllegalArgumentException("config must not be null");
        this.config = config;
    }

    /** Ends the run for sessionId right away: TMX_Not_Init before init(), else TMX_Unavailable. */
    public void profile(String sessionId, TMXEndNotifier notifier) {
        TMXStatusCode status;
        synchronized (this) {
            status = config == null ? TMXStatusCode.TMX_Not_Init : TMXStatusCode.TMX_Unavailable;
        }
        if (notifier != null) notifier.complete(new TMXProfilingHandle.Result(sessionId, status));
    }
}
