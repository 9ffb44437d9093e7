// Stand-in for Qualtrics Digital: custom properties used for intercept targeting (kept in memory).
package com.qualtrics.digital;

import java.util.HashMap;
import java.util.Map;

public class Properties {

    private final Map<String, String> strings = new HashMap<>();

    public void setString(String key, String value) {
        strings.put(key, value);
    }

    String getString(String key) {
        return strings.get(key);
    }
}
