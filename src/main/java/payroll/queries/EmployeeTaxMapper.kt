/*
 * Exposes EmployeeTax parsing as a ResponseFieldMapper: map forwards the reader to
 * GetPaySlipDetailsQuery.EmployeeTax.invoke, and the declared result type is nullable.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

object EmployeeTaxMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.EmployeeTax?> {
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.EmployeeTax? =
      GetPaySlipDetailsQuery.EmployeeTax.invoke(responseReader)
}
