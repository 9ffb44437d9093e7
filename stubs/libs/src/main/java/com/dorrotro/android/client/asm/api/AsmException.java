// Stand-in for the DorroTro FIDO client SDK: a failed ASM request, with the UAF extensions to report with it.
package com.dorrotro.android.client.asm.api;

import com.dorrotro.android.client.asm.api.uaf.json.Extension;

import java.util.List;

public class AsmException extends RuntimeException {

    private final List<Extension> extensions;

    public AsmException(String message, List<Extension> extensions) {
        super(message);
        this.extensions = extensions;
    }

    public List<Extension> getExtensions() {
        return extensions;
    }
}
