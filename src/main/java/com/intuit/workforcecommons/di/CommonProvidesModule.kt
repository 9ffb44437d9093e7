/*
 * Supplies singletons to the Dagger graph: the application context, a default Gson, the IO
 * dispatcher, several objects referenced by name, and a newly built identity cache.
 */
package com.intuit.workforcecommons.di

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.identity.data.local.IdentityLocalCache
import com.intuit.workforcecommons.identity.data.local.IdentityLocalCacheImpl
import com.intuit.workforcecommons.identity.data.remote.IdentityApiService
import com.intuit.workforcecommons.logging.WLog

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
class CommonProvidesModule {

    /**
     * Lets classes inject Context without a qualifier, and the value they get is the application
     * context.
     */
    @Provides
    @Singleton
    fun provideContext(
        @ApplicationContext context: Context
    ): Context {
        return context
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        return GsonBuilder().create()
    }

    /**
     * Any CoroutineDispatcher injected without a qualifier is Dispatchers.IO, so work launched on
     * it runs off the main thread.
     */
    @Provides
    @Singleton
    fun provideDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }

    @Provides
    @Singleton
    fun provideAppFabricSandbox(): AppFabricSandbox {
        return AppFabricSandbox
    }

    @Provides
    @Singleton
    fun provideLogger(): WLog {
        return WLog
    }


    @Provides
    @Singleton
    fun provideAuth(): Auth {
        return Auth
    }

    @Provides
    @Singleton
    fun provideIdentityApiService(): IdentityApiService {
        return IdentityApiService
    }

    @Provides
    @Singleton
    fun provideIdentityLocalCache(): IdentityLocalCache {
        return IdentityLocalCacheImpl()
    }

}
