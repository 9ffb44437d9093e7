/*
 * Sends one GraphQL mutation built from a single input object and reads back a nested result
 * holding a status and an access-code record, using the Apollo runtime. The outer class supplies
 * the query text, operation id, name and variables, and builds request bodies. Parsing goes
 * through SimpleOperationResponseParser, which calls responseFieldMapper so that Data reads its
 * root field and passes nested readers down to each child class. Each nested class reads and
 * writes by index into its own RESPONSE_FIELDS array. The array order, the reader order and the
 * writer order must therefore stay aligned with each other and with the selection set in
 * QUERY_DOCUMENT.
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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import brivador.type.CustomType
import brivador.type.TimeTrackingAccountAccessCodeRegenerateInput

/**
 * The mutation's only state is input, and because this is a data class, two instances with equal
 * input compare equal.
 */
data class RegenerateTimeTrackingAccountAccessCodeMutation(
    val input: TimeTrackingAccountAccessCodeRegenerateInput
) : Mutation<RegenerateTimeTrackingAccountAccessCodeMutation.Data, RegenerateTimeTrackingAccountAccessCodeMutation.Data, Operation.Variables> {
  /**
   * Marked transient so this field is left out of Java serialization; the anonymous object reads
   * the outer input property each time it is asked.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a new map on each call with the single key "input", which matches the $input variable
    // declared in QUERY_DOCUMENT; renaming only one side would leave the variable unbound.
    override fun valueMap(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      result["input"] = input
      return result
    }

    // Writes the variable under the same "input" key by delegating to the input type's own
    // marshaller.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeObject("input", input.marshaller())
    }
  }

  /**
   * Returns the fixed OPERATION_ID from the companion object.
   */
  override fun operationId(): String  = OPERATION_ID

  override fun queryDocument(): String  = QUERY_DOCUMENT

  override fun name(): OperationName  = OPERATION_NAME

  /**
   * Returns the parsed data unchanged, so Data serves as both the raw and the wrapped data type,
   * as the Mutation type parameters declare.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables  = variables

  /**
   * The parser calls this mapper to build Data from the top-level reader, and it forwards to
   * Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper<Data> { reader -> Data.invoke(reader) }

  /**
   * Every other parse overload ends up here; the given adapters decide how custom scalars such as
   * expiresAt are decoded.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a new okio Buffer so they can be read as a BufferedSource.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the no-argument one both fix autoPersistQueries to false and
   * withQueryDocument to true, so the full query text goes into the body; only the three-argument
   * overload lets the caller choose.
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

  /**
   * The root field is nullable, so a response whose root field is null produces a Data holding
   * null rather than failing at this level.
   */
  data class Data(
    val regenerateTimeTrackingAccountAccessCode: RegenerateTimeTrackingAccountAccessCode?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0],
            regenerateTimeTrackingAccountAccessCode?.marshaller()
        )
      }
    }

    companion object {
      /**
       * The argument map marks input as taken from the operation variable named "input" rather
       * than from a literal value; the true flag makes the field optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(
              ResponseField.forObject(
                  "regenerateTimeTrackingAccountAccessCode",
                  "regenerateTimeTrackingAccountAccessCode",
                  mapOf(
                    "input" to mapOf(
                      "kind" to "Variable",
                      "variableName" to "input"
                    )
                  ),
            true,
            null
              ))

      /**
       * Reads the root object and, when it is present, hands a nested reader to
       * RegenerateTimeTrackingAccountAccessCode.invoke.
       */
      operator fun invoke(reader: ResponseReader):
          Data {
        return Data(reader.readObject(RESPONSE_FIELDS[0]) { reader ->
          RegenerateTimeTrackingAccountAccessCode(reader)
        })
      }

      fun Mapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper<Data> { reader -> Data(
            reader) }
      }
    }
  }

  /**
   * The __typename default applies only when this class is constructed directly; invoke always
   * passes the value read from the response.
   */
  data class RegenerateTimeTrackingAccountAccessCode(
    val __typename: String = "TimeTrackingAccountAccessCodeRegenerateOutput",
    val status: Status?,
    val timeTrackingAccountAccessCode: TimeTrackingAccountAccessCode?
  ) {
    /**
     * Writes the fields in RESPONSE_FIELDS index order, and a null status or access code is
     * written as a null object.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeObject(RESPONSE_FIELDS[1], this.status?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[2], this.timeTrackingAccountAccessCode?.marshaller())
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(
              ResponseField.forString("__typename", "__typename", null, false, null),
              ResponseField.forObject("status", "status", null, true, null),
              ResponseField.forObject("timeTrackingAccountAccessCode",
                  "timeTrackingAccountAccessCode", null, true, null)
          )

      operator fun invoke(reader: ResponseReader):
          RegenerateTimeTrackingAccountAccessCode {
        // __typename is forced non-null with !!, so a missing value throws NullPointerException;
        // status and timeTrackingAccountAccessCode stay null whenever the response has null there.
        return RegenerateTimeTrackingAccountAccessCode(__typename = reader.readString(RESPONSE_FIELDS[0])!!, status = reader.readObject<Status>(RESPONSE_FIELDS[1])
            { reader -> Status(reader) }
            , timeTrackingAccountAccessCode = reader.readObject(RESPONSE_FIELDS[2]) { reader ->
              TimeTrackingAccountAccessCode(reader)
            })
      }

      fun Mapper(): ResponseFieldMapper<RegenerateTimeTrackingAccountAccessCode> {
        return ResponseFieldMapper<RegenerateTimeTrackingAccountAccessCode> { reader ->
            RegenerateTimeTrackingAccountAccessCode(reader) }
      }
    }
  }

  /**
   * The selection in QUERY_DOCUMENT marks statusCode as required and message as optional.
   */
  data class Status(
    val __typename: String = "Status",
    val statusCode: Int,
    val message: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.statusCode)
        writer.writeString(RESPONSE_FIELDS[2], this.message)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(
              ResponseField.forString("__typename", "__typename", null, false, null),
              ResponseField.forInt("statusCode", "statusCode", null, false, null),
              ResponseField.forString("message", "message", null, true, null)
          )

      operator fun invoke(reader: ResponseReader): Status {
        // A null __typename or statusCode throws NullPointerException through !!, while message
        // may be null.
        return Status(__typename = reader.readString(RESPONSE_FIELDS[0])!!, statusCode = reader.readInt(RESPONSE_FIELDS[1])!!, message = reader.readString(RESPONSE_FIELDS[2]))
      }

      fun Mapper(): ResponseFieldMapper<Status> {
        return ResponseFieldMapper<Status> { reader -> Status(reader) }
      }
    }
  }

  /**
   * All four fields are non-null. expiresAt is typed Any because its runtime type comes from
   * whichever adapter handles CustomType.DATETIME.
   */
  data class TimeTrackingAccountAccessCode(
    val __typename: String = "TimeTrackingAccountAccessCode",
    val code: String,
    val appInstallationUrl: String,
    val expiresAt: Any
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeString(RESPONSE_FIELDS[1], this.code)
        writer.writeString(RESPONSE_FIELDS[2], this.appInstallationUrl)
        // The cast is needed because writeCustom takes a CustomTypeField, so index 3 must remain
        // the forCustomType entry or a ClassCastException is thrown.
        writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this.expiresAt)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(
              ResponseField.forString("__typename", "__typename", null, false, null),
              ResponseField.forString("code", "code", null, false, null),
              ResponseField.forString("appInstallationUrl", "appInstallationUrl", null, false,
                  null),
              ResponseField.forCustomType("expiresAt", "expiresAt", null, false, CustomType.DATETIME, null)
          )

      operator fun invoke(reader: ResponseReader):
          TimeTrackingAccountAccessCode {
        // Every field is forced with !!, so any null in the response throws NullPointerException;
        // expiresAt is decoded by the DATETIME adapter taken from the ScalarTypeAdapters given to
        // parse.
        return TimeTrackingAccountAccessCode(__typename = reader.readString(RESPONSE_FIELDS[0])!!, code = reader.readString(RESPONSE_FIELDS[1])!!, appInstallationUrl = reader.readString(RESPONSE_FIELDS[2])!!, expiresAt = reader.readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)!!
          )
      }

      fun Mapper(): ResponseFieldMapper<TimeTrackingAccountAccessCode> {
        return ResponseFieldMapper<TimeTrackingAccountAccessCode> { reader ->
            TimeTrackingAccountAccessCode(reader) }
      }
    }
  }

  companion object {
    /**
     * trimMargin strips the leading | markers, and ${'$'} places a literal dollar sign so that
     * $input is not read as a Kotlin string template; minify then compacts the text before it is
     * used.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation RegenerateTimeTrackingAccountAccessCode(${'$'}input: TimeTrackingAccountAccessCodeRegenerateInput!) {
          |  regenerateTimeTrackingAccountAccessCode(input: ${'$'}input) {
          |    __typename
          |    status {
          |      __typename
          |      statusCode
          |      message
          |    }
          |    timeTrackingAccountAccessCode {
          |      __typename
          |      code
          |      appInstallationUrl
          |      expiresAt
          |    }
          |  }
          |}
          """.trimMargin()
    )

    /**
     * Kept as a fixed constant next to the query text; it is not computed from QUERY_DOCUMENT
     * here, so editing the query does not change it.
     */
    const val OPERATION_ID: String = "b63c26e5fe5c2b0542426e8af4b88f8c4295ade7bce968704783915fb6ab01d2"

    /**
     * Returns the same operation name that QUERY_DOCUMENT declares after the mutation keyword.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "RegenerateTimeTrackingAccountAccessCode"
    }
  }
}
