/*
 * Builds a ToDateAmount1 from a ResponseReader by passing the reader to
 * GetPaySlipDetailsQuery.ToDateAmount1.invoke and returning that value.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object EmployeeContributionAccumulationAmountToDateAmountReader : Function1<ResponseReader, GetPaySlipDetailsQuery.ToDateAmount1> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.ToDateAmount1 =
      GetPaySlipDetailsQuery.ToDateAmount1.invoke(reader)
}
