/*
 * Exposes EmployeeCompensation parsing as a ResponseFieldMapper: map forwards the reader to
 * GetPaySlipDetailsQuery.EmployeeCompensation.invoke, and the declared result type is nullable.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

object EmployeeCompensationMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.EmployeeCompensation?> {
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.EmployeeCompensation? =
      GetPaySlipDetailsQuery.EmployeeCompensation.invoke(responseReader)
}
