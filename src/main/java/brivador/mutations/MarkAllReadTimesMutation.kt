/*
 * Builds and decodes the GraphQL mutation that marks all time-tracking project notes as read for a
 * given input object, on top of the Apollo runtime. The outer class supplies the query text, the
 * operation name and ID, and the variables. It also supplies the request body built from them.
 * Responses come back as JSON and pass from the parse overloads through
 * SimpleOperationResponseParser into responseFieldMapper. From there the nested companions' invoke
 * functions read Data, then MarkAllTimeTrackingProjectNotesRead, then Status. Each nested type
 * keeps a RESPONSE_FIELDS array that its invoke and marshaller both index by position, so the two
 * must stay in the same order.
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
import brivador.type.MarkAllTimeTrackingProjectNotesReadInput

/**
 * Generated for the `markAllTimeTrackingProjectNotesRead` mutation.
 */
data class MarkAllReadTimesMutation(
    val input: MarkAllTimeTrackingProjectNotesReadInput,
) : Mutation<MarkAllReadTimesMutation.Data, MarkAllReadTimesMutation.Data, Operation.Variables> {

    /**
     * Kept out of JVM serialization, and not part of the data-class equals or hashCode because it
     * is not a constructor property; it only wraps the constructor's input.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // The single key must match the $input variable declared in QUERY_DOCUMENT, or the server
        // sees an unbound variable.
        override fun valueMap(): Map<String, Any> = mapOf("input" to input)

        // Writes input as a nested object by delegating to the input type's own marshaller.
        override fun marshaller() = InputFieldMarshaller.invoke { writer ->
            writer.writeObject("input", input.marshaller())
        }
    }

    /**
     * SimpleOperationResponseParser uses this mapper to turn the response's data object into Data.
     */
    override fun responseFieldMapper() = ResponseFieldMapper.invoke<Data> { responseReader -> Data.invoke(responseReader) }

    /**
     * Every other parse overload ends here.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a fresh okio Buffer so the BufferedSource overload can read them.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Defaults to sending the full query document without automatic persisted-query hashing.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters) = OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody() = OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    /**
     * Lets callers choose persisted-query mode and whether the document text is included.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters) = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun name() = OPERATION_NAME

    override fun operationId() = OPERATION_ID

    override fun queryDocument() = QUERY_DOCUMENT

    override fun variables() = variables

    /**
     * Data serves as both the raw and wrapped data type, so it is returned unchanged, including
     * null.
     */
    override fun wrapData(data: Data?) = data

    /**
     * The root response returned from a GraphQL call.
     */
    data class Data(
        val markAllTimeTrackingProjectNotesRead: MarkAllTimeTrackingProjectNotesRead?,
    ) : Operation.Data {
        /**
         * Passes null for the object when the mutation field is absent.
         */
        override fun marshaller() = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], markAllTimeTrackingProjectNotesRead?.marshaller())
        }

        companion object {
            /**
             * The argument map binds the field's input argument to the operation variable named
             * input. The trailing true marks the field as optional, which is why the reader may
             * yield null here.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("markAllTimeTrackingProjectNotesRead", "markAllTimeTrackingProjectNotesRead", mapOf<String, Any>(
                    "input" to mapOf<String, Any>(
                        "kind" to "Variable",
                        "variableName" to "input"
                    )
                ), true, null)
            )

            /**
             * The lambda only runs when the field is present; otherwise the reader returns null
             * and Data holds null.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(reader.readObject<MarkAllTimeTrackingProjectNotesRead>(RESPONSE_FIELDS[0]) { readerR ->
                   MarkAllTimeTrackingProjectNotesRead.invoke(readerR) })
            }

            /**
             * Wraps invoke as a mapper object for callers that need one instead of a function.
             */
            fun Mapper() = ResponseFieldMapper.invoke<Data> { responseReader -> Data.invoke(responseReader) }
        }
    }

    data class MarkAllTimeTrackingProjectNotesRead(
        val __typename: String = "MarkAllTimeTrackingProjectNotesOutput",
        val status: Status?,
    ) {
        /**
         * Writes fields in the same index order as RESPONSE_FIELDS below.
         */
        fun marshaller() = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeObject(RESPONSE_FIELDS[1], status?.marshaller())
        }

        companion object {
            /**
             * __typename is non-optional and status is optional, matching the nullability of the
             * constructor parameters.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("status", "status", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): MarkAllTimeTrackingProjectNotesRead {
                // The !! throws NullPointerException if a response omits __typename. The
                // constructor default for __typename only applies to hand-built instances, never
                // to parsed ones.
                return MarkAllTimeTrackingProjectNotesRead(reader.readString(RESPONSE_FIELDS[0])!!, reader.readObject<Status>(RESPONSE_FIELDS[1]) { readerR ->
                   Status.invoke(readerR) })
            }

            fun Mapper() = ResponseFieldMapper.invoke<MarkAllTimeTrackingProjectNotesRead> { responseReader -> MarkAllTimeTrackingProjectNotesRead.invoke(responseReader) }
        }
    }

    data class Status(
        val __typename: String = "Status",
        val statusCode: Int,
        val message: String?,
    ) {
        /**
         * statusCode is written as a non-null Int, and message may be written as null.
         */
        fun marshaller() = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], statusCode)
            writer.writeString(RESPONSE_FIELDS[2], message)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("statusCode", "statusCode", null, false, null),
                ResponseField.forString("message", "message", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): Status {
                // Both __typename and statusCode are asserted non-null to match their non-optional
                // fields; a missing statusCode fails here rather than defaulting to zero.
                return Status(reader.readString(RESPONSE_FIELDS[0])!!, reader.readInt(RESPONSE_FIELDS[1])!!, reader.readString(RESPONSE_FIELDS[2]))
            }

            fun Mapper() = ResponseFieldMapper.invoke<Status> { responseReader -> Status.invoke(responseReader) }
        }
    }

    companion object {
        /**
         * Returned by operationId() for use by the request composer.
         */
        const val OPERATION_ID: String = "b3abc3623c6990e252738c3adc54fd2d460c5c5406797c2568757b382eec15c2"

        /**
         * The backslash keeps Kotlin from treating $input as a string template. Minifying
         * collapses the whitespace before sending. The selected fields must match the
         * RESPONSE_FIELDS arrays above.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "mutation MarkAllReadTimes(\$input: MarkAllTimeTrackingProjectNotesReadInput!) {\n"
                        + "  markAllTimeTrackingProjectNotesRead(input: \$input) {\n"
                        + "    __typename\n"
                        + "    status {\n"
                        + "      __typename\n"
                        + "      statusCode\n"
                        + "      message\n"
                        + "    }\n"
                        + "  }\n"
                        + "}"
            )

        /**
         * Matches the operation name written in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name() = "MarkAllReadTimes"
        }
    }
}
