package com.brivador.android.rtb.components.ipd

/**
 * ipdType is what gets marked completed when the main button is tapped; both completions default
 * to doing nothing.
 */
class IPDInfo (
    /** Title of the IPD Screen **/
    val title: String,
    /** Subtitle of the IPD Screen **/
    val subtitle: String,
    /** Items to be displayed  **/
    val items: List<IPDItem> = listOf(),
    /** The type of IPD being shown */
    val ipdType: IPDType,
    /** The button title **/
    val buttonText: String? = null,
    /** Button completion */
    val buttonCompletion: () -> Unit = { },
    /** This completion is called when the IPD screen is closed with the close button. */
    val closeButtonCompletion: () -> Unit = { }
)
