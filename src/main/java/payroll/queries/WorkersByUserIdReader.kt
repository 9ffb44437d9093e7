/*
 * Exposes WorkersByUserId.invoke as a function object, so list item readers can build one
 * WorkersByUserId per response object.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.WorkersByUserId

internal object WorkersByUserIdReader : Function1<ResponseReader, WorkersByUserId> {
  override fun invoke(reader: ResponseReader): WorkersByUserId =
      WorkersByUserId.invoke(reader)
}
