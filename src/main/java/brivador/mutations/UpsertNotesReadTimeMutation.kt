/*
 * Defines a GraphQL mutation for the Apollo client that sends one UpsertNotesReadTimeInput and
 * reads the result back into nested immutable data classes. Outgoing, the variables object writes
 * the input into the request body that composeRequestBody builds. Incoming, every parse overload
 * ends in SimpleOperationResponseParser, which calls responseFieldMapper. That mapper reads Data,
 * then UpsertNotesReadTime, then Status and NotesReadTime. Each nested class keeps a private
 * RESPONSE_FIELDS array, and its invoke and marshaller must use the same index order in that
 * array.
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
import brivador.type.CustomType
import brivador.type.UpsertNotesReadTimeInput

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitSuperQualifier", "RemoveRedundantQualifierName", "PrivatePropertyName")
data class UpsertNotesReadTimeMutation(
  val input: UpsertNotesReadTimeInput
) : Mutation<UpsertNotesReadTimeMutation.Data, UpsertNotesReadTimeMutation.Data, Operation.Variables> {
  /**
   * The object is built once per instance and captures input. Being transient, it is skipped by
   * Java serialization, and as a non-constructor property it plays no part in the data class's
   * equals or hashCode.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The key "input" must match the $input variable name in QUERY_DOCUMENT and the variableName
    // in Data's field arguments.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      put("input", input)
    }

    // Writes input as a nested object, leaving the layout of its fields to input's own marshaller.
    override fun marshaller() = InputFieldMarshaller {
      it.writeObject("input", input.marshaller()) }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns data unchanged because the raw and wrapped data types are both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(it) }

  /**
   * The parser receives this operation so it can reach responseFieldMapper and build Data from the
   * response's data section.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer so that every parse overload funnels into the BufferedSource
   * version.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * By default the full query text is sent and automatic persisted queries are off.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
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

  override fun name(): OperationName = OPERATION_NAME

  @Suppress("CAST_NEVER_SUCCEEDS", "UNUSED_VARIABLE")
  data class Data(
    val upsertNotesReadTime: UpsertNotesReadTime?
  ) : Operation.Data {
    /**
     * A null upsertNotesReadTime is written as a null object rather than being skipped.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], upsertNotesReadTime?.marshaller()) }

    companion object {
      /**
       * The argument map tells Apollo to fill "input" from the operation variable of that name
       * instead of from a literal. The trailing true marks the field as nullable.
       */
      private val RESPONSE_FIELDS = arrayOf<ResponseField>(
          ResponseField.forObject("upsertNotesReadTime", "upsertNotesReadTime", mapOf<String, Any>(
              "input" to mapOf<String, Any>(
                  "kind" to "Variable",
                  "variableName" to "input"
              )
          ) , true, null)
      )

      /**
       * readObject calls the nested lambda only when the field is present, so a null field gives
       * Data(null).
       */
      operator fun invoke(reader: ResponseReader): Data {
        val upsertNotesReadTime = reader.readObject<UpsertNotesReadTime>(RESPONSE_FIELDS[0]) { reader ->
          UpsertNotesReadTime.invoke(reader)
        }
        return Data(upsertNotesReadTime)
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(it) }
    }
  }

  /**
   * The __typename defaults apply only when code builds an instance directly, because invoke
   * always passes the value it read.
   */
  data class UpsertNotesReadTime(
    val __typename: String = "UpsertNotesReadTimeOutput",
    val status: Status?,
    val notesReadTime: NotesReadTime?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], status?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[2], notesReadTime?.marshaller()) }

    companion object {
      private val RESPONSE_FIELDS = arrayOf<ResponseField>(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("status", "status", null, true, null),
          ResponseField.forObject("notesReadTime", "notesReadTime", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): UpsertNotesReadTime {
        // The !! throws if the response omits __typename, which matches the field being declared
        // non-nullable with false.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val status = reader.readObject<Status>(RESPONSE_FIELDS[1]) { reader ->
          Status.invoke(reader)
        }
        val notesReadTime = reader.readObject<NotesReadTime>(RESPONSE_FIELDS[2]) { reader ->
          NotesReadTime.invoke(reader)
        }
        return UpsertNotesReadTime(__typename, status, notesReadTime)
      }

      fun Mapper(): ResponseFieldMapper<UpsertNotesReadTime> = ResponseFieldMapper { UpsertNotesReadTime.invoke(it) }
    }
  }

  data class NotesReadTime(
    val __typename: String = "NotesReadTime",
    val readTo: Any?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The cast holds because index 1 was created by forCustomType. readTo is typed Any? because
      // its runtime form depends on the adapter.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, readTo) }

    companion object {
      private val RESPONSE_FIELDS = arrayOf<ResponseField>(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("readTo", "readTo", null, true, CustomType.DATETIME, null)
      )

      operator fun invoke(reader: ResponseReader): NotesReadTime {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The value comes from whatever adapter the ScalarTypeAdapters in use maps to
        // CustomType.DATETIME.
        val readTo = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        return NotesReadTime(__typename, readTo)
      }

      fun Mapper(): ResponseFieldMapper<NotesReadTime> = ResponseFieldMapper { NotesReadTime.invoke(it) }
    }
  }

  /**
   * The status returned with the upsert. statusCode is required, and message may be null.
   */
  data class Status(
    val __typename: String = "Status",
    val statusCode: Int,
    val message: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], statusCode)
      writer.writeString(RESPONSE_FIELDS[2], message) }

    companion object {
      private val RESPONSE_FIELDS = arrayOf<ResponseField>(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("statusCode", "statusCode", null, false, null),
          ResponseField.forString("message", "message", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Status {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The !! makes a missing or null statusCode fail parsing instead of yielding a default.
        val statusCode = reader.readInt(RESPONSE_FIELDS[1])!!
        val message = reader.readString(RESPONSE_FIELDS[2])
        return Status(__typename, statusCode, message)
      }

      fun Mapper(): ResponseFieldMapper<Status> = ResponseFieldMapper { Status.invoke(it) }
    }
  }

  companion object {
    /**
     * Returned by operationId() and used to identify the operation to the server.
     */
    const val OPERATION_ID: String =
        "3588dbb93b0548f942f90c85da9b76354987694fb8044d0484e141748cba4cb3"

    /**
     * Built when the class is initialised. ${'$'} produces a literal dollar sign without starting
     * a Kotlin template, trimMargin removes the | margins, and minify then compacts the text.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation UpsertNotesReadTime(${'$'}input: UpsertNotesReadTimeInput!) {
          |  upsertNotesReadTime(input: ${'$'}input) {
          |    __typename
          |    status {
          |      __typename
          |      statusCode
          |      message
          |    }
          |    notesReadTime {
          |      __typename
          |      readTo
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * Returned by name(). It matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpsertNotesReadTime"
    }
  }
}
