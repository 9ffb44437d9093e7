/*
 * Defines the analytics property key names and fixed values that the tracker writes into event
 * maps. It also builds one organization-level property map from those keys and values.
 */
package com.intuit.workforcecommons.analytics

internal object BasePropertyHelper {

    /**
     * Each value is the literal key written into event data, so changing a string changes the
     * emitted key.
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

    enum class BasePropertyValues(val value: String) {
        ORG_VALUE("sbseg"),
        PURPOSE_VALUE("product"),
        SCOPE_VALUE("brivador")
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
     * Pairs each organization key with its fixed value, taking the alias from AppInfo.OFFERING_ID;
     * the map is built once, when the object first loads.
     */
    val organizationProperties = mapOf(
        BasePropertyKeys.ORG_KEY.value to BasePropertyValues.ORG_VALUE.value,
        BasePropertyKeys.PURPOSE_KEY.value to BasePropertyValues.PURPOSE_VALUE.value,
        BasePropertyKeys.SCOPE_KEY.value to BasePropertyValues.SCOPE_VALUE.value,
        BasePropertyKeys.EVENT_SENDER_APP_ALIAS.value to AppInfo.OFFERING_ID.value
    )

}
