// Stand-in for the DorroTro FIDO client SDK: the extension interface the SDK's Extension implements.
package com.dorrotro.android.client.extension;

public interface IExtension {
    String getId();

    String getData();

    boolean isFailIfUnknown();
}
