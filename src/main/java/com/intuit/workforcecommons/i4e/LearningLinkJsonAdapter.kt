/*
 * Reads and writes LearningLink as a JSON object keyed title, article_url and image. fromJson
 * matches keys by their position in options, requires title and article_url, and tracks in a
 * bitmask whether image appeared. It then picks between the plain constructor and a reflectively
 * found defaults constructor, which is cached in constructorRef.
 */
package com.intuit.workforcecommons.i4e

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LearningLinkJsonAdapter(moshi: Moshi) : JsonAdapter<LearningLink>() {
  /**
   * The order here sets the indices that selectName returns: 0 for title, 1 for article_url, 2 for
   * image.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "article_url", "image")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "image")

  @Volatile
  private var constructorRef: Constructor<LearningLink>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("LearningLink").append(')') }

  override fun fromJson(reader: JsonReader): LearningLink {
    var title: String? = null
    var article_url: String? = null
    var image: String? = null
    // Bit 2 stands for image. All bits start set, which means use the default, and bit 2 is
    // cleared once image is read, so -1 becomes 0xfffffffb.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required string fails here, while a missing key fails only after the
        // loop.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                reader)
        1 -> article_url = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("article_url", "article_url", reader)
        2 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This holds only when image was present, even as null; if image is absent the mask stays -1,
    // and the else branch lets the constructor's default apply.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LearningLink(
          title = title ?: throw Util.missingProperty("title", "title", reader),
          article_url = article_url ?: throw Util.missingProperty("article_url", "article_url",
              reader),
          image = image
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
      val localConstructor: Constructor<LearningLink> = this.constructorRef ?:
          LearningLink::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          title ?: throw Util.missingProperty("title", "title", reader),
          article_url ?: throw Util.missingProperty("article_url", "article_url", reader),
          image,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LearningLink?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("article_url")
    stringAdapter.toJson(writer, value_.article_url)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
