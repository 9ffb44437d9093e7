package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.CalculatedCompensationDetail

/**
 * Only a ResponseFieldMapper wrapper; changes to how CalculatedCompensationDetail is read belong
 * in CalculatedCompensationDetail.invoke.
 */
class CalculatedCompensationDetailMapper : ResponseFieldMapper<CalculatedCompensationDetail> {
  override fun map(responseReader: ResponseReader): CalculatedCompensationDetail =
      CalculatedCompensationDetail.invoke(responseReader)
}
