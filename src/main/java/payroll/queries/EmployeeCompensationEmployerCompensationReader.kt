/*
 * Builds an EmployerCompensation from a ResponseReader by passing the reader to
 * GetPaySlipDetailsQuery.EmployerCompensation.invoke and returning that value.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object EmployeeCompensationEmployerCompensationReader : Function1<ResponseReader, GetPaySlipDetailsQuery.EmployerCompensation> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.EmployerCompensation =
      GetPaySlipDetailsQuery.EmployerCompensation.invoke(reader)
}
