/*
 * Builds a GetPaySlipDetailsQuery.Compensation from a reader placed on one compensation object;
 * CompensationListItemReader calls it for each list element.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Object reader for compensation field
 */
internal object CompensationReader : Function1<ResponseReader, GetPaySlipDetailsQuery.Compensation> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.Compensation = GetPaySlipDetailsQuery.Compensation(reader)
}
