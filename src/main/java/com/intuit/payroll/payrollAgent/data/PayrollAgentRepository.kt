/*
 * Routes conversation loading and message sending to either the mock or the remote data source,
 * chosen by one shared companion flag. On the remote path, each call first awaits the main payroll
 * repository's worker lookup with a workflow tag, discards its result, and then queries the remote
 * source. The mock path skips that lookup.
 */
package com.intuit.payroll.payrollAgent.data

import com.intuit.payroll.data.repository.IPayrollRepository
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.payroll.utils.PayrollAgentChatWorkflow
import com.intuit.payroll.utils.PayrollAgentSendMessageWorkflow
import javax.inject.Inject

class PayrollAgentRepository @Inject constructor(
  private val mockDataSource: IPayrollAgentDataSource,
  private val remoteDataSource: IPayrollAgentDataSource,
  private val mainPayrollRepository: IPayrollRepository,
) : IPayrollAgentRepository {
  override suspend fun getConversationData(source: ConversationsListSource): PayrollAgentResponse {
    return if (areMocksEnabled) {
      mockDataSource.getConversationData(source)
    } else {
      mainPayrollRepository.getWorker(GetWorkerSourceType.PAYROLL_DATA, PayrollAgentChatWorkflow)
      remoteDataSource.getConversationData(source)
    }
  }

  override suspend fun sendMessage(message: String): PayrollAgentResponse {
    return if (areMocksEnabled) {
      mockDataSource.sendMessage(message)
    } else {
      mainPayrollRepository.getWorker(
        GetWorkerSourceType.PAYROLL_DATA,
        PayrollAgentSendMessageWorkflow,
      )
      remoteDataSource.sendMessage(message)
    }
  }

  companion object {
    /**
     * Global mutable switch read on every call, so changing it affects later calls on every
     * instance.
     */
    var areMocksEnabled = false
  }
}
