/*
 * Sends one GraphQL mutation through the Apollo runtime and decodes its reply into nested data
 * classes. The mutation updates a QuickBooks time-tracking config, and the wrapped input is sent
 * as the single variable "input". On the request side, each composeRequestBody overload hands this
 * operation to OperationRequestBodyComposer, which draws on QUERY_DOCUMENT, OPERATION_NAME and the
 * variables object at the end of the class. On the response side, each parse overload ends in
 * SimpleOperationResponseParser, which builds Data through responseFieldMapper; Data's reader then
 * builds BetaUpdateTimeTrackingConfigQuickbooks, and that reader builds Status and
 * TimeTrackingConfigQuickbooks. Each nested class indexes its own RESPONSE_FIELDS array by
 * position, so the array, the reader and the marshaller must keep the same field order as the
 * query text.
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
import brivador.type.TimeTrackingConfigQuickbooksUpdateInput

/**
 * Only input is a constructor property, so data-class equality, hashCode and copy consider only
 * input; the variables object is rebuilt for each instance.
 */
data class UpdateTimeTrackingConfigMutation(
  val input: TimeTrackingConfigQuickbooksUpdateInput
) : Mutation<UpdateTimeTrackingConfigMutation.Data, UpdateTimeTrackingConfigMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data serves as both the raw and the wrapped type parameter, so no conversion is needed here.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * This operation is passed along so the parser can reach responseFieldMapper and build Data from
   * the response's data object.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are copied into an okio Buffer so they can go through the BufferedSource overload
   * above.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The full query text is always included and automatic persisted queries are always off, so the
   * server receives the document itself rather than relying on OPERATION_ID alone.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * The only overload that lets the caller turn persisted queries on or leave the document out of
   * the body.
   */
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

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Holds null when the server returns null for the mutation field or leaves it out, because that
   * field is declared optional.
   */
  data class Data(
    val betaUpdateTimeTrackingConfigQuickbooks: BetaUpdateTimeTrackingConfigQuickbooks?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      // A null nested object is written as a null value instead of an empty object.
      it.writeObject(RESPONSE_FIELDS[0], betaUpdateTimeTrackingConfigQuickbooks?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
          responseName = "betaUpdateTimeTrackingConfigQuickbooks",
          fieldName = "betaUpdateTimeTrackingConfigQuickbooks",
          arguments = mapOf("input" to mapOf("kind" to "Variable", "variableName" to "input")),
          optional = true,
          conditions = null
        )
      )

      @JvmStatic
      operator fun invoke(reader: ResponseReader): Data {
        // readObject invokes the lambda only when the field holds an object; otherwise the result
        // is null.
        val betaUpdateTimeTrackingConfigQuickbooks =
            reader.readObject<BetaUpdateTimeTrackingConfigQuickbooks>(RESPONSE_FIELDS[0]) { reader ->
          BetaUpdateTimeTrackingConfigQuickbooks(reader)
        }
        return Data(betaUpdateTimeTrackingConfigQuickbooks)
      }

      @JvmStatic
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        invoke(it)
      }
    }
  }

  /**
   * The __typename default is used only when the class is built directly; the reader always passes
   * the value read from the response.
   */
  data class BetaUpdateTimeTrackingConfigQuickbooks(
    val __typename: String = "TimeTrackingConfigQuickbooksUpdateOutput",
    val status: Status,
    val timeTrackingConfigQuickbooks: TimeTrackingConfigQuickbooks
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeObject(RESPONSE_FIELDS[1], status.marshaller())
      it.writeObject(RESPONSE_FIELDS[2], timeTrackingConfigQuickbooks.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forObject(
          responseName = "status",
          fieldName = "status",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forObject(
          responseName = "timeTrackingConfigQuickbooks",
          fieldName = "timeTrackingConfigQuickbooks",
          arguments = null,
          optional = false,
          conditions = null
        )
      )

      /**
       * The arguments are passed in constructor order. Each !! throws NullPointerException if the
       * server sends null for a field marked optional = false.
       */
      @JvmStatic
      operator fun invoke(reader: ResponseReader): BetaUpdateTimeTrackingConfigQuickbooks =
          BetaUpdateTimeTrackingConfigQuickbooks(
        reader.readString(RESPONSE_FIELDS[0])!!,
        reader.readObject(RESPONSE_FIELDS[1]) { reader ->
          Status(reader)
        }!!,
        reader.readObject(RESPONSE_FIELDS[2]) { reader ->
          TimeTrackingConfigQuickbooks(reader)
        }!!
      )

      @JvmStatic
      fun Mapper(): ResponseFieldMapper<BetaUpdateTimeTrackingConfigQuickbooks> =
          ResponseFieldMapper {
        invoke(it)
      }
    }
  }

  /**
   * statusCode is required and message is nullable, which matches the optional flags in
   * RESPONSE_FIELDS.
   */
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
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forInt(
          responseName = "statusCode",
          fieldName = "statusCode",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "message",
          fieldName = "message",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      @JvmStatic
      operator fun invoke(reader: ResponseReader): Status = Status(
        reader.readString(RESPONSE_FIELDS[0])!!,
        reader.readInt(RESPONSE_FIELDS[1])!!,
        reader.readString(RESPONSE_FIELDS[2])
      )

      @JvmStatic
      fun Mapper(): ResponseFieldMapper<Status> = ResponseFieldMapper {
        invoke(it)
      }
    }
  }

  /**
   * addonEnabled can be null, so a missing flag stays distinct from false.
   */
  data class TimeTrackingConfigQuickbooks(
    val __typename: String = "TimeTrackingConfigQuickbooks",
    val addonEnabled: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeBoolean(RESPONSE_FIELDS[1], addonEnabled)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forBoolean(
          responseName = "addonEnabled",
          fieldName = "addonEnabled",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      @JvmStatic
      operator fun invoke(reader: ResponseReader): TimeTrackingConfigQuickbooks =
          TimeTrackingConfigQuickbooks(
        reader.readString(RESPONSE_FIELDS[0])!!,
        reader.readBoolean(RESPONSE_FIELDS[1])
      )

      @JvmStatic
      fun Mapper(): ResponseFieldMapper<TimeTrackingConfigQuickbooks> = ResponseFieldMapper {
        invoke(it)
      }
    }
  }

  companion object {
    /**
     * A fixed constant returned by operationId(); nothing here recomputes it when QUERY_DOCUMENT
     * changes.
     */
    const val OPERATION_ID: String =
        "07f8c891686a910214ab601c54446766c3ea11cff04987ca3267da83a0f7c4e6"

    /**
     * ${'$'} puts a literal dollar sign into the raw string, so the text reads $input. trimMargin
     * removes everything up to each "|", and minify collapses the whitespace once, when the
     * companion object is initialised.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation UpdateTimeTrackingConfig(${'$'}input: TimeTrackingConfigQuickbooksUpdateInput!) {
          |  betaUpdateTimeTrackingConfigQuickbooks(input: ${'$'}input) {
          |    __typename
          |    status {
          |      __typename
          |      statusCode
          |      message
          |    }
          |    timeTrackingConfigQuickbooks {
          |      __typename
          |      addonEnabled
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * This name must match the name declared in the query text, "UpdateTimeTrackingConfig".
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateTimeTrackingConfig"
    }
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      // The this@ label is needed because a plain this here would refer to the anonymous Variables
      // object. The map holds the input object itself, not a serialized form.
      this["input"] = this@UpdateTimeTrackingConfigMutation.input
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      // The work is delegated to the input type's own marshaller, which writes that type's fields
      // under the "input" key.
      it.writeObject("input", input.marshaller())
    }
  }
}
