// Stand-in for the IntuitLogging SDK: the app's callback for upload results and auth headers.
package com.intuit.logging;

import java.util.Map;

public interface ILNotify {
    void onSuccess();

    void onError(Throwable throwable);

    void onPrepareNetworkRequest(Map<String, String> currentHeaders, ILAuthHeaderCallback authHeaderCallback);
}
