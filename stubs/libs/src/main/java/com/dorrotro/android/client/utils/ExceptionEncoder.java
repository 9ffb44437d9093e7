// Stand-in for the DorroTro FIDO client SDK: reports an exception to the FIDO caller as a UAF extension (its class and message).
package com.dorrotro.android.client.utils;

import com.dorrotro.android.client.asm.api.uaf.json.Extension;

public final class ExceptionEncoder {

    public static final String EXCEPTION_EXTENSION_ID = "nnl_exception";

    private ExceptionEncoder() {
    }

    public static Extension createExceptionExtension(Throwable throwable) {
        String message = throwable.getMessage();
        String data = throwable.getClass().getName() + (message != null ? ": " + message : "");
        return new Extension(EXCEPTION_EXTENSION_ID, data, false);
    }
}
