/*
 * Qualifier annotation, kept in class files, separating one binding of a shared type.
 */
package com.intuit.payroll.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class PDChartDeductionsUseCases
