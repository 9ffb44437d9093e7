/*
 * Builds a GetPaySlipDetailsQuery.EmployeeTax from a reader on one object;
 * EmployeeTaxListItemReader calls it for each list element.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Object reader for employeeTax field
 */
internal object EmployeeTaxReader : Function1<ResponseReader, GetPaySlipDetailsQuery.EmployeeTax> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.EmployeeTax = GetPaySlipDetailsQuery.EmployeeTax(reader)
}
