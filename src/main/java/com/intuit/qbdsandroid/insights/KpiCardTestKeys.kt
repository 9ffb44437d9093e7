package com.intuit.qbdsandroid.insights

/** Test keys for the kpi card components. */
enum class KpiCardTestKeys(val key: String) {

    /** Root card composable */
    CARD("card"),

    /** The text component rendering the data component's the hero label text */
    HERO_LABEL("hero_label"),

    /** The text component rendering the data component's hero label message text */
    HERO_LABEL_MESSAGE("hero_label_message"),

    /** The text component rendering the data component's the hero label dropdown text */
    HERO_LABEL_DROPDOWN("hero_label_dropdown"),

    /** The text component rendering the data component's the amount text */
    AMOUNT("amount"),

    /** The composable rendering the data component's the completion meter (if any) */
    COMPLETION_METER("completion_meter"),

    /** The composable rendering an icon (if any) */
    ICON("icon"),

    /** The text component rendering the data component's the caption text (if any) */
    CAPTION("caption")
}
