package payroll.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.type.CustomType

/**
 * Uses Operation.Variables because the document declares no variables; the pay group and the page
 * size are literals in the query text.
 */
class GetPaySlipDetailsQuery : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {

    /**
     * amount is typed Any because it carries the MONEY custom scalar, so callers must cast it
     * before use.
     */
    data class ToDateAmount1(
        val __typename: String = "ToDateAmount",
        val amount: Any
    ) {
        /**
         * Writes the fields in the same order that invoke reads them, so a marshalled object reads
         * back with equal fields.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // The cast is needed because the array is typed as ResponseField. It only holds
                // while index 1 stays the forCustomType entry; any other entry there throws
                // ClassCastException.
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forString("__typename", "__typename", null, false, null),
                        ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY, null)
                      )

            operator fun invoke(reader: ResponseReader): ToDateAmount1 {
                // Both fields are declared non-optional, so a null in the response fails here with
                // NullPointerException instead of producing a partial object.
                return ToDateAmount1(
                          reader.readString(RESPONSE_FIELDS[0])!!,
                          reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                        )
            }

            /**
             * Wraps invoke so this type can be passed wherever a ResponseFieldMapper is expected.
             */
            fun Mapper(): ResponseFieldMapper<ToDateAmount1> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }

    /**
     * Same fields and order as ToDateAmount1; the index-based reads and casts below depend on that
     * order.
     */
    data class ToDateAmount2(
        val __typename: String = "ToDateAmount",
        val amount: Any
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forString("__typename", "__typename", null, false, null),
                        ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY, null)
                      )

            operator fun invoke(reader: ResponseReader): ToDateAmount2 {
                return ToDateAmount2(
                          reader.readString(RESPONSE_FIELDS[0])!!,
                          reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                        )
            }

            fun Mapper(): ResponseFieldMapper<ToDateAmount2> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }

    data class ToDateAmount3(
        val __typename: String = "ToDateAmount",
        val amount: Any
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forString("__typename", "__typename", null, false, null),
                        ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY, null)
                      )

            operator fun invoke(reader: ResponseReader): ToDateAmount3 {
                return ToDateAmount3(
                          reader.readString(RESPONSE_FIELDS[0])!!,
                          reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                        )
            }

            fun Mapper(): ResponseFieldMapper<ToDateAmount3> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }

    data class WorkersByUserId(
        val __typename: String = "Worker",
        val asEmployee: AsEmployee?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // For a worker that is not an Employee, asEmployee is null, so a null marshaller
                // is passed here.
                writer.writeFragment(asEmployee?.marshaller())
            }
        }

        companion object {
            // The fragment field is only read when the worker's type is Employee
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forString("__typename", "__typename", null, false, null),
                        ResponseField.forFragment("__typename", "__typename",
                            listOf(ResponseField.Condition.typeCondition(arrayOf("Employee"))))
                      )

            /**
             * asEmployee is null whenever the worker's __typename is not Employee, so callers must
             * handle that case.
             */
            operator fun invoke(reader: ResponseReader): WorkersByUserId {
                return WorkersByUserId(
                          reader.readString(RESPONSE_FIELDS[0])!!,
                          reader.readFragment<AsEmployee>(RESPONSE_FIELDS[1]) { fragmentReader ->
                              AsEmployee(fragmentReader)
                          }
                        )
            }

            fun Mapper(): ResponseFieldMapper<WorkersByUserId> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }

    companion object {
        /**
         * Must match the operation name written inside QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetPaySlipDetails"
        }

        /**
         * Every fragment spread here needs a matching fragment definition in this string, and
         * GraphQL also rejects definitions that no spread uses, so add or drop spreads and
         * fragments together. payPeriods asks for at most 100 periods, and only from the DEFAULT
         * pay group.
         */
        val QUERY_DOCUMENT: String = "query GetPaySlipDetails {\n" +
            "  workersByUserId {\n" +
            "    __typename\n" +
            "    ... on Employee {\n" +
            "      ...payrollWorker\n" +
            "      payRate {\n" +
            "        __typename\n" +
            "        amount\n" +
            "        units\n" +
            "      }\n" +
            "      payInfoHistory {\n" +
            "        __typename\n" +
            "        averageHoursPerWeek\n" +
            "        scheduledTimeOffPerWeek\n" +
            "        frequency\n" +
            "        rate {\n" +
            "          __typename\n" +
            "          ...PayRateDetails\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "  payPeriods(payGroups: [\"DEFAULT\"], first: 100) {\n" +
            "    __typename\n" +
            "    startDate\n" +
            "    endDate\n" +
            "  }\n" +
            "}\n" +
            "fragment payrollWorker on Employee {\n" +
            "  __typename\n" +
            "  ...worker\n" +
            "}\n" +
            "fragment worker on Worker {\n" +
            "  __typename\n" +
            "  id\n" +
            "  firstName\n" +
            "  lastName\n" +
            "  preferredName\n" +
            "  pronouns\n" +
            "  avatarUrl\n" +
            "  title\n" +
            "  contact {\n" +
            "    __typename\n" +
            "    dateOfBirth\n" +
            "  }\n" +
            "}\n" +
            "fragment PayRateDetails on PayRate {\n" +
            "  __typename\n" +
            "  id\n" +
            "  name\n" +
            "  description\n" +
            "  multiplier\n" +
            "  flatRate {\n" +
            "    __typename\n" +
            "    amount\n" +
            "    units\n" +
            "  }\n" +
            "  hourlyRate {\n" +
            "    __typename\n" +
            "    amount\n" +
            "    units\n" +
            "  }\n" +
            "}"
    }

    interface WorkersByUserIdWorker {
        fun marshaller(): ResponseFieldMarshaller
    }

}
