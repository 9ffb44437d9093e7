/*
 * Holds the fixed analytics property keys and values as string-backed enums. Four of the key/value
 * pairs are joined into the shared organizationProperties map, which callers can merge into the
 * properties an event sends.
 */
package com.intuit.workforcekmm.time.common

object AnalyticsPropertyHelper {

    /**
     * Each entry's value is the literal key string written into an analytics property map.
     */
    enum class BasePropertyKeys(val value: String) {
        ORG_KEY("org"),
        PURPOSE_KEY("purpose"),
        SCOPE_KEY("scope"),
        SCOPE_AREA_KEY("scope_area"),
        SCREEN_KEY("screen"),
        ACTION_KEY("action"),
        OBJECT_KEY("object"),
        OBJECT_DETAIL_KEY("object_detail"),
        UI_ACTION_KEY("ui_action"),
        UI_OBJECT_KEY("ui_object"),
        UI_OBJECT_DETAIL_KEY("ui_object_detail"),
        UI_ACCESS_POINT_KEY("ui_access_point"),
        EVENT_SENDER_APP_ALIAS("event_sender_app_alias")
    }

    /**
     * Each of these values is paired with its matching base key in organizationProperties, for
     * example SCOPE_AREA with SCOPE_AREA_KEY.
     */
    enum class BasePropertyValues(val value: String) {
        ORG_VALUE("sbseg"),
        PURPOSE_VALUE("product"),
        SCOPE_VALUE("qbtime"),
        SCOPE_AREA("workforce")
    }

    enum class UiActionType(val value: String) {
        TAP("tap"),
        SWIPE("swipe"),
        VIEW("view")
    }

    enum class UiObjectType(val value: String) {
        BUTTON("button"),
        SCREEN("screen"),
        VIEW("view"),
        SWITCH("switch"),
        RADIO("radio"),
        LISTITEM("list item")
    }

    enum class ActionType(val value: String) {
        DATA("data")
    }

    /**
     * Built once, when the object is first accessed, and read-only. It holds exactly four entries,
     * for example "org" to "sbseg" and "scope_area" to "workforce".
     */
    val organizationProperties = mapOf<String, String>(
        Pair(BasePropertyKeys.ORG_KEY.value, BasePropertyValues.ORG_VALUE.value),
        Pair(BasePropertyKeys.PURPOSE_KEY.value, BasePropertyValues.PURPOSE_VALUE.value),
        Pair(BasePropertyKeys.SCOPE_KEY.value, BasePropertyValues.SCOPE_VALUE.value),
        Pair(BasePropertyKeys.SCOPE_AREA_KEY.value, BasePropertyValues.SCOPE_AREA.value),
    )
}
