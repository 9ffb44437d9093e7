package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.ExternalId

/**
 * Shares ExternalId.invoke with NodeExternalIdReader, keeping ExternalId parsing in one place.
 */
class ExternalIdMapper : ResponseFieldMapper<ExternalId> {
  override fun map(responseReader: ResponseReader): ExternalId = ExternalId.invoke(responseReader)
}
