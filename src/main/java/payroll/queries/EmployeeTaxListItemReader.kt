/*
 * Reads one element of an employeeTax list as an object and turns it into a
 * GetPaySlipDetailsQuery.EmployeeTax through EmployeeTaxReader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * List item reader for employeeTax field
 */
internal object EmployeeTaxListItemReader : Function1<ResponseReader.ListItemReader, GetPaySlipDetailsQuery.EmployeeTax> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetPaySlipDetailsQuery.EmployeeTax = reader.readObject<GetPaySlipDetailsQuery.EmployeeTax>(EmployeeTaxReader)
}
