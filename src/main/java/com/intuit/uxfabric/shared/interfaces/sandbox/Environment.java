/*
 * Deployment environments, each carrying a lowercase label that parse reads and toString writes
 * back.
 */
package com.intuit.uxfabric.shared.interfaces.sandbox;

public enum Environment {
    PROD("prod"),
    E2E("e2e"),
    QA("qa"),
    DEV("dev"),
    PERF("perf");

    private String value;

    Environment(String value) {
        this.value = value;
    }

    /**
     * Lookup ignores case, so "QA" gives QA, while null or an unlisted name such as "stage" falls
     * back to PROD instead of failing.
     */
    public static Environment parse(String value) {
        for (Environment environment : Environment.values()) {
            if (environment.value.equalsIgnoreCase(value)) {
                return environment;
            }
        }
        return PROD;
    }

    public String toString() {
        return value;
    }
}
