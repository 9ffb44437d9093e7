/*
 * Fixed set of event kinds, each holding the lower-case string that toString returns; fromString
 * maps such a string back ignoring case, or gives null when none matches.
 */
package com.brivador.android.modules.AnalyticsEngine;

public enum AnalyticsAction {

    TAP("tap"),
    DATA("data"),
    SCREEN("screen");

    private final String name;

    private AnalyticsAction(String s) {
        name = s;
    }

    @Override
    public String toString() {
        return name;
    }

    public static AnalyticsAction fromString(String s) {
        AnalyticsAction action = null;
        try {
            action = valueOf(s.toUpperCase());
        } catch (IllegalArgumentException e) {}
        return action;
    }
}
