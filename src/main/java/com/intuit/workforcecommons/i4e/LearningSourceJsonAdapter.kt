/*
 * Converts LearningSource to and from JSON objects with the keys id and links, handing each field
 * to a Moshi adapter obtained once at construction. Reading accepts the fields in any order and
 * skips unknown keys. It builds the object only when both fields were seen.
 */
package com.intuit.workforcecommons.i4e

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LearningSourceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LearningSource>() {
  /**
   * The order here sets what selectName returns: 0 for id, 1 for links, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "links")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val listOfLearningLinkAdapter: JsonAdapter<List<LearningLink>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LearningLink::class.java),
      emptySet(), "links")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LearningSource").append(')') }

  override fun fromJson(reader: JsonReader): LearningSource {
    var id: String? = null
    var links: List<LearningLink>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a present key fails here, before the object ends.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> links = listOfLearningLinkAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("links", "links", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its local null, so construction throws missingProperty.
    return LearningSource(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        links = links ?: throw Util.missingProperty("links", "links", reader)
    )
  }

  /**
   * A null value throws; callers that need null output wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: LearningSource?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("links")
    listOfLearningLinkAdapter.toJson(writer, value_.links)
    writer.endObject()
  }
}
