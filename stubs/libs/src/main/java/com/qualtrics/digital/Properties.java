// Stand-in for Qualtrics Digital: custom properties used for intercept targeting (kept in memory).
package com.qualtrics.digital;

import java.util.HashMap;
import java.util.Map;

public class Properties {

    private final Map<String, String> strings = new HashMap<>();
    private final Map<String, Double> numbers = new HashMap<>();

    public void setString(String key, String value) {
        strings.put(key, value);
    }

    public String getString(String key) {
        return strings.get(key);
    }

    public void setNumber(String key, double value) {
        numbers.put(key, value);
    }

    public Double getNumber(String key) {
        return numbers.get(key);
    }

    public void removeProperty(String key) {
        strings.remove(key);
        numbers.remove(key);
    }
}
