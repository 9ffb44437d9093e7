/*
 * Forwards a cache-clear request to the paycheck repository and returns its result.
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.usecase

import com.intuit.workforce.mobile.pay.paychecks.data.repository.IPaycheckRepository

class ClearCacheUseCase(private val repository: IPaycheckRepository) {
    fun execute() = repository.clearCaches()
}
