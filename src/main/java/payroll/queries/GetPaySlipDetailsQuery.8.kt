package payroll.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.type.CustomType

class GetPaySlipDetailsQuery : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {

    /**
     * The schema type encapsulates current and YTD amounts for an accumulation
     * category.
     */
    data class GrossPay(
        val __typename: String = "PayslipAccumulationAmount",
        /**
         * An amount accumulated in a pay run for an accumulation category.
         */
        val currentAmount: Any,
        /**
         * Year to date accumulated amount for an accumulation category
         */
        val yearToDateAmount: Any?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@GrossPay.__typename)
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@GrossPay.currentAmount)
                writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@GrossPay.yearToDateAmount)
            }
        }

        companion object {
            /**
             * Marshaller and invoke read these fields by index, so the array order (typename,
             * current, year to date) must match them, and any new field must go at the end or
             * every index shifts.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("currentAmount", "currentAmount", null, false, CustomType.MONEY, null),
                ResponseField.forCustomType("yearToDateAmount", "yearToDateAmount", null, true, CustomType.MONEY, null)
            )

            /**
             * The `!!` on __typename and currentAmount follows from their non-nullable field
             * flags; a null from the reader throws here. yearToDateAmount is declared nullable, so
             * it stays unchecked.
             */
            operator fun invoke(reader: ResponseReader): GrossPay = reader.run {
                GrossPay(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    currentAmount = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                    yearToDateAmount = readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)
                )
            }

            /**
             * Wraps invoke so the companion can serve as a mapper. Each call returns a new
             * instance.
             */
            fun Mapper(): ResponseFieldMapper<GrossPay> {
                return ResponseFieldMapper {
                    GrossPay(it)
                }
            }
        }
    }

    /**
     * The schema object encapsulates details of a net pay distribution method.
     */
    data class NetPayDistribution(
        val __typename: String = "PayslipNetPayDistribution",
        /**
         * Method of net pay distribution
         */
        val method: String,
        /**
         * Amount of this net pay distribution
         */
        val amount: Any,
        val asPayslipNetPayDistributionCheck: AsPayslipNetPayDistributionCheck?,
        val asPayslipNetPayDistributionDirectDeposit: AsPayslipNetPayDistributionDirectDeposit?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@NetPayDistribution.__typename)
                writer.writeString(RESPONSE_FIELDS[1], this@NetPayDistribution.method)
                writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@NetPayDistribution.amount)
                // A null fragment passes a null marshaller rather than being skipped in code.
                writer.writeFragment(this@NetPayDistribution.asPayslipNetPayDistributionCheck?.marshaller())
                writer.writeFragment(this@NetPayDistribution.asPayslipNetPayDistributionDirectDeposit?.marshaller())
            }
        }

        companion object {
            /**
             * Both fragment entries key on "__typename" and differ only by type condition. The two
             * condition types differ, so for one __typename at most one "as" property is filled.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("method", "method", null, false, null),
                ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY, null),
                ResponseField.forFragment("__typename", "__typename", listOf(
                    ResponseField.Condition.typeCondition(arrayOf("PayslipNetPayDistributionCheck"))
                )),
                ResponseField.forFragment("__typename", "__typename", listOf(
                    ResponseField.Condition.typeCondition(arrayOf("PayslipNetPayDistributionDirectDeposit"))
                ))
            )

            /**
             * A fragment reader yields null unless the incoming __typename meets its type
             * condition, so both "as" properties are null for any other distribution type.
             */
            operator fun invoke(reader: ResponseReader): NetPayDistribution = reader.run {
                NetPayDistribution(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    method = readString(RESPONSE_FIELDS[1])!!,
                    amount = readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!,
                    asPayslipNetPayDistributionCheck = readFragment<AsPayslipNetPayDistributionCheck>(RESPONSE_FIELDS[3]) { fragmentReader ->
                        AsPayslipNetPayDistributionCheck(fragmentReader)
                    },
                    asPayslipNetPayDistributionDirectDeposit = readFragment<AsPayslipNetPayDistributionDirectDeposit>(RESPONSE_FIELDS[4]) { fragmentReader ->
                        AsPayslipNetPayDistributionDirectDeposit(fragmentReader)
                    }
                )
            }

            fun Mapper(): ResponseFieldMapper<NetPayDistribution> {
                return ResponseFieldMapper {
                    NetPayDistribution(it)
                }
            }
        }
    }

    /**
     * Common contract for writing back any distribution variant.
     */
    interface NetPayDistributionPayslipNetPayDistribution {
        fun marshaller(): ResponseFieldMarshaller
    }
}
