// Stand-in for the DorroTro FIDO client SDK: the tag levels under which UI texts can be configured.
package com.dorrotro.android.client.utils;

public class UIConfigTags {
    public static final String[] GLOBAL_LEVEL = {"global"};
}
