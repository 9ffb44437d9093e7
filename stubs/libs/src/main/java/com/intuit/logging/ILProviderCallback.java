// Stand-in for the IntuitLogging SDK: what providers report back to IntuitLogging.
package com.intuit.logging;

import java.util.Map;

public interface ILProviderCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onPrepareNetworkRequest(Map<String, String> currentHeaders, ILAuthHeaderCallback authHeaderCallback);
}
