/*
 * Builds an EmployeeDeduction by passing the ResponseReader to
 * GetPaySlipDetailsQuery.EmployeeDeduction.invoke and returning whatever that produces.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object DeductionEmployeeDeductionReader : Function1<ResponseReader, GetPaySlipDetailsQuery.EmployeeDeduction> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.EmployeeDeduction =
      GetPaySlipDetailsQuery.EmployeeDeduction.invoke(reader)
}
