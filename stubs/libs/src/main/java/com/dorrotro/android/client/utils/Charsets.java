// Stand-in for the DorroTro FIDO client SDK: the charset constants its code encodes and decodes with.
package com.dorrotro.android.client.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Charsets {
    public static final Charset utf8Charset = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
