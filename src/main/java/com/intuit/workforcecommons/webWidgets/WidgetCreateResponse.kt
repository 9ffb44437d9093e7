/*
 * Outcome of creating a widget: either an error type or the created widget.
 */
package com.intuit.workforcecommons.webWidgets

import com.intuit.uxfabric.web.interfaces.widget.IWidget

sealed class WidgetCreateResponse {
    class Error(val errorType: WidgetManagerErrorType): WidgetCreateResponse()
    class Success(val iWidget: IWidget): WidgetCreateResponse()
}
