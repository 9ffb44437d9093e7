/*
 * Supplies Payslips parsing as a ResponseFieldMapper instance by delegating the reader to
 * Payslips' own factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class PayslipsMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.Payslips> {
    override fun map(reader: ResponseReader): GetPaySlipDetailsQuery.Payslips =
        GetPaySlipDetailsQuery.Payslips.invoke(reader)

}
