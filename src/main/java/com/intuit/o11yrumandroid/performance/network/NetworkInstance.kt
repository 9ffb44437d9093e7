package com.intuit.o11yrumandroid.performance.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkInstance {
    /**
     * A client of the RUM service of the configuration's environment.
     */
    fun getIRumNetworkCallInstance(rumPerformanceConfiguration: RumPerformanceConfiguration): IRumNetworkCall {
        return Retrofit.Builder()
            .baseUrl(rumPerformanceConfiguration.getEnvironment())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(IRumNetworkCall::class.java)
    }
}
