/*
 * Function object that turns a ResponseReader into an EmployeeContributionAccumulationAmount by
 * handing the reader to that type's invoke and returning its result.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object DeductionEmployeeContributionAccumulationAmountReader : Function1<ResponseReader, GetPaySlipDetailsQuery.EmployeeContributionAccumulationAmount> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.EmployeeContributionAccumulationAmount =
      GetPaySlipDetailsQuery.EmployeeContributionAccumulationAmount.invoke(reader)
}
