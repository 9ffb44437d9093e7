package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.Json
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.brivador.android.utils.toISO861Format
import java.lang.reflect.Type
import java.util.Date
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The time API's JSON converter: [moshi] knows the API's shapes (results keyed by id, comma
 * separated lists, ISO dates, empty strings for empty collections ...), and query parameters are
 * written the way the API reads them.
 */
object MoshiMoshiConverterFactory : Converter.Factory() {

    @JvmStatic
    val moshi: Moshi = Moshi.Builder()
        .add(ApiResultAdapterFactory())
        .add(CommaSeparatedAdapterFactory())
        .add(EmptyArrayToEmptyMapAdapterFactory())
        .add(EmptyStringToEmptyListAdapterFactory())
        .add(MapToListAdapterFactory())
        .add(BigDecimalAdapter())
        .add(InstantAdapter())
        .add(IntToBooleanAdapter())
        .add(IsoDateAdapter())
        .add(OptionalIsoDateAdapter())
        .add(OptionalIsoDateToLocalDateAdapter())
        .add(LocalDateAdapter())
        .add(OptionalLocalDateAdapter())
        .add(JsonPrimitiveAdapter())
        .add(RawStringResponseAdapter())
        .addLast(KotlinJsonAdapterFactory())
        .build()

    private val jsonConverters: MoshiConverterFactory by lazy { MoshiConverterFactory.create(moshi) }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? = jsonConverters.responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        jsonConverters.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

    /**
     * Query values: lists joined by commas, dates in ISO 8601, enums by their JSON name. Other
     * types keep Retrofit's toString().
     */
    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? {
        val rawType = if (type is Class<*>) type else null
        return when {
            type is java.lang.reflect.ParameterizedType && type.rawType == CommaSeparatedList::class.java ->
                Converter<CommaSeparatedList<*>, String> { it.toApiRepresentation() }
            type == CommaSeparatedList::class.java ->
                Converter<CommaSeparatedList<*>, String> { it.toApiRepresentation() }
            type == Date::class.java ->
                Converter<Date, String> { it.toISO861Format() }
            rawType != null && rawType.isEnum ->
                Converter<Enum<*>, String> { value ->
                    rawType.getField(value.name).getAnnotation(Json::class.java)?.name ?: value.name
                }
            else -> null
        }
    }
}
