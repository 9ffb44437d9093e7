/*
 * Two build types whose lowercase labels are both what parse matches against and what toString
 * returns.
 */
package com.intuit.uxfabric.shared.interfaces.sandbox;

public enum BuildType {
    DEBUG("debug"), RELEASE("release");

    private String value;

    BuildType(String value) {
        this.value = value;
    }

    /**
     * Matching ignores case, so "Debug" gives DEBUG, while null or any unknown text falls back to
     * RELEASE.
     */
    public static BuildType parse(String value) {
        for (BuildType buildType : BuildType.values()) {
            if (buildType.value.equalsIgnoreCase(value)) {
                return buildType;
            }
        }
        return RELEASE;
    }

    @Override
    public String toString() {
        return value;
    }
}
