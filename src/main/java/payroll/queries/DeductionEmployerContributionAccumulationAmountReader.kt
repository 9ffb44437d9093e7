/*
 * Function object that turns a ResponseReader into an EmployerContributionAccumulationAmount by
 * handing the reader to that type's invoke and returning its result.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object DeductionEmployerContributionAccumulationAmountReader : Function1<ResponseReader, GetPaySlipDetailsQuery.EmployerContributionAccumulationAmount> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.EmployerContributionAccumulationAmount =
      GetPaySlipDetailsQuery.EmployerContributionAccumulationAmount.invoke(reader)
}
