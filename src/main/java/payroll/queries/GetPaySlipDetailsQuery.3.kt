package payroll.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseField.CustomTypeField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.type.CustomType
import payroll.type.PayslipNetPayDirectDepositStatus

@Suppress("NAME_SHADOWING", "PackageName", "unused")
class GetPaySlipDetailsQuery : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {
  data class AsPayslipNetPayDistributionDirectDeposit(
    /**
     *This property represents the name of the schema type
     */
    val __typename: String = "PayslipNetPayDistributionDirectDeposit",
    /**
     *Method of payment.
     */
    val method: String,
    /**
     *Amount paid through this method.
     */
    val amount: Any,
    /**
     *Denotes the status of this direct deposit.
     */
    val directDepositStatus: PayslipNetPayDirectDepositStatus,
    /**
     *Denotes the date the direct deposit has been initiated.
     */
    val initiationDate: Any?,
    /**
     *Denotes the date the direct deposit has been deposited on the account.
     */
    val settlementDate: Any?
  ) : NetPayDistributionPayslipNetPayDistribution {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { __writer ->
      __writer.writeString(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[0],
          this@AsPayslipNetPayDistributionDirectDeposit.__typename)
      __writer.writeString(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[1],
          this@AsPayslipNetPayDistributionDirectDeposit.method)
      // The cast is required because writeCustom only accepts a CustomTypeField. Index 2 was built
      // with forCustomType, so the cast holds as long as the array order stays the same.
      __writer.writeCustom(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[2] as CustomTypeField,
          this@AsPayslipNetPayDistributionDirectDeposit.amount)
      __writer.writeString(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[3],
          this@AsPayslipNetPayDistributionDirectDeposit.directDepositStatus.rawValue)
      __writer.writeCustom(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[4] as CustomTypeField,
          this@AsPayslipNetPayDistributionDirectDeposit.initiationDate)
      __writer.writeCustom(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[5] as CustomTypeField,
          this@AsPayslipNetPayDistributionDirectDeposit.settlementDate)
    }

    companion object {
      /**
       * Every reader and writer call in this class looks up fields by index in this array.
       * Reordering or inserting entries silently shifts which field each call reads or writes.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("method", "method", null, false, null),
        ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY, null),
        ResponseField.forEnum("directDepositStatus", "directDepositStatus", null, false, null),
        ResponseField.forCustomType("initiationDate", "initiationDate", null, true, CustomType.DATETIME,
            null),
        ResponseField.forCustomType("settlementDate", "settlementDate", null, true, CustomType.DATETIME,
            null)
      )

      operator fun invoke(reader: ResponseReader): AsPayslipNetPayDistributionDirectDeposit {
        // Each !! here matches a field declared non-nullable above. A missing or null value in the
        // response throws NullPointerException and the whole object fails to parse.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val method = reader.readString(RESPONSE_FIELDS[1])!!
        // The value is typed Any. Its runtime type depends on whichever adapter is registered for
        // CustomType.MONEY.
        val amount = reader.readCustomType<Any>(RESPONSE_FIELDS[2] as CustomTypeField)!!
        // The enum arrives as a raw string and is converted through safeValueOf below. The
        // marshaller writes it back out as rawValue.
        val directDepositStatus = reader.readString(RESPONSE_FIELDS[3])!!
        // The two dates are declared nullable, so they skip the !! and stay null when the server
        // omits them.
        val initiationDate = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as CustomTypeField)
        val settlementDate = reader.readCustomType<Any>(RESPONSE_FIELDS[5] as CustomTypeField)
        return AsPayslipNetPayDistributionDirectDeposit(
          __typename = __typename,
          method = method,
          amount = amount,
          directDepositStatus = PayslipNetPayDirectDepositStatus.safeValueOf(directDepositStatus),
          initiationDate = initiationDate,
          settlementDate = settlementDate
        )
      }

      fun Mapper(): ResponseFieldMapper<AsPayslipNetPayDistributionDirectDeposit> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * This shared type lets netPayDistribution entries be written out without knowing their concrete
   * variant.
   */
  interface NetPayDistributionPayslipNetPayDistribution {
    fun marshaller(): ResponseFieldMarshaller
  }

  data class CalculatedCompensationAccumulationAmount(
    /**
     *This property represents the name of the schema type
     */
    val __typename: String = "CalculatedCompensationAccumulationAmount",
    /**
     *The value for an amount to date.
     */
    val currentAmount: Any,
    /**
     *A list representing an amount to date.
     */
    val toDateAmounts: List<ToDateAmount>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { __writer ->
      __writer.writeString(CalculatedCompensationAccumulationAmount.RESPONSE_FIELDS[0],
          this@CalculatedCompensationAccumulationAmount.__typename)
      __writer.writeCustom(CalculatedCompensationAccumulationAmount.RESPONSE_FIELDS[1] as CustomTypeField,
          this@CalculatedCompensationAccumulationAmount.currentAmount)
      // The null check inside the lambda exists only because the callback parameter is nullable.
      // The list itself is never null here.
      __writer.writeList(CalculatedCompensationAccumulationAmount.RESPONSE_FIELDS[2],
          this@CalculatedCompensationAccumulationAmount.toDateAmounts, { value, listItemWriter ->
              value?.forEach { value ->
                listItemWriter.writeObject(value.marshaller())
              }
          })
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("currentAmount", "currentAmount", null, false, CustomType.MONEY,
            null),
        ResponseField.forList("toDateAmounts", "toDateAmounts", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): CalculatedCompensationAccumulationAmount {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val currentAmount = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as CustomTypeField)!!
        // This list comes from the CalculatedCompensationAccumulationAmount fragment in
        // QUERY_DOCUMENT rather than from the selection itself. It is non-nullable, and every
        // element is forced non-null, so one null item fails the whole read.
        val toDateAmounts = reader.readList<ToDateAmount>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<ToDateAmount> { reader ->
            ToDateAmount.invoke(reader)
          }!!
        }!!.map { it!! }
        return CalculatedCompensationAccumulationAmount(
          __typename = __typename,
          currentAmount = currentAmount,
          toDateAmounts = toDateAmounts
        )
      }

      fun Mapper(): ResponseFieldMapper<CalculatedCompensationAccumulationAmount> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    /**
     * The ${'$'} form emits a literal dollar sign, so that $id is not treated as Kotlin string
     * interpolation. The direct-deposit fields are only requested through the inline fragment, so
     * they appear only when the distribution's type is PayslipNetPayDistributionDirectDeposit.
     */
    val QUERY_DOCUMENT: String =
        ("query GetPayslipDetails(${'$'}id: ID!) {\n"
        + "  payslipDetails(paySlipEarningsId: ${'$'}id) {\n"
        + "    __typename\n"
        + "    checkNumber\n"
        + "    usualPayFrequency\n"
        + "    payDate\n"
        + "    compensationEntries {\n"
        + "      __typename\n"
        + "      code\n"
        + "      description\n"
        + "      amount\n"
        + "    }\n"
        + "    netPayDistribution {\n"
        + "      __typename\n"
        + "      method\n"
        + "      amount\n"
        + "      ... on PayslipNetPayDistributionDirectDeposit {\n"
        + "        directDepositStatus\n"
        + "        initiationDate\n"
        + "        settlementDate\n"
        + "      }\n"
        + "    }\n"
        + "    calculatedCompensationAccumulationAmounts {\n"
        + "      __typename\n"
        + "      currentAmount\n"
        + "      ...CalculatedCompensationAccumulationAmount\n"
        + "    }\n"
        + "  }\n"
        + "}\n"
        + "fragment CalculatedCompensationAccumulationAmount on CalculatedCompensationAccumulationAmount {\n"
        + "  toDateAmounts {\n"
        + "    __typename\n"
        + "    code\n"
        + "    description\n"
        + "    amount\n"
        + "  }\n"
        + "}")

    /**
     * This must match the operation name declared in QUERY_DOCUMENT, which is "GetPayslipDetails"
     * with a lowercase s. That differs from the class name.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetPayslipDetails"
    }
  }
}
