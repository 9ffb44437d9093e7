/*
 * A deprecated, mutable pair of a key and a default value, whose equality and hash both depend on
 * the two fields.
 */
package com.intuit.identity.exptplatform.assignment.entities;

import java.util.Objects;

@Deprecated
public class FeatureFlag {
    private String key;
    private String defaultValue;

    public FeatureFlag(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Leaves both fields null. Two such instances are still equal, because Objects.equals treats
     * two nulls as equal.
     */
    public FeatureFlag() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses instanceof, so a subclass instance can be equal to this class.
        if (!(o instanceof FeatureFlag))
            return false;
        FeatureFlag that = (FeatureFlag) o;
        return Objects.equals(this.getKey(), that.getKey()) &&
            Objects.equals(this.getDefaultValue(), that.getDefaultValue());
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares. Calling a setter after insertion into a
        // hash-based collection changes this value.
        return Objects.hash(getKey(), getDefaultValue());
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public String getKey() {
        return this.key;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
