package com.intuit.spc.authorization.ui

import android.content.Context
import android.widget.ArrayAdapter
import com.intuit.spc.authorization.R

/**
 * Spinner adapter showing each choice in the multi-line spinner item layouts.
 */
internal class CustomSpinnerAdapter(context: Context, items: List<String>) :
    ArrayAdapter<String>(context, R.layout.custom_spinner_item, R.id.multiline_spinner_text_view, items) {

    init {
        setDropDownViewResource(R.layout.custom_spinner_dropdown_item)
    }
}
