/*
 * Maps a response reader to a Payslips value through Payslips.invoke.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.Payslips

/**
 * This class keeps no state, so one instance can serve any number of map calls.
 */
class PayslipsFieldMapper : ResponseFieldMapper<Payslips> {
  override fun map(responseReader: ResponseReader): Payslips = Payslips.invoke(responseReader)
}
