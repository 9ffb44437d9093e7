/*
 * Exposes EmployerCompensation parsing as a ResponseFieldMapper: map forwards the reader to
 * GetPaySlipDetailsQuery.EmployerCompensation.invoke, and the declared result type is nullable.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

object EmployerCompensationMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.EmployerCompensation?> {
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.EmployerCompensation? =
      GetPaySlipDetailsQuery.EmployerCompensation.invoke(responseReader)
}
