// Stand-in for the IXP experimentation SDK's feature flag client: the single instance the client factory hands out.
package com.intuit.identity.exptplatform.sdk.featureflag;

import com.intuit.identity.exptplatform.featureflag.FeatureFlagClient;

public class FeatureFlagClientImpl implements FeatureFlagClient {

    private static final FeatureFlagClientImpl INSTANCE = new FeatureFlagClientImpl();

    public static FeatureFlagClientImpl getInstance() {
        return INSTANCE;
    }
}
