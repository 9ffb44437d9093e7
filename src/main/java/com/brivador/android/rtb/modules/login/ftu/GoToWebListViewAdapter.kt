package com.brivador.android.rtb.modules.login.ftu

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Rows of the "go to the web" screen's list: one line of text per item.
 */
class GoToWebListViewAdapter(context: Context, items: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items)
