/*
 * Exposes AsEmployee's reader-based factory as a Function1, so it can be passed wherever a reader
 * function is expected.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

object AsEmployeeReader : Function1<ResponseReader, GetPaySlipDetailsQuery.AsEmployee> {
    override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.AsEmployee = GetPaySlipDetailsQuery.AsEmployee.invoke(reader)
}
