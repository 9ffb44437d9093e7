/*
 * Supplies ToDateAmount3 parsing as a ResponseFieldMapper instance, delegating the reader to
 * ToDateAmount3's own factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ToDateAmount3Mapper : ResponseFieldMapper<GetPaySlipDetailsQuery.ToDateAmount3> {
    override fun map(reader: ResponseReader): GetPaySlipDetailsQuery.ToDateAmount3 =
        GetPaySlipDetailsQuery.ToDateAmount3.invoke(reader)

}
