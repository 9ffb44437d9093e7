// Stand-in for the ThreatMetrix SDK: handle of a profiling run and its result (session id, status).
package com.lexisnexisrisk.threatmetrix;

public class TMXProfilingHandle {

    private final String sessionID;

    TMXProfilingHandle(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getSessionID() {
        return sessionID;
    }

    /** Nothing runs in the background in this stand-in, so there is nothing to cancel. */
    public void cancel() {
    }

    public static class Result {
        private final String sessionID;
        private final TMXStatusCode status;

        Result(String sessionID, TMXStatusCode status) {
            this.sessionID = sessionID;
            this.status = status;
        }

        public String getSessionID() {
            return sessionID;
        }

        public TMXStatusCode getStatus() {
            return status;
        }
    }
}
