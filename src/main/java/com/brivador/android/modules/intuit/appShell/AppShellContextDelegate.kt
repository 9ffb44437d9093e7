/*
 * Answers the app shell's questions about the host app, server environment, realm, user, asset and
 * widget, mostly from fixed values and app config. The realm ID is read from encrypted shared
 * preferences, and user details are fetched from IdentityApiService by blocking the calling
 * thread. The async variants either run the matching sync method on the IO dispatcher or complete
 * at once with null, and getWidgetInfo returns null.
 */
package com.brivador.android.modules.intuit.appShell

import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.context.interfaces.IContextDelegate.AssetInfo
import com.intuit.uxfabric.context.interfaces.IContextDelegate.HostAppInfo
import com.intuit.uxfabric.context.interfaces.IContextDelegate.RealmInfo
import com.intuit.uxfabric.context.interfaces.IContextDelegate.ServerInfo
import com.intuit.uxfabric.context.interfaces.IContextDelegate.UserInfo
import com.intuit.uxfabric.context.interfaces.IContextDelegate.UserInfo.UserProfilePhone
import com.intuit.uxfabric.context.interfaces.IContextDelegate.WidgetInfo
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.BuildType
import com.intuit.uxfabric.shared.interfaces.sandbox.Environment
import com.intuit.workforcecommons.identity.data.remote.IdentityApiService
import com.intuit.workforcecommons.network.DevEnvironment
import com.intuit.workforcecommons.util.QBTEncryptedSharedPreferences
import com.qualtrics.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.DevModeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.Locale

class AppShellContextDelegate : IContextDelegate {

    override fun getHostAppInfo(): HostAppInfo {
        return HostAppInfo(
            BrivaDorMobile.context.getString(R.string.app_name),
            AppBuildConfig.PUBLIC_VERSION,
            "com.brivador.android.hammerhead",
            "",
            Locale.getDefault(),
            if (AppBuildConfig.DEBUG) BuildType.DEBUG else BuildType.RELEASE,
            "",
            "Intuit.qbshared.brivador.android"
        )
    }

    override fun getServerInfo(): ServerInfo {
        return ServerInfo(
            when (DevModeService.getCurrentDevEnvironment()) {
                DevEnvironment.PROD -> Environment.PROD
                DevEnvironment.E2E -> Environment.E2E
            }
        )
    }

    override fun getRealmInfo(): RealmInfo {
        // The realm ID is null when REALM_ID has never been stored in the encrypted preferences.
        return RealmInfo("Realm", QBTEncryptedSharedPreferences.get().getString("REALM_ID", null))
    }



    override fun getRealmInfoAsync(callback: ICompletionCallback<RealmInfo>) {
        // Each call creates a new scope, so the callback runs on an IO thread rather than the
        // caller's thread.
        CoroutineScope(Dispatchers.IO).launch {
            callback.onSuccess(getRealmInfo())
        }
    }

    override fun getAdditionalContextInfo(callback: ICompletionCallback<Map<String, Any?>?>) {
        callback.onSuccess(null)
    }

    /**
     * Builds the UserInfo object from the account details fetched through IdentityApiService.
     */
    override fun getUserInfo(): UserInfo {
        // runBlocking blocks the caller's thread until the account details arrive; an exception
        // from the fetch propagates to the caller.
        val userAccountDetails = runBlocking { IdentityApiService.getAccountDetails() }

        val phones = mutableListOf<UserProfilePhone>()

        // A null phone list yields an empty list rather than null.
        userAccountDetails.phone?.forEach { phone ->
            phones.add(UserProfilePhone(phone.phoneNumber , phone.type))
        }

        // Missing email or name fields become empty strings; only the first fullName entry is
        // used, so a list of two names contributes just the first one's givenName and surName.
        return UserInfo(
                userAccountDetails.userId,
                userAccountDetails.email?.address ?: "" ,
                userAccountDetails.fullName?.getOrNull(0)?.givenName ?: "",
                userAccountDetails.fullName?.getOrNull(0)?.surName ?: "",
                phones
            )
    }

    /**
     * Always completes with null.
     *
     * @param callback
     */
    override fun getUserInfoAsync(callback: ICompletionCallback<Any?>) {
        callback.onSuccess(null)
    }

    override fun getAssetInfo(): AssetInfo {
        return AssetInfo("Intuit.qbshared.brivador.android", "YOUR_ASSET_ID")
    }

    override fun getWidgetInfo(): WidgetInfo? {
        return null
    }
}
