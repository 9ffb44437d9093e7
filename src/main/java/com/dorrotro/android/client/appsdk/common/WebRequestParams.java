/*
 * Holds per-request web parameters (origin, TLS data, policy-only flag) plus static helpers that
 * load JavaScript from raw resources by name. getFidoJS builds its script from the "mfacsdk" and
 * "injectedfido" resources through readRawFile.
 */
package com.dorrotro.android.client.appsdk.common;

import android.content.Context;

import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

public class WebRequestParams {

    private String origin            = null;
    private String tlsData           = null;
    private boolean checkPolicyOnly   = false;

    public static String getFidoJS(Context aContext) {
        String fidosdkjs = readRawFile(aContext, "mfacsdk");

        // The newline is added only when the first script loaded. If only "injectedfido" loads it
        // is returned alone, and if neither loads the result is null.
        if (fidosdkjs != null) {
            fidosdkjs = fidosdkjs + "\n";
        }
        String injectedJS = readRawFile(aContext, "injectedfido");
        if (injectedJS != null) {
            fidosdkjs = fidosdkjs != null ? fidosdkjs + injectedJS : injectedJS;
        }
        return fidosdkjs;
    }

    public void setOrigin(String value) {
        // value must be non-null. The query is cut first, then everything after the last slash, so
        // "host/dir/page?x=1" becomes "host/dir/page" and then "host/dir/"; a value without '/' is
        // kept whole.
        int index = value.indexOf('?');
        if (index != -1) {
            value = value.substring(0, index);
        }

        index = value.lastIndexOf('/');
        if (index != -1) {
            value = value.substring(0, index + 1);
        }

        this.origin = value;
    }

    public static String readRawFile(Context aContext, String aFileName) {
        String fileContent = null;
        InputStream inputStream = null;
        try {
            // Looked up by name under the "raw" type in the app's package. The stream is read into
            // a buffer sized by available() and decoded as UTF-8.
            int rId = aContext.getResources().getIdentifier(aFileName, "raw", aContext.getPackageName());
            inputStream = aContext.getResources().openRawResource(rId);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            fileContent = new String(buffer, Charsets.utf8Charset);
        } catch (IOException e) {
            Logger.e("WebRequestParams", "Error reading " + aFileName + " file", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.e("WebRequestParams", "Error reading " + aFileName + " file", e);
                    // An IOException while closing also yields null, discarding content that was
                    // already read.
                    fileContent = null;
                }
            }
        }
        return fileContent;
    }

    public boolean getCheckPolicyOnly() {
        return checkPolicyOnly;
    }

    public String getOrigin() {
        return origin;
    }

    public String getTlsData() {
        return tlsData;
    }

    public void setCheckPolicyOnly(boolean value) {
        this.checkPolicyOnly = value;
    }

    public void setTlsData(String value) {
        this.tlsData = value;
    }
}
