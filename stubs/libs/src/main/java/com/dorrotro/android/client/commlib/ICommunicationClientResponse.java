// Stand-in for the DorroTro FIDO client SDK: receives the answer to an ICommunicationClient request.
package com.dorrotro.android.client.commlib;

public interface ICommunicationClientResponse {
    void onResponse(String packageName, Object data);

    void onError(String errorMsg);

    void onRemoveRequest();
}
