/*
 * Builds an AccumulationAmount from a ResponseReader by passing the reader to
 * GetPaySlipDetailsQuery.AccumulationAmount.invoke and returning that value.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object EmployeeTaxAccumulationAmountReader : Function1<ResponseReader, GetPaySlipDetailsQuery.AccumulationAmount> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.AccumulationAmount =
      GetPaySlipDetailsQuery.AccumulationAmount.invoke(reader)
}
