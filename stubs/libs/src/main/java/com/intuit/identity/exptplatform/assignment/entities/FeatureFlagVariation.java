// Stand-in for the IXP experimentation SDK's feature flag variation interface: the one member FeatureFlagVariationImpl implements.
package com.intuit.identity.exptplatform.assignment.entities;

public interface FeatureFlagVariation {

    boolean isDefault();
}
