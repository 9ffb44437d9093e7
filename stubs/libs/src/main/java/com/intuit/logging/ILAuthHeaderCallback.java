// Stand-in for the IntuitLogging SDK: receives the auth headers for one log upload.
package com.intuit.logging;

import java.util.Map;

public interface ILAuthHeaderCallback {
    void onAuthHeaderReceived(Map<String, String> authHeader);
}
