// Stand-in for the DorroTro FIDO client SDK: the extension-list interface the SDK's ExtensionList implements.
package com.dorrotro.android.client.extension;

import java.util.List;

public interface IExtensionList {
    List<? extends IExtension> getExtensions();

    IExtension getExtension(String id);

    void addExtension(String id, String data, boolean exceptOnFailure);

    void removeExtension(String id);
}
