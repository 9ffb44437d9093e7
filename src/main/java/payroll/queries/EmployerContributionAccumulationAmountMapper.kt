/*
 * Exposes EmployerContributionAccumulationAmount parsing as a ResponseFieldMapper, so callers
 * expecting a field mapper can use it; map forwards the reader to that type's invoke and returns a
 * nullable result.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

object EmployerContributionAccumulationAmountMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.EmployerContributionAccumulationAmount?> {
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.EmployerContributionAccumulationAmount? =
      GetPaySlipDetailsQuery.EmployerContributionAccumulationAmount.invoke(responseReader)
}
