package payroll.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.type.CustomType

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "MemberVisibilityCanBePrivate",
    "UNUSED_VARIABLE", "RedundantExplicitType", "LocalVariableType", "RedundantModalityModifier")
class GetPaySlipDetailsQuery : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {

    /**
     * The ${'$'} pieces in QUERY_DOCUMENT put a literal dollar sign into the text, so $filterBy
     * reaches the server as a GraphQL variable rather than being read as a Kotlin string template.
     */
    companion object {
        /**
         * The exact GraphQL document that this operation requires for execution.
         */
        public val QUERY_DOCUMENT: String = "query GetPaySlipDetailsQuery(${'$'}filterBy: PayslipFilterInput!) {\n" +
              "  workersByUserId {\n" +
              "    __typename\n" +
              "    ... on Employee {\n" +
              "      id\n" +
              "      payslips(filterBy: ${'$'}filterBy) {\n" +
              "        __typename\n" +
              "        totalNumber\n" +
              "        payslips {\n" +
              "          __typename\n" +
              "          id\n" +
              "          grossPay {\n" +
              "            __typename\n" +
              "            amount\n" +
              "          }\n" +
              "          netPay {\n" +
              "            __typename\n" +
              "            amount\n" +
              "          }\n" +
              "          week\n" +
              "          payDate {\n" +
              "            __typename\n" +
              "            month\n" +
              "            year\n" +
              "            day\n" +
              "          }\n" +
              "          earnings {\n" +
              "            __typename\n" +
              "            multipleRate\n" +
              "            earningType\n" +
              "            title\n" +
              "            hours\n" +
              "          }\n" +
              "          imageUrl\n" +
              "          employeeDetails {\n" +
              "            __typename\n" +
              "            shortName\n" +
              "          }\n" +
              "          netPayDistribution {\n" +
              "            __typename\n" +
              "            ... on PayslipNetPayDistributionCheck {\n" +
              "              method\n" +
              "              amount\n" +
              "              checkNumber\n" +
              "            }\n" +
              "            ... on PayslipNetPayDistributionCashAuto {\n" +
              "              method\n" +
              "              amount\n" +
              "            }\n" +
              "            ... on PayslipNetPayDistributionCashManual {\n" +
              "              method\n" +
              "              amount\n" +
              "            }\n" +
              "          }\n" +
              "        }\n" +
              "      }\n" +
              "    }\n" +
              "    ... on Employer {\n" +
              "      enterprise {\n" +
              "        __typename\n" +
              "        name\n" +
              "      }\n" +
              "    }\n" +
              "  }\n" +
              "}"

        /**
         * The exact GraphQL operation name that this operation requires for execution.
         */
        public val OPERATION_NAME: OperationName = object : OperationName {
            // This must equal the operation name declared in QUERY_DOCUMENT.
            override fun name(): String = "GetPaySlipDetailsQuery"
        }
    }

    /**
     * Base interface for the net pay distribution variants of a payslip.
     */
    public interface NetPayDistributionPayslipNetPayDistribution {
      public fun marshaller(): ResponseFieldMarshaller
    }

    /**
     * Base interface for all the types that a worker query may return.
     */
    public interface WorkersByUserIdWorker {
      public fun marshaller(): ResponseFieldMarshaller
    }

    /**
     * An employee and their payslips.
     */
    public data class AsEmployee(
      public val __typename: String = "Employee",
      public val id: String,
      public val payslips: Payslips?
    ) : WorkersByUserIdWorker {
      public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke({ writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // id is the custom scalar ID, so writing it goes through whatever adapter is registered
        // for that type.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[2], payslips?.marshaller())
      })

      public companion object {
        // The reader and writer below use these entries by index, so this order and the read/write
        // order must stay the same.
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
              ResponseField.forString("__typename", "__typename", null, false, null),
              ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
              ResponseField.forObject("payslips", "payslips", mapOf(
                  "filterBy" to mapOf(
                      "kind" to "Variable",
                      "variableName" to "filterBy"
                    )
                ), true, null)
            )

        // Fields are read in RESPONSE_FIELDS order. A missing __typename or id fails at the !!
        // assertion, but a null payslips is allowed.
        public operator fun invoke(reader: ResponseReader): AsEmployee {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
          // The nested reader is handed to Payslips, which parses its own sub-selection. This
          // yields null when the server sends null.
          val payslips = reader.readObject<Payslips>(RESPONSE_FIELDS[2]) { reader ->
            Payslips(reader)
          }
          return AsEmployee(
              __typename, id, payslips)
        }

        // Mapper wraps invoke so this type can be passed wherever a ResponseFieldMapper is
        // expected.
        @Suppress("UNCHECKED_CAST")
        public fun Mapper(): ResponseFieldMapper<AsEmployee> = ResponseFieldMapper { reader ->
          invoke(reader)
        }
      }
    }

    /**
     * Net pay of a payslip paid out by check.
     */
    public data class AsPayslipNetPayDistributionCheck(
      public val __typename: String = "PayslipNetPayDistributionCheck",
      public val method: String,
      public val amount: Any,
      public val checkNumber: Int?
    ) : NetPayDistributionPayslipNetPayDistribution {
      public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke({ writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], method)
        // amount is the custom scalar MONEY, typed Any because its runtime class depends on the
        // registered adapter.
        writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, amount)
        // A null checkNumber is written as null instead of being left out.
        writer.writeInt(RESPONSE_FIELDS[3], checkNumber)
      })

      public companion object {
        // The reader and writer below use these entries by index, so this order and the read/write
        // order must stay the same.
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
              ResponseField.forString("__typename", "__typename", null, false, null),
              ResponseField.forString("method", "method", null, false, null),
              ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY,
                  null),
              ResponseField.forInt("checkNumber", "checkNumber", null, true, null)
            )

        public operator fun invoke(reader: ResponseReader): AsPayslipNetPayDistributionCheck {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val method = reader.readString(RESPONSE_FIELDS[1])!!
          // A null amount fails at the !! assertion, since the field is declared non-nullable.
          val amount = reader.readCustomType<Any>(RESPONSE_FIELDS[2] as
              ResponseField.CustomTypeField)!!
          // checkNumber is the only nullable field here and is kept as null when absent.
          val checkNumber = reader.readInt(RESPONSE_FIELDS[3])
          return AsPayslipNetPayDistributionCheck(
              __typename, method, amount, checkNumber)
        }

        @Suppress("UNCHECKED_CAST")
        public fun Mapper(): ResponseFieldMapper<AsPayslipNetPayDistributionCheck> =
            ResponseFieldMapper { reader ->
          invoke(reader)
        }
      }
    }
}
