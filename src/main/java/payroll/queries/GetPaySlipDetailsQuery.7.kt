package payroll.queries

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.type.CustomType
import payroll.type.EmployeePayslipConnectionFilter

data class GetPaySlipDetailsQuery(
    val year: Int,
    val month: Int,
    val filter: Input<EmployeePayslipConnectionFilter>,
    val createdAfter: String?,
    val averageFrom: String?
) : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {
  companion object {
    /**
     * Each ${'$'} yields a literal dollar sign, because a bare $ would start a Kotlin string
     * template; ${'$'}year reaches the server as $year.
     */
    val QUERY_DOCUMENT: String =
        "query GetPaySlipDetailsQuery(${'$'}year: Int!, ${'$'}month: Int!, ${'$'}isFinal: Boolean, ${'$'}createdAfter: String, ${'$'}averageFrom: String) {\n  getPaySlipDetails(year: ${'$'}year, month: ${'$'}month, isFinal: ${'$'}isFinal, createdAfter: ${'$'}createdAfter, averageFrom: ${'$'}averageFrom) {\n    __typename\n    employeeCompensationId {\n      __typename\n      localId\n      namespaceId\n    }\n    employerCompensationId {\n      __typename\n      employer {\n        __typename\n        id\n      }\n    }\n    employerCompensationTitle {\n      __typename\n      en\n      locale\n    }\n    employeeTaxes {\n      __typename\n      statutoryType\n      accumulationAmount {\n        __typename\n        currentAmount {\n          __typename\n          ... on Money {\n            amount\n            currency\n          }\n        }\n        toDateAmounts {\n          __typename\n          ... on Money {\n            amount\n            currency\n          }\n          ... on SplitMoney {\n            from\n            to\n            amount\n          }\n        }\n      }\n    }\n    employerContributions {\n      __typename\n      accumulationAmount {\n        __typename\n        currentAmount {\n          __typename\n          ... on Money {\n            amount\n            currency\n          }\n        }\n        toDateAmounts {\n          __typename\n          ... on Money {\n            amount\n            currency\n          }\n          ... on SplitMoney {\n            from\n            to\n            amount\n          }\n        }\n      }\n    }\n    additionalCompensationInfo {\n      __typename\n      ... on CalculatedCompensation {\n        row {\n          __typename\n          externalId {\n            __typename\n            localId\n            namespaceId\n          }\n          ... on AttributeString {\n            string: value\n          }\n          ... on InformationSet {\n            data {\n              __typename\n              attributeStrings {\n                __typename\n                key\n                value\n              }\n              attributeTimePeriods {\n                __typename\n                key\n                from\n                to\n              }\n              attributeMonetaryValues {\n                __typename\n                key\n                usageAmount\n                rateAmount\n                rateUsageAmount\n                currency\n              }\n              attributeTextLocaleVariants {\n                __typename\n                key\n                en\n                enUS\n                enGB\n                nl\n                nlNL\n                nlBE\n                de\n                deDE\n                fr\n                frFR\n                pl\n                plPL\n              }\n            }\n          }\n        }\n      }\n      ... on SimpleBonus {\n        bonusType\n        bonusRatePerDaySession\n        bonusRatePerDayTotal\n        bonusValue\n        currency\n      }\n    }\n    flags {\n      __typename\n      ... on PayslipFlag {\n        title {\n          __typename\n          en\n          locale\n        }\n        icon\n        value\n      }\n    }\n  }\n}"

    /**
     * This name must match the operation name inside QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetPaySlipDetailsQuery"
    }
  }

  data class EmployeeTax(
    val __typename: String = "PayslipCalculatedTax",
    val statutoryType: String,
    val accumulationAmount: AccumulationAmount
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], statutoryType)
      writer.writeObject(RESPONSE_FIELDS[2], accumulationAmount.marshaller())
    }

    companion object {
      /**
       * Positions here are relied on by index in marshaller() and invoke(), so reordering or
       * inserting an entry means updating every RESPONSE_FIELDS[n] below.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("statutoryType", "statutoryType", null, false, null),
        ResponseField.forObject("accumulationAmount", "accumulationAmount", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): EmployeeTax {
        // These fields are declared non-nullable, so a null or missing value from the reader fails
        // here with a NullPointerException rather than producing a partial EmployeeTax.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val statutoryType = reader.readString(RESPONSE_FIELDS[1])!!
        // The nested reader is passed on so AccumulationAmount parses its own sub-fields from the
        // same position in the response.
        val accumulationAmount = reader.readObject<AccumulationAmount>(RESPONSE_FIELDS[2]) { reader ->
          AccumulationAmount(reader)
        }!!
        return EmployeeTax(__typename, statutoryType, accumulationAmount)
      }

      /**
       * Mapper() only delegates to invoke(), so parsing rules live in one place.
       */
      @Suppress("UNCHECKED_CAST")
      fun Mapper(): ResponseFieldMapper<EmployeeTax> = ResponseFieldMapper { reader ->
        GetPaySlipDetailsQuery.EmployeeTax(reader)
      }
    }
  }

  data class EmployerCompensation(
    val __typename: String = "EmployerCompensation",
    val name: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): EmployerCompensation {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val name = reader.readString(RESPONSE_FIELDS[1])!!
        return EmployerCompensation(__typename, name)
      }

      @Suppress("UNCHECKED_CAST")
      fun Mapper(): ResponseFieldMapper<EmployerCompensation> = ResponseFieldMapper { reader
          -> GetPaySlipDetailsQuery.EmployerCompensation(reader) }
    }
  }

  data class EmployerContributionAccumulationAmount(
    val __typename: String = "EmployerContributionAccumulationAmount",
    val currentAmount: Any,
    val toDateAmounts: List<ToDateAmount2>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // writeCustom accepts only a CustomTypeField, so the plain ResponseField entry is cast;
      // entry 1 must stay created with forCustomType.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, currentAmount)
      // A null list writes no items; each element writes itself through its own marshaller.
      writer.writeList(RESPONSE_FIELDS[2], toDateAmounts) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("currentAmount", "currentAmount", null, false, CustomType.MONEY, null),
        ResponseField.forList("toDateAmounts", "toDateAmounts", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): EmployerContributionAccumulationAmount {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The same cast as in marshaller() is needed here, and a null amount throws because the
        // field is non-nullable.
        val currentAmount = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        // Both the list and every element must be non-null: a null list fails at the first !!, and
        // a null item fails in the map, so an empty list is the only valid "no amounts" result.
        val toDateAmounts = reader.readList<ToDateAmount2>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<ToDateAmount2> { reader ->
            ToDateAmount2(reader)
          }!!
        }!!.map { it!! }
        return EmployerContributionAccumulationAmount(__typename, currentAmount, toDateAmounts)
      }

      @Suppress("UNCHECKED_CAST")
      fun Mapper(): ResponseFieldMapper<EmployerContributionAccumulationAmount> =
          ResponseFieldMapper { reader ->
        GetPaySlipDetailsQuery.EmployerContributionAccumulationAmount(reader)
      }
    }
  }

  data class ExternalId(
    val __typename: String = "Common_ExternalId",
    val localId: String?,
    val namespaceId: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], localId)
      writer.writeString(RESPONSE_FIELDS[2], namespaceId)
    }

    companion object {
      /**
       * Both identifiers are declared nullable (fourth argument true), which is why invoke() reads
       * them without !!.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("localId", "localId", null, true, null),
        ResponseField.forString("namespaceId", "namespaceId", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ExternalId {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // A null here is kept as null rather than failing, unlike __typename.
        val localId = reader.readString(RESPONSE_FIELDS[1])
        val namespaceId = reader.readString(RESPONSE_FIELDS[2])
        return ExternalId(__typename, localId, namespaceId)
      }

      @Suppress("UNCHECKED_CAST")
      fun Mapper(): ResponseFieldMapper<ExternalId> = ResponseFieldMapper { reader ->
        GetPaySlipDetailsQuery.ExternalId(reader)
      }
    }
  }
}
