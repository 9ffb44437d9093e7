package com.intuit.payroll.ui.views.fragments

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.intuit.workforcecommons.WorkforceApplication
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Test application standing in for the Hilt application component: it answers the one entry point
 * the hand-written Hilt_* fragment bases ask the application for.
 */
class PayrollTestApplication : Application(), GeneratedComponentManager<Any> {
    private val component = object : FragmentGetContextFix.FragmentGetContextFixEntryPoint, GeneratedComponent {
        override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
    }

    override fun onCreate() {
        super.onCreate()
        // as BrivaDorMobile.onCreate does
        WorkforceApplication.appContext = this
    }

    override fun generatedComponent(): Any = component
}

/**
 * Host activity in place of the app's @AndroidEntryPoint activity: it hands the payroll fragments
 * their (member-less) fragment component and builds the activity-scoped view models with
 * [viewModelFactory], the way the Hilt view model factory would.
 */
class PayrollFragmentHostActivity : FragmentActivity(), GeneratedComponentManager<Any> {

    private val component = object : FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
        override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
            override fun fragment(fragment: Fragment): FragmentComponentBuilder = this
            override fun build(): FragmentComponent = PayrollFragmentComponent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }

    override fun generatedComponent(): Any = component

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory ?: super.defaultViewModelProviderFactory

    companion object {
        var viewModelFactory: ViewModelProvider.Factory? = null
    }
}

/** The payroll fragments have no injected members. */
object PayrollFragmentComponent : FragmentComponent,
    LatestPaycheckFragment_GeneratedInjector,
    PaycheckListFragment_GeneratedInjector {
    override fun injectLatestPaycheckFragment(latestPaycheckFragment: LatestPaycheckFragment) = Unit
    override fun injectPaycheckListFragment(paycheckListFragment: PaycheckListFragment) = Unit
}

/** Sends [operation] to the payroll GraphQL service (the server replacement in tests) and parses the answer. */
fun <D : Operation.Data, T> postPayrollOperation(operation: Operation<D, T, *>): Response<T> {
    val body = operation.composeRequestBody().toByteArray().toRequestBody("application/json".toMediaType())
    val request = Request.Builder().url("https://payroll-graphql.api.intuit.com/graphql").post(body).build()
    OkHttpClient().newCall(request).execute().use { return operation.parse(it.body!!.source()) }
}

/** Gives the emulated device's active network internet access, as a connected phone has (NetworkUtil reads it). */
fun connectDeviceToInternet(context: Context) {
    val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}
