package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.Payslips

/**
 * Apollo mapper for Payslips; all field reading stays in Payslips.invoke.
 */
class PayslipsMapper : ResponseFieldMapper<Payslips> {
  override fun map(responseReader: ResponseReader): Payslips = Payslips.invoke(responseReader)
}
