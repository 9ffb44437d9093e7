package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads the nested Payslips object by delegating to Payslips.invoke.
 */
internal object AsEmployeePayslipsReader: (ResponseReader) -> GetYTDPaySlipsQuery.Payslips {
	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.Payslips = GetYTDPaySlipsQuery.Payslips.invoke(reader)
}
