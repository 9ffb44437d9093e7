/*
 * Exposes EmployeeDeduction parsing as a ResponseFieldMapper: map forwards the reader to
 * GetPaySlipDetailsQuery.EmployeeDeduction.invoke, and the declared result type is nullable.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

object EmployeeDeductionMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.EmployeeDeduction?> {
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.EmployeeDeduction? =
      GetPaySlipDetailsQuery.EmployeeDeduction.invoke(responseReader)
}
