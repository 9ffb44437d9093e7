/*
 * Reads and writes I4EDto as a JSON object with two required keys, handing the link string and the
 * LearningSource list to adapters taken from the supplied Moshi. fromJson matches each name by its
 * index in options and skips unknown names. It rejects a field that is present but null, or
 * absent. toJson always writes both keys in a fixed order.
 */
package com.intuit.workforcecommons.i4e

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class I4EDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<I4EDto>() {
    /**
     * The index order here decides the cases in fromJson: 0 is the link and 1 is the list.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("personal_finances_view_all", "i4e")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "personalFinanceViewAllLink")

    private val listOfLearningSourceAdapter: JsonAdapter<List<LearningSource>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                LearningSource::class.java,
            ),
            emptySet(),
            "i4eData",
        )

    override fun toString(): String = StringBuilder(28).append("GeneratedJsonAdapter(I4EDto)").toString()

    override fun fromJson(reader: JsonReader): I4EDto {
        var personalFinanceViewAllLink: String? = null
        // The locals start null, so after the loop a null means the key never appeared; a JSON
        // null has already thrown through unexpectedNull.
        var i4eData: List<LearningSource>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    personalFinanceViewAllLink = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("personalFinanceViewAllLink", "personal_finances_view_all", reader)
                1 ->
                    i4eData = listOfLearningSourceAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("i4eData", "i4e", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace before the required fields are checked.
        reader.endObject()
        // A key missing from the object leaves its local null, which throws missingProperty here
        // instead of building a partial object.
        return I4EDto(
            personalFinanceViewAllLink = personalFinanceViewAllLink
                ?: throw Util.missingProperty(
                    "personalFinanceViewAllLink",
                    "personal_finances_view_all",
                    reader,
                ),
            i4eData = i4eData ?: throw Util.missingProperty("i4eData", "i4e", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: I4EDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("personal_finances_view_all")
        stringAdapter.toJson(writer, value_.personalFinanceViewAllLink)
        writer.name("i4e")
        listOfLearningSourceAdapter.toJson(writer, value_.i4eData)
        writer.endObject()
    }
}
