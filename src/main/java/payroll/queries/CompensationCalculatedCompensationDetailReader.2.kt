package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.CalculatedCompensationDetail

/**
 * Lambda form of CalculatedCompensationDetail.invoke, matching
 * CalculatedCompensationDetailMapper's parsing exactly.
 */
private object CompensationCalculatedCompensationDetailReader : Function1<ResponseReader, CalculatedCompensationDetail> {
  override fun invoke(reader: ResponseReader): CalculatedCompensationDetail =
      CalculatedCompensationDetail.invoke(reader)
}
