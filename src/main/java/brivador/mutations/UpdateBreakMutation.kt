/*
 * Defines an Apollo GraphQL mutation that sends one `BreakRuleUpdateInput` as the variable `input`
 * and reads back an `updateBreakRule` object holding a status code and optional message. Apollo
 * gets the query text, id and name from the operation, then serializes the request through
 * `composeRequestBody`, which writes the variables via the private `variables` object. Responses
 * go through `parse` to `SimpleOperationResponseParser`, which builds `Data` with
 * `responseFieldMapper`. `Data`, `UpdateBreakRule` and `Status` each read their fields and write
 * them back using one shared `RESPONSE_FIELDS` array per type, so reading and writing stay in the
 * same field order.
 */
package brivador.mutations

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import brivador.type.BreakRuleUpdateInput

/**
 * `Data` serves as both the raw and the wrapped result type, which is why `wrapData` hands its
 * argument back unchanged.
 */
data class UpdateBreakMutation(
  val input: BreakRuleUpdateInput
) : Mutation<UpdateBreakMutation.Data, UpdateBreakMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * Delegates to the companion `invoke` of `Data`, so the parser and `Data.Mapper()` build results
   * the same way.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data(it)
  }

  override fun wrapData(data: Data?): Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a fresh okio `Buffer` so the `BufferedSource` overload does all of the
   * actual parsing.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * With these defaults the request always carries the full query text and does not try automatic
   * persisted queries.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  data class Data(
    val updateBreakRule: UpdateBreakRule?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      // When `updateBreakRule` is null, a null object is written for the field instead of calling
      // a nested marshaller.
      it.writeObject(RESPONSE_FIELDS[0], updateBreakRule?.marshaller())
    }

    companion object {
      /**
       * The argument map marks `input` as a reference to the operation variable of that name, not
       * a literal value, so Apollo resolves it from `variables`.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject(
          "updateBreakRule", "updateBreakRule", mapOf<String, Any>("input" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "input"
          )), true, null))

      /**
       * A null `updateBreakRule` in the response yields a `Data` whose field is null rather than
       * an error.
       */
      operator fun invoke(reader: ResponseReader): Data {
        var updateBreakRule: UpdateBreakRule?
        updateBreakRule=reader.readObject<UpdateBreakRule>(RESPONSE_FIELDS[0]) { UpdateBreakRule(it) }
        return Data(
          updateBreakRule = updateBreakRule
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class UpdateBreakRule(
    val __typename: String = "BreakRuleMutationOutput",
    val status: Status?
  ) {
    /**
     * Writes fields in the same order as `RESPONSE_FIELDS`: `__typename` first, then the nullable
     * `status`.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeObject(RESPONSE_FIELDS[1], status?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forObject("status", "status", null, true, null))

      operator fun invoke(reader: ResponseReader): UpdateBreakRule {
        var __typename: String?
        val __typename_result: String?
        __typename_result = reader.readString(RESPONSE_FIELDS[0])
        // `__typename` is declared non-null, so a missing value aborts parsing with a
        // `NullPointerException` that has no message.
        if (__typename_result == null) {
          throw NullPointerException()
        } else {
          __typename = __typename_result
        }
        // `status` is optional, and a null reply leaves it null.
        var status: Status?
        status=reader.readObject<Status>(RESPONSE_FIELDS[1]) { Status(it) }
        return UpdateBreakRule(
          __typename = __typename,
          status = status
        )
      }

      fun Mapper(): ResponseFieldMapper<UpdateBreakRule> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class Status(
    val __typename: String = "Status",
    val statusCode: Int,
    val message: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], statusCode)
      it.writeString(RESPONSE_FIELDS[2], message)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forInt("statusCode", "statusCode", null, false, null), ResponseField.forString("message", "message", null, true, null))

      operator fun invoke(reader: ResponseReader): Status {
        val __typename: String
        // `__typename` and `statusCode` are required, and `!!` throws if the reader returns null
        // for either; `message` alone may be absent.
        __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val statusCode: Int
        statusCode = reader.readInt(RESPONSE_FIELDS[1])!!
        val message: String?
        message=reader.readString(RESPONSE_FIELDS[2])
        return Status(
          __typename = __typename,
          statusCode = statusCode,
          message = message
        )
      }

      fun Mapper(): ResponseFieldMapper<Status> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    /**
     * Constant identifier returned by `operationId()`; it is kept as an opaque string and not
     * computed here.
     */
    const val OPERATION_ID: String =
        "024aff8ffd5335e418c64dc2af058db8e99075a98d872f0089420634c85f98af"

    /**
     * Minified once when the companion loads; `${'$'}` puts a literal dollar sign into the raw
     * string so `$input` is not treated as a Kotlin template.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation UpdateBreak(${'$'}input: BreakRuleUpdateInput!) {
          |  updateBreakRule(input: ${'$'}input) {
          |    __typename
          |    status {
          |      __typename
          |      statusCode
          |      message
          |    }
          |  }
          |}
          """.trimMargin()
        )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateBreak"
    }
  }

  /**
   * Built from the `input` constructor property when the instance is created; since it is not a
   * constructor parameter, it plays no part in the data class's `equals`, `hashCode` or `copy`.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // A new map is returned on each call, holding the `input` object itself under the key that the
    // query document declares.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().also{
      it.put("input", input)
    }

    // Delegates field writing to `input`'s own marshaller, nested under the key `"input"`.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      it.writeObject("input", input.marshaller())
    }
  }
}
