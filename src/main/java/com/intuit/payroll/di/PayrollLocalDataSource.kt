/*
 * Qualifier annotation, kept in class files, marking one binding among several of a type.
 */
package com.intuit.payroll.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class PayrollLocalDataSource
