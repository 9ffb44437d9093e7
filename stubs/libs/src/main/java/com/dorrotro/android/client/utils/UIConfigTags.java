// Stand-in for the DorroTro FIDO client SDK: the tag levels under which UI texts can be configured (most specific first).
package com.dorrotro.android.client.utils;

public class UIConfigTags {
    public static final String[] GLOBAL_LEVEL = {"global"};
    public static final String[] LEVELS_ADAPTIVE_VIEW = {"adaptive_view", "global"};
    public static final String[] LEVELS_CONFIRM_OTP_VIEW = {"confirm_otp_view", "otp_view", "adaptive_view", "global"};
    public static final String[] LEVELS_FIDO_VIEW = {"fido_view", "global"};
    public static final String[] LEVELS_FINGERPRINT_VIEW = {"fingerprint_view", "global"};
    public static final String[] LEVELS_INPUT_OTP_VIEW = {"input_otp_view", "otp_view", "adaptive_view", "global"};
    public static final String[] LEVELS_MANAGE_REG_VIEW = {"manage_reg_view", "global"};
    public static final String[] LEVELS_METHODS_VIEW = {"methods_view", "adaptive_view", "global"};
    public static final String[] LEVELS_OTP_VIEW = {"otp_view", "adaptive_view", "global"};
    public static final String[] LEVELS_PENDING_AUTHS_VIEW = {"pending_auths_view", "global"};
    public static final String[] LEVELS_PROVIDE_OTP_VIEW = {"provide_otp_view", "otp_view", "adaptive_view", "global"};
    public static final String[] LEVELS_SIGN_IN_VIEW = {"sign_in_view", "adaptive_view", "global"};
    public static final String[] LEVELS_SIGN_UP_METHOD_VIEW = {"sign_up_method_view", "sign_up_view", "adaptive_view", "global"};
    public static final String[] LEVELS_SIGN_UP_VIEW = {"sign_up_view", "adaptive_view", "global"};
    public static final String[] LEVELS_SUGGEST_REG_VIEW = {"suggest_reg_view", "adaptive_view", "global"};
}
