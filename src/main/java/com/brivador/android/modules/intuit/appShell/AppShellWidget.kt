package com.brivador.android.modules.intuit.appShell

/**
 * Defines mini apps ("widgets") which are specifically supported by the App Shell
 *
 * @property widgetId The widget's unique identifier allowing the shell to differentiate requests to load each one
 * @property widgetVersion The version of the widget expected by the App Shell
 * @property initialProps The initial props passed to the widget
 */
enum class AppShellWidget(
    val widgetId: String,
    var widgetVersion: String,
    val initialProps: String,
) {
    /**
     * Every Thrive request carries an empty initialProps string; widgetVersion is a var, so
     * "1.0.0" can be reassigned at runtime.
     */
    Thrive("tspencer-plugin/alpha", "1.0.0", ""),
}
