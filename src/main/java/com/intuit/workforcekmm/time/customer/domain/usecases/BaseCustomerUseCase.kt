/*
 * Builds the variables map for a paged customer query: paging numbers, a nested JSON filter and,
 * when text is searched, a sort order. getVariables is the entry point. getFilter wraps a
 * text-search block and an or of two and lists, one for customers and one for projects, each built
 * from shared condition helpers. includeRoot, searchText and parentId together decide whether the
 * root or parent conditions join both branches. getVariables and getOrderBy are open for
 * subclasses, while the filter helpers are internal.
 */
package com.intuit.workforcekmm.time.customer.domain.usecases

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject

open class BaseCustomerUseCase {
    /**
     * Example: offset 0, first 20, searchText "", includeRoot true, parentId null gives offset,
     * first and a filter whose branches both carry the root condition, with no orderBy; searchText
     * "ab" drops root and adds orderBy.
     */
    open fun getVariables(offset: Int, first: Int, searchText: String, includeRoot: Boolean, parentId: String? = null): Map<String, JsonElement> {
        return buildMap {
            put("offset", JsonPrimitive(offset))
            put("first", JsonPrimitive(first))
            put("filter", getFilter(searchText = searchText, parentId = parentId, includeRoot = includeRoot))
            // Blank or whitespace-only text omits the orderBy key entirely rather than sending an
            // empty value.
            if (searchText.isNotBlank()) {
                put("orderBy", getOrderBy(searchText))
            }
        }
    }

    /**
     * Returns the one-element array ["DISPLAY_NAME_ASC"] for any text passed in; an override
     * changes the sort for every non-blank search.
     */
    open fun getOrderBy(searchText: String): JsonElement {
        return buildJsonArray {
            add(JsonPrimitive("DISPLAY_NAME_ASC"))
        }
    }

    internal fun getFilter(searchText: String, parentId: String?, includeRoot: Boolean): JsonElement {
        return buildJsonObject {
            // searchText is put in as given, even when blank, with a boost of 1 on displayName;
            // this block sits beside the or key in the same object.
            put("contactSearch", buildJsonObject {
                put("searchText", JsonPrimitive(searchText))
                put("displayName", buildJsonObject {
                    put("boost", JsonPrimitive(1))
                })
            })
            // The or array always has two entries: the customer branch first, the project branch
            // second.
            put("or", buildJsonArray {
                add(getCustomerFilter(searchText = searchText, parentId = parentId, includeRoot = includeRoot))
                add(getProjectFilter(searchText = searchText, parentId = parentId, includeRoot = includeRoot))
            })

        }
    }

    /**
     * Order of the and array: type CUSTOMER, active, optional root, optional parentId, then
     * customerType CUSTOMER.
     */
    internal fun getCustomerFilter(searchText: String, parentId: String?, includeRoot: Boolean): JsonElement {
        return buildJsonObject {
            put("and", buildJsonArray {
                add(buildJsonObject {
                    put("type", buildJsonObject {
                        put("matchesAny", buildJsonArray {
                            add(JsonPrimitive("CUSTOMER"))
                        })
                    })
                })
                add(getActiveFilterCondition())
                // Root joins only when includeRoot is true and there is neither search text nor a
                // non-blank parentId: searchText "" with parentId null adds it, parentId "p1" does
                // not.
                if (includeRoot && isFetchingAllCustomers(searchText, parentId)) {
                    add(getRootFilterCondition())
                }
                // This check uses isNullOrEmpty, so a whitespace-only parentId is still added as a
                // match value while isFetchingAllCustomers counts it as absent.
                if (!parentId.isNullOrEmpty()) {
                    add(getParentIdFilterCondition(parentId = parentId))
                }
                add(buildJsonObject {
                    put("customerType", buildJsonObject {
                        put("matchesAny",  buildJsonArray {
                            add(JsonPrimitive("CUSTOMER"))
                        })
                    })
                })
            })
        }
    }

    /**
     * Mirrors getCustomerFilter, including type CUSTOMER, but matches customerType PROJECT and
     * appends the project status condition last.
     */
    internal fun getProjectFilter(searchText: String, parentId: String?, includeRoot: Boolean): JsonElement {
        return buildJsonObject {
            put("and", buildJsonArray {
                add(buildJsonObject {
                    put("type", buildJsonObject {
                        put("matchesAny",  buildJsonArray {
                            add(JsonPrimitive("CUSTOMER"))
                        })
                    })
                })
                add(getActiveFilterCondition())
                if (includeRoot && isFetchingAllCustomers(searchText, parentId)) {
                    add(getRootFilterCondition())
                }
                if (!parentId.isNullOrEmpty()) {
                    add(getParentIdFilterCondition(parentId = parentId))
                }
                add(buildJsonObject {
                    put("customerType", buildJsonObject {
                        put("matchesAny",  buildJsonArray {
                            add(JsonPrimitive("PROJECT"))
                        })
                    })
                })
                add(getProjectStatus())
            })
        }
    }

    /**
     * Produces {parentId: {matchesAny: [parentId]}} with the single id given.
     */
    internal fun getParentIdFilterCondition(parentId: String): JsonElement {
        return buildJsonObject {
            put("parentId", buildJsonObject {
                put("matchesAny", buildJsonArray {
                    add(JsonPrimitive(parentId))
                })
            })
        }
    }

    /**
     * True only when searchText is blank and parentId is null, empty or blank.
     */
    internal fun isFetchingAllCustomers(searchText: String, parentId: String?) : Boolean {
        return searchText.isBlank() && parentId.isNullOrBlank()
    }

    /**
     * Produces {root: {equals: true}} using the package-level ROOT key.
     */
    internal fun getRootFilterCondition(): JsonElement {
        return buildJsonObject {
            put(ROOT, buildJsonObject {
                put("equals", JsonPrimitive(true))
            })
        }
    }

    /**
     * Added to both branches on every call; no parameter turns it off.
     */
    internal fun getActiveFilterCondition(): JsonElement {
        return buildJsonObject {
            put("active", buildJsonObject {
                put("equals", JsonPrimitive(true))
            })
        }
    }

    /**
     * One matchesAny with four status values; only the project branch includes it.
     */
    internal fun getProjectStatus(): JsonElement {
        return buildJsonObject {
            put("projectStatus", buildJsonObject {
                put("matchesAny", buildJsonArray {
                    add(JsonPrimitive("IN_PROGRESS"))
                    add(JsonPrimitive("OPEN"))
                    add(JsonPrimitive("BLOCKED"))
                    add(JsonPrimitive("TODO"))
                })
            })
        }
    }
}
