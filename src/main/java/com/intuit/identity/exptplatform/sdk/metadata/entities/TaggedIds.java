/*
 * Describes one set of tagged ids with its file name, file id, TagType and tag count. Jackson
 * builds it through the Lombok builder and ignores unknown JSON keys.
 */
package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@lombok.Getter
@lombok.AllArgsConstructor
@lombok.Builder(toBuilder = true)
@JsonDeserialize(builder = TaggedIds.TaggedIdsBuilder.class)
public class TaggedIds {

    /**
     * Primitive ints are never null, so NON_NULL still writes them. A key missing from the JSON
     * leaves 0.
     */
    private int id;

    private String fileName;

    private TagType tagType;

    private int fileId;

    private int numberOfTags;

    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TaggedIdsBuilder {

        protected TaggedIdsBuilder() {}
    }
}
