/*
 * Supplies the display text, icons and UI objects for the adaptive sign-in methods "SMS OTP",
 * "Email OTP", "FIDO OOB Auth" and "FIDO Auth". Text comes from UiConfig lookups, with a string
 * resource as the fallback. For "FIDO Auth" with a policy id, an entry found under "policyMap" in
 * the UI config JSON can override the title and icon. createMethodUI builds the OTP and OOB UIs
 * with their default live-data presenters attached, while FIDO Auth gets an ActivityProxy-based UI
 * directly. The four-argument getTitle tries the policy entry first and then falls back to the
 * three-argument getTitle.
 */
package com.dorrotro.android.client.appsdk.adaptive;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DefaultMethodUIFactory extends MethodUIFactory {

    @Override
    @Deprecated
    public IMethodUI createMethodUI(Activity activity, String methodType, HashMap<String, String> params) {
        // Wraps the raw Activity with ActivityProxy.find and passes null session data to the
        // ActivityProxy overload.
        return createMethodUI(ActivityProxy.find(activity), methodType, params, null);
    }

    @Override
    public List<List<AdaptiveMethod>> getGroups() {
        // Builds a new list on each call: one group holding the two OTP methods, Email then SMS.
        List<List<AdaptiveMethod>> methodsGroups = new ArrayList<>();
        List<AdaptiveMethod> otpGroup = new ArrayList<>();
        otpGroup.add(new AdaptiveMethod("Email OTP", "OTP Using Email"));
        otpGroup.add(new AdaptiveMethod("SMS OTP", "OTP Using SMS"));
        methodsGroups.add(otpGroup);
        return methodsGroups;
    }

    @Nullable
    @Override
    public String getIcon(@NonNull String methodType, @Nullable String policyId, Context context) {
        String result = null;
        JsonObject entry = null;
        // Only "FIDO Auth" with a non-null policyId searches the policy map, so every other case
        // returns null. The matched element must be a JSON object for getAsJsonObject to succeed.
        if (methodType.equals("FIDO Auth")) {
            if (policyId != null) {
                if (UiConfig.getJsonWrapper(context) != null) {
                    JsonElement je = UiConfig.getJsonWrapper(context).searchUp("policyMap", policyId);
                    if (je != null) {
                        entry = je.getAsJsonObject();
                    }
                }
            }
        }
        // An entry without an "icon" key also yields null.
        if (entry != null && entry.has("icon")) {
            result = entry.get("icon").getAsString();
        }

        return result;
    }

    @Override
    public String getInstructions(@NonNull String methodType, Context context) {
        // Only the two OTP types have instructions. Any other type, FIDO ones included, throws
        // IllegalArgumentException.
        switch (methodType) {
            case "Email OTP":
                return UiConfig.getText(context, UIConfigTags.LEVELS_ADAPTIVE_VIEW,
                        "register_email_title", R.string.nnl_appsdk_adaptive_email_instruction);

            case "SMS OTP":
                return UiConfig.getText(context, UIConfigTags.LEVELS_ADAPTIVE_VIEW,
                        "register_phone_title", R.string.nnl_appsdk_adaptive_phone_instruction);

            default:
                throw new IllegalArgumentException("No Instructions found");
        }
    }

    @Override
    public String getTitle(@NonNull String methodType, @NonNull Operation op, Context context) {
        List<String> level;
        String title = null;
        String prefix = null;

        // The operation picks the config level and an optional prefix. Auth and Trans read a
        // prefix from the methods view and use the sign-in level. Reg uses the
        // suggest-registration level with no prefix, and any other operation uses the sign-in
        // level with no prefix.
        switch (op) {
            case Auth:
                prefix = UiConfig.getText(context, UIConfigTags.LEVELS_METHODS_VIEW, "method_sign_in_title_prefix", R.string.nnl_appsdk_adaptive_auth_title_prefix);
                level = UIConfigTags.LEVELS_SIGN_IN_VIEW;
                break;
            case Trans:
                prefix = UiConfig.getText(context, UIConfigTags.LEVELS_METHODS_VIEW, "method_transaction_title_prefix", R.string.nnl_appsdk_adaptive_trans_title_prefix);
                level = UIConfigTags.LEVELS_SIGN_IN_VIEW;
                break;
            case Reg:
                level = UIConfigTags.LEVELS_SUGGEST_REG_VIEW;
                break;
            default:
                level = UIConfigTags.LEVELS_SIGN_IN_VIEW;
                break;
        }

        // "Email OTP|SMS OTP" is a combined type that only this method knows. A type not listed
        // here leaves title null.
        switch (methodType) {
            case "SMS OTP":
                title = UiConfig.getText(context, level, "method_title_sms", R.string.nnl_appsdk_adaptive_sms);
                break;
            case "FIDO OOB Auth":
                title = UiConfig.getText(context, level, "method_title_mobile_device", R.string.nnl_appsdk_adaptive_oob);
                break;
            case "Email OTP":
                title = UiConfig.getText(context, level, "method_title_email", R.string.nnl_appsdk_adaptive_email);
                break;
            case "Email OTP|SMS OTP":
                title = UiConfig.getText(context, level, "method_title_email_or_sms", R.string.nnl_appsdk_adaptive_email_sms);
                break;
            case "FIDO Auth":
                title = UiConfig.getText(context, level, "method_title_fido", R.string.nnl_appsdk_adaptive_fido_auth);
                break;
        }
        // The prefix is a MessageFormat pattern whose {0} receives the title. For example, "Sign
        // in with {0}" plus "SMS" gives "Sign in with SMS". With a prefix but an unknown type, the
        // title becomes "" so the slot is filled empty. Single quotes in a prefix are treated as
        // MessageFormat quoting.
        if (prefix == null || prefix.isEmpty()) {
            return title;
        } else {
            if (title == null) {
                title = "";
            }
            return MessageFormat.format(prefix, title);
        }
    }

    @Override
    public boolean isSupported(@NonNull String methodType) {
        // These four cases are exactly the types createMethodUI accepts. The combined "Email
        // OTP|SMS OTP" title type is not among them.
        switch (methodType) {
            case "SMS OTP":
            case "Email OTP":
            case "FIDO OOB Auth":
            case "FIDO Auth":
                return true;
            default:
                return false;
        }
    }

    @Override
    public IMethodUI createMethodUI(ActivityProxy activityProxy, String methodType, HashMap<String, String> params, SessionData sessionModel) {


        // The OTP and OOB UIs receive the application context. Each presenter takes the proxy for
        // showing dialogs and the UI it reports to, which is why setLiveData runs after the UI is
        // constructed.
        Context context = activityProxy.getApplicationContext();
        switch (methodType) {
            case "SMS OTP":
            case "Email OTP":
                OtpMethodUI otpMethodUI = new OtpMethodUI(context, params, sessionModel);
                otpMethodUI.setLiveData(new DefaultOtpLiveData(activityProxy, otpMethodUI));
                return otpMethodUI;

            case "FIDO OOB Auth":
                FidoOOBAuthMethodUI fidoOOBAuthMethodUI = new FidoOOBAuthMethodUI(context, params, sessionModel);
                fidoOOBAuthMethodUI.setLiveData(new DefaultOobLiveData(activityProxy, fidoOOBAuthMethodUI));
                return fidoOOBAuthMethodUI;

            case "FIDO Auth":
                return new FidoAuthMethodUI(sessionModel, activityProxy, params);
            default:
                // Any type rejected by isSupported ends here with a FAILURE result.
                throw new AppSDKException(ResultType.FAILURE, "MethodType not supported");
        }
    }

    @NonNull
    @Override
    public String getTitle(@NonNull String methodType, @Nullable String policyId, @NonNull Operation op, Context context) {

        JsonObject entry = null;
        if (methodType.equals("FIDO Auth")) {
            if (policyId != null) {
                if (UiConfig.getJsonWrapper(context) != null) {
                    JsonElement je = UiConfig.getJsonWrapper(context).searchUp("policyMap", policyId);
                    if (je != null) {
                        entry = je.getAsJsonObject();
                    }
                }
            }
        }

        // A policy-supplied title is returned as is, with no operation prefix applied. Without
        // one, the title is resolved from the method type and operation.
        if (entry != null && entry.has("title")) {
            return entry.get("title").getAsString();
        }
        return getTitle(methodType, op, context);
    }
}
