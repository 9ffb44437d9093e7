/*
 * Function object that builds a Payslips value by passing the reader of a nested object to its
 * constructor.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.Payslips

internal object AsEmployeePayslipsReader : Function1<ResponseReader, Payslips> {
  override fun invoke(reader: ResponseReader): Payslips = Payslips(reader)
}
