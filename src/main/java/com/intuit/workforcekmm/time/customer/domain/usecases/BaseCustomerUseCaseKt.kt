/*
 * Defines the root key used by BaseCustomerUseCase's root condition.
 */
@file:JvmName("BaseCustomerUseCaseKt")

package com.intuit.workforcekmm.time.customer.domain.usecases

const val ROOT = "root"
