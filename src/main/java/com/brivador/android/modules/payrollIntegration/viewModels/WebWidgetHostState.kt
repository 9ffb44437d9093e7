/*
 * States the web-widget host view model publishes: loading, showing the widget, or resuming
 * self-setup.
 */
package com.brivador.android.modules.payrollIntegration.viewModels

sealed class WebWidgetHostState {
    object Loading : WebWidgetHostState()
    /**
     * isResuming is carried unchanged from the initialize call that produced this state.
     */
    class ShowWebWidget(val isResuming: Boolean) : WebWidgetHostState()
    object ResumeSelfSetup : WebWidgetHostState()
}
