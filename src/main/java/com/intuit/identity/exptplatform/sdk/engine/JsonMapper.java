package com.intuit.identity.exptplatform.sdk.engine;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one Jackson mapper the IXP SDK reads and writes its JSON with. Fields a reply has beyond the
 * SDK's classes are ignored.
 */
public final class JsonMapper {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonMapper() {
    }

    public static ObjectMapper getJacksonMapperInstance() {
        return MAPPER;
    }
}
