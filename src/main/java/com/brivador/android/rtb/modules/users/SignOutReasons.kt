package com.brivador.android.rtb.modules.users

/**
 * Why the app signs the user out. [SignOutService][com.brivador.android.modules.auth.SignOutService]
 * logs [description] with the sign-out event; a reason with a [message] or a [signOutType] marks the
 * sign-out as system-initiated, and the landing screen then tells the user about it.
 */
enum class SignOutReasons(
    val description: String?,
    val message: String? = null,
    val signOutType: SignOutType? = null
) {
    USER_INITIATED("User initiated"),
    SIGNED_OUT_STILL_IN_APP(
        "Token expired while the user was still in the app",
        message = "Your session has expired. Please sign in again."
    ),
    OBSOLETE_VERSION(
        "Local database was too old and was reset",
        message = "The app was updated. Please sign in again."
    ),
    LOAD_CAPABILITIES_ERROR("Capabilities failed to load"),
    DOESNT_HAVE_ANY_CAPABILITIES("User doesn't have any capabilities"),
    DOESNT_BELONG_TO_ANY_REALMS("User doesn't belong to any realms"),
    DOESNT_BELONG_TO_ANY_REALMS_SPLASH("User doesn't belong to any realms (splash)"),
    DOESNT_BELONG_TO_ANY_REALMS_CAPABILITY_REFRESH("User doesn't belong to any realms (capability refresh)"),
    BIND_TO_REALM_ERROR("Binding to the realm failed"),
    CREATE_COMPANY_CREATE_REALM_ERROR("Creating the company realm failed"),
    CREATE_COMPANY_BIND_TO_REALM_ERROR("Binding to the new company realm failed"),
    SWITCH_COMPANY_REALMLESS("Switched company without a realm"),
    SIGN_IN_FLOW_UNKNOWN("Sign-in flow ended in an unknown state")
}
