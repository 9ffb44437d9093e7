/*
 * Maps each shared authorization action onto the SDK action type: MOBILE_CREATE to Create and
 * UPDATE to Update.
 */
@file:JvmName("AuthZDecisionMakerKt")

package com.brivador.android.modules.authz

import com.intuit.authz.Authorization
import com.intuit.workforcekmm.core.authz.AuthZAuthorizationAction

internal fun AuthZAuthorizationAction.toAuthZAction(): Authorization.Action {
    return when (this) {
        AuthZAuthorizationAction.MOBILE_CREATE -> Authorization.Action.Create
        AuthZAuthorizationAction.UPDATE -> Authorization.Action.Update
    }
}
