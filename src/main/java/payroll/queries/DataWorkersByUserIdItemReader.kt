/*
 * Reads one list element as a WorkersByUserId object, handing its fields to
 * DataWorkersByUserIdReader; the list reader calls this once per element.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.WorkersByUserId

internal object DataWorkersByUserIdItemReader : Function1<ResponseReader.ListItemReader, WorkersByUserId> {
  override fun invoke(reader: ResponseReader.ListItemReader): WorkersByUserId =
      reader.readObject<WorkersByUserId>(DataWorkersByUserIdReader)
}
