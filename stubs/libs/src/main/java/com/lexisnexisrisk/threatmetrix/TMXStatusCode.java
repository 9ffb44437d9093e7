// Stand-in for the ThreatMetrix SDK (com.lexisnexisrisk.threatmetrix): status of a profiling run.
package com.lexisnexisrisk.threatmetrix;

public enum TMXStatusCode {
    TMX_OK("Okay"),
    TMX_Not_Init("Not initialized"),
    TMX_Unavailable("Profiling is not available in this build");

    private final String desc;

    TMXStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
