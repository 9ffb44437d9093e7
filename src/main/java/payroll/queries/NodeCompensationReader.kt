/*
 * Exposes Compensation.invoke as a function object that builds one Compensation from a response
 * reader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.Compensation

internal object NodeCompensationReader : Function1<ResponseReader, Compensation> {
  override fun invoke(reader: ResponseReader): Compensation = Compensation.invoke(reader)
}
