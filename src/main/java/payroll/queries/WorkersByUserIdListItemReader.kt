/*
 * Reads one item of a WorkersByUserId list by passing WorkersByUserIdReader to the item's object
 * reader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.WorkersByUserId

private object WorkersByUserIdListItemReader : Function1<ResponseReader.ListItemReader, WorkersByUserId?> {
  /**
   * The nullable return type lets a null list item come back as null.
   */
  override fun invoke(reader: ResponseReader.ListItemReader): WorkersByUserId? =
      reader.readObject<WorkersByUserId>(WorkersByUserIdReader)
}
