/*
 * Dagger qualifier annotation, stored in class files but not readable through reflection.
 */
package com.intuit.payroll.payrollAgent.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
internal annotation class AgentRemoteDataSource
