/*
 * Converts the JSON response of GetDynamicViewQuery to and from its Kotlin model objects, with one
 * adapter object per level of the result. Data reads the top-level getFTUView field through
 * GetFTUView. GetFTUView reads a nullable list of nullable elements through Element. Element reads
 * only __typename, then rewinds the same reader once for each of the five fragment adapters whose
 * type condition matches, so each of those fragments sees the whole element object again. Writing
 * walks the same tree in the same order, and each adapter's RESPONSE_NAMES positions are the
 * indexes its read loop switches on.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.adapter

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
import com.intuit.workforce.mobile.pay.kmm.WorkforceCore.GetDynamicViewQuery

/**
 * Response adapters for [GetDynamicViewQuery].
 */
public object GetDynamicViewQuery_ResponseAdapter {
    public object Data : Adapter<GetDynamicViewQuery.Data> {
        /**
         * The loop stops on any selectName result other than 0, so a response without a getFTUView
         * key yields Data with a null getFTUView instead of an error.
         */
        public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                GetDynamicViewQuery.Data {
            var _getFTUView:  GetDynamicViewQuery.GetFTUView? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // obj() opens and closes the nested JSON object around GetFTUView, and
                    // nullable() lets a JSON null come back as a Kotlin null.
                    0 -> _getFTUView = GetFTUView.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return GetDynamicViewQuery.Data(_getFTUView)
        }

        /**
         * Writes only the field name and its value; the enclosing JSON object is opened by
         * whatever calls this adapter.
         */
        public override fun toJson(
                writer: JsonWriter,
                customScalarAdapters: CustomScalarAdapters,
                value: GetDynamicViewQuery.Data
        ) {
            writer.name("getFTUView")
            GetFTUView.obj().nullable().toJson(writer,
                    customScalarAdapters, value.getFTUView)
        }

        /**
         * Index 0 here is the branch taken in fromJson, so a new field needs a name appended here
         * and a matching branch at the same position.
         */
        public val RESPONSE_NAMES: List<String> = listOf("getFTUView")
    }

    public object GetFTUView : Adapter<GetDynamicViewQuery.GetFTUView> {
        public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                GetDynamicViewQuery.GetFTUView {
            var _elements: List<GetDynamicViewQuery.Element?>? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // The chain reads from the inside out: each item is a buffered Element object
                    // that may be null, the items form a list, and the list itself may be null.
                    // obj(true) is the buffered form, which lets Element rewind within its item.
                    0 -> _elements =
                        Element.obj(true).nullable().list().nullable()
                    .fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return GetDynamicViewQuery.GetFTUView(_elements)
        }

        public override fun toJson(
                writer: JsonWriter,
                customScalarAdapters: CustomScalarAdapters,
                value: GetDynamicViewQuery.GetFTUView
        ) {
            writer.name("elements")
            // Uses the same adapter chain as reading, so a null list is written as JSON null and a
            // null item is written as null in its slot.
            Element.obj(true).nullable().list().nullable()
            .toJson(writer, customScalarAdapters, value.elements)
        }

        public val RESPONSE_NAMES: List<String> = listOf("elements")
    }

    /**
     * Adapter for one polymorphic element. The result always carries __typename and holds a
     * fragment object only for each type condition that matched.
     */
    public object Element : Adapter<GetDynamicViewQuery.Element> {
        public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                GetDynamicViewQuery.Element {
            // Only __typename is collected in this first pass. The fragment fields are read
            // afterwards by the fragment adapters, each after a rewind.
            var __typename: String? = null
            var onTitle:  GetDynamicViewQuery.OnTitle? = null
            var onImage:  GetDynamicViewQuery.OnImage? = null
            var onButton:  GetDynamicViewQuery.OnButton? = null
            var onSimpleText:  GetDynamicViewQuery.OnSimpleText? = null
            var onSpacer:  GetDynamicViewQuery.OnSpacer? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // An element without __typename fails here with an IllegalStateException, because
            // every fragment choice below depends on it.
            check(__typename != null) {
                "__typename was not found"
            }
            // Each matching fragment re-reads the object from the start
            if (possibleTypes("Title").evaluate(customScalarAdapters.adapterContext.variables(), __typename!!,
                        customScalarAdapters.adapterContext, null)) {
                // Rewinding returns the reader to the start of this element's object, so OnTitle
                // can read both __typename and text even though the first pass already went past
                // them. For {"__typename":"Title","text":"Welcome"}, only this block matches,
                // giving onTitle with text "Welcome" and null for the other four fragments.
                reader.rewind()
                onTitle = OnTitle.fromJson(reader, customScalarAdapters)
            }
            if (possibleTypes("Image").evaluate(customScalarAdapters.adapterContext.variables(), __typename!!,
                        customScalarAdapters.adapterContext, null)) {
                reader.rewind()
                onImage = OnImage.fromJson(reader, customScalarAdapters)
            }
            if (possibleTypes("Button").evaluate(customScalarAdapters.adapterContext.variables(), __typename!!,
                        customScalarAdapters.adapterContext, null)) {
                reader.rewind()
                // Button has the same field shape as Title, a single text field. Only __typename
                // decides whether onTitle or onButton is filled.
                onButton = OnButton.fromJson(reader, customScalarAdapters)
            }
            if (possibleTypes("SimpleText").evaluate(customScalarAdapters.adapterContext.variables(), __typename!!,
                        customScalarAdapters.adapterContext, null)) {
                reader.rewind()
                onSimpleText = OnSimpleText.fromJson(reader, customScalarAdapters)
            }
            if (possibleTypes("Spacer").evaluate(customScalarAdapters.adapterContext.variables(), __typename!!,
                        customScalarAdapters.adapterContext, null)) {
                reader.rewind()
                onSpacer = OnSpacer.fromJson(reader, customScalarAdapters)
            }
            // The __typename!! cannot fail here, because the check above throws when the type name
            // is absent.
            return GetDynamicViewQuery.Element(__typename!!,
                    onTitle,
                    onImage,
                    onButton,
                    onSimpleText,
                    onSpacer)
        }

        /**
         * Writes __typename, then each non-null fragment's fields, directly into the same JSON
         * object with no nested object per fragment. This matches the flat shape that fromJson
         * reads.
         */
        public override fun toJson(
                writer: JsonWriter,
                customScalarAdapters: CustomScalarAdapters,
                value: GetDynamicViewQuery.Element
        ) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters,
                    value.__typename)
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

        /**
         * Element itself selects only __typename. The fragment fields are listed in each fragment
         * adapter's own RESPONSE_NAMES.
         */
        public val RESPONSE_NAMES: List<String> = listOf("__typename")
    }

    /**
     * Reads the Title fragment of an element after Element has rewound the reader to the start of
     * that object.
     */
    public object OnTitle : Adapter<GetDynamicViewQuery.OnTitle> {
        /**
         * Both fields are required. The loop collects them in whatever order they arrive, and
         * missingField throws for whichever one never appeared.
         */
        public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
 GetDynamicViewQuery.OnTitle {
            var __typename: String? = null
            var text: String? = null
            loop@while(true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            if (__typename == null) {
                missingField(reader, "__typename")
            }
            if (text == null) {
                missingField(reader, "text")
            }
            // Neither !! can fail here, because missingField never returns normally.
            return GetDynamicViewQuery.OnTitle(__typename!!, text!!)
        }

        public override fun toJson(
                writer: JsonWriter,
                customScalarAdapters: CustomScalarAdapters,
                value: GetDynamicViewQuery.OnTitle
        ) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters,
                    value.__typename)
            writer.name("text")
            StringAdapter.toJson(writer, customScalarAdapters, value.text)
        }

        /**
         * Positions 0 and 1 map to the __typename and text branches of the read loop, so this list
         * and the when branches must stay in step.
         */
        public val RESPONSE_NAMES: List<String> = listOf("__typename", "text")
    }

    /**
     * Reads the Image fragment. Unlike the text-based fragments, its required second field is
     * name, and an absent name ends in missingField.
     */
    public object OnImage : Adapter<GetDynamicViewQuery.OnImage> {
        public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
 GetDynamicViewQuery.OnImage {
            var __typename: String? = null
            var name: String? = null
            loop@while(true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            if (__typename == null) {
                missingField(reader, "__typename")
            }
            if (name == null) {
                missingField(reader, "name")
            }
            return GetDynamicViewQuery.OnImage(__typename!!, name!!)
        }

        public override fun toJson(
                writer: JsonWriter,
                customScalarAdapters: CustomScalarAdapters,
                value: GetDynamicViewQuery.OnImage
        ) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters,
                    value.__typename)
            writer.name("name")
            StringAdapter.toJson(writer, customScalarAdapters, value.name)
        }

        public val RESPONSE_NAMES: List<String> = listOf("__typename", "name")
    }

    /**
     * Reads the Button fragment, which has the same shape as OnTitle and OnSimpleText: a required
     * __typename and a required text.
     */
    public object OnButton : Adapter<GetDynamicViewQuery.OnButton> {
        public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
 GetDynamicViewQuery.OnButton {
            var __typename: String? = null
            var text: String? = null
            loop@while(true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            if (__typename == null) {
                missingField(reader, "__typename")
            }
            if (text == null) {
                missingField(reader, "text")
            }
            return GetDynamicViewQuery.OnButton(__typename!!, text!!)
        }

        public override fun toJson(
                writer: JsonWriter,
                customScalarAdapters: CustomScalarAdapters,
                value: GetDynamicViewQuery.OnButton
        ) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters,
                    value.__typename)
            writer.name("text")
            StringAdapter.toJson(writer, customScalarAdapters, value.text)
        }

        public val RESPONSE_NAMES: List<String> = listOf("__typename", "text")
    }

    /**
     * Reads the SimpleText fragment, with the same required __typename and text as OnTitle.
     */
    public object OnSimpleText : Adapter<GetDynamicViewQuery.OnSimpleText> {
        public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
 GetDynamicViewQuery.OnSimpleText {
            var __typename: String? = null
            var text: String? = null
            loop@while(true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            if (__typename == null) {
                missingField(reader, "__typename")
            }
            if (text == null) {
                missingField(reader, "text")
            }
            return GetDynamicViewQuery.OnSimpleText(__typename!!, text!!)
        }

        public override fun toJson(
                writer: JsonWriter,
                customScalarAdapters: CustomScalarAdapters,
                value: GetDynamicViewQuery.OnSimpleText
        ) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters,
                    value.__typename)
            writer.name("text")
            StringAdapter.toJson(writer, customScalarAdapters, value.text)
        }

        public val RESPONSE_NAMES: List<String> = listOf("__typename", "text")
    }

    /**
     * Reads the Spacer fragment, which has no field besides __typename, so a matched spacer
     * element holds only its type name.
     */
    public object OnSpacer : Adapter<GetDynamicViewQuery.OnSpacer> {
        public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
 GetDynamicViewQuery.OnSpacer {
            var __typename: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // Element calls this adapter only after matching "Spacer" on the type name it read
            // from this same rewound object, so __typename is normally present here.
            if (__typename == null) {
                missingField(reader, "__typename")
            }
            return GetDynamicViewQuery.OnSpacer(__typename!!)
        }

        public override fun toJson(
                writer: JsonWriter,
                customScalarAdapters: CustomScalarAdapters,
                value: GetDynamicViewQuery.OnSpacer
        ) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters,
                    value.__typename)
        }

        /**
         * This list has a single entry, so any selectName result other than 0 ends the read loop
         * above.
         */
        public val RESPONSE_NAMES: List<String> = listOf("__typename")
    }
}
