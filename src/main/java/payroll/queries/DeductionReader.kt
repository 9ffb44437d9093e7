/*
 * Builds a GetPaySlipDetailsQuery.Deduction from a reader on one deduction object;
 * DeductionListItemReader calls it for each list element.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Object reader for deduction field
 */
internal object DeductionReader : Function1<ResponseReader, GetPaySlipDetailsQuery.Deduction> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.Deduction = GetPaySlipDetailsQuery.Deduction(reader)
}
