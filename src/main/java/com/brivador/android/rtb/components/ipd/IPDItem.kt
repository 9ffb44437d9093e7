package com.brivador.android.rtb.components.ipd

import android.graphics.drawable.Drawable

class IPDItem(
    /** Item to be displayed in the preview list **/
    var previewTitle: String,
    /** Title of the Item in the IPD screen **/
    var title: String,
    /** Body of the Item in the IPD screen **/
    var body: String,
    /** Icon of the item. This will be shown next to the preview item or title in the IPD screen **/
    var icon: Drawable?,
    /** This will be called when a user selects this item **/
    var itemSelectedCompletion: () -> Unit = {},
    /** This will be called when a user selects this item **/
    var itemAnalyticCompletion: () -> Unit = {}
) {
    /** Are the new changes visible**/
    var hasSelected: Boolean = false
}
