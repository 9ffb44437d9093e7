/*
 * Exposes ExternalId.invoke as a function object that builds one ExternalId from a response
 * reader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.ExternalId

internal object NodeExternalIdReader : Function1<ResponseReader, ExternalId> {
  override fun invoke(reader: ResponseReader): ExternalId = ExternalId.invoke(reader)
}
