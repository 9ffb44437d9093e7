// Stand-in for the DorroTro FIDO client SDK: a channel to UAF client modules (found by category) that requests are sent over.
package com.dorrotro.android.client.commlib;

public interface ICommunicationClient {
    String[] getServiceModuleList(String category);

    long sendRequest(String packageName, String action, Object params, ICommunicationClientResponse response);

    void waitForResponse(long requestId);

    void postRequest(String packageName, String action, Object params);

    void removeRequest(long requestId);
}
