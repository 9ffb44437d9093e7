/*
 * Maps the payroll agent's concrete data sources, repository and use cases to the interfaces that
 * callers inject, so Dagger can satisfy a request for an interface with its implementation. Each
 * @Binds method is abstract: Dagger reads only its parameter and return types and generates the
 * wiring, so each parameter class must itself be injectable.
 */
package com.intuit.payroll.payrollAgent.di

import com.intuit.payroll.payrollAgent.data.IPayrollAgentDataSource
import com.intuit.payroll.payrollAgent.data.IPayrollAgentRepository
import com.intuit.payroll.payrollAgent.data.PayrollAgentMockDataSource
import com.intuit.payroll.payrollAgent.data.PayrollAgentRemoteDataSource
import com.intuit.payroll.payrollAgent.data.PayrollAgentRepository
import com.intuit.payroll.payrollAgent.domain.GetChatMessagesUseCase
import com.intuit.payroll.payrollAgent.domain.GetConversationInfoUseCase
import com.intuit.payroll.payrollAgent.domain.IGetChatMessagesUseCase
import com.intuit.payroll.payrollAgent.domain.IGetConversationInfoUseCase
import com.intuit.payroll.payrollAgent.domain.ITranslateResponseUseCase
import com.intuit.payroll.payrollAgent.domain.TranslateResponseUseCase
import dagger.Binds
import dagger.Module

@Module
internal interface AgentBindsModule {

    @Binds
    fun bindRemoteDataSource(dataSource: PayrollAgentRemoteDataSource): IPayrollAgentDataSource

    @Binds
    fun bindMockDataSource(dataSource: PayrollAgentMockDataSource): IPayrollAgentDataSource

    @Binds
    fun bindRepository(repository: PayrollAgentRepository): IPayrollAgentRepository

    @Binds
    fun bindGetConversationInfoUseCase(useCase: GetConversationInfoUseCase): IGetConversationInfoUseCase

    @Binds
    fun bindTranslateResponseDataUseCase(useCase: TranslateResponseUseCase): ITranslateResponseUseCase

    @Binds
    fun bindGetChatMessagesUseCase(useCase: GetChatMessagesUseCase): IGetChatMessagesUseCase

}
