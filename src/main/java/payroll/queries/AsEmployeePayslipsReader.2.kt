package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.Payslips

/**
 * Parses a Payslips the same way PayslipsMapper does, through Payslips.invoke.
 */
private object AsEmployeePayslipsReader : Function1<ResponseReader, Payslips> {
  override fun invoke(reader: ResponseReader): Payslips = Payslips.invoke(reader)
}
