// Stand-in for the DorroTro FIDO client SDK: why a sign-up form was refused, with the text shown for it.
package com.dorrotro.android.client.appsdk.adaptive.signup;

import android.content.Context;

import com.dorrotro.android.client.appsdk.adaptive.R;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;

public enum SignUpError {
    FULL_NAME_REQUIRED("full_name_required", R.string.nnl_adaptive_signup_full_name_required),
    USER_NAME_REQUIRED("user_name_required", R.string.nnl_adaptive_signup_user_name_required),
    EMAIL_ADDRESS_REQUIRED("email_address_required", R.string.nnl_adaptive_signup_email_address_required),
    PHONE_NUMBER_REQUIRED("phone_number_required", R.string.nnl_adaptive_signup_phone_number_required),
    INVALID_USERNAME("invalid_username", R.string.nnl_adaptive_signup_invalid_username),
    INVALID_EMAIL_ADDRESS("invalid_email_address", R.string.nnl_adaptive_signup_invalid_email_address),
    INVALID_PHONE_NUMBER("invalid_phone_number", R.string.nnl_adaptive_signup_invalid_phone_number),
    ACCOUNT_ALREADY_EXISTS("account_already_exists", R.string.nnl_adaptive_signup_account_already_exists),
    CONNECTION_ERROR("connection_error", R.string.nnl_adaptive_signup_connection_error);

    private final String key;
    private final int textResId;

    SignUpError(String key, int textResId) {
        this.key = key;
        this.textResId = textResId;
    }

    public String getText(Context context) {
        return UiConfig.getText(context, UIConfigTags.LEVELS_SIGN_UP_VIEW, key, textResId);
    }
}
