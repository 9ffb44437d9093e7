/*
 * Converts the GetDynamicViewQuery response between JSON and the query's model classes, with one
 * stateless adapter object per response type. Parsing starts at Data, which passes getFTUView to
 * GetFTUView, which passes each list entry to Element. Element reads only __typename, then rewinds
 * the same object once for each matching fragment so that fragment's adapter can read its own
 * fields. Each fromJson accepts fields in any order and checks the required ones only after the
 * object ends. Each toJson writes fields in a fixed order into an object its caller has already
 * opened.
 */
package com.intuit.workforcekmm.WorkforceCore.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import com.intuit.workforcekmm.WorkforceCore.GetDynamicViewQuery

/**
 * Holds no state of its own; every call works only on the reader or writer passed in.
 */
public object GetDynamicViewQuery_ResponseAdapter {
  public object GetFTUView : Adapter<GetDynamicViewQuery.GetFTUView> {
    /**
     * selectName returns a position in this list, so index 0 means the "elements" key; reordering
     * the list means reordering the when branches.
     */
    public val RESPONSE_NAMES: List<String> = listOf("elements")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetDynamicViewQuery.GetFTUView {
      // Stays null if the key never appears, which the model accepts because the field is
      // nullable, so there is no missingField check.
      var elements: List<GetDynamicViewQuery.Element?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Reading right to left: obj(true) buffers each element object so the rewinds in
          // Element.fromJson can replay it, the inner nullable allows null entries, list() reads
          // the array, and the outer nullable lets "elements": null give null. For example, [null,
          // {"__typename":"Spacer"}] yields a two-entry list whose first entry is null.
          0 -> elements = Element.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetDynamicViewQuery.GetFTUView(
        elements = elements
      )
    }

    /**
     * Writes only the field; the obj() wrapper that calls this adapter opens and closes the
     * surrounding object.
     */
    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: GetDynamicViewQuery.GetFTUView) {
      writer.name("elements")
      Element.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.elements)
    }
  }

  public object OnTitle : Adapter<GetDynamicViewQuery.OnTitle> {
    /**
     * __typename is read here again even though Element already read it, because after the rewind
     * this adapter starts from the first key of the same object.
     */
    public val RESPONSE_NAMES: List<String> = listOf("__typename", "text")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetDynamicViewQuery.OnTitle {
      var __typename: String? = null
      var text: String? = null
      while (true) {
        // Fields may arrive in any order; an index outside these branches, such as the
        // end-of-object result, ends the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField throws, so a Title object without text fails the whole parse instead of
      // giving a partial model.
      return GetDynamicViewQuery.OnTitle(
        __typename = __typename ?: missingField(reader, "__typename"),
        text = text ?: missingField(reader, "text")
      )
    }

    /**
     * Keys are written in RESPONSE_NAMES order, whatever order they were read in.
     */
    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: GetDynamicViewQuery.OnTitle) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("text")
      StringAdapter.toJson(writer, customScalarAdapters, value.text)
    }
  }

  /**
   * Same shape as OnTitle, but the required string is name instead of text.
   */
  public object OnImage : Adapter<GetDynamicViewQuery.OnImage> {
    public val RESPONSE_NAMES: List<String> = listOf("__typename", "name")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetDynamicViewQuery.OnImage {
      var __typename: String? = null
      var name: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetDynamicViewQuery.OnImage(
        __typename = __typename ?: missingField(reader, "__typename"),
        name = name ?: missingField(reader, "name")
      )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: GetDynamicViewQuery.OnImage) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * Same fields as OnTitle and OnSimpleText; only the type it is selected for differs, and Element
   * decides that through possibleTypes.
   */
  public object OnButton : Adapter<GetDynamicViewQuery.OnButton> {
    public val RESPONSE_NAMES: List<String> = listOf("__typename", "text")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetDynamicViewQuery.OnButton {
      var __typename: String? = null
      var text: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetDynamicViewQuery.OnButton(
        __typename = __typename ?: missingField(reader, "__typename"),
        text = text ?: missingField(reader, "text")
      )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: GetDynamicViewQuery.OnButton) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("text")
      StringAdapter.toJson(writer, customScalarAdapters, value.text)
    }
  }

  public object OnSimpleText : Adapter<GetDynamicViewQuery.OnSimpleText> {
    public val RESPONSE_NAMES: List<String> = listOf("__typename", "text")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetDynamicViewQuery.OnSimpleText {
      var __typename: String? = null
      var text: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetDynamicViewQuery.OnSimpleText(
        __typename = __typename ?: missingField(reader, "__typename"),
        text = text ?: missingField(reader, "text")
      )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: GetDynamicViewQuery.OnSimpleText) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("text")
      StringAdapter.toJson(writer, customScalarAdapters, value.text)
    }
  }

  /**
   * Has no field besides __typename, so a non-null onSpacer only records that the element is a
   * Spacer.
   */
  public object OnSpacer : Adapter<GetDynamicViewQuery.OnSpacer> {
    public val RESPONSE_NAMES: List<String> = listOf("__typename")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetDynamicViewQuery.OnSpacer {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetDynamicViewQuery.OnSpacer(
        __typename = __typename ?: missingField(reader, "__typename")
      )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: GetDynamicViewQuery.OnSpacer) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    }
  }

  /**
   * Parses a polymorphic list entry: __typename decides which on* properties are filled, and the
   * rest stay null.
   */
  public object Element : Adapter<GetDynamicViewQuery.Element> {
    public val RESPONSE_NAMES: List<String> = listOf("__typename")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetDynamicViewQuery.Element {
      var __typename: String? = null
      // This first pass keeps only __typename; the fragment fields it passes over are read after
      // rewinding.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Throws IllegalStateException when the object has no __typename, since no fragment can be
      // chosen without it.
      check(__typename != null) {
        "__typename was not found"
      }

      // Each matching inline fragment re-reads the buffered object from the start
      var onTitle: GetDynamicViewQuery.OnTitle? = null
      // True when __typename is in the given type set; for "Button" only the Button check passes,
      // so only onButton is set.
      if (possibleTypes("Title").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
        // Without this rewind, OnTitle would start after the keys already consumed and hit
        // missingField for fields that are present.
        reader.rewind()
        onTitle = OnTitle.fromJson(reader, customScalarAdapters)
      }

      var onImage: GetDynamicViewQuery.OnImage? = null
      // The checks are independent rather than else-if, but each names one distinct type, so at
      // most one of the five matches a given __typename.
      if (possibleTypes("Image").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
        reader.rewind()
        onImage = OnImage.fromJson(reader, customScalarAdapters)
      }

      var onButton: GetDynamicViewQuery.OnButton? = null
      if (possibleTypes("Button").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
        reader.rewind()
        onButton = OnButton.fromJson(reader, customScalarAdapters)
      }

      var onSimpleText: GetDynamicViewQuery.OnSimpleText? = null
      if (possibleTypes("SimpleText").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
        reader.rewind()
        onSimpleText = OnSimpleText.fromJson(reader, customScalarAdapters)
      }

      var onSpacer: GetDynamicViewQuery.OnSpacer? = null
      if (possibleTypes("Spacer").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
        reader.rewind()
        onSpacer = OnSpacer.fromJson(reader, customScalarAdapters)
      }

      // A __typename matching none of the five types, such as "Video", still gives an Element,
      // with every on* property null.
      return GetDynamicViewQuery.Element(
        __typename = __typename!!,
        onTitle = onTitle,
        onImage = onImage,
        onButton = onButton,
        onSimpleText = onSimpleText,
        onSpacer = onSpacer
      )
    }

    /**
     * Fragments are written into this same open object, not nested under their own key, in the
     * order fromJson checks them.
     */
    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: GetDynamicViewQuery.Element) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      if (value.onTitle != null) {
        OnTitle.toJson(writer, customScalarAdapters, value.onTitle)
      }
      if (value.onImage != null) {
        OnImage.toJson(writer, customScalarAdapters, value.onImage)
      }
      if (value.onButton != null) {
        OnButton.toJson(writer, customScalarAdapters, value.onButton)
      }
      if (value.onSimpleText != null) {
        OnSimpleText.toJson(writer, customScalarAdapters, value.onSimpleText)
      }
      if (value.onSpacer != null) {
        OnSpacer.toJson(writer, customScalarAdapters, value.onSpacer)
      }
    }
  }

  /**
   * Root adapter; an absent or null getFTUView gives a Data whose getFTUView is null.
   */
  public object Data : Adapter<GetDynamicViewQuery.Data> {
    public val RESPONSE_NAMES: List<String> = listOf("getFTUView")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetDynamicViewQuery.Data {
      var getFTUView: GetDynamicViewQuery.GetFTUView? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() is unbuffered here, unlike for the elements, because GetFTUView reads its keys
          // once and never rewinds.
          0 -> getFTUView =
              GetFTUView.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetDynamicViewQuery.Data(
        getFTUView = getFTUView
      )
    }

    /**
     * A null getFTUView is written as JSON null through the nullable wrapper.
     */
    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: GetDynamicViewQuery.Data) {
      writer.name("getFTUView")
      GetFTUView.obj().nullable().toJson(writer, customScalarAdapters, value.getFTUView)
    }
  }
}
