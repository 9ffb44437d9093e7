/*
 * Builds a ToDateAmount2 from a ResponseReader by passing the reader to
 * GetPaySlipDetailsQuery.ToDateAmount2.invoke and returning that value.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object EmployerContributionAccumulationAmountToDateAmountReader :
    Function1<ResponseReader, GetPaySlipDetailsQuery.ToDateAmount2> {
  override fun invoke(reader: ResponseReader):
      GetPaySlipDetailsQuery.ToDateAmount2 = GetPaySlipDetailsQuery.ToDateAmount2.invoke(reader)
}
