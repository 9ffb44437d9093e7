/*
 * Opens an external identity provider's sign-in page in a Custom Tab, optionally through a
 * pre-bound browser service. warmUpChromeTab binds to a browser that supports Custom Tabs. Once
 * connected, it stores the client, warms it up and hints the sign-in URL, and
 * unbindCustomTabsService releases it. signInWithExternalProvider first activates the
 * authorization client when that is required, then calls itself again. It then launches the URL
 * and reports failures through IExternalIdentitySSOClient. The client and connection fields are
 * the shared state, and the session is created from the client the first time it is read.
 */
package com.intuit.spc.authorization.resource

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.fragment.app.FragmentActivity
import com.intuit.identity.Logger
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.http.requests.activateClientAsync
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction

/**
 * The [ExternalIdentitySSOResource] class handles all resource specific interactions.
 * @param externalIdentitySSOClient - external SSO delegate.
 * @param authorizationClientActivityInteraction - parent activity delegate.
 */
class ExternalIdentitySSOResource(
	private val externalIdentitySSOClient: IExternalIdentitySSOClient,
	private val authorizationClientActivityInteraction: AuthorizationClientActivityInteraction,
	private val activity: FragmentActivity
) {

	var chromeTabClient: CustomTabsClient? = null
	var chromeTabsConnection: CustomTabsServiceConnection? = null

	/**
	 * Lazy, so the value is fixed at first read: if it is read before the service connects, it
	 * stays null for this instance even after a client arrives.
	 */
	private val customTabsSession by lazy {
		if (chromeTabClient != null) {
			chromeTabClient!!.newSession(externalIdentitySSOClient.getCustomTabsCallback())
		} else null
	}

	/**
	 * The [IExternalIdentitySSOClient] interface should be implemented by package consumers to
	 * handle external identity SSO resource interaction.
	 */
	interface IExternalIdentitySSOClient {
		/**
		 * @return the external identity sign-in URL.
		 */
		fun getExternalIdentitySignInUrl(): String

		/**
		 * @return the callback for the custom tabs session.
		 */
		fun getCustomTabsCallback(): CustomTabsCallback

		/**
		 * Callback function to receive any failure that may occur during external identity SSO initialization.
		 * @param exception - the exception thrown.
		 */
		fun onExternalIdentitySSOInitializationFailure(exception: Exception)
	}

	/**
	 * Returns at once when a client is stored. Otherwise binding is asynchronous, so the client
	 * and session exist only after onCustomTabsServiceConnected runs.
	 */
	fun warmUpChromeTab() {
		// already bound
		if (chromeTabClient != null) return

		val connection = object : CustomTabsServiceConnection() {
			override fun onCustomTabsServiceConnected(
				name: ComponentName,
				client: CustomTabsClient
			) {
				chromeTabClient = client

				// warm up
				if (chromeTabClient != null) {
					// The warmup result is only logged, and a failed warmup does not stop the
					// prefetch below.
					val warmup = chromeTabClient!!.warmup(0L)
					Logger.getInstance()
						.logDebug("warmup is ${if (warmup) "successful" else "unsuccessful"}")
				}

				// may load
				val authorizationClient = authorizationClientActivityInteraction.authorizationClient!!
				// The !! throws if authorizationClient is null. The URL is prefetched only when a
				// session exists and no activation is pending.
				if (customTabsSession != null && !authorizationClient.isActivationRequiredInternal()) {
					customTabsSession!!.mayLaunchUrl(
						Uri.parse(externalIdentitySSOClient.getExternalIdentitySignInUrl()),
						null,
						null
					)
				}
			}

			override fun onServiceDisconnected(name: ComponentName) {

			}
		}

		// Stored before binding so it can be unbound later, and cleared below if the bind fails,
		// so unbindCustomTabsService skips a connection that was never bound.
		chromeTabsConnection = connection

		// Evaluates to false when no supporting browser package is found, so no bind is attempted.
		val bindCustomTabsService = getCustomTabsHandlingBrowserPackage(activity)?.let {
			CustomTabsClient.bindCustomTabsService(
				activity,
				it,
				connection
			)
		} ?: false
		Logger.getInstance()
			.logDebug("bindCustomTabsService is ${if (bindCustomTabsService) "successful" else "unsuccessful"}")

		if (!bindCustomTabsService) {
			chromeTabsConnection = null
		}
	}

	/**
	 * Unbinds only when a connection is stored, then clears both fields so that a later
	 * warmUpChromeTab binds again instead of returning early.
	 */
	fun unbindCustomTabsService() {
		chromeTabsConnection?.let { activity.unbindService(it) }

		chromeTabClient = null
		chromeTabsConnection = null
	}

	fun signInWithExternalProvider() {
		val authorizationClient = authorizationClientActivityInteraction.authorizationClient
		// The cast throws before validation runs if the client is not an
		// AuthorizationClientInternal.
		CommonUtil.validateAuthorizationClientType(
			authorizationClient as AuthorizationClientInternal,
			this::class.java.simpleName
		)

		// Sign-in is deferred here, and the activation success callback calls this method again.
		if (authorizationClient.isActivationRequiredInternal()) {
			activateClientForSignInWithExternalProviderAsync()
			return
		}

		authorizationClientActivityInteraction.dismissKeyboard()

		try {
			// customTabsSession may be null, in which case the tab opens without the warmed
			// session.
			val customTabsIntent = CustomTabsIntent.Builder(customTabsSession).build()
			// setFlags replaces any existing flags, so the intent ends up with exactly these
			// three.
			customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
			customTabsIntent.launchUrl(
				activity,
				Uri.parse(
					externalIdentitySSOClient.getExternalIdentitySignInUrl()
				)
			)
		} catch (activityNotFound: ActivityNotFoundException) {
			// Only ActivityNotFoundException is caught, meaning no app can open the URL. It is
			// logged and passed to the failure callback.
			Logger.getInstance().logError(activityNotFound.localizedMessage)
			externalIdentitySSOClient.onExternalIdentitySSOInitializationFailure(
				activityNotFound
			)
		}
	}

	/**
	 * Return the package name of the browser app that natively supports Custom Tabs.
	 */
	private fun getCustomTabsHandlingBrowserPackage(context: Context): String? {
		// The manual scan below runs only when this lookup returns null.
		var packageName = CustomTabsClient.getPackageName(activity, null)
		if (packageName != null) {
			return packageName
		}

		// get a list of browsers that can handle a web link
		val uri = Uri.parse("http://www.example.com")
		val webBrowserActivity = Intent(Intent.ACTION_VIEW, uri)

		val packageManager = context.packageManager

		// API 33 and up needs the ResolveInfoFlags overload, and both branches query with no
		// flags.
		val resolvedActivities =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				packageManager.queryIntentActivities(webBrowserActivity, PackageManager.ResolveInfoFlags.of(0L))
			else
				packageManager.queryIntentActivities(webBrowserActivity, 0)

		// Picks the first browser, in query order, that also resolves the Custom Tabs service. If
		// none does, packageName stays null.
		for (info in resolvedActivities) {
			val serviceIntent = Intent()
			serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
			serviceIntent.setPackage(info.activityInfo.packageName)

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (packageManager.resolveService(
						serviceIntent,
						PackageManager.ResolveInfoFlags.of(0L)
					) != null
				) {
					packageName = info.activityInfo.packageName
					break
				}
			} else {
				if (packageManager.resolveService(serviceIntent, 0) != null) {
					packageName = info.activityInfo.packageName
					break
				}
			}
		}

		return packageName
	}

	/**
	 * Activation failure is reported through the failure callback, with no retry.
	 */
	private fun activateClientForSignInWithExternalProviderAsync() {
		// The !! requires a non-null client. On success, sign-in restarts and checks activation
		// again.
		authorizationClientActivityInteraction.authorizationClient!!.httpClientInternal
			.activateClientAsync(
				{ signInWithExternalProvider() },
				{ externalIdentitySSOClient.onExternalIdentitySSOInitializationFailure(it) }
			)
	}
}
