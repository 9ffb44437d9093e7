package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Entry mapper for the whole query response, delegating to Data.invoke(reader).
 */
class DataMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.Data> {
    override fun map(reader: ResponseReader): GetPaySlipDetailsQuery.Data =
        GetPaySlipDetailsQuery.Data.invoke(reader)

}
