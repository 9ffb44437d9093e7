/*
 * Reads one element of a compensation list as an object and builds a
 * GetPaySlipDetailsQuery.Compensation from it through CompensationReader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * List item reader for compensation field
 */
internal object CompensationListItemReader : Function1<ResponseReader.ListItemReader, GetPaySlipDetailsQuery.Compensation> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetPaySlipDetailsQuery.Compensation = reader.readObject<GetPaySlipDetailsQuery.Compensation>(CompensationReader)
}
