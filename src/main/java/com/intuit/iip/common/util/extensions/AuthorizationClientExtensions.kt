/*
 * Adds two AuthorizationClient extensions. One packs the client's display and flow settings and
 * the app token into an Intent for AuthorizationClientActivity. The other clears stored data when
 * the incoming user name or user-id pseudonym differs, ignoring case, from the stored one. The
 * JvmName annotation lets Java callers reach these functions as static methods of
 * AuthorizationClientExtensions.
 */
@file:JvmName("AuthorizationClientExtensions")

package com.intuit.iip.common.util.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.AuthorizationClientActivity
import com.intuit.identity.BaseFlowConfiguration
import com.intuit.identity.fido.ProtocolType
import com.intuit.identity.fido.nnl.createIntuitNNLFidoClient
import com.intuit.iip.common.util.didChange
import com.intuit.spc.authorization.handshake.internal.UserIdPseudonym
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun AuthorizationClient.buildIntentForAuthorizationClientActivity(
        context: Context,
        flowConfigs: BaseFlowConfiguration,
        appToken: String
): Intent {
    val intentForAuthorizationClientActivity =
            Intent(context, AuthorizationClientActivity::class.java).apply {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as the application context.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("AppToken", appToken)
                putExtra("INTENT_WINDOW_MANAGER_FLAG_SECURE", isWindowManagerFlagSecure())
                // The cast selects the Serializable overload of putExtra.
                putExtra("INTENT_AUTHORIZATION_FLOW_TYPE", flowConfigs.flowType as Serializable)
                putExtra("INTENT_FRAGMENT_ARGUMENTS", flowConfigs.bundle)
                putExtra("INTENT_SCREEN_ORIENTATION_OVERRIDE", requestedScreenOrientation)
                putExtra("INTENT_SHOULD_DISPLAY_BACK_ICON", shouldDisplayBackIcon())
                putExtra("INTENT_AUTHORIZED_IDENTITY_SLOT", getAuthorizedIdentitySlot())
            }
    return intentForAuthorizationClientActivity
}

internal fun AuthorizationClient.deleteDataIfNewUser(
    newUsername: String?,
    newUserIdPseudonym: String?,
    activity: Activity?
) {
    // didChange is false when either side is null, so a missing stored or incoming value never
    // triggers deletion; "Alice" against "alice" also counts as unchanged.
    if (username.didChange(newUsername) ||
        UserIdPseudonym.getInternalUserIdPseudonym(this).didChange(newUserIdPseudonym)
    ) {
        //If any locking is enabled for identity slot 0, remove any local FIDO registrations
        if (getAuthorizedIdentitySlot() == 0 && activity != null &&
            (isBiometricLockingEnabledInternal || isScreenLockingEnabledInternal || isPasskeyLockingEnabledInternal)){
            // This launch is not awaited, so FIDO cleanup may finish after this function returns,
            // unlike the blocking delete below.
            CoroutineScope(Dispatchers.IO).launch {
                // identityClient must be non-null here, or the !! throws inside the coroutine.
                createIntuitNNLFidoClient(
                    activity,
                    identityClient!!,
                    ProtocolType.UAF
                ).deleteLocalRegistrations()
            }
        }
        // This runs whenever the user changed, whatever the slot or locking settings, and is done
        // before this returns, so the new user's data stored next is not deleted.
        secureDataInternal.transactionBlocking { it.deleteAll() }
    }
}
