// Stand-in for the DorroTro FIDO client SDK: the extension entry of an ExtensionList (fields of the UAF JSON extension).
package com.dorrotro.android.client.appsdk;

public class Extension extends com.dorrotro.android.client.asm.api.uaf.json.Extension {
}
