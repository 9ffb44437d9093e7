/*
 * Turns a DialogAction callback into a no-argument handler that always passes its stored action.
 */
package com.intuit.qbdsandroid.compose

internal class QbdsDialogButtonsClickAction(
    private val onButtonAction: (DialogAction) -> Unit,
    private val dialogType: DialogAction,
) : () -> Unit {
    /**
     * @suppress
     */
    override fun invoke() {
        onButtonAction.invoke(dialogType)
    }
}
