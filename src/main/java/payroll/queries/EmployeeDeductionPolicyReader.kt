/*
 * Builds a DeductionPolicy from a ResponseReader by forwarding the reader to
 * GetPaySlipDetailsQuery.DeductionPolicy.invoke and returning its result.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object EmployeeDeductionPolicyReader : Function1<ResponseReader, GetPaySlipDetailsQuery.DeductionPolicy> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.DeductionPolicy =
      GetPaySlipDetailsQuery.DeductionPolicy.invoke(reader)
}
