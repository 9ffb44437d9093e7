// Stand-in for the DorroTro FIDO client SDK: forwards a UAF intent to the client app it names and hands the client's answer (FIDO UAF Client API error code and message) back as a FidoOut.
package com.dorrotro.android.client.appsdk.commlib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.ActivityInOutParams;
import com.dorrotro.android.client.utils.Logger;

public class IntentHelperActivity extends Activity {

    private static final int UAF_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityInOutParams.onActivityCreate(this) || savedInstanceState != null) {
            return;
        }
        Intent forward = new Intent(getIntent());
        forward.setComponent(null);
        forward.removeExtra(ActivityInOutParams.SDATA_HASHCODE);
        try {
            startActivityForResult(forward, UAF_REQUEST);
        } catch (ActivityNotFoundException e) {
            Logger.e("IntentHelperActivity", "No UAF client takes the request", e);
            deliver(ResultType.APP_NOT_FOUND, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != UAF_REQUEST) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            deliver(ResultType.CANCELED, null);
            return;
        }
        deliver(toResultType(data.getShortExtra("errorCode", (short) 0xFF)), data.getStringExtra("message"));
    }

    private void deliver(ResultType status, String message) {
        FidoOut out = new FidoOut();
        out.fidoStatus = status;
        out.fidoResponse = message;
        ActivityInOutParams.setResult(this, out);
        finish();
    }

    /** The ErrorCode values of the FIDO UAF Client API. */
    static ResultType toResultType(short errorCode) {
        switch (errorCode) {
            case 0x0: return ResultType.SUCCESS;
            case 0x1: return ResultType.WAIT_USER_ACTION;
            case 0x2: return ResultType.INSECURE_TRANSPORT;
            case 0x3: return ResultType.CANCELED;
            case 0x4: return ResultType.NOT_COMPATIBLE;
            case 0x5: return ResultType.NO_MATCH;
            case 0x6: return ResultType.PROTOCOL_ERROR;
            case 0x9: return ResultType.KEY_DISAPPEARED_PERMANENTLY;
            case 0xc: return ResultType.AUTHENTICATOR_ACCESS_DENIED;
            case 0xd: return ResultType.INVALID_TRANSACTION_CONTENT;
            case 0xe: return ResultType.USER_NOT_RESPONSIVE;
            case 0xf: return ResultType.INSUFFICIENT_AUTHENTICATOR_RESOURCES;
            case 0x10: return ResultType.USER_LOCKOUT;
            case 0x11: return ResultType.USER_NOT_ENROLLED;
            default: return ResultType.FAILURE;
        }
    }
}
