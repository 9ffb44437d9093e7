// Stand-in for the IXP experimentation SDK's configuration service client (the service can't be reached here).
package com.intuit.identity.exptplatform.sdk.metadata;

import com.intuit.identity.exptplatform.sdk.client.ConfigServiceClient;

public class ConfigServiceClientImpl implements ConfigServiceClient {
}
