/*
 * Reads one element of an externalId list as an object and turns it into a
 * GetPaySlipDetailsQuery.ExternalId through ExternalIdReader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * List item reader for externalId field
 */
internal object ExternalIdListItemReader : Function1<ResponseReader.ListItemReader, GetPaySlipDetailsQuery.ExternalId> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetPaySlipDetailsQuery.ExternalId = reader.readObject<GetPaySlipDetailsQuery.ExternalId>(ExternalIdReader)
}
