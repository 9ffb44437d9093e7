/*
 * Function object that builds an EmployeeCompensation by passing a nested object's reader to the
 * EmployeeCompensation constructor.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.EmployeeCompensation

internal object CompensationEmployeeCompensationReader : Function1<ResponseReader, EmployeeCompensation> {
  override fun invoke(reader: ResponseReader): EmployeeCompensation = EmployeeCompensation(reader)
}
