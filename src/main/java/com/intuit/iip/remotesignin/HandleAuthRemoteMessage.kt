package com.intuit.iip.remotesignin

import android.content.Intent
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.Logger

/**
 * Opens [RemoteSignInApprovalActivity] for a push message that carries a remote sign-in request.
 *
 * @return true when [data] holds every field the approval screen reads, false when the message is
 * not a remote sign-in request.
 */
internal fun handleAuthRemoteMessage(authorizationClient: AuthorizationClient, data: Map<String, String>): Boolean {
    if (!RemoteSignInApprovalActivity.requiredFields.all { data.containsKey(it) }) {
        return false
    }
    Logger.getInstance().logDebug("Remote sign-in request received")
    val context = authorizationClient.contextInternal
    val intent = Intent(context, RemoteSignInApprovalActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    RemoteSignInApprovalActivity.requiredFields.forEach { intent.putExtra(it, data[it]) }
    context.startActivity(intent)
    return true
}
