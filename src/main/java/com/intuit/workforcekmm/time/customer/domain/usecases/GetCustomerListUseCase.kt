/*
 * Fetches pages of customers from an injected data source and maps them to UI models with a total
 * count, and can also read the total count alone. Both paths build query variables through the
 * inherited getVariables. A null response becomes an empty list and 0. Every failure is logged and
 * rethrown, including cancellation.
 */
package com.intuit.workforcekmm.time.customer.domain.usecases

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.customer.data.repository.CustomerDataSource
import com.intuit.workforcekmm.time.customer.data.repository.CustomerGraphQlClient
import com.intuit.workforcekmm.time.customer.data.repository.ICustomerDataSource
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel

import java.util.concurrent.CancellationException

/**
 * The default builds a GraphQL-backed source. Tests or subclasses can pass another
 * ICustomerDataSource, and because invoke is open it can be overridden.
 */
open class GetCustomerListUseCase(
    val dataSource: ICustomerDataSource = CustomerDataSource(
        customerClient = CustomerGraphQlClient()
    )
) : BaseCustomerUseCase() {
    /**
     * offset and first page through results. A null searchText is sent as empty, and root
     * customers are included.
     */
    open suspend operator fun invoke(
        offset: Int,
        first: Int,
        searchText: String?,
        parentId: String? = null
    ): CustomerResponseModel {
        return try {
            val variables = getVariables(
                offset = offset,
                first = first,
                searchText = searchText.orEmpty(),
                includeRoot = true,
                parentId = parentId
            )
            val response = dataSource.getCustomerList(variables)
            // A missing response, list or count yields an empty list or 0, so callers never
            // receive null here.
            CustomerResponseModel(
                customerList = response?.customerList?.map { customer ->
                    CustomerUIModel.fromCustomer(customer)
                } ?: emptyList(),
                totalCount = response?.totalCount ?: 0
            )
        } catch (e: CancellationException) {
            WLog.info("GetCustomerListUseCase coroutine cancelled")
            // CancellationException is an Exception subclass, so this clause must come first.
            // Rethrowing it keeps coroutine cancellation propagating.
            throw e
        } catch (e: Exception) {
            WLog.error(e.message ?: "unknown error", e)
            throw e
        }
    }

    // Requests a single item only to read the total count from the response.
    suspend fun getTotalCustomerCount(): Int {
        try {
            // Unlike invoke, this call sets includeRoot to false, so its count can differ from
            // invoke's totalCount.
            val response = dataSource.getCustomerList(
                getVariables(
                    offset = 0,
                    first = 1,
                    searchText = "",
                    includeRoot = false,
                    parentId = null
                )
            )
            return response?.totalCount ?: 0
        } catch (e: CancellationException) {
            WLog.info("GetCustomerListUseCase coroutine cancelled")
            throw e
        } catch (e: Exception) {
            WLog.error(e.message ?: "unknown error", e)
            throw e
        }
    }

    companion object {
        /**
         * Each call returns a new instance wired to the default data source.
         */
        fun getCustomerListUseCase(): GetCustomerListUseCase {
            return GetCustomerListUseCase()
        }
    }
}
