// Stand-in for the ThreatMetrix SDK: a profiling run's result (session id, status).
package com.lexisnexisrisk.threatmetrix;

public class TMXProfilingHandle {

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
