/*
 * Supplies the Retrofit API as one component-wide singleton by returning the existing
 * PayrollAgentRetrofitApi value instead of constructing one.
 */
package com.intuit.payroll.payrollAgent.di

import com.intuit.payroll.payrollAgent.data.PayrollAgentRetrofitApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class AgentProvidesModule {

    @Provides
    @Singleton
    fun provideRetrofitClient(): PayrollAgentRetrofitApi {
        return PayrollAgentRetrofitApi
    }
}
