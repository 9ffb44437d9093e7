/*
 * Builds a GetPaySlipDetailsQuery.ExternalId from a reader on one object; ExternalIdListItemReader
 * calls it for each list element.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Object reader for externalId field
 */
internal object ExternalIdReader : Function1<ResponseReader, GetPaySlipDetailsQuery.ExternalId> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.ExternalId = GetPaySlipDetailsQuery.ExternalId(reader)
}
