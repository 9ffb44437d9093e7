/*
 * Exception for a failed sign-up: it always reports ResultType.FAILURE to its base class and
 * carries a SignUpError plus a free-text message.
 */
package com.dorrotro.android.client.appsdk.adaptive.signup;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;

public final class SignUpException extends AppSDKException {

    public final SignUpError error;
    public final String message;

    public SignUpException(SignUpError error, String message) {
        super(ResultType.FAILURE);
        this.error = error;
        this.message = message;
    }
}
