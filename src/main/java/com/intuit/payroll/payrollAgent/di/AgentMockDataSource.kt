/*
 * Dagger qualifier; BINARY retention keeps it in bytecode but hidden from reflection.
 */
package com.intuit.payroll.payrollAgent.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
internal annotation class AgentMockDataSource
