/*
 * Builds a WorkersByUserId from an object reader; DataWorkersByUserIdItemReader applies it to each
 * list element.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.WorkersByUserId

internal object DataWorkersByUserIdReader : Function1<ResponseReader, WorkersByUserId> {
  override fun invoke(reader: ResponseReader): WorkersByUserId = WorkersByUserId(reader)
}
