package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Mapper form of EmployeeTax.invoke; no parsing is repeated here.
 */
class EmployeeTaxMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.EmployeeTax> {
	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.EmployeeTax = GetYTDPaySlipsQuery.EmployeeTax.invoke(responseReader)
}
