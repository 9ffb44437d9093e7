package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.WorkersByUserId

/**
 * The library calls this to build WorkersByUserId from a response reader.
 */
class WorkersByUserIdFieldMapper : ResponseFieldMapper<WorkersByUserId> {
  override fun map(responseReader: ResponseReader): WorkersByUserId = WorkersByUserId.invoke(responseReader)
}
